/*
 * Runs a modal, IDE-wide dialog that holds a ConsentPanel in its center, shows an OK button whose
 * text is picked at run time, hides Cancel, and sends a result to a SessionState when OK is
 * handled. Most of the work goes through reflected fields and methods that ReflectionLookup
 * fetches by a numeric id plus a long key. Each such method either receives that key or holds its
 * own constant, and derives more keys from it by XOR for the calls it makes. Literal text passed
 * to those calls comes from decodeString, which decodes an entry of the table the static
 * initializer builds and caches it. Every reflected method call goes through invoke, and most
 * methods rethrow any throwable unchanged through sneakyThrow. Several methods call
 * NotificationHelper.getStates() and take a different branch when it returns null.
 */
package com.intellij.ide.consent2;

import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.statistics.events.EventLogger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.ui.JBUI;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.jetbrains.codeWithMe.model.ReflectionLookup;

/**
 * Besides being the dialog, this is a ConsentView. The constructor passes this instance to the
 * ConsentPanel it creates, and most interface methods here take a long key just as the constructor
 * does.
 */
final class ConsentDialog extends DialogWrapper implements ConsentView {
  private final ConsentPanel centerPanel;
  private final SessionState listener;
  private final JLabel messageLabel;

  private boolean accepted;
  private boolean busy;

  /**
   * Encoded table filled once by the static initializer. decodeString indexes it with a value that
   * must fall in 0..7.
   */
  private static final String[] encodedStrings;
  /**
   * Per-index cache for decodeString. An entry stays null until its first decode and is then
   * reused by every later call with the same index.
   */
  private static final String[] decodedStrings;

  // Builds the encoded string table from two packed sources, each chunk prefixed by its length.
  static {
    // Eight slots, and count advances once per chunk, so the packed sources together must hold no
    // more than eight chunks or the store below runs past the array.
    String[] strings = new String[8];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    // Length of the first chunk of the first source. Every later length is read from the source
    // itself, one char before its chunk.
    char chunkLength = '\f';
    // Starts at -1 because the loop increments before each read. On the first pass this gives 0,
    // since there is no length char to skip.
    int position = -1;
    int xorKey = 66;
    boolean lastSource = false;
    while (true) {
      // Steps over the length char just read. Example: after a 12-char chunk at 0..11, position
      // becomes 12, the length char there is read, and this increment moves to 13, where the next
      // chunk starts.
      position++;
      char[] chars = source.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every seven positions within a chunk, so index 8 uses the same mask as
        // index 1. Combining it with xorKey gives each source its own key stream.
        switch (index % 7) {
          case 0:
            mask = 59;
            break;
          case 1:
            mask = 44;
            break;
          case 2:
            mask = 106;
            break;
          case 3:
            mask = 118;
            break;
          case 4:
            mask = 13;
            break;
          case 5:
            mask = 22;
            break;
          default:
            mask = 81;
            break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
        index++;
      } while (index < chars.length);
      // The stored entries are still encoded and become readable only through decodeString.
      // Interning lets equal entries share one instance.
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      // When the source has more data, the char at the new position gives the next chunk's length.
      if (position < sourceLength) {
        chunkLength = source.charAt(position);
        continue;
      }
      // Both sources have been consumed, so the table is complete.
      if (lastSource) {
        break;
      }
      // Switches to the second source, with its own xor key and first chunk length, and marks it
      // as the last one.
      source = "";
      sourceLength = "".length();
      chunkLength = '\u0012';
      position = -1;
      xorKey = 90;
      lastSource = true;
    }
    encodedStrings = strings;
    // The cache starts empty and has the table's size, so any index valid for one is valid for the
    // other.
    decodedStrings = new String[8];
  }

  /**
   * Every assignment and reflected write here must finish before init(), because init() calls back
   * into createCenterPanel, createSouthPanel and the other overrides that read these fields.
   */
  ConsentDialog(SessionState listener, final long key) {
    // No project, allowed to parent other dialogs, and modal for the whole IDE.
    super(null, true, IdeModalityType.IDE);
    // Three keys are derived from the caller's key by XOR with fixed constants: one for the panel,
    // and one for each of the two OK-text calls below.
    final long panelKey = key ^ 0x7d7938edd55L;
    final long acceptTextKey = key ^ 0x6ed84a44640eL;
    final long defaultTextKey = key ^ 0x1ea73241e637L;
    try {
      // Two boolean flags are set through reflected field handles. The first, set to true, is the
      // flag tested further down when the OK text is chosen.
      ReflectionLookup.field(4892357091252188258L, key).setBoolean(this, true);
      ReflectionLookup.field(4892455608389202181L, key).setBoolean(this, false);

      this.messageLabel = new JLabel();
      // A null result selects the default OK text below.
      final ConsentFrame[] states = NotificationHelper.getStates();
      ((JLabel)ReflectionLookup.field(4892504736259523848L, key).get(this)).setForeground(JBColor.GRAY);

      this.listener = listener;

      // The panel receives this dialog as its view before init() has run, so at that moment
      // getOkButton cannot yet find a button.
      this.centerPanel = new ConsentPanel(panelKey, listener, this);
      ((ConsentPanel)ReflectionLookup.field(4892564314626499146L, key).get(this)).setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0));

      final String text;
      // The flag tested here was set to true at the top of the constructor, so the first branch is
      // taken whenever getStates returns non-null.
      if (states != null && ReflectionLookup.field(4892357091252188258L, key).getBoolean(this)) {
        text = (String) invoke(ReflectionLookup.method(4710575802757993648L, key), null, ReflectionLookup.args(acceptTextKey, ConsentDialog.decodeString(2074575960 + (char) -27554, -2074575960 + -(char) -10308, (int) key), new Object[0]));
      } else {
        text = (String) invoke(ReflectionLookup.method(4892136958398490630L, key), null, ReflectionLookup.args(defaultTextKey, ReflectionLookup.field(4892056252527401288L, key).get(this)));
      }
      setOKButtonText(text);
      // Cancel is disabled here, and its button is hidden once init() has created it, which leaves
      // OK as the only visible button.
      getCancelAction().setEnabled(false);
      // Builds the dialog. This calls createCenterPanel and the south panel methods, so the fields
      // they read must already be set above.
      this.init();

      // getButton finds the button only after init() has created it, so this line has to come
      // after init().
      getButton(this.getCancelAction()).setVisible(false);

      // Ties the panel's lifetime to the dialog, so disposing the dialog also disposes the panel.
      Disposer.register(this.getDisposable(), (ConsentPanel)ReflectionLookup.field(4892564314626499146L, key).get(this));
    } catch (Throwable thrown) {
      // sneakyThrow never returns. Writing throw tells the compiler this path ends, so the final
      // fields need no assignment here, and the original throwable reaches the caller unwrapped.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds a link whose text comes from a reflected call given a decoded string. Clicking the link
   * runs openProxySettings.
   */
  private JComponent createSettingsLink(final long key) {
    try {
      final String text = (String) invoke(ReflectionLookup.method(-1910288235904405358L, key), null, ReflectionLookup.args(key ^ 0x779c10fbc02cL, ConsentDialog.decodeString(555212520 - 8787, 555212520 - 6208, (int) key), new Object[0]));
      return new ActionLink(text, this::openProxySettings);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Splits a derived key into three parts for a reflected factory call and returns the factory's
   * result as the ConsentHandler.
   */
  ConsentHandler createAdapter(final ClientSession session, final long key) {
    try {
      final long adapterKey = key ^ 0x4ef2f6450396L;
      // These are the top 16 bits, the middle 32 bits and the low 16 bits. Example:
      // 0x0001_0000_0002_0003 gives 1, 2 and 3. Together the parts hold all 64 bits, so nothing is
      // lost in the split.
      final int adapterKeyHigh = (int) (adapterKey >>> 48);
      final int adapterKeyMiddle = (int) (adapterKey << 16 >>> 32);
      final int adapterKeyLow = (int) (adapterKey << 48 >>> 48);
      // The factory method is called on the object held in this reflected field, not on the
      // dialog.
      final Object target = ReflectionLookup.field(75149682803859621L, key).get(this);
      return (ConsentHandler) invoke(ReflectionLookup.method(86971316424976650L, key), target, ReflectionLookup.args(session, (char) adapterKeyHigh, adapterKeyMiddle, (short) adapterKeyLow));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Asks the panel held in a field for a component to focus. With states null, the panel's answer
   * is returned even when it is null. Otherwise a null answer falls back to the wrapper's default
   * choice.
   */
  @Override
  public @Nullable
  JComponent getPreferredFocusedComponent() {
    try {
      final long key = 48526991810395L;
      final long focusKey = key ^ 0x3e47f1739720L;
      final ConsentFrame[] states = NotificationHelper.getStates();
      final Object panel = ReflectionLookup.field(-2556382987509613270L, key).get(this);
      final JComponent component = (JComponent) invoke(ReflectionLookup.method(-2541705309379100722L, key), panel, ReflectionLookup.args(focusKey));
      if (states == null) {
        return component;
      }
      return component != null ? component : super.getPreferredFocusedComponent();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns the panel read from a reflected field. init() calls this method, so the field must be
   * set before init() runs, as the constructor does.
   */
  @Override
  protected JComponent createCenterPanel() {
    try {
      return (ConsentPanel) ReflectionLookup.field(7626716760905713784L, 71921072171529L).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Null removes the default padding around the content pane, so the center panel and its bottom
   * border line reach the dialog edges.
   */
  @Override
  protected @Nullable
  Border createContentPaneBorder() {
    return null;
  }

  /**
   * Because the content pane border was removed, the default border is put back on the button row
   * alone.
   */
  @Override
  protected JComponent createSouthPanel() {
    final JComponent southPanel = super.createSouthPanel();
    southPanel.setBorder(createDefaultBorder());
    return southPanel;
  }

  /**
   * Lets the wrapper create its default actions first, then turns off its automatic size
   * adjustment.
   */
  @Override
  protected void createDefaultActions() {
    super.createDefaultActions();
    setAutoAdjustable(false);
  }

  /**
   * Replaces the wrapper's cancel listener with handleAction, so the cancel keystroke ends in the
   * same reflected call as handleAction.
   */
  @Override
  protected @NotNull
  ActionListener createCancelAction() {
    return this::handleAction;
  }

  /**
   * When getStates returns null, every cancel request through this overload is ignored and the
   * dialog stays open. A window-closing event goes to a reflected no-argument method on this
   * dialog instead of the normal cancel. Any other event falls through to the wrapper's cancel.
   */
  @Override
  public void doCancelAction(final AWTEvent source) {
    try {
      final long key = 823124111078L;
      final ConsentFrame[] states = NotificationHelper.getStates();
      if (states == null) return;
      if (source instanceof WindowEvent && source.getID() == WindowEvent.WINDOW_CLOSING) {
        invoke(ReflectionLookup.method(3244721604339575946L, key), this, ReflectionLookup.emptyArgs());
        return;
      }
      super.doCancelAction(source);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * This form never reaches the wrapper's cancel directly. It delegates to a reflected no-argument
   * method on this dialog.
   */
  @Override
  public void doCancelAction() {
    try {
      final long key = 33752988981669L;
      invoke(ReflectionLookup.method(1892795070224800713L, key), this, ReflectionLookup.emptyArgs());
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Confirms the dialog only when a flag allows it and runs the logging and registration calls.
   * Once the try block is entered, it always reports a result to the SessionState.
   */
  @Override
  protected void doOKAction() {
    try {
      final long key = 93834719114032L;
      // Four keys are derived from the constant. Two of them are split into char, int and short
      // parts, in the same way as in createAdapter.
      final long checkKey = key ^ 0x50dbfffd1932L;
      final long loggerKey = key ^ 0x1dd000639989L;
      final int loggerKeyHigh = (int) (loggerKey >>> 48);
      final int loggerKeyMiddle = (int) (loggerKey << 16 >>> 32);
      final int loggerKeyLow = (int) (loggerKey << 48 >>> 48);
      final long detailedKey = key ^ 0x20518b5fb4bbL;
      final int detailedKeyHigh = (int) (detailedKey >>> 48);
      final int detailedKeyMiddle = (int) (detailedKey << 16 >>> 32);
      final int detailedKeyLow = (int) (detailedKey << 48 >>> 48);
      final long basicKey = key ^ 0x2c040eb1678L;
      final long registerKey = key ^ 0x2462f9c798c3L;
      final long loggerCallKey = key ^ 0x4dcac639569cL;
      final long resultKey = key ^ 0x8c1cf3cd165L;
      final ConsentFrame[] states = NotificationHelper.getStates();
      // The flag comes from a reflected field. If it is false and getStates is non-null, a
      // reflected check on the content pane can turn the flag on for this call only. The field
      // itself is not written.
      boolean useBuiltinConsentPanel = ReflectionLookup.field(-5697515553677981847L, key).getBoolean(this);
      if (states != null && !useBuiltinConsentPanel) {
        useBuiltinConsentPanel = (Boolean) invoke(ReflectionLookup.method(-5697061918639720154L, key), null, ReflectionLookup.args(checkKey, getContentPane()));
      }
      // This return happens before the try block, so the finally report is skipped and the dialog
      // stays open.
      if (!useBuiltinConsentPanel) {
        return;
      }
      try {
        // The logger comes from a static reflected call fed with the split key parts. It is used
        // once, after registration.
        final EventLogger logger = (EventLogger) invoke(ReflectionLookup.method(-5578106346372903311L, key), null, ReflectionLookup.args((char) loggerKeyHigh, loggerKeyMiddle, (short) loggerKeyLow));
        // This re-reads the field rather than the local flag, so a true result from the
        // content-pane check does not select this branch.
        if (states != null && ReflectionLookup.field(-5697515553677981847L, key).getBoolean(this)) {
          invoke(ReflectionLookup.method(-5668882251774917850L, key), null, ReflectionLookup.args(ReflectionLookup.field(-5697216054687815101L, key).get(this), (char) detailedKeyHigh, detailedKeyMiddle, ReflectionLookup.field(-5664796470994255488L, key).get(null), (short) detailedKeyLow, null));
        } else {
          // Both branches pass the SessionState field and the same static field value. They differ
          // in the method called and in the form of the key.
          invoke(ReflectionLookup.method(-5668654804876627002L, key), null, ReflectionLookup.args(ReflectionLookup.field(-5697216054687815101L, key).get(this), basicKey, ReflectionLookup.field(-5664796470994255488L, key).get(null)));
        }

        // Registration receives the SessionState field and runs after either branch.
        invoke(ReflectionLookup.method(-5697163571458883429L, key), null, ReflectionLookup.args(registerKey, ReflectionLookup.field(-5697216054687815101L, key).get(this)));

        invoke(ReflectionLookup.method(-5577760427807915607L, key), logger, ReflectionLookup.args(loggerCallKey));

        // The dialog closes with the OK exit code only if every reflected call above returned
        // normally.
        super.doOKAction();
      }
      finally {
        // Runs even when a reflected call above throws, so the session state always gets a result
        // once the try block has been entered.
        final SessionState sessionState = (SessionState) ReflectionLookup.field(-5697216054687815101L, key).get(this);
        // The result is the raw field value when getStates is null, and its negation otherwise.
        // Example: a field value of true with non-null states reports false.
        boolean result = ReflectionLookup.field(-5697515553677981847L, key).getBoolean(this);
        if (states != null) {
          result = !result;
        }
        // The report call runs on the SessionState and receives the derived result key together
        // with the computed flag.
        invoke(ReflectionLookup.method(-5715236009373352972L, key), sessionState, ReflectionLookup.args(resultKey, result));
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Passes the window to the splash helper, runs a reflected window call, then shows the dialog.
   * For this modal dialog, show() returns only after the dialog closes.
   */
  @Override
  public void showDialog(final long key) {
    try {
      final long windowKey = key ^ 0x53ba6521cbafL;
      // getWindow() already exists at this point, because the constructor ran init().
      SplashManagerKt.hideSplashBeforeShow(getWindow());
      // This static reflected call receives a value read from a field together with the derived
      // window key.
      invoke(ReflectionLookup.method(1618304476980081450L, key), null, ReflectionLookup.args(ReflectionLookup.field(1606409679930821863L, key).get(this), windowKey));
      show();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Stores the flag first, and with states null nothing else happens. Otherwise a false value also
   * sets a second flag to true, which this method never resets. A reflected method on this dialog
   * is then called with the derived key.
   */
  @Override
  public void setAccepted(final long key, final boolean a) {
    try {
      final long updateKey = key ^ 0x2b3f80fbf2f0L;
      final ConsentFrame[] states = NotificationHelper.getStates();
      ReflectionLookup.field(3910335154019123651L, key).setBoolean(this, a);

      if (states == null) {
        return;
      }
      if (!a) {
        ReflectionLookup.field(3910276438378185892L, key).setBoolean(this, true);
      }

      invoke(ReflectionLookup.method(3925537257833804002L, key), this, ReflectionLookup.args(updateKey));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Picks the OK text the way the constructor does. With non-null states and the first flag set, a
   * second flag chooses between two decoded strings. Otherwise a default-text call is given a
   * field value.
   */
  private void updateOkButtonText(final long key) {
    try {
      final long textKey = key ^ 0x2c2790c4e35fL;
      final long defaultTextKey = key ^ 0x5c58e8c16166L;
      final ConsentFrame[] states = NotificationHelper.getStates();
      final String text;
      if (states != null && ReflectionLookup.field(-4272677836009786573L, key).getBoolean(this)) {
        Object result = this;
        if (key > 0L) {
          if (ReflectionLookup.field(-4272723576556652972L, key).getBoolean(this)) {
            result = invoke(ReflectionLookup.method(-4175380820897279007L, key), null, ReflectionLookup.args(textKey, ConsentDialog.decodeString(-1591189800 - -16653, 1591189800 - (char) -28642, (int) key), new Object[0]));
          } else {
            result = invoke(ReflectionLookup.method(-4175380820897279007L, key), null, ReflectionLookup.args(textKey, ConsentDialog.decodeString(-1591189800 - -16652, 1591189800 - 16105, (int) key), new Object[0]));
          }
        }
        text = (String) result;
      } else {
        text = (String) invoke(ReflectionLookup.method(-4272475295176036521L, key), null, ReflectionLookup.args(defaultTextKey, ReflectionLookup.field(-4272418778704290279L, key).get(this)));
      }
      setOKButtonText(text);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * With non-null states, a null message becomes the empty string. With null states, the message
   * goes to the label unchanged, null included.
   */
  @Override
  public void setMessage(@Nullable String message, final long key) {
    try {
      final ConsentFrame[] states = NotificationHelper.getStates();
      final JLabel label = (JLabel) ReflectionLookup.field(6098873295773061710L, key).get(this);
      String text = message;
      if (states != null) {
        text = text == null ? "" : message;
      }
      label.setText(text);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The wrapper's lookup yields a button only after init() has built the south panel.
   */
  @Override
  public JButton getOkButton() {
    return getButton(getOKAction());
  }

  /**
   * The first item is the component returned by a reflected method on this dialog. With null
   * states, a static reflected call receives 20 and the panel keeps only that component. Otherwise
   * a 20-pixel-wide strut and a label read from a field follow it.
   */
  protected @NotNull
  JPanel createSouthAdditionalPanel() {
    try {
      final long key = 92087179999219L;
      final long linkKey = key ^ 0x60c396b113eaL;
      final ConsentFrame[] states = NotificationHelper.getStates();
      final JPanel panel = new JPanel(new FlowLayout());
      panel.add((JComponent) invoke(ReflectionLookup.method(-859081671278523396L, key), this, ReflectionLookup.args(linkKey)));
      if (states == null) {
        invoke(ReflectionLookup.method(-859297518347682524L, key), null, ReflectionLookup.args(20));
        return panel;
      }
      panel.add(Box.createHorizontalStrut(20));
      panel.add((JLabel)ReflectionLookup.field(-851793147877592384L, key).get(this));
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The event itself is ignored, and every action this listener handles ends in the same reflected
   * no-argument call on this dialog.
   */
  private void handleAction(final ActionEvent source) {
    try {
      final long key = 30705092227515L;
      invoke(ReflectionLookup.method(8240050515131134935L, key), this, ReflectionLookup.emptyArgs());
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void openProxySettings(final ActionEvent it) {
    try {
      final long key = 106645951871161L;
      final long targetKey = key ^ 0x2879eb69d200L;
      final int targetKeyHigh = (int) (targetKey >>> 48);
      final int targetKeyMiddle = (int) (targetKey << 16 >>> 32);
      final int targetKeyLow = (int) (targetKey << 48 >>> 48);
      final long callKey = key ^ 0x5a1f607d6f7fL;
      final int callKeyHigh = (int) (callKey >>> 48);
      final int callKeyMiddle = (int) (callKey << 16 >>> 32);
      final int callKeyLow = (int) (callKey << 48 >>> 48);
      // The first call's result is the target of the second call, which also receives a static
      // field value and the second key's parts.
      final Object target = invoke(ReflectionLookup.method(-495500975623305736L, key), null, ReflectionLookup.args((char) targetKeyHigh, targetKeyMiddle, (short) targetKeyLow));
      invoke(ReflectionLookup.method(-352577693608482373L, key), target, ReflectionLookup.args(ReflectionLookup.field(-366009594246723063L, key).get(null), (char) callKeyHigh, callKeyMiddle, (short) callKeyLow));
      // Opens the HTTP proxy settings with the dialog's content panel as parent.
      HttpConfigurable.editConfigurable(getContentPanel());
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Always throws. The IllegalStateException message is built from a decoded format string and two
   * decoded arguments.
   */
  private static void throwFormatted(int info) {
    final long key = 132052127699845L;
    final ConsentFrame[] states = NotificationHelper.getStates();
    final String format = ConsentDialog.decodeString(-936757290 + -(char) -21302, 936757290 + 18401, (int) key);
    final Object[] args = new Object[2];
    args[0] = ConsentDialog.decodeString(-936757290 + -(char) -21303, 936757290 + 21859, (int) key);
    // With null states the second argument stays null, which String.format prints as null.
    // Otherwise info 1 picks one decoded string and any other value picks another.
    if (states != null) {
      switch (info) {
        case 1: {
          args[1] = ConsentDialog.decodeString(-936757290 + -(char) -21305, 936757290 + 24589, (int) key);
          break;
        }
        default: {
          args[1] = ConsentDialog.decodeString(-936757290 + -(char) -21304, 936757290 + (char) -19795, (int) key);
          break;
        }
      }
    }
    throw new IllegalStateException(String.format(format, args));
  }

  // Decodes an entry of the string table once and caches it.
  private static String decodeString(final int offset, final int key, final int fingerprint) {
    // The index must land in 0..7, the size of both tables, or the array access throws. Once an
    // index is cached, it returns the same string whatever key is passed later, so only the first
    // call's key shapes the result.
    int index = (fingerprint ^ offset ^ 0x588d) & 0xFFFF;
    if (ConsentDialog.decodedStrings[index] == null) {
      char[] chars = ConsentDialog.encodedStrings[index].toCharArray();
      int seed;

      // The seed is chosen through a fixed 256-entry substitution on the low byte of the first
      // encoded char. The default branch serves the one remaining byte value, 0xFF.
      switch (chars[0] & 0xFF) {
        case 0x00:
          seed = 0x005f;
          break;

        case 0x01:
          seed = 0x000a;
          break;

        case 0x02:
          seed = 0x00ea;
          break;

        case 0x03:
          seed = 0x00c7;
          break;

        case 0x04:
          seed = 0x0072;
          break;

        case 0x05:
          seed = 0x0033;
          break;

        case 0x06:
          seed = 0x00f1;
          break;

        case 0x07:
          seed = 0x009e;
          break;

        case 0x08:
          seed = 0x00f0;
          break;

        case 0x09:
          seed = 0x00a1;
          break;

        case 0x0A:
          seed = 0x00ce;
          break;

        case 0x0B:
          seed = 0x0071;
          break;

        case 0x0C:
          seed = 0x00d3;
          break;

        case 0x0D:
          seed = 0x0075;
          break;

        case 0x0E:
          seed = 0x00f2;
          break;

        case 0x0F:
          seed = 0x006d;
          break;

        case 0x10:
          seed = 0x0013;
          break;

        case 0x11:
          seed = 0x000b;
          break;

        case 0x12:
          seed = 0x00b3;
          break;

        case 0x13:
          seed = 0x0049;
          break;

        case 0x14:
          seed = 0x008a;
          break;

        case 0x15:
          seed = 0x0048;
          break;

        case 0x16:
          seed = 0x00e5;
          break;

        case 0x17:
          seed = 0x00a4;
          break;

        case 0x18:
          seed = 0x0010;
          break;

        case 0x19:
          seed = 0x00ec;
          break;

        case 0x1A:
          seed = 0x00b8;
          break;

        case 0x1B:
          seed = 0x00d2;
          break;

        case 0x1C:
          seed = 0x0069;
          break;

        case 0x1D:
          seed = 0x005c;
          break;

        case 0x1E:
          seed = 0x00d6;
          break;

        case 0x1F:
          seed = 0x006f;
          break;

        case 0x20:
          seed = 0x009f;
          break;

        case 0x21:
          seed = 0x0070;
          break;

        case 0x22:
          seed = 0x00e3;
          break;

        case 0x23:
          seed = 0x0086;
          break;

        case 0x24:
          seed = 0x0008;
          break;

        case 0x25:
          seed = 0x007a;
          break;

        case 0x26:
          seed = 0x001a;
          break;

        case 0x27:
          seed = 0x00bb;
          break;

        case 0x28:
          seed = 0x0080;
          break;

        case 0x29:
          seed = 0x00a5;
          break;

        case 0x2A:
          seed = 0x008b;
          break;

        case 0x2B:
          seed = 0x003a;
          break;

        case 0x2C:
          seed = 0x00f6;
          break;

        case 0x2D:
          seed = 0x0096;
          break;

        case 0x2E:
          seed = 0x002e;
          break;

        case 0x2F:
          seed = 0x0032;
          break;

        case 0x30:
          seed = 0x00a7;
          break;

        case 0x31:
          seed = 0x0090;
          break;

        case 0x32:
          seed = 0x0003;
          break;

        case 0x33:
          seed = 0x004f;
          break;

        case 0x34:
          seed = 0x002d;
          break;

        case 0x35:
          seed = 0x0026;
          break;

        case 0x36:
          seed = 0x008e;
          break;

        case 0x37:
          seed = 0x0084;
          break;

        case 0x38:
          seed = 0x00cb;
          break;

        case 0x39:
          seed = 0x003d;
          break;

        case 0x3A:
          seed = 0x00a9;
          break;

        case 0x3B:
          seed = 0x009d;
          break;

        case 0x3C:
          seed = 0x001e;
          break;

        case 0x3D:
          seed = 0x00d7;
          break;

        case 0x3E:
          seed = 0x00f9;
          break;

        case 0x3F:
          seed = 0x0050;
          break;

        case 0x40:
          seed = 0x0018;
          break;

        case 0x41:
          seed = 0x00ae;
          break;

        case 0x42:
          seed = 0x005d;
          break;

        case 0x43:
          seed = 0x00c9;
          break;

        case 0x44:
          seed = 0x002b;
          break;

        case 0x45:
          seed = 0x002c;
          break;

        case 0x46:
          seed = 0x00e6;
          break;

        case 0x47:
          seed = 0x0028;
          break;

        case 0x48:
          seed = 0x0044;
          break;

        case 0x49:
          seed = 0x0006;
          break;

        case 0x4A:
          seed = 0x004c;
          break;

        case 0x4B:
          seed = 0x008d;
          break;

        case 0x4C:
          seed = 0x0073;
          break;

        case 0x4D:
          seed = 0x003f;
          break;

        case 0x4E:
          seed = 0x008c;
          break;

        case 0x4F:
          seed = 0x0012;
          break;

        case 0x50:
          seed = 0x00ca;
          break;

        case 0x51:
          seed = 0x00c3;
          break;

        case 0x52:
          seed = 0x0035;
          break;

        case 0x53:
          seed = 0x00ad;
          break;

        case 0x54:
          seed = 0x004a;
          break;

        case 0x55:
          seed = 0x0039;
          break;

        case 0x56:
          seed = 0x0030;
          break;

        case 0x57:
          seed = 0x0064;
          break;

        case 0x58:
          seed = 0x0092;
          break;

        case 0x59:
          seed = 0x007f;
          break;

        case 0x5A:
          seed = 0x00b0;
          break;

        case 0x5B:
          seed = 0x0027;
          break;

        case 0x5C:
          seed = 0x001d;
          break;

        case 0x5D:
          seed = 0x00b4;
          break;

        case 0x5E:
          seed = 0x00ab;
          break;

        case 0x5F:
          seed = 0x0093;
          break;

        case 0x60:
          seed = 0x0077;
          break;

        case 0x61:
          seed = 0x00c2;
          break;

        case 0x62:
          seed = 0x0041;
          break;

        case 0x63:
          seed = 0x0022;
          break;

        case 0x64:
          seed = 0x0016;
          break;

        case 0x65:
          seed = 0x00d1;
          break;

        case 0x66:
          seed = 0x0099;
          break;

        case 0x67:
          seed = 0x00fe;
          break;

        case 0x68:
          seed = 0x00d4;
          break;

        case 0x69:
          seed = 0x00df;
          break;

        case 0x6A:
          seed = 0x0037;
          break;

        case 0x6B:
          seed = 0x0081;
          break;

        case 0x6C:
          seed = 0x0076;
          break;

        case 0x6D:
          seed = 0x0017;
          break;

        case 0x6E:
          seed = 0x00c1;
          break;

        case 0x6F:
          seed = 0x001c;
          break;

        case 0x70:
          seed = 0x0089;
          break;

        case 0x71:
          seed = 0x00db;
          break;

        case 0x72:
          seed = 0x00f7;
          break;

        case 0x73:
          seed = 0x00e7;
          break;

        case 0x74:
          seed = 0x00ed;
          break;

        case 0x75:
          seed = 0x0043;
          break;

        case 0x76:
          seed = 0x0021;
          break;

        case 0x77:
          seed = 0x0047;
          break;

        case 0x78:
          seed = 0x00b1;
          break;

        case 0x79:
          seed = 0x0067;
          break;

        case 0x7A:
          seed = 0x00bf;
          break;

        case 0x7B:
          seed = 0x00a8;
          break;

        case 0x7C:
          seed = 0x00fb;
          break;

        case 0x7D:
          seed = 0x00dc;
          break;

        case 0x7E:
          seed = 0x0005;
          break;

        case 0x7F:
          seed = 0x0062;
          break;

        case 0x80:
          seed = 0x0065;
          break;

        case 0x81:
          seed = 0x0059;
          break;

        case 0x82:
          seed = 0x00da;
          break;

        case 0x83:
          seed = 0x001f;
          break;

        case 0x84:
          seed = 0x0024;
          break;

        case 0x85:
          seed = 0x0088;
          break;

        case 0x86:
          seed = 0x00af;
          break;

        case 0x87:
          seed = 0x0025;
          break;

        case 0x88:
          seed = 0x0000;
          break;

        case 0x89:
          seed = 0x00e0;
          break;

        case 0x8A:
          seed = 0x0061;
          break;

        case 0x8B:
          seed = 0x00e9;
          break;

        case 0x8C:
          seed = 0x00aa;
          break;

        case 0x8D:
          seed = 0x0031;
          break;

        case 0x8E:
          seed = 0x000d;
          break;

        case 0x8F:
          seed = 0x003e;
          break;

        case 0x90:
          seed = 0x00ac;
          break;

        case 0x91:
          seed = 0x0079;
          break;

        case 0x92:
          seed = 0x000e;
          break;

        case 0x93:
          seed = 0x0085;
          break;

        case 0x94:
          seed = 0x00f4;
          break;

        case 0x95:
          seed = 0x00bc;
          break;

        case 0x96:
          seed = 0x00b7;
          break;

        case 0x97:
          seed = 0x0023;
          break;

        case 0x98:
          seed = 0x0063;
          break;

        case 0x99:
          seed = 0x0034;
          break;

        case 0x9A:
          seed = 0x00ff;
          break;

        case 0x9B:
          seed = 0x0060;
          break;

        case 0x9C:
          seed = 0x00c5;
          break;

        case 0x9D:
          seed = 0x009a;
          break;

        case 0x9E:
          seed = 0x005b;
          break;

        case 0x9F:
          seed = 0x00e8;
          break;

        case 0xA0:
          seed = 0x0052;
          break;

        case 0xA1:
          seed = 0x0036;
          break;

        case 0xA2:
          seed = 0x00fa;
          break;

        case 0xA3:
          seed = 0x0094;
          break;

        case 0xA4:
          seed = 0x00fc;
          break;

        case 0xA5:
          seed = 0x0042;
          break;

        case 0xA6:
          seed = 0x0095;
          break;

        case 0xA7:
          seed = 0x006b;
          break;

        case 0xA8:
          seed = 0x0057;
          break;

        case 0xA9:
          seed = 0x004e;
          break;

        case 0xAA:
          seed = 0x006e;
          break;

        case 0xAB:
          seed = 0x00e4;
          break;

        case 0xAC:
          seed = 0x0082;
          break;

        case 0xAD:
          seed = 0x003c;
          break;

        case 0xAE:
          seed = 0x00a0;
          break;

        case 0xAF:
          seed = 0x0045;
          break;

        case 0xB0:
          seed = 0x0055;
          break;

        case 0xB1:
          seed = 0x00cd;
          break;

        case 0xB2:
          seed = 0x00ef;
          break;

        case 0xB3:
          seed = 0x009c;
          break;

        case 0xB4:
          seed = 0x00eb;
          break;

        case 0xB5:
          seed = 0x006a;
          break;

        case 0xB6:
          seed = 0x004b;
          break;

        case 0xB7:
          seed = 0x002f;
          break;

        case 0xB8:
          seed = 0x00c0;
          break;

        case 0xB9:
          seed = 0x001b;
          break;

        case 0xBA:
          seed = 0x00dd;
          break;

        case 0xBB:
          seed = 0x0029;
          break;

        case 0xBC:
          seed = 0x0007;
          break;

        case 0xBD:
          seed = 0x0051;
          break;

        case 0xBE:
          seed = 0x00e1;
          break;

        case 0xBF:
          seed = 0x007d;
          break;

        case 0xC0:
          seed = 0x00b6;
          break;

        case 0xC1:
          seed = 0x00f5;
          break;

        case 0xC2:
          seed = 0x009b;
          break;

        case 0xC3:
          seed = 0x0014;
          break;

        case 0xC4:
          seed = 0x00b2;
          break;

        case 0xC5:
          seed = 0x0009;
          break;

        case 0xC6:
          seed = 0x00ba;
          break;

        case 0xC7:
          seed = 0x000f;
          break;

        case 0xC8:
          seed = 0x00c4;
          break;

        case 0xC9:
          seed = 0x005e;
          break;

        case 0xCA:
          seed = 0x00c6;
          break;

        case 0xCB:
          seed = 0x0019;
          break;

        case 0xCC:
          seed = 0x0054;
          break;

        case 0xCD:
          seed = 0x00d8;
          break;

        case 0xCE:
          seed = 0x00ee;
          break;

        case 0xCF:
          seed = 0x007b;
          break;

        case 0xD0:
          seed = 0x0078;
          break;

        case 0xD1:
          seed = 0x00bd;
          break;

        case 0xD2:
          seed = 0x0038;
          break;

        case 0xD3:
          seed = 0x004d;
          break;

        case 0xD4:
          seed = 0x005a;
          break;

        case 0xD5:
          seed = 0x00d0;
          break;

        case 0xD6:
          seed = 0x006c;
          break;

        case 0xD7:
          seed = 0x00b5;
          break;

        case 0xD8:
          seed = 0x00a2;
          break;

        case 0xD9:
          seed = 0x00f8;
          break;

        case 0xDA:
          seed = 0x0001;
          break;

        case 0xDB:
          seed = 0x00a3;
          break;

        case 0xDC:
          seed = 0x008f;
          break;

        case 0xDD:
          seed = 0x00cf;
          break;

        case 0xDE:
          seed = 0x007e;
          break;

        case 0xDF:
          seed = 0x00b9;
          break;

        case 0xE0:
          seed = 0x0002;
          break;

        case 0xE1:
          seed = 0x0015;
          break;

        case 0xE2:
          seed = 0x003b;
          break;

        case 0xE3:
          seed = 0x000c;
          break;

        case 0xE4:
          seed = 0x00be;
          break;

        case 0xE5:
          seed = 0x0091;
          break;

        case 0xE6:
          seed = 0x00c8;
          break;

        case 0xE7:
          seed = 0x00cc;
          break;

        case 0xE8:
          seed = 0x0058;
          break;

        case 0xE9:
          seed = 0x00f3;
          break;

        case 0xEA:
          seed = 0x00d9;
          break;

        case 0xEB:
          seed = 0x007c;
          break;

        case 0xEC:
          seed = 0x0074;
          break;

        case 0xED:
          seed = 0x0056;
          break;

        case 0xEE:
          seed = 0x0004;
          break;

        case 0xEF:
          seed = 0x00de;
          break;

        case 0xF0:
          seed = 0x0083;
          break;

        case 0xF1:
          seed = 0x00e2;
          break;

        case 0xF2:
          seed = 0x0068;
          break;

        case 0xF3:
          seed = 0x0087;
          break;

        case 0xF4:
          seed = 0x0098;
          break;

        case 0xF5:
          seed = 0x00a6;
          break;

        case 0xF6:
          seed = 0x002a;
          break;

        case 0xF7:
          seed = 0x0053;
          break;

        case 0xF8:
          seed = 0x00fd;
          break;

        case 0xF9:
          seed = 0x0097;
          break;

        case 0xFA:
          seed = 0x0066;
          break;

        case 0xFB:
          seed = 0x0011;
          break;

        case 0xFC:
          seed = 0x0046;
          break;

        case 0xFD:
          seed = 0x0040;
          break;

        case 0xFE:
          seed = 0x0020;
          break;

        default:
          seed = 0x00d5;
          break;
      }

      // Two starting keys come from the low byte and the second byte of key ^ fingerprint, each
      // minus the seed and wrapped into 0..255. Example: byte 0x10 with seed 0x20 gives -16, and
      // adding 0x100 yields 240.
      int mixed = key ^ fingerprint;
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) evenKey += 0x100;
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) oddKey += 0x100;

      // Even and odd positions use separate running keys. After a char is decoded, its key is
      // rotated right by three within a byte and mixed with that decoded char. Each char therefore
      // depends on all earlier chars of the same parity. Example: a key of 0x01 rotates to 0x20
      // before the mix.
      for (int i = 0; i < chars.length; ++i) {
        if (i % 2 == 0) {
          chars[i] ^= evenKey;
          evenKey = ((evenKey >>> 3) | (evenKey << 5)) ^ chars[i];
          // Decoded chars may exceed 0xFF, so the mask keeps the running key to a single byte.
          evenKey &= 0xFF;
        } else {
          chars[i] ^= oddKey;
          oddKey = ((oddKey >>> 3) | (oddKey << 5)) ^ chars[i];
          oddKey &= 0xFF;
        }
      }

      // Interned and cached, so later calls for this index skip decoding.
      ConsentDialog.decodedStrings[index] = new String(chars).intern();
    }
    return ConsentDialog.decodedStrings[index];
  }

  // Calls a reflected method and rethrows the exception thrown by the method itself.
  private static Object invoke(final Method method, final Object target, final Object[] arguments) throws Throwable {
    // The method runs on target. For a static method the target is ignored, and callers here pass
    // null.
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      // Unwraps the exception thrown inside the called method, so callers see its original type
      // rather than the reflection wrapper. Other reflection failures propagate as they are.
      throw e.getTargetException();
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so checked throwables pass without being declared. The
    // method never returns. Its RuntimeException return type only lets callers write throw
    // sneakyThrow(e).
    throw (T) thrown;
  }

}
