package com.intellij.ide.consent;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.consent.common.FooterPanel;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import com.jetbrains.beans.ItemRef;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentPanel extends JPanel implements Disposable {
  private static final Logger LOG;
  private final ConfigStore owner;
  private RemoteComponentProxy model;
  private ConsentState state;
  private final String title;
  private final Runnable onDone;
  private final @Nullable ConsentWidget handler;
  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  // Unpacks the string table that decryptString works on.
  static {
    String[] decoded = new String[39];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\r';
    int position = -1;
    int xorKey = 101;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 55; break;
          case 1: mask = 15; break;
          case 2: mask = 54; break;
          case 3: mask = 78; break;
          case 4: mask = 46; break;
          case 5: mask = 27; break;
          default: mask = 110; break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0006';
      position = -1;
      xorKey = 65;
      lastBlock = true;
    }
    ENCODED_STRINGS = decoded;
    DECODED_STRINGS = new String[39];
    LOG = Logger.getInstance(ConsentPanel.class);
  }

  public ConsentPanel(@NotNull ConfigStore owner,
                      @NotNull long key,
                      @NotNull Runnable onDone,
                      @NotNull @NlsSafe ConsentPanelModel model,
                      @NotNull @NlsSafe String title) {
    long consentKey = key ^ 0x444a7dd4b8c4L;
    long widgetKey = key ^ 0x39678bc61185L;
    long listenerKey = key ^ 0x61e7e1a71598L;
    int listenerHi = (int) (listenerKey >>> 48);
    int listenerMid = (int) (listenerKey << 16 >>> 32);
    int listenerLo = (int) (listenerKey << 48 >>> 48);
    long layoutKey = key ^ 0x58caef85e539L;
    int primaryFlag = CardKey.primaryFlag() ? 1 : 0;
    try {
      this.title = title;
      this.owner = owner;
      this.onDone = onDone;
      Consent consent;
      resolveConsent:
      {
        Object consentSource = model;
        if (key >= 0L) {
          if (consentSource == (ConsentPanelModel) ReflectionLookup.field(6117806734337440177L, key).get(null)) {
            consent = null;
            break resolveConsent;
          }
          Object[] consentArgs = ReflectionLookup.args(consentKey);
          Method consentMethod = ReflectionLookup.method(6153686355376993857L, key);
          try {
            consentSource = consentMethod.invoke(null, consentArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        consent = (Consent) consentSource;
      }
      this.handler = consent != null ? new ConsentWidget(widgetKey, consent) : null;

      Object listenerSource = ReflectionLookup.field(6116760644551581998L, key).get(this);
      Object[] listenerArgs = ReflectionLookup.args(new MyConsentListener(this), (char) listenerHi, listenerMid, (short) listenerLo);
      Method listenerMethod = ReflectionLookup.method(6153819091625741386L, key);
      try {
        listenerMethod.invoke(listenerSource, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] layoutArgs = ReflectionLookup.args(model, layoutKey);
      Method layoutMethod = ReflectionLookup.method(6117734296899924469L, key);
      try {
        layoutMethod.invoke(this, layoutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      setBackground(JBColor.background());

      Object[] storeArgs = ReflectionLookup.args(new StoreListener(this), (char) listenerHi, listenerMid, (short) listenerLo);
      Method storeMethod = ReflectionLookup.method(6153819091625741386L, key);
      try {
        storeMethod.invoke(owner, storeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      int frameFlag = ConsentFrame.flagValue();
      if (key >= 0L) {
        if (frameFlag != 0) {
          return;
        }
        frameFlag = primaryFlag;
      }
      CardKey.updateFlag(frameFlag == 0);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void dispose() {
    try {
      long key = 139405144532720L;
      long checkKey = key ^ 0x67288bec4043L;
      int checkHi = (int) (checkKey >>> 48);
      int checkMid = (int) (checkKey << 16 >>> 32);
      int checkLo = (int) (checkKey << 48 >>> 48);
      long clearKey = key ^ 0x6673469afd35L;
      int clearHi = (int) (clearKey >>> 48);
      int clearMid = (int) (clearKey << 16 >>> 32);
      int clearLo = (int) (clearKey << 48 >>> 48);
      long closeKey = key ^ 0x6673469afd35L;
      int closeHi = (int) (closeKey >>> 48);
      int closeMid = (int) (closeKey << 16 >>> 32);
      int closeLo = (int) (closeKey << 48 >>> 48);
      boolean primary = CardKey.primaryFlag();

      Object[] checkArgs = ReflectionLookup.args((char) checkHi, checkMid,
                                                 ReflectionLookup.field(-6529246911463188506L, key).get(this),
                                                 (short) checkLo);
      Method checkMethod = ReflectionLookup.method(-6529843329424563699L, key);
      boolean active;
      try {
        active = (Boolean) checkMethod.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      RemoteComponentProxy proxy;
      if (primary) {
        if (active) {
          Object widget = ReflectionLookup.field(-6529246911463188506L, key).get(this);
          Object[] clearArgs = ReflectionLookup.args((char) clearHi, clearMid, (short) clearLo);
          Method clearMethod = ReflectionLookup.method(-6529351510146269580L, key);
          try {
            clearMethod.invoke(widget, clearArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        proxy = (RemoteComponentProxy) ReflectionLookup.field(-6529873540144019020L, key).get(this);
        Object[] proxyCheckArgs = ReflectionLookup.args((char) checkHi, checkMid, proxy, (short) checkLo);
        Method proxyCheckMethod = ReflectionLookup.method(-6529843329424563699L, key);
        try {
          active = (Boolean) proxyCheckMethod.invoke(null, proxyCheckArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (!active) {
        return;
      }
      proxy = (RemoteComponentProxy) ReflectionLookup.field(-6529873540144019020L, key).get(this);

      Object[] closeArgs = ReflectionLookup.args((char) closeHi, closeMid, (short) closeLo);
      Method closeMethod = ReflectionLookup.method(-6527558632848052959L, key);
      try {
        closeMethod.invoke(proxy, closeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void initLayout(ConsentPanelModel model, long key) {
    try {
      long headerKey = key ^ 0x2a3cacdd5e34L;
      long titleKey = key ^ 0x383c32c1e0f8L;
      long cardListenerKey = key ^ 0x302040419e96L;
      long firstCardKey = key ^ 0x6a9a8e182dc3L;
      long secondCardKey = key ^ 0x2d62417518abL;
      long inputCardKey = key ^ 0x6d95bb68eabdL;
      int inputCardHi = (int) (inputCardKey >>> 48);
      int inputCardMid = (int) (inputCardKey << 16 >>> 32);
      int inputCardLo = (int) (inputCardKey << 48 >>> 48);
      long cardNameKey = key ^ 0x1a79d1f71a7L;
      long stateListenerKey = key ^ 0x392d0e22f0a1L;
      int stateListenerHi = (int) (stateListenerKey >>> 48);
      int stateListenerMid = (int) (stateListenerKey << 16 >>> 32);
      int stateListenerLo = (int) (stateListenerKey << 48 >>> 48);
      boolean primary = CardKey.primaryFlag();

      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.weightx = 1.0;
      gbc.insets = JBInsets.emptyInsets();
      gbc.fill = GridBagConstraints.HORIZONTAL;

      Object[] headerArgs = ReflectionLookup.args(headerKey);
      Method headerMethod = ReflectionLookup.method(-5630531559800946190L, key);
      JComponent productList;
      try {
        productList = (JComponent) headerMethod.invoke(this, headerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      add(productList, gbc);

      gbc.fill = GridBagConstraints.NONE;
      Icon logo = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
      Icon successIcon = AllIcons.General.SuccessLogin;
      JLabel imageComponent = new JLabel();
      if (primary) {
        if (logo != null) {
          gbc.gridy++;
          gbc.insets = JBUI.insetsBottom(24);
          imageComponent.setIcon(logo);
          add(imageComponent, gbc);
        }
        gbc.gridy++;
        gbc.insets = JBInsets.emptyInsets();
      }

      Object[] titleArgs = ReflectionLookup.args(ReflectionLookup.field(-5630432809747708133L, key).get(this), titleKey);
      Method titleMethod = ReflectionLookup.method(-5630570660986575579L, key);
      String titleText;
      try {
        titleText = (String) titleMethod.invoke(model, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JLabel titleLabel = new JLabel(titleText);
      titleLabel.setFont(JBFont.h1());
      add(titleLabel, gbc);

      Object cardSource = ReflectionLookup.field(-5631116163710467049L, key).get(this);
      Object[] cardListenerArgs = ReflectionLookup.args((CardListener) card -> {
        try {
          long thankYouKey = 109145796852717L;
          Icon cardIcon = card == (CardKey) ReflectionLookup.field(4154648615707793045L, thankYouKey).get(null)
                          ? successIcon
                          : logo;
          imageComponent.setIcon(cardIcon);
          String cardTitle = card == (CardKey) ReflectionLookup.field(4154648615707793045L, thankYouKey).get(null)
                             ? IdeBundle.message(decryptString(-2087945100 - -4064, 2087945100 - 25881, (int) thankYouKey),
                                                 new Object[]{(String) ReflectionLookup.field(4069512343836561086L, thankYouKey).get(this)})
                             : titleText;
          titleLabel.setText(cardTitle);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, cardListenerKey);
      Method cardListenerMethod = ReflectionLookup.method(-5732243199650653852L, key);
      try {
        cardListenerMethod.invoke(cardSource, cardListenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] firstCardArgs = ReflectionLookup.args(firstCardKey);
      Method firstCardMethod = ReflectionLookup.method(-5630349497028984776L, key);
      JComponent firstCard;
      try {
        firstCard = (JComponent) firstCardMethod.invoke(this, firstCardArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondCardArgs = ReflectionLookup.args(secondCardKey);
      Method secondCardMethod = ReflectionLookup.method(-5630296004647807331L, key);
      JComponent secondCard;
      try {
        secondCard = (JComponent) secondCardMethod.invoke(this, secondCardArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] inputCardArgs = ReflectionLookup.args((char) inputCardHi, inputCardMid, (short) inputCardLo);
      Method inputCardMethod = ReflectionLookup.method(-5630241218159417303L, key);
      JComponent inputPanel;
      try {
        inputPanel = (JComponent) inputCardMethod.invoke(this, inputCardArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      CardLayout layout = new CardLayout();
      JPanel cards = new JPanel(layout);
      cards.setOpaque(false);
      cards.add(((CardKey) ReflectionLookup.field(-5760968775019557907L, key).get(null)).name(), firstCard);
      cards.add(((CardKey) ReflectionLookup.field(-5760906301178749136L, key).get(null)).name(), secondCard);
      cards.add(decryptString(129366090 + 3487, -129366090 - 20433, (int) key), inputPanel);
      Object[] cardNameArgs = ReflectionLookup.args(ReflectionLookup.field(-5631116163710467049L, key).get(this), cardNameKey);
      Method cardNameMethod = ReflectionLookup.method(-5630159108062291050L, key);
      String cardName;
      try {
        cardName = (String) cardNameMethod.invoke(model, cardNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      layout.show(cards, cardName);

      if (key > 0L && primary && model == (ConsentPanelModel) ReflectionLookup.field(-5738003092870413294L, key).get(null)) {
        Object stateSource = ReflectionLookup.field(-5631116163710467049L, key).get(this);
        Object[] stateArgs = ReflectionLookup.args(new DefaultCardListener(this), (char) stateListenerHi, stateListenerMid,
                                                   (short) stateListenerLo);
        Method stateMethod = ReflectionLookup.method(-5737699076588476045L, key);
        try {
          stateMethod.invoke(stateSource, stateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else if (key > 0L || !primary) {
        // keeps the visible card in sync with the current card key
        CardSwitcher switcher = new CardSwitcher(this, layout, cards);
        Object stateSource = ReflectionLookup.field(-5631116163710467049L, key).get(this);
        Object[] stateArgs = ReflectionLookup.args(switcher, (char) stateListenerHi, stateListenerMid, (short) stateListenerLo);
        Method stateMethod = ReflectionLookup.method(-5737699076588476045L, key);
        try {
          stateMethod.invoke(stateSource, stateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object switchSource = ReflectionLookup.field(-5631116163710467049L, key).get(this);
        Object[] switchArgs = ReflectionLookup.args(switcher, cardListenerKey);
        Method switchMethod = ReflectionLookup.method(-5732243199650653852L, key);
        try {
          switchMethod.invoke(switchSource, switchArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      gbc.gridy++;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weighty = 1.0;
      add(cards, gbc);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createLinkRow(long key) {
    try {
      long visibilityKey = key ^ 0x1311a2ffae95L;
      int visibilityHi = (int) (visibilityKey >>> 48);
      int visibilityMid = (int) (visibilityKey << 16 >>> 32);
      int visibilityLo = (int) (visibilityKey << 48 >>> 48);
      JBBox privacyPolicyRow = JBBox.createHorizontalBox();
      privacyPolicyRow.setMinimumSize(new Dimension(0, 75));
      privacyPolicyRow.setPreferredSize(new Dimension(0, 75));
      privacyPolicyRow.setOpaque(false);

      ActionLink openPolicyLinkButton =
        new ActionLink(IdeBundle.message(decryptString(-1418963820 + -(char) -1864, -1418963820 + -(char) -10237, (int) key),
                                         new Object[0]), event -> {
          try {
            long actionKey = 71808640924950L;
            long checkKey = actionKey ^ 0x58ae017a5ba5L;
            int checkHi = (int) (checkKey >>> 48);
            int checkMid = (int) (checkKey << 16 >>> 32);
            int checkLo = (int) (checkKey << 48 >>> 48);
            long openKey = actionKey ^ 0x59f5cc0ce6d3L;
            int openHi = (int) (openKey >>> 48);
            int openMid = (int) (openKey << 16 >>> 32);
            int openLo = (int) (openKey << 48 >>> 48);
            boolean secondary = CardKey.secondaryFlag();
            RemoteComponentProxy proxy = (RemoteComponentProxy) ReflectionLookup.field(-4717796474851143086L, actionKey).get(this);
            if (!secondary) {
              Object[] checkArgs = ReflectionLookup.args((char) checkHi, checkMid, proxy, (short) checkLo);
              Method checkMethod = ReflectionLookup.method(-4717686016710280725L, actionKey);
              boolean active;
              try {
                active = (Boolean) checkMethod.invoke(null, checkArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (!active) {
                return;
              }
              proxy = (RemoteComponentProxy) ReflectionLookup.field(-4717796474851143086L, actionKey).get(this);
            }
            Object[] openArgs = ReflectionLookup.args((char) openHi, openMid, (short) openLo);
            Method openMethod = ReflectionLookup.method(-4715467252175423801L, actionKey);
            try {
              openMethod.invoke(proxy, openArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
      openPolicyLinkButton.setVisible(false);
      openPolicyLinkButton.setBorder(JBUI.Borders.empty(12));
      openPolicyLinkButton.setAlignmentX(0.0F);
      openPolicyLinkButton.setAlignmentY(0.0F);

      Object cardSource = ReflectionLookup.field(-1157869772100167133L, key).get(this);
      Object[] visibilityArgs = ReflectionLookup.args(new LinkVisibilityUpdater(this, openPolicyLinkButton), (char) visibilityHi,
                                                      visibilityMid, (short) visibilityLo);
      Method visibilityMethod = ReflectionLookup.method(-1266721875945965753L, key);
      try {
        visibilityMethod.invoke(cardSource, visibilityArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      privacyPolicyRow.add(openPolicyLinkButton);
      return privacyPolicyRow;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createButtonPanel(long key) {
    try {
      long doneKey = key ^ 0x754e43d5f457L;
      long footerKey = key ^ 0x74f0ba64cd0cL;
      boolean secondary = CardKey.secondaryFlag();
      JPanel mainPanel = new JPanel(new GridBagLayout());
      mainPanel.setOpaque(false);

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.weightx = 1.0;
      constraints.insets = JBUI.insetsTop(22);

      boolean nextRow;
      if (secondary) {
        // on this path the spacer goes to the outer panel
        add(Box.createVerticalStrut(40), constraints);
        nextRow = true;
      } else if ((ConsentWidget) ReflectionLookup.field(-6236020833416264739L, key).get(this) == null) {
        mainPanel.add(Box.createVerticalStrut(40), constraints);
        nextRow = true;
      } else {
        mainPanel.add((ConsentWidget) ReflectionLookup.field(-6236020833416264739L, key).get(this), constraints);
        nextRow = key >= 0L;
      }

      int doneTextId;
      if (nextRow) {
        constraints.gridy++;
        doneTextId = 1187232060 - (char) -25604;
        constraints.insets = JBUI.insetsTop(26);
      } else {
        doneTextId = 0;
      }

      Object[] doneArgs = ReflectionLookup.args(
        IdeBundle.message(decryptString(doneTextId, -1187232060 - -25977, (int) key), new Object[0]), doneKey,
        (ActionListener) event -> {
          try {
            long callbackKey = 28075527797044L;
            Object[] callbackArgs = ReflectionLookup.args(callbackKey ^ 0x6f6407202c49L);
            Method callbackMethod = ReflectionLookup.method(8840484995182258121L, callbackKey);
            try {
              callbackMethod.invoke(this, callbackArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
      Method buttonMethod = ReflectionLookup.method(-6235543674445244822L, key);
      JButton doneButton;
      try {
        doneButton = (JButton) buttonMethod.invoke(null, doneArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      doneButton.setPreferredSize(new JBDimension(121, 38));
      doneButton.setMinimumSize(new JBDimension(121, 38));
      mainPanel.add(doneButton, constraints);

      constraints.gridy++;
      constraints.weighty = 1.0;
      constraints.insets = JBInsets.emptyInsets();
      mainPanel.add(Box.createGlue(), constraints);

      constraints.gridy++;
      constraints.weighty = 0.0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = JBUI.insets(0, 20, 20, 0);

      FooterPanel footer = new FooterPanel(footerKey, (ConfigStore) ReflectionLookup.field(-6237084379657085764L, key).get(this));
      footer.setOpaque(false);
      mainPanel.add(footer, constraints);

      return mainPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  void runCallback(long key) {
    try {
      long clearKey = key ^ 0x3dc892a1010aL;
      int clearHi = (int) (clearKey >>> 48);
      int clearMid = (int) (clearKey << 16 >>> 32);
      int clearLo = (int) (clearKey << 48 >>> 48);
      boolean primary = CardKey.primaryFlag();
      if (primary && (ConsentWidget) ReflectionLookup.field(6263218488094571587L, key).get(this) != null) {
        Object widget = ReflectionLookup.field(6263218488094571587L, key).get(this);
        Object[] clearArgs = ReflectionLookup.args((char) clearHi, clearMid, (short) clearLo);
        Method clearMethod = ReflectionLookup.method(6262943674274909227L, key);
        try {
          clearMethod.invoke(widget, clearArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      ((Runnable) ReflectionLookup.field(6262822330841387294L, key).get(this)).run();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createInputPanel(char keyHi, int keyMid, short keyLo) {
    try {
      long key = (long) keyHi << 48 | (long) keyMid << 32 >>> 16 | (long) keyLo << 48 >>> 48;
      long closeKey = key ^ 0x35b9b9c80641L;
      long updaterKey = key ^ 0x54b8b54a1a1cL;
      int updaterHi = (int) (updaterKey >>> 48);
      int updaterMid = (int) (updaterKey << 16 >>> 32);
      int updaterLo = (int) (updaterKey << 48 >>> 48);
      JPanel inputPanel = new JPanel(new GridBagLayout());
      inputPanel.setOpaque(false);

      GridBag gbc = new GridBag()
        .setDefaultAnchor(GridBagConstraints.CENTER)
        .setDefaultFill(GridBagConstraints.BOTH)
        .setDefaultWeightX(1.0)
        .setDefaultInsets(JBInsets.emptyInsets());

      JEditorPane detailsTextPane = new JEditorPane();
      detailsTextPane.setEditable(false);
      detailsTextPane.setContentType(decryptString(-1126284510 - -(char) -21451, 1126284510 - 17047, (int) key));
      detailsTextPane.setOpaque(false);
      detailsTextPane.addHyperlinkListener(new DetailsLinkListener(this, detailsTextPane));
      detailsTextPane.setAlignmentX(0.5F);

      JBTextField confirmationPrompt = new JBTextField();
      Object[] promptArgs = ReflectionLookup.args(confirmationPrompt);
      Method promptMethod = ReflectionLookup.method(6585108262083114985L, key);
      try {
        promptMethod.invoke(null, promptArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      confirmationPrompt.setAlignmentX(0.5F);
      confirmationPrompt.getEmptyText()
        .setText(IdeBundle.message(decryptString(-1126284510 - -(char) -21458, -1126284510 - -(char) -23763, (int) key),
                                   new Object[0]));
      confirmationPrompt.setOpaque(false);
      confirmationPrompt.addKeyListener(new PromptKeyListener(this, confirmationPrompt));
      confirmationPrompt.getDocument().addDocumentListener(new PromptDocumentListener(this, confirmationPrompt));

      Object[] closeArgs = ReflectionLookup.args(
        IdeBundle.message(decryptString(-1126284510 - -(char) -21457, 1126284510 - (char) -20854, (int) key), new Object[0]),
        closeKey, (ActionListener) event -> {
          try {
            long confirmKey = 113310968740466L;
            Object[] confirmArgs = ReflectionLookup.args(confirmKey ^ 0x60201cca9fL, confirmationPrompt);
            Method confirmMethod = ReflectionLookup.method(8784607456365343574L, confirmKey);
            try {
              confirmMethod.invoke(this, confirmArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
      Method closeMethod = ReflectionLookup.method(6584446167446987900L, key);
      JButton closeApplicationButton;
      try {
        closeApplicationButton = (JButton) closeMethod.invoke(null, closeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      closeApplicationButton.setPreferredSize(new JBDimension(121, 38));
      closeApplicationButton.setMinimumSize(new JBDimension(121, 38));

      Object stateSource = ReflectionLookup.field(6586281610465455786L, key).get(this);
      Object[] stateArgs = ReflectionLookup.args(new InputStateUpdater(this, detailsTextPane, confirmationPrompt, closeApplicationButton),
                                                 (char) updaterHi, updaterMid, (short) updaterLo);
      Method stateMethod = ReflectionLookup.method(6549065653183284174L, key);
      try {
        stateMethod.invoke(stateSource, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object promptSource = ReflectionLookup.field(6586281610465455786L, key).get(this);
      Object[] promptStateArgs = ReflectionLookup.args(new PromptUpdater(this, confirmationPrompt), (char) updaterHi, updaterMid,
                                                       (short) updaterLo);
      Method promptStateMethod = ReflectionLookup.method(6549065653183284174L, key);
      try {
        promptStateMethod.invoke(promptSource, promptStateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      inputPanel.add(detailsTextPane, gbc.nextLine().next().insets(20, 120, 0, 120));
      inputPanel.add(confirmationPrompt, gbc.nextLine().next().insets(22, 150, 0, 150));
      inputPanel.add(closeApplicationButton, gbc.nextLine().next().insetTop(25).fillCellNone().weightx(0.0));

      inputPanel.add(Box.createVerticalGlue(), gbc.nextLine().next().weighty(1.0));

      return inputPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void confirmInput(long key, JTextComponent confirmationPrompt) {
    try {
      long checkKey = key ^ 0x7e8f25e4565eL;
      int checkHi = (int) (checkKey >>> 48);
      int checkMid = (int) (checkKey << 16 >>> 32);
      int checkLo = (int) (checkKey << 48 >>> 48);
      long warningKey = key ^ 0x559bfebd513L;
      long submitKey = key ^ 0x2e713a6d67ccL;
      long serviceKey = key ^ 0x2fe9fd6c9a54L;
      int serviceHi = (int) (serviceKey >>> 48);
      int serviceMid = (int) (serviceKey << 16 >>> 32);
      int serviceLo = (int) (serviceKey << 48 >>> 48);
      long sendKey = key ^ 0xc9c0f19787aL;
      boolean primary = CardKey.primaryFlag();

      RemoteComponentProxy proxy = (RemoteComponentProxy) ReflectionLookup.field(-5513493107406643287L, key).get(this);
      if (primary) {
        Object[] checkArgs = ReflectionLookup.args((char) checkHi, checkMid, proxy, (short) checkLo);
        Method checkMethod = ReflectionLookup.method(-5513444222034119664L, key);
        boolean active;
        try {
          active = (Boolean) checkMethod.invoke(null, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!active) {
          Object[] warningArgs = ReflectionLookup.args(
            confirmationPrompt, warningKey,
            IdeBundle.message(decryptString(-1679268840 - -(char) -23758, -1679268840 - -(char) -17700, (int) key), new Object[0]));
          Method warningMethod = ReflectionLookup.method(-5513271009260121544L, key);
          try {
            warningMethod.invoke(null, warningArgs);
            return;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        proxy = (RemoteComponentProxy) ReflectionLookup.field(-5513493107406643287L, key).get(this);
      }

      Object[] submitArgs = ReflectionLookup.args(confirmationPrompt.getText().trim(), submitKey);
      Method submitMethod = ReflectionLookup.method(-5513340063245178973L, key);
      try {
        submitMethod.invoke(proxy, submitArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] serviceArgs = ReflectionLookup.args((char) serviceHi, serviceMid, (short) serviceLo);
      Method serviceMethod = ReflectionLookup.method(-5671254669459436116L, key);
      Object service;
      try {
        service = serviceMethod.invoke(null, serviceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sendArgs = ReflectionLookup.args(sendKey);
      Method sendMethod = ReflectionLookup.method(-5512609720783558176L, key);
      try {
        sendMethod.invoke(service, sendArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void warning(JComponent component, @Nls @Nullable long key, @Nls @Nullable String message) {
    boolean secondary = CardKey.secondaryFlag();
    String propertyKey = decryptString(604101630 + (char) -2470, 604232700 - (char) -5359, (int) key);
    String propertyValue = message;
    if (!secondary) {
      propertyValue = propertyValue != null
                      ? decryptString(604101630 + (char) -2471, -604101630 + -(char) -22498, (int) key)
                      : null;
    }
    component.putClientProperty(propertyKey, propertyValue);
    component.putClientProperty(decryptString(604101630 + (char) -2472, -604101630 + -(char) -17725, (int) key), message);
  }

  private JComponent createProductListPanel(long key) {
    try {
      long productsKey = key ^ 0x2d48878a269cL;
      long retryKey = key ^ 0x53b7803add62L;
      int retryHi = (int) (retryKey >>> 48);
      int retryMid = (int) (retryKey << 16 >>> 32);
      int retryLo = (int) (retryKey << 48 >>> 48);
      JPanel privacyPolicyPanel = new JPanel(new GridBagLayout());
      privacyPolicyPanel.setOpaque(false);
      GridBag gbc = new GridBag()
        .setDefaultAnchor(GridBagConstraints.CENTER)
        .setDefaultFill(GridBagConstraints.NONE)
        .setDefaultWeightX(0, 1.0)
        .setDefaultWeightX(1, 0.0)
        .setDefaultWeightX(2, 1.0)
        .setDefaultWeightY(0.0);

      Object[] productsArgs = ReflectionLookup.args(productsKey);
      Method productsMethod = ReflectionLookup.method(-7198798928486612706L, key);
      JComponent productsUsedButton;
      try {
        productsUsedButton = (JComponent) productsMethod.invoke(this, productsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      JLabel openPrivacyPolicyLabel =
        new JLabel(IdeBundle.message(decryptString(-1985055150 - 20018, -1985055150 - 24994, (int) key), new Object[0]));
      openPrivacyPolicyLabel.setForeground((Color) ReflectionLookup.field(-7198738161099849831L, key).get(null));

      ActionLink openPrivacyPolicyLink =
        new ActionLink(IdeBundle.message(decryptString(-1985055150 - 20017, 1985055150 + 357, (int) key), new Object[0]), event -> {
          try {
            long submitKey = 67073956958059L;
            ExecutorService executor = AppExecutorUtil.getAppExecutorService();
            Object[] taskArgs = ReflectionLookup.args((Runnable) () -> {
              try {
                long browseKey = 42698674575076L;
                long urlKey = browseKey ^ 0x14f7d8aafb21L;
                try {
                  Object[] urlArgs = ReflectionLookup.args(urlKey);
                  Method urlMethod = ReflectionLookup.method(-7731795467840180625L, browseKey);
                  String url;
                  try {
                    url = (String) urlMethod.invoke(null, urlArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  BrowserUtil.browse(url);
                } catch (IOException e) {
                  ((Logger) ReflectionLookup.field(-7674574721133462849L, browseKey).get(null))
                    .error(decryptString(1890291540 - 28162, -1890291540 - -(char) -30608, (int) browseKey), e);
                }
              } catch (Throwable t) {
                throw sneakyThrow(t);
              }
            });
            Method submitMethod = ReflectionLookup.method(-3553763869935934575L, submitKey);
            try {
              submitMethod.invoke(executor, taskArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });

      ActionLink disagreeButton =
        new ActionLink(IdeBundle.message(decryptString(-1985055150 - 20012, -1985055150 - 26666, (int) key), new Object[0]),
                       event -> BrowserUtil.browse(decryptString(-1255257390 - -(char) -14862, -1255257390 - -(char) -2166,
                                                                 (int) 27033779349363L)));

      JLabel statusLabel =
        new JLabel(IdeBundle.message(decryptString(-1985055150 - 20011, -1985055150 - 13494, (int) key), new Object[0]),
                   AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);

      ActionLink retryLink =
        new ActionLink(IdeBundle.message(decryptString(-1985055150 - 20014, -1985055150 - -1702, (int) key), new Object[0]), event -> {
          try {
            long retryActionKey = 64946600830111L;
            long checkKey = retryActionKey ^ 0x22f0cee0822cL;
            int checkHi = (int) (checkKey >>> 48);
            int checkMid = (int) (checkKey << 16 >>> 32);
            int checkLo = (int) (checkKey << 48 >>> 48);
            long clearKey = retryActionKey ^ 0x23ab03963f5aL;
            int clearHi = (int) (clearKey >>> 48);
            int clearMid = (int) (clearKey << 16 >>> 32);
            int clearLo = (int) (clearKey << 48 >>> 48);
            long serviceKey = retryActionKey ^ 0x739616684e26L;
            int serviceHi = (int) (serviceKey >>> 48);
            int serviceMid = (int) (serviceKey << 16 >>> 32);
            int serviceLo = (int) (serviceKey << 48 >>> 48);
            long reloadKey = retryActionKey ^ 0x4c64f8182630L;
            long showKey = retryActionKey ^ 0x4c1a97aacfbbL;
            boolean primary = CardKey.primaryFlag();
            if (primary) {
              Object[] checkArgs = ReflectionLookup.args((char) checkHi, checkMid,
                                                         ReflectionLookup.field(7425364170832827785L, retryActionKey).get(this),
                                                         (short) checkLo);
              Method checkMethod = ReflectionLookup.method(7425894614885539938L, retryActionKey);
              boolean active;
              try {
                active = (Boolean) checkMethod.invoke(null, checkArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (active) {
                Object widget = ReflectionLookup.field(7425364170832827785L, retryActionKey).get(this);
                Object[] clearArgs = ReflectionLookup.args((char) clearHi, clearMid, (short) clearLo);
                Method clearMethod = ReflectionLookup.method(7425398658392063003L, retryActionKey);
                try {
                  clearMethod.invoke(widget, clearArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              Object[] serviceArgs = ReflectionLookup.args((char) serviceHi, serviceMid, (short) serviceLo);
              Method serviceMethod = ReflectionLookup.method(7294137680669743582L, retryActionKey);
              Object service;
              try {
                service = serviceMethod.invoke(null, serviceArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] reloadArgs = ReflectionLookup.args(reloadKey);
              Method reloadMethod = ReflectionLookup.method(7406744099987667556L, retryActionKey);
              try {
                reloadMethod.invoke(service, reloadArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            Object target = ReflectionLookup.field(7425724540732838592L, retryActionKey).get(this);
            Object[] showArgs = ReflectionLookup.args(showKey, true, null);
            Method showMethod = ReflectionLookup.method(7388666933577243728L, retryActionKey);
            try {
              showMethod.invoke(target, showArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });

      JBBox horizontalBox = JBBox.createHorizontalBox();
      horizontalBox.add(statusLabel);
      horizontalBox.add(Box.createHorizontalStrut(5));
      horizontalBox.add(retryLink);
      horizontalBox.setVisible(false);

      Object cardSource = ReflectionLookup.field(-7198675020274734636L, key).get(this);
      Object[] retryArgs = ReflectionLookup.args(new RetryBoxUpdater(this, horizontalBox), (char) retryHi, retryMid, (short) retryLo);
      Method retryMethod = ReflectionLookup.method(-7089523928992627536L, key);
      try {
        retryMethod.invoke(cardSource, retryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      JBBox privacyPolicyBox = JBBox.createHorizontalBox();
      privacyPolicyBox.add(openPrivacyPolicyLabel);
      privacyPolicyBox.add(Box.createHorizontalStrut(5));
      privacyPolicyBox.add(openPrivacyPolicyLink);
      privacyPolicyBox.setBorder(JBUI.Borders.empty());

      privacyPolicyPanel.add(
        Box.createHorizontalGlue(),
        gbc.nextLine().next()
      );
      privacyPolicyPanel.add(productsUsedButton, gbc.next().insets(JBUI.insetsTop(32)));
      privacyPolicyPanel.add(
        Box.createHorizontalGlue(),
        gbc.next()
      );
      privacyPolicyPanel.add(
        privacyPolicyBox,
        gbc.nextLine().next().coverLine(3).insetTop(22)
      );
      privacyPolicyPanel.add(horizontalBox, gbc.nextLine().next().coverLine(3).insetTop(25));
      privacyPolicyPanel.add(
        Box.createVerticalGlue(),
        gbc.nextLine().next().coverLine(3).weighty(1.0)
      );
      privacyPolicyPanel.add(
        disagreeButton,
        gbc.nextLine().next().coverLine(3).insetBottom(16)
      );

      return privacyPolicyPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean warnIfWidgetFail(char keyHi, int keyMid, Checkable widget, short keyLo) {
    try {
      long key = (long) keyHi << 48 | (long) keyMid << 32 >>> 16 | (long) keyLo << 48 >>> 48;
      long checkKey = key ^ 0x1720c24fe4e7L;
      boolean secondary = CardKey.secondaryFlag();
      if (!secondary && widget == null) {
        return false;
      }
      Object[] checkArgs = ReflectionLookup.args(checkKey);
      Method checkMethod = ReflectionLookup.method(-1892520404766238461L, key);
      boolean value;
      try {
        value = (Boolean) checkMethod.invoke(widget, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (secondary) {
        return value;
      }
      return !value;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private JComponent createProductButtonRow(long key) {
    try {
      long disagreeKey = key ^ 0x1ffe0b32e7a3L;
      long loadKey = key ^ 0x2d4edafba4a7L;
      JPanel buttonPanel = new JPanel(new GridBagLayout());
      buttonPanel.setOpaque(false);
      buttonPanel.setBorder(JBUI.Borders.empty());
      GridBag gbc = new GridBag()
        .setDefaultWeightX(1.0)
        .setDefaultFill(GridBagConstraints.HORIZONTAL)
        .setDefaultPaddingX(0)
        .setDefaultInsets(JBUI.emptyInsets());

      Object[] buttonArgs = ReflectionLookup.args(
        IdeBundle.message(decryptString(237236700 + 7389, 237236700 + 20423, (int) key), new Object[0]), disagreeKey,
        (ActionListener) event -> {
          try {
            long actionKey = 44336545466075L;
            Object[] actionArgs = ReflectionLookup.args(actionKey ^ 0x6601c078ae84L, null, event);
            Method actionMethod = ReflectionLookup.method(378849099708758531L, actionKey);
            try {
              actionMethod.invoke(this, actionArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
      Method buttonMethod = ReflectionLookup.method(-5007285212705012322L, key);
      JButton button;
      try {
        button = (JButton) buttonMethod.invoke(null, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      button.setPreferredSize(new JBDimension(230, 38));
      button.setMinimumSize(new JBDimension(230, 38));
      buttonPanel.add(button, gbc.nextLine().next());

      Object[] loadArgs = ReflectionLookup.args((Consumer<List>) productList -> {
        try {
          long listKey = 24362715896093L;
          long separatorKey = listKey ^ 0x5fa8a753a237L;
          long boxKey = listKey ^ 0x10fc8efe33caL;
          Object[] emptyCheckArgs = ReflectionLookup.emptyArgs();
          Method emptyCheckMethod = ReflectionLookup.method(-2845777318581506803L, listKey);
          boolean empty;
          try {
            empty = (Boolean) emptyCheckMethod.invoke(productList, emptyCheckArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!empty) {
            Object[] separatorArgs = ReflectionLookup.args(separatorKey);
            Method separatorMethod = ReflectionLookup.method(-2698320517476008438L, listKey);
            JComponent separator;
            try {
              separator = (JComponent) separatorMethod.invoke(null, separatorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            buttonPanel.add(separator, gbc.nextLine().next().insets(5, 0, 5, 0));

            Object[] boxArgs = ReflectionLookup.args(boxKey);
            Method boxMethod = ReflectionLookup.method(-2698276048111899596L, listKey);
            JBBox productListPanel;
            try {
              productListPanel = (JBBox) boxMethod.invoke(null, boxArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            productList.forEach((Consumer<Pair>) pair -> {
              try {
                long productButtonKey = 104740205980969L;
                long partsKey = productButtonKey ^ 0xbe5df0f322eL;
                int partsHi = (int) (partsKey >>> 48);
                int partsMid = (int) (partsKey << 16 >>> 32);
                int partsLo = (int) (partsKey << 48 >>> 48);
                boolean secondary = CardKey.secondaryFlag();
                if (secondary) {
                  return;
                }
                if (productListPanel.getComponentCount() > 0) {
                  productListPanel.add(Box.createHorizontalGlue());
                }
                Object[] productArgs = ReflectionLookup.args((char) partsHi, (ItemRef) pair.first, partsMid, (Image) pair.second,
                                                             (short) partsLo);
                Method productMethod = ReflectionLookup.method(7976527432646515302L, productButtonKey);
                JComponent productButton;
                try {
                  productButton = (JComponent) productMethod.invoke(this, productArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                productListPanel.add(productButton);
              } catch (Throwable t) {
                throw sneakyThrow(t);
              }
            });
            buttonPanel.add(productListPanel, gbc.nextLine().next());
            revalidate();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, loadKey);
      Method loadMethod = ReflectionLookup.method(-5007448161288309343L, key);
      try {
        loadMethod.invoke(this, loadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return buttonPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JBBox createProductBox(long key) {
    ProductBox productBox = new ProductBox(0);
    return productBox;
  }

  private JComponent createProductButton(char keyHi, ItemRef productId, int keyMid, Image image, short keyLo) {
    try {
      long key = (long) keyHi << 48 | (long) keyMid << 32 >>> 16 | (long) keyLo << 48 >>> 48;
      long nameKey = key ^ 0xe633e90d4c2L;
      JButton buttonToReturn = new ProductButton(this);
      AccessibleContext accessibleContext = buttonToReturn.getAccessibleContext();
      Object[] nameArgs = ReflectionLookup.args(nameKey);
      Method nameMethod = ReflectionLookup.method(6674036609936617860L, key);
      String accessibleName;
      try {
        accessibleName = (String) nameMethod.invoke(productId, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      accessibleContext.setAccessibleName(accessibleName);

      Icon icon;
      if (image != null) {
        icon = new ImageIcon(image);
      } else {
        icon = AllIcons.General.NotificationWarning;
      }

      buttonToReturn.setIcon(icon);
      buttonToReturn.setOpaque(false);
      buttonToReturn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      buttonToReturn.setContentAreaFilled(false);
      buttonToReturn.addActionListener(event -> {
        try {
          long actionKey = 97775839265756L;
          Object[] actionArgs = ReflectionLookup.args(actionKey ^ 0x16be1e596b83L, productId, event);
          Method actionMethod = ReflectionLookup.method(-4591840381595009276L, actionKey);
          try {
            actionMethod.invoke(this, actionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Dimension dimension = buttonToReturn.getPreferredSize();
      dimension.width = 30;
      buttonToReturn.setPreferredSize(dimension);
      return buttonToReturn;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void loadProducts(Consumer callback, long key) {
    try {
      long fetchKey = key ^ 0x1fc41a4c0229L;
      int fetchHi = (int) (fetchKey >>> 48);
      int fetchMid = (int) (fetchKey << 16 >>> 32);
      int fetchLo = (int) (fetchKey << 48 >>> 48);

      Object source = ReflectionLookup.field(2171345471853456367L, key).get(this);
      Object[] fetchArgs = ReflectionLookup.args((char) fetchHi, fetchMid, (short) fetchLo);
      Method fetchMethod = ReflectionLookup.method(2173117725454025925L, key);
      Object future;
      try {
        future = fetchMethod.invoke(source, fetchArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] timeoutArgs = ReflectionLookup.args(5000L, TimeUnit.MILLISECONDS);
      Method timeoutMethod = ReflectionLookup.method(2172998947168680883L, key);
      Object limited;
      try {
        limited = timeoutMethod.invoke(future, timeoutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] fallbackArgs = ReflectionLookup.args((Function<Throwable, List>) error -> {
        try {
          long fallbackKey = 58973012013625L;
          Object[] emptyArgs = ReflectionLookup.emptyArgs();
          Method fallbackMethod = ReflectionLookup.method(-5504943586916195452L, fallbackKey);
          try {
            return (List) fallbackMethod.invoke(null, emptyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method fallbackMethod = ReflectionLookup.method(2173252742662944609L, key);
      Object guarded;
      try {
        guarded = fallbackMethod.invoke(limited, fallbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] mapArgs = ReflectionLookup.args(
        (Function<List, List>) productList -> ContainerUtil.map(productList, product -> withImage((ItemRef) product)),
        AppExecutorUtil.getAppExecutorService());
      Method mapMethod = ReflectionLookup.method(2173182542490739555L, key);
      Object mapped;
      try {
        mapped = mapMethod.invoke(guarded, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] acceptArgs = ReflectionLookup.args(callback, EdtExecutorService.getInstance());
      Method acceptMethod = ReflectionLookup.method(2295718623163708681L, key);
      try {
        acceptMethod.invoke(mapped, acceptArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Image loadProductImage(ItemRef productId, long key) {
    try {
      long darkUrlKey = key ^ 0x1005af90e825L;
      long urlKey = key ^ 0x5b3d372fbb05L;
      int urlHi = (int) (urlKey >>> 48);
      int urlMid = (int) (urlKey << 16 >>> 32);
      int urlLo = (int) (urlKey << 48 >>> 48);
      int primaryFlag = CardKey.primaryFlag() ? 1 : 0;
      boolean underDarcula = UIUtil.isUnderDarcula();

      String productPageUrl;
      if (underDarcula) {
        Object[] darkArgs = ReflectionLookup.args(darkUrlKey);
        Method darkMethod = ReflectionLookup.method(-2993506716256093496L, key);
        try {
          productPageUrl = (String) darkMethod.invoke(productId, darkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        Object[] lightArgs = ReflectionLookup.args((char) urlHi, urlMid, (short) urlLo);
        Method lightMethod = ReflectionLookup.method(-2992899940681458121L, key);
        try {
          productPageUrl = (String) lightMethod.invoke(productId, lightArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      try {
        String svgText = productPageUrl;
        // either load from the URL or parse the text itself as SVG
        load:
        {
          int textId = primaryFlag;
          if (key >= 0L) {
            if (textId == 0) {
              break load;
            }
            textId = 1024967400 - 24716;
          }
          if (svgText.equals(decryptString(textId, 1024967400 - (char) -28195, (int) key))) {
            svgText = decryptString(1024967400 - 24715, -1024967400 - -22153, (int) key);
            break load;
          }
          return SVGLoader.load(new URL(productPageUrl), 1.0F);
        }
        return SVGLoader.load(new ByteArrayInputStream(svgText.getBytes(StandardCharsets.UTF_8)), 1.0F);
      } catch (IOException e) {
        ((Logger) ReflectionLookup.field(-2992805476202579530L, key).get(null))
          .warn(decryptString(1024967400 - 24714, 1024967400 - 17871, (int) key) + productPageUrl, e);
      } catch (Exception e) {
        ((Logger) ReflectionLookup.field(-2992805476202579530L, key).get(null))
          .error(decryptString(1024967400 - 24713, 1024967400 - (char) -30240, (int) key), e);
      }
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void handleProductAction(long key, ItemRef productId, ActionEvent event) {
    try {
      long selectKey = key ^ 0x2f1effd740caL;
      long nameKey = key ^ 0x43ab7f6c8d78L;
      long collectorKey = key ^ 0x6d4b10982e6L;
      int collectorHi = (int) (collectorKey >>> 48);
      int collectorMid = (int) (collectorKey << 16 >>> 32);
      int collectorLo = (int) (collectorKey << 48 >>> 48);
      long eventKey = key ^ 0x4eed42ea7c15L;
      int eventHi = (int) (eventKey >>> 48);
      int eventMid = (int) (eventKey << 16 >>> 32);
      int eventLo = (int) (eventKey << 48 >>> 48);
      boolean secondary = CardKey.secondaryFlag();

      Object target = ReflectionLookup.field(-6067179504509788672L, key).get(this);
      Object[] selectArgs = ReflectionLookup.args(productId, selectKey);
      Method selectMethod = ReflectionLookup.method(-6193337901325586462L, key);
      try {
        selectMethod.invoke(target, selectArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      String productName;
      if (key >= 0L && !secondary && productId == null) {
        productName = decryptString(-678680460 - 2186, 678680460 - 17428, (int) key);
      } else {
        Object nameSource = productId;
        if (key >= 0L) {
          Object[] nameArgs = ReflectionLookup.args(nameKey);
          Method nameMethod = ReflectionLookup.method(-6102024871458164996L, key);
          try {
            nameSource = nameMethod.invoke(productId, nameArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        productName = (String) nameSource;
      }

      Object[] collectorArgs = ReflectionLookup.args((char) collectorHi, collectorMid, (short) collectorLo);
      Method collectorMethod = ReflectionLookup.method(-6198766380838464226L, key);
      Object collector;
      try {
        collector = collectorMethod.invoke(null, collectorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] eventArgs = ReflectionLookup.args((char) eventHi, ReflectionLookup.field(-6066966303390028032L, key).get(null), eventMid,
                                                 ReflectionLookup.field(-6067028100663224249L, key).get(null), productName,
                                                 (short) eventLo, FusInputEvent.from(event));
      Method eventMethod = ReflectionLookup.method(-6193406166837332304L, key);
      try {
        eventMethod.invoke(collector, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JComponent createSeparator(long key) {
    try {
      boolean secondary = CardKey.secondaryFlag();
      SeparatorWithText label = new SeparatorWithText();
      label.setCaption(IdeBundle.message(decryptString(1001112660 - (char) -2122, 1000981590 + (char) -16350, (int) key),
                                         new Object[0]));
      if (key < 0L) {
        return label;
      }
      if (secondary) {
        Object[] failureArgs = ReflectionLookup.args(1);
        Method failureMethod = ReflectionLookup.method(8699996457401943484L, key);
        try {
          failureMethod.invoke(null, failureArgs);
          return label;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      label.setCaptionCentered(true);
      label.setFont(JBFont.regular());
      return label;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void showHint(@NotNull @Nls String message, @NotNull JComponent component, long key) {
    try {
      JPanel messagePanel = new JPanel();
      messagePanel.add(new JLabel(message));
      messagePanel.setBackground(JBColor.background());
      messagePanel.setBorder(JBUI.Borders.customLine(JBColor.gray));
      Object[] popupArgs = ReflectionLookup.args(component, messagePanel);
      Method popupMethod = ReflectionLookup.method(-5515466033436622129L, key);
      Popup popup;
      try {
        popup = (Popup) popupMethod.invoke(null, popupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      popup.show();
      new Alarm(this).addRequest(() -> popup.hide(), 3000);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Popup createPopup(JComponent parentComponent, JComponent messagePanel) {
    Dimension contentSize = messagePanel.getPreferredSize();

    int x = parentComponent.getSize().width / 2 - contentSize.width / 2;
    int y = -contentSize.height - 5;

    Point location = new Point(x, y);
    SwingUtilities.convertPointToScreen(location, parentComponent);
    return PopupFactory.getSharedInstance().getPopup(parentComponent, messagePanel, location.x, location.y);
  }

  private static Pair withImage(ItemRef productId) {
    try {
      long imageKey = 108082220703227L;
      Object[] imageArgs = ReflectionLookup.args(productId, imageKey ^ 0x412c18b7c816L);
      Method imageMethod = ReflectionLookup.method(2189267349754437580L, imageKey);
      Image image;
      try {
        image = (Image) imageMethod.invoke(null, imageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new Pair(productId, image);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decodes the string with the given id once and caches it.
  private static String decryptString(int id, int seed, int key) {
    int index = (id ^ key ^ 0xffffb7a1) & 0xffff;
    if (DECODED_STRINGS[index] == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 38; break;
        case 1: shift = 98; break;
        case 2: shift = 56; break;
        case 3: shift = 242; break;
        case 4: shift = 184; break;
        case 5: shift = 119; break;
        case 6: shift = 140; break;
        case 7: shift = 27; break;
        case 8: shift = 235; break;
        case 9: shift = 196; break;
        case 10: shift = 103; break;
        case 11: shift = 158; break;
        case 12: shift = 120; break;
        case 13: shift = 129; break;
        case 14: shift = 80; break;
        case 15: shift = 68; break;
        case 16: shift = 83; break;
        case 17: shift = 174; break;
        case 18: shift = 109; break;
        case 19: shift = 234; break;
        case 20: shift = 9; break;
        case 21: shift = 43; break;
        case 22: shift = 150; break;
        case 23: shift = 227; break;
        case 24: shift = 142; break;
        case 25: shift = 165; break;
        case 26: shift = 4; break;
        case 27: shift = 169; break;
        case 28: shift = 124; break;
        case 29: shift = 62; break;
        case 30: shift = 159; break;
        case 31: shift = 187; break;
        case 32: shift = 82; break;
        case 33: shift = 190; break;
        case 34: shift = 237; break;
        case 35: shift = 255; break;
        case 36: shift = 22; break;
        case 37: shift = 95; break;
        case 38: shift = 240; break;
        case 39: shift = 182; break;
        case 40: shift = 130; break;
        case 41: shift = 11; break;
        case 42: shift = 6; break;
        case 43: shift = 14; break;
        case 44: shift = 246; break;
        case 45: shift = 222; break;
        case 46: shift = 171; break;
        case 47: shift = 229; break;
        case 48: shift = 71; break;
        case 49: shift = 214; break;
        case 50: shift = 25; break;
        case 51: shift = 57; break;
        case 52: shift = 77; break;
        case 53: shift = 208; break;
        case 54: shift = 33; break;
        case 55: shift = 162; break;
        case 56: shift = 96; break;
        case 57: shift = 136; break;
        case 58: shift = 107; break;
        case 59: shift = 218; break;
        case 60: shift = 2; break;
        case 61: shift = 13; break;
        case 62: shift = 85; break;
        case 63: shift = 160; break;
        case 64: shift = 180; break;
        case 65: shift = 34; break;
        case 66: shift = 15; break;
        case 67: shift = 104; break;
        case 68: shift = 51; break;
        case 69: shift = 89; break;
        case 70: shift = 60; break;
        case 71: shift = 252; break;
        case 72: shift = 155; break;
        case 73: shift = 253; break;
        case 74: shift = 31; break;
        case 75: shift = 118; break;
        case 76: shift = 127; break;
        case 77: shift = 73; break;
        case 78: shift = 65; break;
        case 79: shift = 198; break;
        case 80: shift = 185; break;
        case 81: shift = 151; break;
        case 82: shift = 55; break;
        case 83: shift = 241; break;
        case 84: shift = 137; break;
        case 85: shift = 206; break;
        case 86: shift = 94; break;
        case 87: shift = 139; break;
        case 88: shift = 115; break;
        case 89: shift = 47; break;
        case 90: shift = 132; break;
        case 91: shift = 239; break;
        case 92: shift = 194; break;
        case 93: shift = 238; break;
        case 94: shift = 204; break;
        case 95: shift = 236; break;
        case 96: shift = 217; break;
        case 97: shift = 29; break;
        case 98: shift = 86; break;
        case 99: shift = 50; break;
        case 100: shift = 3; break;
        case 101: shift = 84; break;
        case 102: shift = 128; break;
        case 103: shift = 32; break;
        case 104: shift = 249; break;
        case 105: shift = 91; break;
        case 106: shift = 199; break;
        case 107: shift = 175; break;
        case 108: shift = 183; break;
        case 109: shift = 10; break;
        case 110: shift = 210; break;
        case 111: shift = 168; break;
        case 112: shift = 90; break;
        case 113: shift = 102; break;
        case 114: shift = 157; break;
        case 115: shift = 207; break;
        case 116: shift = 131; break;
        case 117: shift = 230; break;
        case 118: shift = 42; break;
        case 119: shift = 134; break;
        case 120: shift = 0; break;
        case 121: shift = 224; break;
        case 122: shift = 225; break;
        case 123: shift = 61; break;
        case 124: shift = 122; break;
        case 125: shift = 149; break;
        case 126: shift = 17; break;
        case 127: shift = 205; break;
        case 128: shift = 75; break;
        case 129: shift = 121; break;
        case 130: shift = 123; break;
        case 131: shift = 231; break;
        case 132: shift = 101; break;
        case 133: shift = 228; break;
        case 134: shift = 106; break;
        case 135: shift = 166; break;
        case 136: shift = 212; break;
        case 137: shift = 111; break;
        case 138: shift = 164; break;
        case 139: shift = 72; break;
        case 140: shift = 213; break;
        case 141: shift = 110; break;
        case 142: shift = 247; break;
        case 143: shift = 76; break;
        case 144: shift = 254; break;
        case 145: shift = 113; break;
        case 146: shift = 36; break;
        case 147: shift = 66; break;
        case 148: shift = 167; break;
        case 149: shift = 54; break;
        case 150: shift = 154; break;
        case 151: shift = 18; break;
        case 152: shift = 186; break;
        case 153: shift = 193; break;
        case 154: shift = 78; break;
        case 155: shift = 8; break;
        case 156: shift = 161; break;
        case 157: shift = 39; break;
        case 158: shift = 19; break;
        case 159: shift = 177; break;
        case 160: shift = 147; break;
        case 161: shift = 138; break;
        case 162: shift = 16; break;
        case 163: shift = 216; break;
        case 164: shift = 79; break;
        case 165: shift = 156; break;
        case 166: shift = 70; break;
        case 167: shift = 23; break;
        case 168: shift = 209; break;
        case 169: shift = 133; break;
        case 170: shift = 81; break;
        case 171: shift = 53; break;
        case 172: shift = 69; break;
        case 173: shift = 88; break;
        case 174: shift = 178; break;
        case 175: shift = 233; break;
        case 176: shift = 63; break;
        case 177: shift = 219; break;
        case 178: shift = 7; break;
        case 179: shift = 59; break;
        case 180: shift = 215; break;
        case 181: shift = 74; break;
        case 182: shift = 153; break;
        case 183: shift = 92; break;
        case 184: shift = 195; break;
        case 185: shift = 202; break;
        case 186: shift = 188; break;
        case 187: shift = 44; break;
        case 188: shift = 93; break;
        case 189: shift = 12; break;
        case 190: shift = 116; break;
        case 191: shift = 203; break;
        case 192: shift = 145; break;
        case 193: shift = 191; break;
        case 194: shift = 245; break;
        case 195: shift = 251; break;
        case 196: shift = 125; break;
        case 197: shift = 248; break;
        case 198: shift = 172; break;
        case 199: shift = 48; break;
        case 200: shift = 250; break;
        case 201: shift = 52; break;
        case 202: shift = 176; break;
        case 203: shift = 163; break;
        case 204: shift = 221; break;
        case 205: shift = 41; break;
        case 206: shift = 173; break;
        case 207: shift = 189; break;
        case 208: shift = 58; break;
        case 209: shift = 152; break;
        case 210: shift = 141; break;
        case 211: shift = 179; break;
        case 212: shift = 37; break;
        case 213: shift = 35; break;
        case 214: shift = 26; break;
        case 215: shift = 67; break;
        case 216: shift = 126; break;
        case 217: shift = 148; break;
        case 218: shift = 244; break;
        case 219: shift = 181; break;
        case 220: shift = 97; break;
        case 221: shift = 226; break;
        case 222: shift = 143; break;
        case 223: shift = 170; break;
        case 224: shift = 146; break;
        case 225: shift = 232; break;
        case 226: shift = 87; break;
        case 227: shift = 192; break;
        case 228: shift = 117; break;
        case 229: shift = 201; break;
        case 230: shift = 108; break;
        case 231: shift = 100; break;
        case 232: shift = 200; break;
        case 233: shift = 45; break;
        case 234: shift = 105; break;
        case 235: shift = 99; break;
        case 236: shift = 46; break;
        case 237: shift = 5; break;
        case 238: shift = 114; break;
        case 239: shift = 24; break;
        case 240: shift = 49; break;
        case 241: shift = 112; break;
        case 242: shift = 223; break;
        case 243: shift = 64; break;
        case 244: shift = 28; break;
        case 245: shift = 1; break;
        case 246: shift = 30; break;
        case 247: shift = 20; break;
        case 248: shift = 40; break;
        case 249: shift = 135; break;
        case 250: shift = 21; break;
        case 251: shift = 220; break;
        case 252: shift = 211; break;
        case 253: shift = 144; break;
        case 254: shift = 197; break;
        default: shift = 243; break;
      }
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      DECODED_STRINGS[index] = new String(chars).intern();
    }
    return DECODED_STRINGS[index];
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
