/*
 * Builds a Swing panel for consent options bound to one ConsentModel. createContentPanel stacks
 * its rows in a GridBag: an HTML info pane, a label row, a summary card switch, and a card switch
 * whose header holds cancel and accept buttons over a hidden busy label. The helper builders lay
 * out check box rows with GroupLayout and bind each box both ways to the model. Most calls run
 * through Method objects that ReflectionLookup resolves from a numeric id and a long key $, which
 * every method receives and XORs with constants. Texts come from decodeString3, which decodes
 * entries of a table filled once by the static block.
 */
package com.intellij.ide.invite.ui;

import com.intellij.ide.invite.ConsentRegistry;
import com.intellij.ide.consent2.BasePanel;
import com.intellij.ide.remote.proxy.ChangeEvent;
import com.intellij.ide.remote.proxy.ConsentModel;
import com.intellij.ide.remote.proxy.ScreenModel;
import com.intellij.ide.remote.proxy.ConsentText;
import com.intellij.ide.ui.laf.darcula.ui.DarculaCheckBoxUI;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

/**
 * Banner panel typed by ConsentModel. Instance fields are read through ReflectionLookup.field by
 * numeric id rather than by name. The same id is read back both as ConsentModel and as
 * ScreenModel, so the stored model object must implement both types or those casts throw
 * ClassCastException.
 */
class PrivacyOptionsPanel extends EditorBannerPanel<ConsentModel> {

  /**
   * Each argument to super is derived from $ by XOR with its own constant, so one incoming key
   * yields distinct keys for the base class and for the title lookup. The model goes through
   * requireModel inside the super call, because Java allows no statement before super, so a null
   * model fails before the base class receives it.
   */
  PrivacyOptionsPanel(@NotNull long $, @NotNull ConsentModel model) {
    super($ ^ 0x5052ed2d5a03L, requireModel(model), ConsentRegistry.message($ ^ 0x7d8a056f55efL, decodeString3(881052540 - (char) -22249, -881052540 - -(char) -32572, (int)$)));
  }

  /**
   * Returns the model unchanged. On null it calls failWithMessage with code 0, which always ends
   * in a throw, so this method never returns null.
   */
  private static ConsentModel requireModel(ConsentModel model) {
    if (model == null) failWithMessage(0);
    return model;
  }

  /**
   * Builds the body panel top to bottom and returns it. Every reflective invoke unwraps
   * InvocationTargetException, so the callee's own exception reaches the outer catch, and rethrow
   * passes any Throwable on without wrapping it.
   */
  @NotNull
  @Override
  JPanel createContentPanel(long $) {
    try {
      // Four working keys come from $ by XOR. panelKey, buttonsKey and summaryKey are later split
      // into a char, an int and a short, while messageKey is passed whole to each message lookup.
      long panelKey = $ ^ 0x3731c06009d8L;
      long messageKey = $ ^ 0x1463c24f23c3L;
      long buttonsKey = $ ^ 0x2a3f2832c77dL;
      long summaryKey = $ ^ 0x73e11f992151L;
      Object[] args;
      Method method;

      // The split takes bits 63-48 as a char, bits 47-16 as an int and bits 15-0 as a short; for a
      // key 0x0001000000020003 that gives 1, 2 and 3. The static call returns the JBPanel that
      // receives every row, laid out by the GridBagLayout passed in.
      args = ReflectionLookup.pack((char)(panelKey >>> 48), (int)(panelKey << 16 >>> 32), (short)(panelKey << 48 >>> 48), new GridBagLayout());
      method = ReflectionLookup.method(391461023920698686L, $);
      JBPanel result;
      try {
        result = (JBPanel)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        // Unwrapping makes the callee's real exception the one that propagates, not the reflection
        // wrapper; the same pattern follows every invoke in this file.
        throw e.getTargetException();
      }

      // These defaults apply to every cell added through this builder: fill both ways, anchor at
      // the top left, and share extra width. Rows differ only by the calls chained at each add.
      GridBag grid = new GridBag()
        .setDefaultFill(GridBagConstraints.BOTH)
        .setDefaultAnchor(GridBagConstraints.NORTHWEST)
        .setDefaultWeightX(1.0);

      // Bundle lookup by messageKey with an empty argument array, so no placeholders are filled;
      // the result becomes the cancel button's text.
      args = ReflectionLookup.pack(messageKey, decodeString3(-207352740 + -(char) -18412, 207352740 + (char) -20568, (int)$), new Object[0]);
      method = ReflectionLookup.method(473486023737447293L, $);
      Object cancelInfoText;
      try {
        cancelInfoText = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The model read from the field goes to a static method whose result is dropped, so that
      // call matters only for its side effects, and it runs before the cancel button is built.
      ConsentModel model = (ConsentModel)ReflectionLookup.field(391499976395716504L, $).get(this);
      args = ReflectionLookup.pack(model);
      method = ReflectionLookup.method(393659146563724659L, $);
      try {
        method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The cancel button's Runnable captures this same model and calls performAction on it, so
      // the button acts on the model read above rather than on a later read of the field.
      args = ReflectionLookup.pack(cancelInfoText, $ ^ 0x7da62e19664dL, (Runnable)(() -> model.performAction()));
      method = ReflectionLookup.method(357579649613438200L, $);
      JButton cancelConsentButton;
      try {
        cancelConsentButton = (JButton)method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The kit is built from the default style sheet after two more sheets have been added to it,
      // so the info text renders with those extra rules.
      JEditorPane infoPane = new SwingHelper.HtmlViewerBuilder().create();
      StyleSheet defaultStyleSheet = StyleSheetUtil.getDefaultStyleSheet();
      defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(decodeString3(-207352740 + -(char) -18415, 207352740 + (char) -9755, (int)$)));
      defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(decodeString3(-207352740 + -(char) -18414, 207352740 + (char) -28346, (int)$)));
      infoPane.setEditorKit(new HTMLEditorKitBuilder().withStyleSheet(defaultStyleSheet).build());

      // The kit must be installed before setText: JEditorPane.setEditorKit replaces the document,
      // so text set earlier would be lost.
      args = ReflectionLookup.pack(messageKey, decodeString3(-207352740 + -(char) -18417, 207352740 + (char) -22100, (int)$), new Object[0]);
      method = ReflectionLookup.method(473486023737447293L, $);
      String infoText;
      try {
        infoText = (String)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      infoPane.setText(infoText);

      // Caption for the busy label, fetched from the bundle the same way as the other texts.
      args = ReflectionLookup.pack(messageKey, decodeString3(-207352740 + -(char) -18416, -207352740 + -(char) -5686, (int)$), new Object[0]);
      method = ReflectionLookup.method(473486023737447293L, $);
      String checkTitleText;
      try {
        checkTitleText = (String)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The label shows its caption next to the default animated icon and starts hidden; only the
      // change listener registered below makes it visible.
      JLabel checkTitleLabel = new JLabel(checkTitleText, AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
      checkTitleLabel.setBorder(JBUI.Borders.emptyTop(14));
      checkTitleLabel.setVisible(false);
      ConsentModel model1 = (ConsentModel)ReflectionLookup.field(391499976395716504L, $).get(this);
      // Registers on the model, under a value read from a static field, a listener for ChangeEvent
      // that maps each event to the busy label's visibility. The lambda uses its own fixed key
      // instead of $, so it does not depend on the key that built the panel.
      args = ReflectionLookup.pack(ReflectionLookup.field(403531055209946493L, $).get(null), $ ^ 0x267282bbb10eL, (Consumer<ChangeEvent>)(event -> {
        try {
          long $2 = 26105074260415L;
          long $3 = $2 ^ 0x2ead256fe1d3L;
          boolean pathCompensation = FeatureFlags.checksValues();
          boolean visible = false;
          // When FeatureFlags.checksValues() is false the event is always queried. When it is
          // true, a null event skips the query and leaves visible false, which hides the label.
          if (!pathCompensation || event != null) {
            Object[] eventArgs = ReflectionLookup.pack($3);
            Method eventMethod = ReflectionLookup.method(-7219594283371500592L, $2);
            try {
              // The reflective result is cast to Boolean and unboxed; a null return would throw
              // NullPointerException, which rethrow passes on.
              visible = (Boolean)eventMethod.invoke(event, eventArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          checkTitleLabel.setVisible(visible);
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }));
      method = ReflectionLookup.method(401144394959721211L, $);
      try {
        method.invoke(model1, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The array fixes the order in which the two buttons are handed to the static builder:
      // cancel first, then accept.
      JComponent[] components = new JComponent[2];
      components[0] = cancelConsentButton;
      args = ReflectionLookup.pack($ ^ 0x15032b81404cL);
      method = ReflectionLookup.method(364166850828851162L, $);
      JButton acceptButton;
      try {
        acceptButton = (JButton)method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      components[1] = acceptButton;
      args = ReflectionLookup.pack((char)(buttonsKey >>> 48), (int)(buttonsKey << 16 >>> 32), (short)(buttonsKey << 48 >>> 48), components);
      method = ReflectionLookup.method(383232987768275697L, $);
      Object buttons;
      try {
        buttons = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The header component is built from the button row and the busy label; it later goes into
      // the card switch panel at the bottom.
      args = ReflectionLookup.pack($ ^ 0x28d2afcd2271L, buttons, checkTitleLabel);
      method = ReflectionLookup.method(283956501117976196L, $);
      JPanel titleComponent;
      try {
        titleComponent = (JPanel)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The store object is read from an instance field and passed unchanged to the summary
      // builder.
      Object configurationStoreService = ReflectionLookup.field(390873675800089800L, $).get(this);

      // The field id that yields the ConsentModel is cast to ScreenModel here; the stored object
      // has to be both types, or this cast throws ClassCastException.
      ScreenModel consentOptions = (ScreenModel)ReflectionLookup.field(391499976395716504L, $).get(this);
      char summaryKeyHigh = (char)(summaryKey >>> 48);
      JBPanel checkTitlePanel = new JBPanel();
      // The accept button travels with the model. createToggleRow, which takes the same argument
      // shape, binds that button's enabled state to a model value.
      args = ReflectionLookup.pack((ConsentModel)ReflectionLookup.field(391499976395716504L, $).get(this), $ ^ 0x18eef63875d1L, acceptButton);
      method = ReflectionLookup.method(283899618706432798L, $);
      Object toggleRow;
      try {
        toggleRow = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // summaryKey is split like panelKey, but its char, int and short are spread among the other
      // arguments. The static builder returns a CardSwitchPanel built from the store object, the
      // ScreenModel, checkTitlePanel and the toggle row.
      args = ReflectionLookup.pack(configurationStoreService, summaryKeyHigh, consentOptions, checkTitlePanel, (int)(summaryKey << 16 >>> 32), toggleRow, null, (short)(summaryKey << 48 >>> 48), null, false);
      method = ReflectionLookup.method(292699057568372124L, $);
      CardSwitchPanel summaryCardSwitchPanel;
      try {
        summaryCardSwitchPanel = (CardSwitchPanel)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Rows go in fixed order: info pane, label panel, summary card switch, then the main card
      // switch. Each nextLine().next() starts a new grid row, and coverLine lets the cell span the
      // whole row, which the summary row does not request.
      result.add(infoPane, grid.nextLine().next().coverLine());
      args = ReflectionLookup.pack($ ^ 0x30d6dee2648fL);
      method = ReflectionLookup.method(284096499245219380L, $);
      JPanel labelPanel;
      try {
        labelPanel = (JPanel)method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      result.add(labelPanel, grid.nextLine().next().coverLine());
      result.add(summaryCardSwitchPanel, grid.nextLine().next());

      // The same field is read a fourth time as ScreenModel for the bottom card switch.
      ScreenModel consentOptions1 = (ScreenModel)ReflectionLookup.field(391499976395716504L, $).get(this);

      args = ReflectionLookup.pack(messageKey, decodeString3(-207352740 + -(char) -18419, -207352740 + -(char) -2294, (int)$), new Object[0]);
      method = ReflectionLookup.method(473486023737447293L, $);
      Object title;
      try {
        title = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionLookup.pack(messageKey, decodeString3(-207352740 + -(char) -18418, 207352740 + (char) -8390, (int)$), new Object[0]);
      method = ReflectionLookup.method(473486023737447293L, $);
      Object title1;
      try {
        title1 = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The card switch receives the ScreenModel, the header built earlier and the two titles; the
      // false and null arguments are passed through as given.
      args = ReflectionLookup.pack(consentOptions1, titleComponent, title, false, $ ^ 0x17c209c3c123L, title1, false, null, false);
      method = ReflectionLookup.method(391211643165022399L, $);
      CardSwitchPanel cardSwitchPanel;
      try {
        cardSwitchPanel = (CardSwitchPanel)method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Only this last row has weighty 1.0, so it takes all spare height; the 16 pixel top inset
      // separates it from the summary row.
      result.add(cardSwitchPanel, grid
        .nextLine().next().coverLine().insetTop(16).weighty(1.0));
      if ($ > 0L && result == null) {
        args = ReflectionLookup.pack(1);
        method = ReflectionLookup.method(284056881704991491L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Throws any Throwable without wrapping it. T is inferred as RuntimeException at each call site
   * and the cast is erased, so checked exceptions escape too. The RuntimeException return type
   * lets callers write throw rethrow(x), which tells the compiler the path ends there.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  /**
   * Stacks two components in a fresh panel. Both share one left-aligned column with the first
   * above the second, and a trailing flexible gap of up to 32767 soaks up extra height, so they
   * stay at the top. Despite the parameter names, the layout is vertical, not side by side.
   */
  @NotNull
  private static JPanel createPairPanel(@NotNull long $, @NotNull JComponent leftComponent, @NotNull JComponent rightComponent) {
    try {
      long $1 = $ ^ 0x6e76ea260dc5L;
      // When FeatureFlags.skipsChecks() returns true, the check on leftComponent and the switch to
      // rightComponent are both skipped; otherwise a null leftComponent is reported with code 2.
      boolean pathCompensation = FeatureFlags.skipsChecks();
      Object[] args;
      Method method;
      Object value = leftComponent;
      if (!pathCompensation) {
        if (value == null) {
          args = ReflectionLookup.pack(2);
          method = ReflectionLookup.method(2413934795651996018L, $);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        value = rightComponent;
      }
      // With a non-negative $, a null second component is reported with code 3. Then value is
      // replaced by the panel returned from the static call keyed by $1, which the cast below
      // expects.
      if ($ >= 0L) {
        if (value == null) {
          args = ReflectionLookup.pack(3);
          method = ReflectionLookup.method(2413934795651996018L, $);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        args = ReflectionLookup.pack($1);
        method = ReflectionLookup.method(2818416697020445187L, $);
        try {
          value = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      JBPanel root = (JBPanel)value;
      // A GroupLayout serves only the container it was built for; Swing rejects its use by any
      // other container, so host and setLayout target must be the same panel.
      GroupLayout layout = new GroupLayout(root);
      root.setLayout(layout);
      GroupLayout.ParallelGroup pHorizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup pVertical = layout.createSequentialGroup();
      layout.setHorizontalGroup(pHorizontal);
      layout.setVerticalGroup(pVertical);
      // Each component is added to both groups, since GroupLayout requires every component to
      // appear in the horizontal and in the vertical layout.
      pHorizontal.addComponent(leftComponent).addComponent(rightComponent);
      pVertical.addComponent(leftComponent).addComponent(rightComponent).addGap(0, 0, 32767);
      if ($ > 0L && root == null) {
        args = ReflectionLookup.pack(4);
        method = ReflectionLookup.method(2413934795651996018L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return root;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Builds one row: a label from the bundle followed by a BasePanel for a ConsentText supplied by
   * the model. The horizontal sequence places label, panel and a flexible gap that pushes both to
   * the left; the vertical parallel group lines them up on their text baselines.
   */
  @NotNull
  private JPanel createLabelPanel(long $) {
    try {
      // textKey is split into a char, an int and a short for the model call that returns the
      // ConsentText.
      long textKey = $ ^ 0x387edca6f50dL;
      Object[] args;
      Method method;

      // The host panel comes from a static reflective call, and the GroupLayout built next is tied
      // to it.
      args = ReflectionLookup.pack($ ^ 0x76729b094b3bL);
      method = ReflectionLookup.method(7053515568527291645L, $);
      JBPanel root;
      try {
        root = (JBPanel)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout layout = new GroupLayout(root);
      // The names run opposite to their use: left1 is the sequential group that becomes horizontal
      // and right1 the baseline-aligned parallel group that becomes vertical.
      GroupLayout.SequentialGroup left1 = layout.createSequentialGroup();
      GroupLayout.ParallelGroup right1 = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
      args = ReflectionLookup.pack($ ^ 0x24b51cad474cL, decodeString3(759288510 - (char) -24080, -759288510 - -22021, (int)$), new Object[0]);
      method = ReflectionLookup.method(7069835377428264946L, $);
      String text;
      try {
        text = (String)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The trailing space keeps the label text from touching the BasePanel that follows it.
      JLabel label = new JLabel(text + " ");
      ConsentModel model = (ConsentModel)ReflectionLookup.field(7053151526168138519L, $).get(this);
      // The model method receives the split textKey and a value read from a static field; its
      // result is cast to ConsentText, so any other type throws ClassCastException.
      args = ReflectionLookup.pack((char)(textKey >>> 48), (int)(textKey << 16 >>> 32), ReflectionLookup.field(6959119567713757021L, $).get(null), (short)(textKey << 48 >>> 48));
      method = ReflectionLookup.method(6997958731323757674L, $);
      Object consentText;
      try {
        consentText = method.invoke(model, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      BasePanel g1 = new BasePanel($ ^ 0x68145b5bcb06L, (ConsentText)consentText);

      left1.addComponent(label).addComponent(g1).addGap(0, 0, 32767);
      right1.addComponent(label).addComponent(g1);

      layout.setHorizontalGroup(left1);
      layout.setVerticalGroup(right1);
      root.setLayout(layout);

      // Code 5 is the result check of this builder.
      if ($ > 0L && root == null) {
        args = ReflectionLookup.pack(5);
        method = ReflectionLookup.method(7457429834065878924L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return root;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Builds a panel holding one or two check box rows tied to the model and binds the accept
   * button's enabled state to a model value. Rows are appended to one horizontal parallel group
   * and one vertical sequential group, so each later row lands below the earlier one, left
   * aligned.
   */
  @NotNull
  private JComponent createToggleRow(@NotNull ConsentModel model, @NotNull long $, @NotNull JButton acceptConsentButton) {
    try {
      long textKey = $ ^ 0x1046f47ce453L;
      Object[] args;
      Method method;
      // A null model is reported with code 6; unlike the button check below, this check does not
      // depend on the sign of $.
      if (model == null) {
        args = ReflectionLookup.pack(6);
        method = ReflectionLookup.method(8511861382684053202L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object value = acceptConsentButton;
      // A null accept button is reported with code 7, then value becomes the host panel returned
      // by the static call.
      if ($ >= 0L) {
        if (value == null) {
          args = ReflectionLookup.pack(7);
          method = ReflectionLookup.method(8511861382684053202L, $);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        args = ReflectionLookup.pack($ ^ 0x5e4ab3d35a65L);
        method = ReflectionLookup.method(8123709990719169955L, $);
        try {
          value = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      JBPanel root = (JBPanel)value;

      GroupLayout layout = new GroupLayout(root);
      GroupLayout.ParallelGroup left = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup right = layout.createSequentialGroup();

      layout.setHorizontalGroup(left);
      layout.setVerticalGroup(right);
      root.setLayout(layout);

      // The consumer enables or disables the accept button with each Boolean it is given; unboxing
      // a null value would throw NullPointerException inside setEnabled.
      args = ReflectionLookup.pack(ReflectionLookup.field(8200392517691738787L, $).get(null), $ ^ 0x3e9c7483c4dfL, (Consumer<Boolean>)(enabled -> acceptConsentButton.setEnabled(enabled)));
      method = ReflectionLookup.method(8088533501437994794L, $);
      try {
        method.invoke(model, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The first check box row is laid out by an instance method that receives the layout and
      // both groups, the same argument shape as layoutCheckBoxRow.
      args = ReflectionLookup.pack(model, layout, left, $ ^ 0x6e3a9c1965cdL, right);
      method = ReflectionLookup.method(8511986907062650265L, $);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // A second ConsentText is fetched from the model. Only when one comes back, and $ is not
      // negative, is a further row appended under the first, through a static method shaped like
      // layoutLinkedCheckBox.
      args = ReflectionLookup.pack((char)(textKey >>> 48), (int)(textKey << 16 >>> 32), ReflectionLookup.field(8200195130929938557L, $).get(null), (short)(textKey << 48 >>> 48));
      method = ReflectionLookup.method(8089474675517637940L, $);
      Object text;
      try {
        text = method.invoke(model, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ConsentText consentText = (ConsentText)text;

      if ($ >= 0L && consentText != null) {
        args = ReflectionLookup.pack(model, layout, left, $ ^ 0x33cc356d8940L, right, consentText);
        method = ReflectionLookup.method(8516139479194364296L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if ($ > 0L && root == null) {
        args = ReflectionLookup.pack(8);
        method = ReflectionLookup.method(8511861382684053202L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return root;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Adds a check box, its BasePanel text and an HTML description under it to the caller's groups.
   * The box is bound both ways: a model listener pushes Booleans into setSelected and an action
   * listener writes isSelected back. JCheckBox.setSelected fires no ActionEvent, so updates coming
   * from the model are not echoed back to it.
   */
  private void layoutCheckBoxRow(@NotNull ConsentModel model, @NotNull GroupLayout layout,
                                 @NotNull GroupLayout.ParallelGroup horizontal, @NotNull long $, @NotNull GroupLayout.SequentialGroup vertical) {
    try {
      long textKey = $ ^ 0x7e7c6865819eL;
      Object[] args;
      Method method;
      // Codes 9 to 12 tell which argument was null: model, layout, horizontal group, vertical
      // group, in that order; only the model check ignores the sign of $.
      if (model == null) {
        args = ReflectionLookup.pack(9);
        method = ReflectionLookup.method(1435903838478854943L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if ($ > 0L && layout == null) {
        args = ReflectionLookup.pack(10);
        method = ReflectionLookup.method(1435903838478854943L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if ($ >= 0L && horizontal == null) {
        args = ReflectionLookup.pack(11);
        method = ReflectionLookup.method(1435903838478854943L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object value = vertical;
      if ($ >= 0L) {
        if (value == null) {
          args = ReflectionLookup.pack(12);
          method = ReflectionLookup.method(1435903838478854943L, $);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        args = ReflectionLookup.pack($ ^ 0x62b7a86e33dfL, decodeString3(-1719507330 - 8738, 1719507330 - 3899, (int)$), new Object[0]);
        method = ReflectionLookup.method(1625341878605611873L, $);
        try {
          value = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Appending an empty string turns a null value into the text "null" instead of handing null
      // to the box factory.
      String checkbox = (String)value;
      args = ReflectionLookup.pack(checkbox + "", $ ^ 0x1d0579585eeL);
      method = ReflectionLookup.method(1534780385132419118L, $);
      JCheckBox created;
      try {
        created = (JCheckBox)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JCheckBox box = created;

      // The consumer unboxes each Boolean into setSelected, so a null value would throw
      // NullPointerException.
      args = ReflectionLookup.pack(ReflectionLookup.field(1441375865581662062L, $).get(null), $ ^ 0x50a6e89aa112L, (Consumer<Boolean>)(selected -> box.setSelected(selected)));
      method = ReflectionLookup.method(1552985853164749543L, $);
      try {
        method.invoke(model, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The listener uses its own fixed key, not $, and reports box.isSelected() to the model
      // under a value read from a static field; it runs on each action event, such as a user
      // click.
      box.addActionListener(event -> {
        try {
          long $1 = 63337919156998L;
          Object[] listenerArgs = ReflectionLookup.pack(ReflectionLookup.field(1219582717528566658L, $1).get(null), $1 ^ 0x5651a7788173L, Boolean.valueOf(box.isSelected()));
          Method listenerMethod = ReflectionLookup.method(1256200299746786893L, $1);
          try {
            listenerMethod.invoke(model, listenerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });

      // The box is then passed to an instance method with its own derived key, after both bindings
      // are in place.
      args = ReflectionLookup.pack($ ^ 0x65d07f85299cL, box);
      method = ReflectionLookup.method(1519379979122711909L, $);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // A second bundle lookup gives the description text, which a static factory renders in the
      // medium font; the BrowserHyperlinkListener opens links in that text in a browser.
      args = ReflectionLookup.pack($ ^ 0x62b7a86e33dfL, decodeString3(-1719507330 - 8735, 1719507330 + 21835, (int)$), new Object[0]);
      method = ReflectionLookup.method(1625341878605611873L, $);
      Object checkboxText;
      try {
        checkboxText = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionLookup.pack($ ^ 0x15a5ece87eb9L, checkboxText, JBFont.medium());
      method = ReflectionLookup.method(1488478797904910653L, $);
      JEditorPane editorPane;
      try {
        editorPane = (JEditorPane)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      editorPane.addHyperlinkListener(new BrowserHyperlinkListener());

      // The BasePanel beside the box shows a ConsentText from the model, fetched with the split
      // textKey like the other rows.
      args = ReflectionLookup.pack((char)(textKey >>> 48), (int)(textKey << 16 >>> 32), ReflectionLookup.field(1441480143372826075L, $).get(null), (short)(textKey << 48 >>> 48));
      method = ReflectionLookup.method(1553452017415233785L, $);
      Object text;
      try {
        text = method.invoke(model, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      BasePanel checkBoxText = new BasePanel($ ^ 0x2e16ef98bf95L, (ConsentText)text);

      // ParallelGroup.addGroup returns the group it was called on, so row is the caller's
      // horizontal group and the indented description is added there as a sibling of the box row,
      // not nested inside it.
      GroupLayout.ParallelGroup row = horizontal.addGroup(layout.createSequentialGroup().addComponent(box).addComponent(checkBoxText));
      GroupLayout.SequentialGroup indent = layout.createSequentialGroup();
      // textX comes from a static method given the box, the same shape as getCheckBoxTextX. The
      // gap is that scaled x minus the pane's left inset: x 28 at scale 1.0 with a 3 pixel inset
      // gives a gap of 25.
      args = ReflectionLookup.pack($ ^ 0x3b719390afaaL, box);
      method = ReflectionLookup.method(1435971612920386739L, $);
      int textX;
      try {
        textX = (Integer)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // the description starts under the check box text, not under its icon
      row.addGroup(indent.addGap(JBUI.scale(textX) - editorPane.getInsets().left).addComponent(editorPane));
      // Vertically the row starts 14 scaled pixels below what came before, aligns box and
      // BasePanel on their baselines, then leaves 1 scaled pixel before the description.
      vertical.addGap(JBUI.scale(14))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(box)
                    .addComponent(checkBoxText))
        .addGap(JBUI.scale(1))
        .addComponent(editorPane);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // x offset of the check box text; 28 when the UI is not Darcula's
  private static int getCheckBoxTextX(@NotNull long $, @NotNull JCheckBox checkBox) {
    try {
      // When FeatureFlags.skipsChecks() is false, a null box is reported with code 13 before its
      // UI is read.
      boolean pathCompensation = FeatureFlags.skipsChecks();
      if (!pathCompensation && checkBox == null) {
        Object[] args = ReflectionLookup.pack(13);
        Method method = ReflectionLookup.method(-4879824334032059211L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ButtonUI ui = checkBox.getUI();
      boolean darcula = ui instanceof DarculaCheckBoxUI;
      if (pathCompensation) {
        return darcula ? 1 : 0;
      }
      if (!darcula) {
        return 28;
      }
      // Asks the Darcula UI for the text rectangle it computes for this box and keeps only its x;
      // the caller scales that value before using it as the description indent.
      return ((DarculaCheckBoxUI)ui).getTextRect(checkBox).x;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Adds a single row with a check box and the BasePanel for ip and no description. The binding
   * matches layoutCheckBoxRow: a model listener sets the box and an action listener reports
   * isSelected back, each under a value read from a static field. Vertically the row sits 3 scaled
   * pixels below what precedes it, aligned on baselines.
   */
  private static void layoutLinkedCheckBox(@NotNull ConsentModel model, @NotNull GroupLayout layout, @NotNull GroupLayout.ParallelGroup horizontal, @NotNull long $, @NotNull GroupLayout.SequentialGroup vertical, @NotNull ConsentText ip) {
    try {
      Object[] args;
      Method method;
      // Codes 14 to 18 mirror the checks of layoutCheckBoxRow, one per argument with ip last; the
      // ip check and the text lookup run only when $ is positive.
      if (model == null) {
        args = ReflectionLookup.pack(14);
        method = ReflectionLookup.method(-45028195114547310L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if ($ >= 0L && layout == null) {
        args = ReflectionLookup.pack(15);
        method = ReflectionLookup.method(-45028195114547310L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if ($ >= 0L && horizontal == null) {
        args = ReflectionLookup.pack(16);
        method = ReflectionLookup.method(-45028195114547310L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if ($ >= 0L && vertical == null) {
        args = ReflectionLookup.pack(17);
        method = ReflectionLookup.method(-45028195114547310L, $);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object value = ip;
      if ($ > 0L) {
        if (value == null) {
          args = ReflectionLookup.pack(18);
          method = ReflectionLookup.method(-45028195114547310L, $);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        args = ReflectionLookup.pack($ ^ 0x3f41011adf52L, decodeString3(821415690 + (char) -9783, 821546760 - (char) -9926, (int)$), new Object[0]);
        method = ReflectionLookup.method(-431498779587350548L, $);
        try {
          value = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String checkText = (String)value;
      args = ReflectionLookup.pack(checkText + "", $ ^ 0x5c26fee16963L);
      method = ReflectionLookup.method(-449797741426838365L, $);
      JCheckBox created;
      try {
        created = (JCheckBox)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JCheckBox checkBox = created;

      args = ReflectionLookup.pack(ReflectionLookup.field(-537046157087593214L, $).get(null), $ ^ 0xd5041ee4d9fL, (Consumer<Boolean>)(selected -> checkBox.setSelected(selected)));
      method = ReflectionLookup.method(-504388239992066454L, $);
      try {
        method.invoke(model, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Like the other row, the listener carries its own fixed key, so the report does not depend
      // on $.
      checkBox.addActionListener(event -> {
        try {
          long $1 = 128495694258791L;
          Object[] listenerArgs = ReflectionLookup.pack(ReflectionLookup.field(2417316300315358210L, $1).get(null), $1 ^ 0x1b171962b012L, Boolean.valueOf(checkBox.isSelected()));
          Method listenerMethod = ReflectionLookup.method(2310248489897905964L, $1);
          try {
            listenerMethod.invoke(model, listenerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });

      // The BasePanel is built from ip directly, not from a model lookup as in the other rows, so
      // the caller decides which ConsentText appears.
      BasePanel g1 = new BasePanel($ ^ 0x73e046ec5318L, ip);

      horizontal.addGroup(layout.createSequentialGroup().addComponent(checkBox).addComponent(g1));
      vertical.addGap(JBUI.scale(3))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(checkBox)
                    .addComponent(g1));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // builds the message for a failed argument check and throws it
  private static void failWithMessage(int arg) {
    // The key is fixed here, so the message lookups do not depend on any panel's key.
    long $ = 96557421461585L;

    // With FeatureFlags.skipsChecks() false, every switch below breaks after its own case; the
    // array sizes and slots described below assume that.
    boolean pathCompensation = FeatureFlags.skipsChecks();
    String msg;
    // Codes 1, 4, 5 and 8 share one format string and end in IllegalStateException; every other
    // code gets the other format and ends in IllegalArgumentException.
    switch (arg) {
      case 1: case 4: case 5: case 8:
        msg = decodeString3(-2033288910 - -23217, 2033288910 - 3701, (int)$);
        break;
      default:
        msg = decodeString3(-2033288910 - -23216, 2033288910 - 13081, (int)$);
    }
    // The length must match the slots filled below: two for codes 1, 4, 5 and 8, three for the
    // rest, because those four codes skip slot 2.
    int n;
    if (pathCompensation) {
      n = arg;
    } else {
      switch (arg) {
        case 1: case 4: case 5: case 8:
          n = 2;
          break;
        default:
          n = 3;
      }
    }
    Object[] array = new Object[n];

    // Slot 0 names the failing argument or result. Several codes share an entry, such as 10 and
    // 15, 11 and 16, 12 and 17, whose checks sit at the same position in the two row builders.
    if (!pathCompensation) {
      switch (arg) {
        case 1: case 4: case 5: case 8:
          array[0] = decodeString3(-2033288910 - -23215, 2033288910 - 26236, (int)$); break;
        case 2:
          array[0] = decodeString3(-2033288910 - -23244, 2033288910 - 20390, (int)$); break;
        case 3:
          array[0] = decodeString3(-2033288910 - -23245, -2033288910 - -8598, (int)$); break;
        case 7:
          array[0] = decodeString3(-2033288910 - -23242, -2033288910 - -27446, (int)$); break;
        case 10: case 15:
          array[0] = decodeString3(-2033288910 - -23243, 2033288910 - (char) -32197, (int)$); break;
        case 11: case 16:
          array[0] = decodeString3(-2033288910 - -23240, 2033288910 - 2929, (int)$); break;
        case 12: case 17:
          array[0] = decodeString3(-2033288910 - -23241, -2033288910 - -3837, (int)$); break;
        case 13:
          array[0] = decodeString3(-2033288910 - -23238, -2033288910 - -1838, (int)$); break;
        case 18:
          array[0] = decodeString3(-2033288910 - -23239, -2033288910 - -28352, (int)$); break;
        default:
          array[0] = decodeString3(-2033288910 - -23214, 2033288910 - 10303, (int)$);
      }
    }
    // Slot 1 has its own entry for each of codes 1, 4, 5 and 8, the result checks of the four
    // builders, and one shared entry for all other codes.
    switch (arg) {
      default:
        array[1] = decodeString3(-2033288910 - -23236, 2033288910 - 15835, (int)$);
        if (!pathCompensation) break;
      case 1:
        array[1] = decodeString3(-2033288910 - -23237, -2033288910 - -26817, (int)$);
        if (!pathCompensation) break;
      case 4:
        array[1] = decodeString3(-2033288910 - -23234, 2033288910 - 12807, (int)$);
        if (!pathCompensation) break;
      case 5:
        array[1] = decodeString3(-2033288910 - -23235, -2033288910 - -19469, (int)$);
        if (!pathCompensation) break;
      case 8:
        array[1] = decodeString3(-2033288910 - -23232, -2033288910 - -22767, (int)$);
    }
    // Slot 2 is grouped by method: 2-3 pair panel, 6-7 toggle row, 9-12 check box row, 13 text x,
    // 14-18 linked row. Codes 1, 4, 5 and 8 break before writing, since their array has only two
    // slots.
    switch (arg) {
      default:
        array[2] = decodeString3(-2033288910 - -23233, 2033288910 - 1849, (int)$);
        if (!pathCompensation) break;
      case 1: case 4: case 5: case 8:
        if (!pathCompensation) break;
      case 2: case 3:
        array[2] = decodeString3(-2033288910 - -23230, -2033288910 - -20095, (int)$);
        if (!pathCompensation) break;
      case 6: case 7:
        array[2] = decodeString3(-2033288910 - -23231, 2033288910 - 6669, (int)$);
        if (!pathCompensation) break;
      case 9: case 10: case 11: case 12:
        array[2] = decodeString3(-2033288910 - -23196, 2033288910 - 16273, (int)$);
        if (!pathCompensation) break;
      case 13:
        array[2] = decodeString3(-2033288910 - -23197, 2033288910 - 23725, (int)$);
        if (!pathCompensation) break;
      case 14: case 15: case 16: case 17: case 18:
        array[2] = decodeString3(-2033288910 - -23194, 2033288910 - 25709, (int)$);
    }

    // String.format fills the chosen format from the array; the array sizes above are what keep
    // the arguments in step with the format.
    String text = String.format(msg, array);
    // Only result checks become IllegalStateException; argument checks, including code 0 from
    // requireModel, reach the IllegalArgumentException below.
    switch (arg) {
      case 1: case 4: case 5: case 8: throw new IllegalStateException(text);
    }
    throw new IllegalArgumentException(text);
  }

    // decodes one entry of the string table and caches it
    private static String decodeString3(int val, int len, int idx) {
        // The table index is val XOR idx XOR mask, kept to 16 bits; it must fall within the 35
        // table entries, or the array access throws.
        int mask = 0x53BF;
        int index = (val ^ idx ^ mask) & 0xFFFF;
        // Each entry is decoded once and then served from decodedCache; interning makes equal
        // texts share one String instance.
        if (decodedCache[index] == null) {
            // toCharArray returns a new array, so decoding leaves the table entry itself
            // untouched.
            char[] ca = strings2[index].toCharArray();
            int a = 68;
            // The low byte of the first char picks the offset a from this fixed table; 255 has no
            // case and keeps the starting value 68.
            switch(ca[0] & 0xFF) {
                case 0:
                    a = 8;
                    break;
                case 1:
                    a = 237;
                    break;
                case 2:
                    a = 59;
                    break;
                case 3:
                    a = 236;
                    break;
                case 4:
                    a = 210;
                    break;
                case 5:
                    a = 170;
                    break;
                case 6:
                    a = 62;
                    break;
                case 7:
                    a = 44;
                    break;
                case 8:
                    a = 22;
                    break;
                case 9:
                    a = 63;
                    break;
                case 10:
                    a = 92;
                    break;
                case 11:
                    a = 31;
                    break;
                case 12:
                    a = 160;
                    break;
                case 13:
                    a = 21;
                    break;
                case 14:
                    a = 53;
                    break;
                case 15:
                    a = 83;
                    break;
                case 16:
                    a = 212;
                    break;
                case 17:
                    a = 183;
                    break;
                case 18:
                    a = 219;
                    break;
                case 19:
                    a = 143;
                    break;
                case 20:
                    a = 176;
                    break;
                case 21:
                    a = 179;
                    break;
                case 22:
                    a = 52;
                    break;
                case 23:
                    a = 189;
                    break;
                case 24:
                    a = 100;
                    break;
                case 25:
                    a = 72;
                    break;
                case 26:
                    a = 93;
                    break;
                case 27:
                    a = 1;
                    break;
                case 28:
                    a = 244;
                    break;
                case 29:
                    a = 252;
                    break;
                case 30:
                    a = 28;
                    break;
                case 31:
                    a = 89;
                    break;
                case 32:
                    a = 245;
                    break;
                case 33:
                    a = 249;
                    break;
                case 34:
                    a = 215;
                    break;
                case 35:
                    a = 229;
                    break;
                case 36:
                    a = 194;
                    break;
                case 37:
                    a = 254;
                    break;
                case 38:
                    a = 90;
                    break;
                case 39:
                    a = 230;
                    break;
                case 40:
                    a = 67;
                    break;
                case 41:
                    a = 106;
                    break;
                case 42:
                    a = 7;
                    break;
                case 43:
                    a = 15;
                    break;
                case 44:
                    a = 26;
                    break;
                case 45:
                    a = 64;
                    break;
                case 46:
                    a = 71;
                    break;
                case 47:
                    a = 54;
                    break;
                case 48:
                    a = 33;
                    break;
                case 49:
                    a = 66;
                    break;
                case 50:
                    a = 195;
                    break;
                case 51:
                    a = 115;
                    break;
                case 52:
                    a = 250;
                    break;
                case 53:
                    a = 57;
                    break;
                case 54:
                    a = 238;
                    break;
                case 55:
                    a = 116;
                    break;
                case 56:
                    a = 129;
                    break;
                case 57:
                    a = 172;
                    break;
                case 58:
                    a = 76;
                    break;
                case 59:
                    a = 49;
                    break;
                case 60:
                    a = 141;
                    break;
                case 61:
                    a = 185;
                    break;
                case 62:
                    a = 120;
                    break;
                case 63:
                    a = 239;
                    break;
                case 64:
                    a = 157;
                    break;
                case 65:
                    a = 134;
                    break;
                case 66:
                    a = 61;
                    break;
                case 67:
                    a = 180;
                    break;
                case 68:
                    a = 137;
                    break;
                case 69:
                    a = 110;
                    break;
                case 70:
                    a = 118;
                    break;
                case 71:
                    a = 107;
                    break;
                case 72:
                    a = 91;
                    break;
                case 73:
                    a = 204;
                    break;
                case 74:
                    a = 119;
                    break;
                case 75:
                    a = 164;
                    break;
                case 76:
                    a = 38;
                    break;
                case 77:
                    a = 151;
                    break;
                case 78:
                    a = 18;
                    break;
                case 79:
                    a = 188;
                    break;
                case 80:
                    a = 12;
                    break;
                case 81:
                    a = 126;
                    break;
                case 82:
                    a = 153;
                    break;
                case 83:
                    a = 174;
                    break;
                case 84:
                    a = 203;
                    break;
                case 85:
                    a = 208;
                    break;
                case 86:
                    a = 217;
                    break;
                case 87:
                    a = 75;
                    break;
                case 88:
                    a = 165;
                    break;
                case 89:
                    a = 56;
                    break;
                case 90:
                    a = 246;
                    break;
                case 91:
                    a = 69;
                    break;
                case 92:
                    a = 187;
                    break;
                case 93:
                    a = 197;
                    break;
                case 94:
                    a = 0;
                    break;
                case 95:
                    a = 159;
                    break;
                case 96:
                    a = 150;
                    break;
                case 97:
                    a = 132;
                    break;
                case 98:
                    a = 48;
                    break;
                case 99:
                    a = 251;
                    break;
                case 100:
                    a = 224;
                    break;
                case 101:
                    a = 30;
                    break;
                case 102:
                    a = 6;
                    break;
                case 103:
                    a = 11;
                    break;
                case 104:
                    a = 99;
                    break;
                case 105:
                    a = 218;
                    break;
                case 106:
                    a = 135;
                    break;
                case 107:
                    a = 74;
                    break;
                case 108:
                    a = 2;
                    break;
                case 109:
                    a = 253;
                    break;
                case 110:
                    a = 5;
                    break;
                case 111:
                    a = 192;
                    break;
                case 112:
                    a = 131;
                    break;
                case 113:
                    a = 227;
                    break;
                case 114:
                    a = 45;
                    break;
                case 115:
                    a = 113;
                    break;
                case 116:
                    a = 3;
                    break;
                case 117:
                    a = 184;
                    break;
                case 118:
                    a = 223;
                    break;
                case 119:
                    a = 121;
                    break;
                case 120:
                    a = 233;
                    break;
                case 121:
                    a = 130;
                    break;
                case 122:
                    a = 177;
                    break;
                case 123:
                    a = 17;
                    break;
                case 124:
                    a = 10;
                    break;
                case 125:
                    a = 4;
                    break;
                case 126:
                    a = 146;
                    break;
                case 127:
                    a = 167;
                    break;
                case 128:
                    a = 173;
                    break;
                case 129:
                    a = 241;
                    break;
                case 130:
                    a = 196;
                    break;
                case 131:
                    a = 40;
                    break;
                case 132:
                    a = 82;
                    break;
                case 133:
                    a = 182;
                    break;
                case 134:
                    a = 108;
                    break;
                case 135:
                    a = 96;
                    break;
                case 136:
                    a = 198;
                    break;
                case 137:
                    a = 125;
                    break;
                case 138:
                    a = 231;
                    break;
                case 139:
                    a = 124;
                    break;
                case 140:
                    a = 213;
                    break;
                case 141:
                    a = 152;
                    break;
                case 142:
                    a = 190;
                    break;
                case 143:
                    a = 242;
                    break;
                case 144:
                    a = 111;
                    break;
                case 145:
                    a = 222;
                    break;
                case 146:
                    a = 35;
                    break;
                case 147:
                    a = 29;
                    break;
                case 148:
                    a = 221;
                    break;
                case 149:
                    a = 65;
                    break;
                case 150:
                    a = 140;
                    break;
                case 151:
                    a = 36;
                    break;
                case 152:
                    a = 103;
                    break;
                case 153:
                    a = 144;
                    break;
                case 154:
                    a = 193;
                    break;
                case 155:
                    a = 175;
                    break;
                case 156:
                    a = 199;
                    break;
                case 157:
                    a = 127;
                    break;
                case 158:
                    a = 42;
                    break;
                case 159:
                    a = 25;
                    break;
                case 160:
                    a = 171;
                    break;
                case 161:
                    a = 86;
                    break;
                case 162:
                    a = 163;
                    break;
                case 163:
                    a = 117;
                    break;
                case 164:
                    a = 207;
                    break;
                case 165:
                    a = 43;
                    break;
                case 166:
                    a = 186;
                    break;
                case 167:
                    a = 123;
                    break;
                case 168:
                    a = 240;
                    break;
                case 169:
                    a = 166;
                    break;
                case 170:
                    a = 80;
                    break;
                case 171:
                    a = 34;
                    break;
                case 172:
                    a = 47;
                    break;
                case 173:
                    a = 201;
                    break;
                case 174:
                    a = 9;
                    break;
                case 175:
                    a = 214;
                    break;
                case 176:
                    a = 206;
                    break;
                case 177:
                    a = 181;
                    break;
                case 178:
                    a = 58;
                    break;
                case 179:
                    a = 101;
                    break;
                case 180:
                    a = 169;
                    break;
                case 181:
                    a = 24;
                    break;
                case 182:
                    a = 255;
                    break;
                case 183:
                    a = 148;
                    break;
                case 184:
                    a = 205;
                    break;
                case 185:
                    a = 27;
                    break;
                case 186:
                    a = 87;
                    break;
                case 187:
                    a = 105;
                    break;
                case 188:
                    a = 77;
                    break;
                case 189:
                    a = 155;
                    break;
                case 190:
                    a = 147;
                    break;
                case 191:
                    a = 51;
                    break;
                case 192:
                    a = 200;
                    break;
                case 193:
                    a = 162;
                    break;
                case 194:
                    a = 98;
                    break;
                case 195:
                    a = 32;
                    break;
                case 196:
                    a = 112;
                    break;
                case 197:
                    a = 149;
                    break;
                case 198:
                    a = 209;
                    break;
                case 199:
                    a = 191;
                    break;
                case 200:
                    a = 114;
                    break;
                case 201:
                    a = 136;
                    break;
                case 202:
                    a = 84;
                    break;
                case 203:
                    a = 70;
                    break;
                case 204:
                    a = 41;
                    break;
                case 205:
                    a = 73;
                    break;
                case 206:
                    a = 232;
                    break;
                case 207:
                    a = 161;
                    break;
                case 208:
                    a = 109;
                    break;
                case 209:
                    a = 142;
                    break;
                case 210:
                    a = 88;
                    break;
                case 211:
                    a = 228;
                    break;
                case 212:
                    a = 235;
                    break;
                case 213:
                    a = 20;
                    break;
                case 214:
                    a = 139;
                    break;
                case 215:
                    a = 156;
                    break;
                case 216:
                    a = 37;
                    break;
                case 217:
                    a = 220;
                    break;
                case 218:
                    a = 85;
                    break;
                case 219:
                    a = 225;
                    break;
                case 220:
                    a = 138;
                    break;
                case 221:
                    a = 168;
                    break;
                case 222:
                    a = 211;
                    break;
                case 223:
                    a = 133;
                    break;
                case 224:
                    a = 128;
                    break;
                case 225:
                    a = 158;
                    break;
                case 226:
                    a = 178;
                    break;
                case 227:
                    a = 13;
                    break;
                case 228:
                    a = 97;
                    break;
                case 229:
                    a = 154;
                    break;
                case 230:
                    a = 19;
                    break;
                case 231:
                    a = 50;
                    break;
                case 232:
                    a = 226;
                    break;
                case 233:
                    a = 102;
                    break;
                case 234:
                    a = 248;
                    break;
                case 235:
                    a = 55;
                    break;
                case 236:
                    a = 79;
                    break;
                case 237:
                    a = 16;
                    break;
                case 238:
                    a = 104;
                    break;
                case 239:
                    a = 60;
                    break;
                case 240:
                    a = 14;
                    break;
                case 241:
                    a = 247;
                    break;
                case 242:
                    a = 46;
                    break;
                case 243:
                    a = 202;
                    break;
                case 244:
                    a = 234;
                    break;
                case 245:
                    a = 23;
                    break;
                case 246:
                    a = 145;
                    break;
                case 247:
                    a = 216;
                    break;
                case 248:
                    a = 243;
                    break;
                case 249:
                    a = 122;
                    break;
                case 250:
                    a = 94;
                    break;
                case 251:
                    a = 78;
                    break;
                case 252:
                    a = 81;
                    break;
                case 253:
                    a = 95;
                    break;
                case 254:
                    a = 39;
                    break;
            }
            int position = 0;
            // Two running bytes are seeded from len XOR idx: its low byte minus a for even
            // positions and its second byte minus a for odd ones, wrapped into 0 to 255. A low
            // byte of 16 with a of 68 gives 16 - 68 = -52, plus 256 = 204.
            int v = len ^ idx;
            int lo5 = (v & 0x000000FF) - a;
            if (lo5 < 0) lo5 += 256;
            lo5 = (lo5 & 0x000000FF);
            int hi5 = ((v & 0x0000FFFF) >>> 8) - a;
            if (hi5 < 0) hi5 += 256;
            hi5 = (hi5 & 0x000000FF);
            // Each char is XORed with the running byte of its parity, which then becomes the
            // decoded char XOR the old byte rotated right by 3 within 8 bits; rotating 1 that way
            // gives 32. So each char depends on every earlier char of the same parity.
            while (position < ca.length) {
                int modOf2 = position % 2;
                if (modOf2 == 0) {
                    ca[position] ^= lo5;
                    lo5 = (ca[position] ^ ((lo5 >>> 3) | (lo5 << 5))) & 0xFF;
                } else {
                    ca[position] ^= hi5;
                    hi5 = (ca[position] ^ ((hi5 >>> 3) | (hi5 << 5))) & 0xFF;
                }
                position++;
            }
            // Position 0 is decoded like any other char, even though its encoded value already
            // chose a.
            decodedCache[index] = new String(ca).intern();
        }
        return decodedCache[index];
    }

    /**
     * strings2 holds the entries unpacked by the static block; decodedCache runs parallel to it,
     * index for index, and starts all null.
     */
    private static final String[] strings2;
    private static final String[] decodedCache;

    // unpacks the two length-prefixed string blobs into the string table
    static {
        // Up to 35 entries are collected from two blobs. Each blob is a run of chunks, each
        // preceded by a char giving its length, except the first chunk, whose length is set here:
        // 27 for the first blob and 19 for the second.
        String[] array = new String[35];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u001b';
        // position starts at -1 so the increment at the loop top lands on 0; later it lands just
        // past each length char.
        int position = -1;
        int key = 105;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // Each char is XORed with key ^ salt, where salt cycles through seven values by
                // position in the chunk; with key 105, index 0 uses 105 ^ 22 = 127 and index 3
                // uses 105 ^ 97 = 8.
                switch (index % 7) {
                    case 0:
                        salt = 22;
                        break;
                    case 1:
                        salt = 13;
                        break;
                    case 2:
                        salt = 25;
                        break;
                    case 3:
                        salt = 97;
                        break;
                    case 4:
                        salt = 65;
                        break;
                    case 5:
                        salt = 97;
                        break;
                    default:
                        salt = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            array[count++] = new String(chars).intern();
            // After a chunk, position moves onto the next length char; if that is still inside the
            // blob, it sets the next chunk's length.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // The loop ends once the second blob is used up; otherwise the state is reset for the
            // second blob with key 113 and a first chunk of 19.
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0013';
            position = -1;
            key = 113;
            secondBlob = true;
        }
        // The unpacked chunks still go through the second stage of decodeString3 before any text
        // is used.
        strings2 = array;
        decodedCache = new String[35];
    }
}
