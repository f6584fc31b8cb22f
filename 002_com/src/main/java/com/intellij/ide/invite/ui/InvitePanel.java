package com.intellij.ide.invite.ui;

import com.intellij.ide.consent.CardKey;
import com.intellij.ide.remote.proxy.ChangeEvent;
import com.intellij.ide.remote.proxy.ScreenModel;
import com.intellij.ide.remote.proxy.InviteSession;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.SwingHelper;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

class InvitePanel extends EditorBannerPanel<InviteSession> {
  private JButton actionButton;
  private static final String[] encryptedStrings;
  private static final String[] decodedStrings3;

  InvitePanel(@NotNull InviteSession project, long key) {
    super(key ^ 0x31516fa38dcfL, project);
  }

  // Members are resolved by id through ReflectionLookup; the key selects and unlocks them.
  @Override
  @NotNull JPanel createContentPanel(long key) {
    try {
      long panelKey = key ^ 0x3731c06009d8L;
      int panelKeyHigh = (int) (panelKey >>> 48);
      int panelKeyMid = (int) (panelKey << 16 >>> 32);
      int panelKeyLow = (int) (panelKey << 48 >>> 48);
      long helpPanelKey = key ^ 0x2eb02eb1884fL;
      long messageKey = key ^ 0x1463c24f23c3L;
      long buttonKey = key ^ 0x1ea570a58e7fL;
      int buttonKeyHigh = (int) (buttonKey >>> 48);
      int buttonKeyMid = (int) (buttonKey << 16 >>> 32);
      int buttonKeyLow = (int) (buttonKey << 48 >>> 48);
      long settingsPanelKey = key ^ 0x7ca8b4d14a6dL;
      long bindKey = key ^ 0x3148cb10dd5fL;
      long listenKey = key ^ 0x19713d85d137L;
      long secondButtonKey = key ^ 0x15032b81404cL;
      long rowKey = key ^ 0x2a3f2832c77dL;
      int rowKeyHigh = (int) (rowKey >>> 48);
      int rowKeyMid = (int) (rowKey << 16 >>> 32);
      int rowKeyLow = (int) (rowKey << 48 >>> 48);
      long shareCheckKey = key ^ 0x5ff6cc49e409L;
      long connectionCardKey = key ^ 0x17c209c3c123L;
      long guestCardKey = key ^ 0x4230de8166b6L;
      long switchKey = key ^ 0x73e11f992151L;
      int switchKeyHigh = (int) (switchKey >>> 48);
      int switchKeyMid = (int) (switchKey << 16 >>> 32);
      int switchKeyLow = (int) (switchKey << 48 >>> 48);
      boolean b = FeatureFlags.isActive();

      Object[] panelArgs = ReflectionLookup.pack((char) panelKeyHigh, panelKeyMid, (short) panelKeyLow, new GridBagLayout());
      Method createPanel = ReflectionLookup.method(391461023920698686L, key);
      JBPanel<?> panel;
      try {
        panel = (JBPanel<?>) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GridBag g = new GridBag().setDefaultFill(GridBagConstraints.BOTH).setDefaultAnchor(GridBagConstraints.NORTHWEST).setDefaultWeightX(1.0);

      Object[] helpArgs = ReflectionLookup.pack(helpPanelKey);
      Method createHelpPanel = ReflectionLookup.method(338914943554931339L, key);
      JPanel helpPanel;
      try {
        helpPanel = (JPanel) createHelpPanel.invoke(this, helpArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] titleArgs = ReflectionLookup.pack(messageKey,
                                                 decryptString(207352740 + (char) -22591, -207352740 + -(char) -8244, (int) key), new Object[0]);
      Method message = ReflectionLookup.method(473486023737447293L, key);
      Object buttonTitle;
      try {
        buttonTitle = message.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      char buttonChar = (char) buttonKeyHigh;
      Object[] busyTitleArgs = ReflectionLookup.pack(messageKey,
                                                     decryptString(207352740 + (char) -22592, -207483810 - -(char) -230, (int) key), new Object[0]);
      Method busyMessage = ReflectionLookup.method(473486023737447293L, key);
      Object buttonBusyTitle;
      try {
        buttonBusyTitle = busyMessage.invoke(null, busyTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      InviteSession session = (InviteSession) ReflectionLookup.field(391499976395716504L, key).get(this);
      Object[] prepareArgs = ReflectionLookup.pack(session);
      Method prepare = ReflectionLookup.method(393659146563724659L, key);
      try {
        prepare.invoke(null, prepareArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] buttonArgs = ReflectionLookup.pack(buttonChar, buttonKeyMid, buttonTitle, buttonBusyTitle, (short) buttonKeyLow,
                                                  (Supplier<CompletionStage>) () -> session.startAsync());
      Method createButton = ReflectionLookup.method(288869519496463131L, key);
      Object button;
      try {
        button = createButton.invoke(this, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ReflectionLookup.field(339132309572187433L, key).set(this, button);

      SharingSettingsPanel sharingSettingsPanel =
        new SharingSettingsPanel(this, settingsPanelKey, (InviteSession) ReflectionLookup.field(391499976395716504L, key).get(this));
      Object[] bindArgs = ReflectionLookup.pack((InviteSession) ReflectionLookup.field(391499976395716504L, key).get(this), bindKey,
                                                ReflectionLookup.field(339132309572187433L, key).get(this));
      Method bind = ReflectionLookup.method(287931648269473537L, key);
      try {
        bind.invoke(null, bindArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] holderArgs = ReflectionLookup.pack((char) panelKeyHigh, panelKeyMid, (short) panelKeyLow, new BorderLayout());
      Method createHolder = ReflectionLookup.method(391461023920698686L, key);
      JBPanel<?> cardHolder;
      try {
        cardHolder = (JBPanel<?>) createHolder.invoke(null, holderArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      panel.add(cardHolder, g.nextLine());

      InviteSession listenSession = (InviteSession) ReflectionLookup.field(391499976395716504L, key).get(this);
      Object[] listenArgs = ReflectionLookup.pack(listenKey,
                                                  ReflectionLookup.field(398688058088496798L, key).get(null),
                                                  ReflectionLookup.field(355284167911724813L, key).get(null), (Consumer<Pair>) pair -> {
          try {
            long lambdaKey = 1270177756887L;
            long cardArgKey = lambdaKey ^ 0x677060828f1L;
            boolean skip = FeatureFlags.isActive();
            cardHolder.removeAll();

            final ChangeEvent event = (ChangeEvent) pair.first;
            final Boolean changed = (Boolean) pair.second;

            Object[] cardArgs = ReflectionLookup.pack(cardArgKey);
            Method cardOf = ReflectionLookup.method(8405728898757629283L, lambdaKey);
            Object cardValue;
            try {
              cardValue = cardOf.invoke(event, cardArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            final CardKey card = (CardKey) cardValue;
            if (skip) {
              return;
            }
            if (card != null) {
              JPanel add;
              if (card == (CardKey) ReflectionLookup.field(8399816406934854575L, lambdaKey).get(null)) {
                add = sharingSettingsPanel;
                if (skip) {
                  add = changed ? helpPanel : null;
                }
              }
              else {
                add = changed ? helpPanel : null;
              }
              if (skip || add != null) {
                JPanel target = skip ? add : cardHolder;
                target.add(add, decryptString(1132575870 + 11715, 1132575870 + 1851, (int) lambdaKey));
              }
            }
            revalidate();
            repaint();
          }
          catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        });
      Method listen = ReflectionLookup.method(390793021023771518L, key);
      try {
        listen.invoke(listenSession, listenArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      JComponent[] buttons = new JComponent[2];
      buttons[0] = (JButton) ReflectionLookup.field(339132309572187433L, key).get(this);
      Object[] secondButtonArgs = ReflectionLookup.pack(secondButtonKey);
      Method createSecondButton = ReflectionLookup.method(364166850828851162L, key);
      JButton secondButton;
      try {
        secondButton = (JButton) createSecondButton.invoke(this, secondButtonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buttons[1] = secondButton;

      Object[] rowArgs = ReflectionLookup.pack((char) rowKeyHigh, rowKeyMid, (short) rowKeyLow, buttons);
      Method createRow = ReflectionLookup.method(383232987768275697L, key);
      JComponent toolbar;
      try {
        toolbar = (JComponent) createRow.invoke(null, rowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      panel.add(toolbar, g.nextLine().insetTop(22));
      panel.add(Box.createVerticalGlue(), g.nextLine().weighty(1.0).fillCell());

      Object owner = this;
      if (key > 0L) {
        if (!b) {
          InviteSession checkedSession = (InviteSession) ReflectionLookup.field(391499976395716504L, key).get(owner);
          Object[] shareCheckArgs = ReflectionLookup.pack(shareCheckKey);
          Method shareCheck = ReflectionLookup.method(287733416804594007L, key);
          boolean shareRequested;
          try {
            shareRequested = (Boolean) shareCheck.invoke(checkedSession, shareCheckArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (shareRequested) {
            ScreenModel options = (ScreenModel) ReflectionLookup.field(391499976395716504L, key).get(this);
            Object[] connectionArgs = ReflectionLookup.pack(messageKey,
                                                            decryptString(207352740 + (char) -22589, 207352740 + (char) -22057, (int) key),
                                                            new Object[0]);
            Method connectionMessage = ReflectionLookup.method(473486023737447293L, key);
            Object connectionTitle;
            try {
              connectionTitle = connectionMessage.invoke(null, connectionArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] connectingArgs = ReflectionLookup.pack(messageKey,
                                                            decryptString(207352740 + (char) -22590, -207483810 - -(char) -1726, (int) key),
                                                            new Object[0]);
            Method connectingMessage = ReflectionLookup.method(473486023737447293L, key);
            Object connectingTitle;
            try {
              connectingTitle = connectingMessage.invoke(null, connectingArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] switchArgs = ReflectionLookup.pack(options, panel, connectionTitle, false, connectionCardKey, connectingTitle,
                                                        false, null, true);
            Method createSwitch = ReflectionLookup.method(391211643165022399L, key);
            CardSwitchPanel switchPanel;
            try {
              switchPanel = (CardSwitchPanel) createSwitch.invoke(this, switchArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return switchPanel;
          }
        }
        owner = ReflectionLookup.field(390873675800089800L, key).get(this);
      }

      Object optionsValue = ReflectionLookup.field(391499976395716504L, key).get(this);
      char switchChar = (char) switchKeyHigh;
      ScreenModel options = (ScreenModel) optionsValue;
      Object[] guestCardArgs = ReflectionLookup.pack((InviteSession) ReflectionLookup.field(391499976395716504L, key).get(this),
                                                     guestCardKey);
      Method guestCard = ReflectionLookup.method(288058118663394702L, key);
      Object guestCardValue;
      try {
        guestCardValue = guestCard.invoke(null, guestCardArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] switchArgs = ReflectionLookup.pack(owner, switchChar, options, panel, switchKeyMid, panel, guestCardValue,
                                                  (short) switchKeyLow, null, false);
      Method createSwitch = ReflectionLookup.method(292699057568372124L, key);
      CardSwitchPanel switchPanel;
      try {
        switchPanel = (CardSwitchPanel) createSwitch.invoke(null, switchArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return switchPanel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private @NotNull static JComponent buildToolbar(@NotNull InviteSession session, long key) {
    try {
      long panelKey = key ^ 0x4949b6a4902L;
      long statusKey = key ^ 0x784e424b84c9L;

      Object[] panelArgs = ReflectionLookup.pack(panelKey);
      Method createPanel = ReflectionLookup.method(7195184231560165060L, key);
      JBPanel<?> panel;
      try {
        panel = (JBPanel<?>) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout groupLayout = new GroupLayout(panel);
      panel.setLayout(groupLayout);
      GroupLayout.SequentialGroup h = groupLayout.createSequentialGroup();
      GroupLayout.SequentialGroup v = groupLayout.createSequentialGroup();
      groupLayout.setHorizontalGroup(h);
      groupLayout.setVerticalGroup(v);

      Object[] statusArgs = ReflectionLookup.pack(statusKey, session);
      Method createStatus = ReflectionLookup.method(7298536637169580744L, key);
      JComponent statusPanel;
      try {
        statusPanel = (JComponent) createStatus.invoke(null, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      h.addComponent(statusPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE);
      v.addComponent(statusPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE);
      return panel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private @NotNull JPanel buildHelpPanel(long key) {
    try {
      long panelKey = key ^ 0x1981eed18197L;
      int panelKeyHigh = (int) (panelKey >>> 48);
      int panelKeyMid = (int) (panelKey << 16 >>> 32);
      int panelKeyLow = (int) (panelKey << 48 >>> 48);
      long listenKey = key ^ 0x8c2ac0a3941L;

      Object[] panelArgs = ReflectionLookup.pack((char) panelKeyHigh, panelKeyMid, (short) panelKeyLow, new BorderLayout());
      Method createPanel = ReflectionLookup.method(-8277175167918686863L, key);
      JPanel panel;
      try {
        panel = (JBPanel<?>) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JEditorPane helpText = new SwingHelper.HtmlViewerBuilder().create();
      InviteSession session = (InviteSession) ReflectionLookup.field(-8277108590363115561L, key).get(this);
      Object[] listenArgs = ReflectionLookup.pack(ReflectionLookup.field(-8277471355173037835L, key).get(null), listenKey,
                                                  (Consumer<String>) it -> {
          try {
            long lambdaKey = 139472033272755L;
            long formatterKey = lambdaKey ^ 0x537c8532e0c8L;
            int formatterKeyHigh = (int) (formatterKey >>> 48);
            int formatterKeyMid = (int) (formatterKey << 16 >>> 32);
            int formatterKeyLow = (int) (formatterKey << 48 >>> 48);
            long builderKey = lambdaKey ^ 0x7dcdc1e0e40bL;
            long htmlKey = lambdaKey ^ 0x6bb8c4dbdec3L;

            Object[] formatterArgs = ReflectionLookup.pack((char) formatterKeyHigh, formatterKeyMid, (short) formatterKeyLow);
            Method formatterOf = ReflectionLookup.method(-3258806744487675859L, lambdaKey);
            Object formatter;
            try {
              formatter = formatterOf.invoke(null, formatterArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] builderArgs = ReflectionLookup.pack(builderKey);
            Method builderOf = ReflectionLookup.method(-3299142861224913080L, lambdaKey);
            Object builder;
            try {
              builder = builderOf.invoke(formatter, builderArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] htmlArgs = ReflectionLookup.pack(htmlKey, it);
            Method toHtml = ReflectionLookup.method(-2901979403759702983L, lambdaKey);
            String html;
            try {
              html = (String) toHtml.invoke(builder, htmlArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            helpText.setText(html);
          }
          catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        });
      Method listen = ReflectionLookup.method(-8224127058347353420L, key);
      try {
        listen.invoke(session, listenArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      panel.add(helpText, decryptString(586013970 - (char) -13852, -586013970 - -(char) -11564, (int) key));
      return panel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Decrypts a string from the encrypted string table.
   *
   * <p>The encrypted strings are processed using a stream cipher with a key
   * derived from the provided parameters. The decryption algorithm:</p>
   *
   * <ol>
   *   <li>Computes a hash from the key using seed 0xffff9c93</li>
   *   <li>Uses the first encrypted byte as a state selector for the cipher</li>
   *   <li>Derives two initial state values from the key (high and low bytes)</li>
   *   <li>Applies the cipher to each character, alternating between states</li>
   *   <li>Updates states using rotation and XOR operations</li>
   * </ol>
   *
   * @param keyValue1 the key material combined with keyValue3 to select the table entry
   * @param keyValue2 the key material combined with keyValue3 for state initialization
   * @param keyValue3 the key material shared by the lookup and the state initialization
   * @return the decrypted string (cached after first access)
   */
  private static String decryptString(int keyValue1, int keyValue2, int keyValue3) {
    // Compute lookup key: hash = keyValue1 XOR keyValue3 XOR 0xffff9c93
    // Masked to 16 bits to index into the string array
    final int lookupKey = (keyValue1 ^ keyValue3 ^ 0xffff9c93) & 0xffff;
    if (decodedStrings3[lookupKey] == null) {
      final char[] encrypted = InvitePanel.encryptedStrings[lookupKey].toCharArray();
      // Select the state offset based on the first encrypted char
      final int stateMultiplier = switch (encrypted[0] & 0xFF) {
        case 0x00 -> 0x5c;
        case 0x01 -> 0xb2;
        case 0x02 -> 0x70;
        case 0x03 -> 0x64;
        case 0x04 -> 0x1b;
        case 0x05 -> 0x0c;
        case 0x06 -> 0xa5;
        case 0x07 -> 0x78;
        case 0x08 -> 0xd2;
        case 0x09 -> 0x9d;
        case 0x0a -> 0xaa;
        case 0x0b -> 0xca;
        case 0x0c -> 0x5f;
        case 0x0d -> 0xb6;
        case 0x0e -> 0xba;
        case 0x0f -> 0x65;
        case 0x10 -> 0xe1;
        case 0x11 -> 0xd1;
        case 0x12 -> 0x6f;
        case 0x13 -> 0x39;
        case 0x14 -> 0x0f;
        case 0x15 -> 0xbf;
        case 0x16 -> 0xd4;
        case 0x17 -> 0x12;
        case 0x18 -> 0xf9;
        case 0x19 -> 0xf3;
        case 0x1a -> 0x3a;
        case 0x1b -> 0x62;
        case 0x1c -> 0x49;
        case 0x1d -> 0xc3;
        case 0x1e -> 0xac;
        case 0x1f -> 0xc8;
        case 0x20 -> 0x7d;
        case 0x21 -> 0xf6;
        case 0x22 -> 0x6d;
        case 0x23 -> 0x1c;
        case 0x24 -> 0x51;
        case 0x25 -> 0x7c;
        case 0x26 -> 0x80;
        case 0x27 -> 0xe0;
        case 0x28 -> 0xdf;
        case 0x29 -> 0x8b;
        case 0x2a -> 0x6a;
        case 0x2b -> 0x81;
        case 0x2c -> 0x4a;
        case 0x2d -> 0xcf;
        case 0x2e -> 0xbb;
        case 0x2f -> 0x7a;
        case 0x30 -> 0x22;
        case 0x31 -> 0x8a;
        case 0x32 -> 0x0a;
        case 0x33 -> 0x11;
        case 0x34 -> 0x2c;
        case 0x35 -> 0xbe;
        case 0x36 -> 0x01;
        case 0x37 -> 0x45;
        case 0x38 -> 0x96;
        case 0x39 -> 0x91;
        case 0x3a -> 0xf0;
        case 0x3b -> 0x54;
        case 0x3c -> 0xf2;
        case 0x3d -> 0xb1;
        case 0x3e -> 0xf1;
        case 0x3f -> 0xa3;
        case 0x40 -> 0xf4;
        case 0x41 -> 0x38;
        case 0x42 -> 0xc9;
        case 0x43 -> 0xfd;
        case 0x44 -> 0x9e;
        case 0x45 -> 0x58;
        case 0x46 -> 0x09;
        case 0x47 -> 0x24;
        case 0x48 -> 0xeb;
        case 0x49 -> 0xa2;
        case 0x4a -> 0xa8;
        case 0x4b -> 0x95;
        case 0x4c -> 0xda;
        case 0x4d -> 0x98;
        case 0x4e -> 0x71;
        case 0x4f -> 0x8f;
        case 0x50 -> 0x44;
        case 0x51 -> 0x17;
        case 0x52 -> 0xe4;
        case 0x53 -> 0x3e;
        case 0x54 -> 0x07;
        case 0x55 -> 0x35;
        case 0x56 -> 0xa9;
        case 0x57 -> 0xd7;
        case 0x58 -> 0x1a;
        case 0x59 -> 0xe7;
        case 0x5a -> 0xfc;
        case 0x5b -> 0x30;
        case 0x5c -> 0x73;
        case 0x5d -> 0x69;
        case 0x5e -> 0x82;
        case 0x5f -> 0x4c;
        case 0x60 -> 0x47;
        case 0x61 -> 0x6b;
        case 0x62 -> 0x53;
        case 0x63 -> 0xf8;
        case 0x64 -> 0xb3;
        case 0x65 -> 0xef;
        case 0x66 -> 0x13;
        case 0x67 -> 0xc1;
        case 0x68 -> 0x33;
        case 0x69 -> 0x40;
        case 0x6a -> 0x94;
        case 0x6b -> 0xfe;
        case 0x6c -> 0xd0;
        case 0x6d -> 0xe2;
        case 0x6e -> 0xea;
        case 0x6f -> 0x32;
        case 0x70 -> 0x59;
        case 0x71 -> 0xe5;
        case 0x72 -> 0x67;
        case 0x73 -> 0x0d;
        case 0x74 -> 0x7e;
        case 0x75 -> 0xfb;
        case 0x76 -> 0x05;
        case 0x77 -> 0x27;
        case 0x78 -> 0x23;
        case 0x79 -> 0x36;
        case 0x7a -> 0x29;
        case 0x7b -> 0xcd;
        case 0x7c -> 0x55;
        case 0x7d -> 0xb9;
        case 0x7e -> 0x63;
        case 0x7f -> 0xad;
        case 0x80 -> 0x5e;
        case 0x81 -> 0x4e;
        case 0x82 -> 0xa0;
        case 0x83 -> 0x46;
        case 0x84 -> 0x00;
        case 0x85 -> 0x61;
        case 0x86 -> 0x25;
        case 0x87 -> 0xa6;
        case 0x88 -> 0xbd;
        case 0x89 -> 0x9b;
        case 0x8a -> 0x9c;
        case 0x8b -> 0xe3;
        case 0x8c -> 0x72;
        case 0x8d -> 0xb5;
        case 0x8e -> 0xe9;
        case 0x8f -> 0x02;
        case 0x90 -> 0xde;
        case 0x91 -> 0xec;
        case 0x92 -> 0x3c;
        case 0x93 -> 0x68;
        case 0x94 -> 0xd8;
        case 0x95 -> 0xc5;
        case 0x96 -> 0xd6;
        case 0x97 -> 0x85;
        case 0x98 -> 0x8d;
        case 0x99 -> 0x4b;
        case 0x9a -> 0xdd;
        case 0x9b -> 0x8c;
        case 0x9c -> 0xc2;
        case 0x9d -> 0x21;
        case 0x9e -> 0x26;
        case 0x9f -> 0x14;
        case 0xa0 -> 0x06;
        case 0xa1 -> 0xe8;
        case 0xa2 -> 0x4d;
        case 0xa3 -> 0x90;
        case 0xa4 -> 0x48;
        case 0xa5 -> 0x20;
        case 0xa6 -> 0xcb;
        case 0xa7 -> 0xed;
        case 0xa8 -> 0x18;
        case 0xa9 -> 0xfa;
        case 0xaa -> 0x7b;
        case 0xab -> 0xc0;
        case 0xac -> 0x92;
        case 0xad -> 0x83;
        case 0xae -> 0xab;
        case 0xaf -> 0xa1;
        case 0xb0 -> 0x3b;
        case 0xb1 -> 0xae;
        case 0xb2 -> 0xb7;
        case 0xb3 -> 0x2d;
        case 0xb4 -> 0x8e;
        case 0xb5 -> 0x9f;
        case 0xb6 -> 0x37;
        case 0xb7 -> 0x57;
        case 0xb8 -> 0xb8;
        case 0xb9 -> 0x77;
        case 0xba -> 0x9a;
        case 0xbb -> 0x88;
        case 0xbc -> 0xb0;
        case 0xbd -> 0xe6;
        case 0xbe -> 0x60;
        case 0xbf -> 0x6c;
        case 0xc0 -> 0xaf;
        case 0xc1 -> 0x50;
        case 0xc2 -> 0xf5;
        case 0xc3 -> 0x56;
        case 0xc4 -> 0x2e;
        case 0xc5 -> 0x43;
        case 0xc6 -> 0xd9;
        case 0xc7 -> 0x31;
        case 0xc8 -> 0xcc;
        case 0xc9 -> 0x1f;
        case 0xca -> 0x1d;
        case 0xcb -> 0x3d;
        case 0xcc -> 0x08;
        case 0xcd -> 0xb4;
        case 0xce -> 0xc6;
        case 0xcf -> 0xf7;
        case 0xd0 -> 0x15;
        case 0xd1 -> 0x99;
        case 0xd2 -> 0x2f;
        case 0xd3 -> 0x76;
        case 0xd4 -> 0xc7;
        case 0xd5 -> 0x03;
        case 0xd6 -> 0xee;
        case 0xd7 -> 0x2a;
        case 0xd8 -> 0xa7;
        case 0xd9 -> 0x04;
        case 0xda -> 0x84;
        case 0xdb -> 0xa4;
        case 0xdc -> 0x2b;
        case 0xdd -> 0x3f;
        case 0xde -> 0x89;
        case 0xdf -> 0x0b;
        case 0xe0 -> 0xc4;
        case 0xe1 -> 0x28;
        case 0xe2 -> 0x42;
        case 0xe3 -> 0x86;
        case 0xe4 -> 0x74;
        case 0xe5 -> 0x87;
        case 0xe6 -> 0x10;
        case 0xe7 -> 0x6e;
        case 0xe8 -> 0x4f;
        case 0xe9 -> 0xdb;
        case 0xea -> 0x52;
        case 0xeb -> 0xff;
        case 0xec -> 0x79;
        case 0xed -> 0x5a;
        case 0xee -> 0x5d;
        case 0xef -> 0x66;
        case 0xf0 -> 0x0e;
        case 0xf1 -> 0xbc;
        case 0xf2 -> 0x93;
        case 0xf3 -> 0xd5;
        case 0xf4 -> 0xd3;
        case 0xf5 -> 0x97;
        case 0xf6 -> 0x75;
        case 0xf7 -> 0x19;
        case 0xf8 -> 0x1e;
        case 0xf9 -> 0x7f;
        case 0xfa -> 0x5b;
        case 0xfb -> 0x34;
        case 0xfc -> 0xce;
        case 0xfd -> 0x16;
        case 0xfe -> 0x41;
        default -> 0xDC;
      };
      // Derive initial cipher states from the key
      int state1 = ((keyValue2 ^ keyValue3) & 0xFF) - stateMultiplier;
      if (state1 < 0) state1 += 0x100;
      int state2 = (((keyValue2 ^ keyValue3) & 0xFFFF) >>> 0x8) - stateMultiplier;
      if (state2 < 0) state2 += 0x100;
      // Apply XOR cipher: alternate between state1 and state2 for even/odd positions.
      for (int i = 0; i < encrypted.length; i++) {
        if (i % 0x02 == 0) {
          encrypted[i] ^= state1;
          // Rotate state1 by 3 bits and XOR with the decrypted char
          state1 = (((state1 >>> 0x3) | (state1 << 0x5)) ^ encrypted[i]) & 0xFF;
        } else {
          encrypted[i] ^= state2;
          // Rotate state2 by 3 bits and XOR with the decrypted char
          state2 = (((state2 >>> 0x3) | (state2 << 0x5)) ^ encrypted[i]) & 0xFF;
        }
      }
      InvitePanel.decodedStrings3[lookupKey] = new String(encrypted).intern();
    }
    return InvitePanel.decodedStrings3[lookupKey];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    String[] strings = new String[16];
    int indexPtr = 0;
    String part = "";
    int partLength = "".length();
    char chunkLength = '\u000F'; // 15
    int offset = -1;
    int partKey = 127;
    boolean lastPart = false;
    // Each chunk is prefixed by its length; two packed parts are read in turn
    while (true) {
      offset++;
      char[] array = part.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int salt;
        switch (pos % 7) {
          case 0:
            salt = 98;
            break;
          case 1:
            salt = 118;
            break;
          case 2:
            salt = 108;
            break;
          case 3:
            salt = 124;
            break;
          case 4:
            salt = 8;
            break;
          case 5:
            salt = 109;
            break;
          default:
            salt = 59;
            break;
        }
        array[pos] = (char) (array[pos] ^ (partKey ^ salt));
        pos++;
      } while (pos < array.length);
      strings[indexPtr++] = new String(array).intern();
      offset += chunkLength;
      if (offset < partLength) {
        chunkLength = part.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      part = "";
      partLength = "".length();
      chunkLength = '\u0006';
      offset = -1;
      partKey = 12;
      lastPart = true;
    }
    encryptedStrings = strings;
    decodedStrings3 = new String[16];
  }
}
