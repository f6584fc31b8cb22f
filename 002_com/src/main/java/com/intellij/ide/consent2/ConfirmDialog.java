/*
 * Builds the DialogWrapper for a confirmation step. Its cancel action is disabled and its button
 * hidden, its OK button text follows a Boolean callback, and its footer is rebuilt around a
 * FooterPanel. Nearly every call to a collaborator goes through ReflectionLookup: a method or
 * field is resolved from a numeric id plus a long key and then invoked. An
 * InvocationTargetException is unwrapped so the original exception surfaces, and most methods
 * rethrow any Throwable through sneakyThrow. Display strings and layout constraints come from
 * decodeString, which lazily decodes a 13-slot table that the static initializer fills. Order
 * matters: the constructor sets the title and fields before a final reflective call, init
 * registers its callback after super.init(), and show makes a reflective call before super.show().
 */
package com.intellij.ide.consent2;

import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.remote.proxy.ItemSource;
import com.intellij.ide.consent.dialog.ui.ChildPresenter;
import com.intellij.ide.consent.state.StateToken;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBBox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.jetbrains.codeWithMe.model.ReflectionLookup;

/**
 * The three instance fields are assigned directly only in the second constructor. The methods
 * below read instance and static state only through ReflectionLookup.field, never by name, so
 * renaming or reordering fields has to stay consistent with those lookups.
 */
public class ConfirmDialog extends DialogWrapper {
  /**
   * Stored from the itemSource constructor argument and never reassigned, because the field is
   * final.
   */
  private final ItemSource model;
  private final SessionState presenter;
  private final Controller settings;
  /**
   * Holds the raw entries produced by the static initializer, indexed by the same slot numbers
   * that decodeString computes.
   */
  private static final String[] encodedStrings;
  /**
   * Lazily filled cache parallel to encodedStrings: a slot stays null until decodeString first
   * decodes it, and later calls return the cached interned string.
   */
  private static final String[] decodedStrings;

  // Unpacks the encoded string table.
  static {
    // Thirteen slots, matching the size of decodedStrings, so every slot that decodeString
    // computes must land in the range 0 to 12.
    String[] values = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // The first chunk's length is this char's code. Later lengths are read with
    // packed.charAt(offset), so the data is a sequence of length-prefixed chunks.
    char chunkLength = '!';
    // Starts at -1 because it is incremented before the first substring, which makes the first
    // chunk begin at index 0.
    int offset = -1;
    outer:
    while (true) {
      // Each source has its own XOR seed: 109 for the first pass and 97 for the second, set below
      // before the switch-over.
      int seed = 109;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      // Marks the current pass: -1 means the first source, which falls to the default branch, and
      // 0 means the second source, which ends the initializer.
      int pass = -1;
      while (true) {
        int passValue = pass;
        int passCopy = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seedValue = seed;
        int scanning;
        // A chunk of length 0 or 1 starts with scanning 0, so its first char is transformed before
        // any limit check. Longer chunks check the limit first.
        if (charCount <= 1) {
          scanning = 0;
        }
        else {
          scanning = 1;
        }
        while (true) {
          if (scanning != 0) {
            int limitValue = limit;
            char[] bufferCopy = buffer;
            int seedCopy = seedValue;
            limit = limitValue;
            // Once position reaches the chunk length, every char of the chunk has been
            // transformed, and the buffer is interned and stored.
            if (limitValue <= position) {
              String value = new String(buffer).intern();
              int limitCopy = limit;
              switch (passValue) {
                case 0:
                  values[count++] = value;
                  // Skips past the finished chunk. If more data remains, the char there gives the
                  // next chunk's length and the next chunk starts one char later.
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  // Both arrays are published only after the second source is exhausted, so
                  // decodeString must not run before the class has finished initializing.
                  encodedStrings = values;
                  decodedStrings = new String[13];
                  break outer;
                default:
                  values[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  // Switches to the second source with a first chunk length of 16 and offset -1.
                  // Execution then drops to the reset below, which sets seed 97 and pass 0.
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\u0010';
                  offset = -1;
                  break;
              }
              // Shared reset for the next source: a new seed, the first chunk cut at offset 0, and
              // pass 0, so the second source ends through case 0.
              seed = 97;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              pass = 0;
              break;
            }
            // Turns scanning off so the next loop iteration transforms one more char.
            scanning = 0;
            continue;
          }
          int keyValue = seedValue;
          char[] target = buffer;
          int cursor = position;
          while (true) {
            char[] output = target;
            int outputIndex = cursor;
            int mixKey = keyValue;
            char current = target[cursor];
            int salt;
            // The salt cycles with period 7 over the position in the chunk, so positions 0 and 7
            // both use 67.
            switch (position % 7) {
              case 0:
                salt = 67;
                break;
              case 1:
                salt = 64;
                break;
              case 2:
                salt = 101;
                break;
              case 3:
                salt = 73;
                break;
              case 4:
                salt = 94;
                break;
              case 5:
                salt = 103;
                break;
              default:
                salt = 3;
                break;
            }
            // Each char is XORed with seed ^ salt. For example, with seed 109 at position 0 the
            // salt is 67, and 109 ^ 67 = 46, so that char is XORed with 46.
            output[outputIndex] = (char) (current ^ (mixKey ^ salt));
            position++;
            // Both seeds used here are nonzero, so control returns to the scanning check after
            // each single char.
            if (seedValue != 0) {
              scanning = 1;
              break;
            }
            keyValue = seedValue;
            target = buffer;
            cursor = seedValue;
          }
        }
      }
    }
  }

  /**
   * Convenience constructor. It builds a RemoteCallProxy over the presentation model to serve as
   * the Controller, and it gives the proxy and the main constructor separately derived keys.
   */
  ConfirmDialog(long key, ItemSource itemSource, SessionState presentationModel) {
    this(itemSource, presentationModel, new RemoteCallProxy(presentationModel, key ^ 0x34b748054ee0L), key ^ 0x6c2836ae1223L);
  }

  ConfirmDialog(ItemSource itemSource, SessionState presentationModel, Controller settings, long key) {
    // Passes true to the DialogWrapper constructor before any field is set. Java forbids
    // statements before super(...).
    super(true);
    // Splits the derived key into 16 + 32 + 16 bits. For example, 0x0001_0000_0002_0003 gives high
    // 1, middle 2 and low 3. The char and short casts keep 16 bits, so a low part of 0xFFFF
    // arrives as short -1.
    long packedKey = key ^ 0x2e1ca83440bbL;
    int high = (int) (packedKey >>> 48);
    int middle = (int) (packedKey << 16 >>> 32);
    int low = (int) (packedKey << 48 >>> 48);
    long messageKey = key ^ 0x4726401557f5L;
    try {
      // Resolves and calls a static method whose arguments are the three key parts. Its result is
      // the receiver of the boolean query that follows.
      Object[] sourceArgs = ReflectionLookup.args((char) high, middle, (short) low);
      Method sourceMethod = ReflectionLookup.method(8265541175569324126L, key);
      Object source;
      try {
        source = sourceMethod.invoke(null, sourceArgs);
      }
      catch (InvocationTargetException e) {
        // Rethrows the exception thrown inside the target method rather than the reflection
        // wrapper, so the outer catch sees the real cause.
        throw e.getTargetException();
      }
      Object[] flagArgs = ReflectionLookup.emptyArgs();
      Method flagMethod = ReflectionLookup.method(8188241870046458662L, key);
      boolean flagged;
      try {
        // The unboxing cast throws NullPointerException if the call returns null. The outer catch
        // rethrows that exception as is.
        flagged = (Boolean) flagMethod.invoke(source, flagArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String title;
      // The boolean picks which of two encoded table entries becomes the title text. Both branches
      // then call the same resolved static method with messageKey, the decoded string and an empty
      // Object array.
      if (flagged) {
        Object[] titleArgs = ReflectionLookup.args(messageKey,
            decodeString(-1912180230 - -11214, -1912180230 - -23690, (int) key), new Object[0]);
        Method titleMethod = ReflectionLookup.method(8260862041072461643L, key);
        try {
          title = (String) titleMethod.invoke(null, titleArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        Object[] titleArgs = ReflectionLookup.args(messageKey,
            decodeString(-1912180230 - -11215, 1912180230 - 7125, (int) key), new Object[0]);
        Method titleMethod = ReflectionLookup.method(8260862041072461643L, key);
        try {
          title = (String) titleMethod.invoke(null, titleArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      setTitle(title);

      // The fields are assigned only after the title calls succeed. If any earlier call throws,
      // construction aborts through sneakyThrow and no instance exists.
      this.model = itemSource;
      this.presenter = presentationModel;
      this.settings = settings;

      // Disabling the cancel action here, and hiding its button in init, leaves doCancelAction as
      // the only cancel path, for example through the dialog's own close handling.
      getCancelAction().setEnabled(false);
      Object[] initArgs = ReflectionLookup.emptyArgs();
      // The last step invokes a no-argument method on this. It runs after all three fields are
      // assigned, so anything it reads through them sees the constructor's values.
      Method initMethod = ReflectionLookup.method(8188280820688714638L, key);
      try {
        initMethod.invoke(this, initArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      // Rethrows any Throwable, including checked exceptions from reflection, without wrapping or
      // declaring it.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Runs super.init() first so the dialog contents exist. It then registers updateOkButton as a
   * Consumer<Boolean> on an object taken from an instance field, so each Boolean pushed through
   * that registration relabels the OK button.
   */
  @Override
  protected void init() {
    try {
      long key = 45537917815215L;
      long handlerKey = key ^ 0x5fe4ee72ff57L;
      super.init();
      Object target = ReflectionLookup.field(5462478456655939401L, key).get(this);
      // Arguments are a static field value, a key derived from the local constant, and the method
      // reference. The handler object is read from this before the call.
      Object[] handlerArgs = ReflectionLookup.args(ReflectionLookup.field(5461253295720268527L, key).get(null),
          handlerKey, (Consumer<Boolean>) this::updateOkButton);
      Method handlerMethod = ReflectionLookup.method(5460719163959925922L, key);
      try {
        handlerMethod.invoke(target, handlerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Placed after super.init(), so the lookup of the cancel action's button runs once the
      // dialog has built its buttons.
      this.getButton(this.getCancelAction()).setVisible(false);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Makes a static reflective call with a derived key and a value read from an instance field,
   * then defers to super.show().
   */
  @Override
  public void show() {
    try {
      long key = 2001917047637L;
      // This call comes before super.show(). For a modal dialog, super.show() does not return
      // until the dialog closes, so anything placed after it would run too late.
      Object[] showArgs = ReflectionLookup.args(key ^ 0x1fdc7671cb33L,
          ReflectionLookup.field(-1065569567936765038L, key).get(this));
      Method showMethod = ReflectionLookup.method(-1067092720424136091L, key);
      try {
        showMethod.invoke(null, showArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      super.show();
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns a boolean from a method invoked on an object held in an instance field. The arguments
   * are the split key parts and a static field value. A null result fails at the unboxing cast and
   * is rethrown through sneakyThrow.
   */
  public boolean isValid(long key) {
    try {
      long packedKey = key ^ 0x3a79a6be08e5L;
      int high = (int) (packedKey >>> 48);
      int middle = (int) (packedKey << 16 >>> 32);
      int low = (int) (packedKey << 48 >>> 48);
      Object target = ReflectionLookup.field(-7137971828491792265L, key).get(this);
      Object[] queryArgs = ReflectionLookup.args((char) high, middle,
          ReflectionLookup.field(-7137062294308694575L, key).get(null), (short) low);
      Method queryMethod = ReflectionLookup.method(-7136590893200594558L, key);
      Object result;
      try {
        result = queryMethod.invoke(target, queryArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean) result;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returning null from this DialogWrapper hook leaves the content pane without a border.
   */
  @Nullable
  @Override
  protected Border createContentPaneBorder() {
    return null;
  }

  /**
   * Does not call super.doCancelAction(). Its only effect is a reflective call on this with the
   * int 1 and a key derived from the local constant.
   */
  @Override
  public void doCancelAction() {
    try {
      long key = 20684500140706L;
      Object[] closeArgs = ReflectionLookup.args(1, key ^ 0x46bb8b9fba8dL);
      Method closeMethod = ReflectionLookup.method(-9166460877736952834L, key);
      try {
        closeMethod.invoke(this, closeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Mirrors doCancelAction but passes the int 0 and a different derived key. super.doOKAction() is
   * never called, so any closing has to happen in the resolved method.
   */
  @Override
  protected void doOKAction() {
    try {
      long key = 60025589885436L;
      Object[] closeArgs = ReflectionLookup.args(0, key ^ 0x62e3bc2151d3L);
      Method closeMethod = ReflectionLookup.method(7751843115019260064L, key);
      try {
        closeMethod.invoke(this, closeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds the default south panel and then moves every right-side button into a new horizontal
   * box after a label and a 20-pixel strut. If NotificationHelper.getStates() returns frames, the
   * panel is cleared and refilled with a FooterPanel and that box.
   */
  @NotNull
  @Override
  protected JPanel createSouthPanel(@NotNull List<? extends JButton> leftSideButtons,
                                    @NotNull List<? extends JButton> rightSideButtons,
                                    boolean addHelpToRightSide) {
    try {
      long key = 19078718007560L;
      long labelKey = key ^ 0x5235eb33d911L;
      long footerKey = key ^ 0x47a144b942c8L;
      // Read once up front. The loop below checks it after each button is moved.
      ConsentFrame[] frames = NotificationHelper.getStates();

      JPanel panel = super.createSouthPanel(leftSideButtons, rightSideButtons, addHelpToRightSide);

      // The label comes from a reflective call on this with labelKey, and the 20-pixel strut
      // separates it from the buttons.
      JBBox buttonsPanel = JBBox.createHorizontalBox();
      Object[] labelArgs = ReflectionLookup.args(labelKey);
      Method labelMethod = ReflectionLookup.method(-6095003871254105012L, key);
      JComponent label;
      try {
        label = (JComponent) labelMethod.invoke(this, labelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buttonsPanel.add(label);
      buttonsPanel.add(Box.createHorizontalStrut(20));

      Object[] iteratorArgs = ReflectionLookup.emptyArgs();
      // The iterator is obtained, and advanced below, by reflective calls on rightSideButtons and
      // on the returned iterator. Each element is cast to JButton.
      Method iteratorMethod = ReflectionLookup.method(-6314448174078747379L, key);
      Iterator<?> iterator;
      try {
        iterator = (Iterator<?>) iteratorMethod.invoke(rightSideButtons, iteratorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = ReflectionLookup.emptyArgs();
        Method hasNextMethod = ReflectionLookup.method(-6314678405162331995L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (hasNext) {
          Object[] nextArgs = ReflectionLookup.emptyArgs();
          Method nextMethod = ReflectionLookup.method(-6314553375498812544L, key);
          Object next;
          try {
            next = nextMethod.invoke(iterator, nextArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          JButton button = (JButton) next;
          // Adding a Swing component to a new container removes it from its previous parent, so
          // each button added here leaves the panel built by super.createSouthPanel.
          buttonsPanel.add(button);
          // Without frames the panel is returned as built by the superclass.
          if (frames == null) {
            break;
          }
          continue;
        }

        // This branch is reached only when hasNext is false. With an empty button list that
        // happens on the first pass, so the panel is rebuilt even when frames is null.
        panel.removeAll();
        // The FooterPanel gets footerKey and an ItemSource read reflectively from this. Its layout
        // constraint, like the button box's, comes from decodeString, so both positions depend on
        // table entries.
        panel.add(new FooterPanel(footerKey,
                (ItemSource) ReflectionLookup.field(-6095156969991280658L, key).get(this)),
            decodeString(-473293770 - -10956, -473293770 - -23817, (int) key));
        panel.add(buttonsPanel, decodeString(-473293770 - -10957, -473293770 - -8257, (int) key));
        // The border from createDefaultBorder() is reapplied because the panel has been rebuilt.
        panel.setBorder(createDefaultBorder());
        break;
      }
      return panel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Delegates the whole center panel to one static reflective call. It passes three values read
   * from instance fields and a derived key, and casts the result to JPanel, so any other return
   * type throws ClassCastException through sneakyThrow.
   */
  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    try {
      long key = 97803238273141L;
      Object[] panelArgs = ReflectionLookup.args(ReflectionLookup.field(8220457651119570579L, key).get(this),
          key ^ 0x654afb00073L,
          ReflectionLookup.field(8220774929568768178L, key).get(this),
          ReflectionLookup.field(8219884622023359392L, key).get(this));
      Method panelMethod = ReflectionLookup.method(8219786496499341633L, key);
      try {
        return (JPanel) panelMethod.invoke(null, panelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds a ChildPresenter in four steps. It looks up a ContentHolder through an object held in
   * an instance field, registers createCallback as a Supplier<Runnable> on it, wraps it by a
   * static call, and registers configureUi as a Runnable on the result.
   */
  private JComponent createMainComponent(long key) {
    try {
      // Each follow-up call gets its own key, XORed from the argument. The split parts feed only
      // the lookup call.
      long packedKey = key ^ 0x1b3b06e1e66dL;
      int high = (int) (packedKey >>> 48);
      int middle = (int) (packedKey << 16 >>> 32);
      int low = (int) (packedKey << 48 >>> 48);
      long callbackKey = key ^ 0x2f7e136f7790L;
      long wrapKey = key ^ 0x4d1d144e8c2cL;
      long configureKey = key ^ 0xd92e459f335L;
      Object target = ReflectionLookup.field(8248612314410893055L, key).get(this);
      Object[] lookupArgs = ReflectionLookup.args((char) high, middle,
          ReflectionLookup.field(8250450245538561330L, key).get(null), (short) low);
      Method lookupMethod = ReflectionLookup.method(8249922880945669898L, key);
      Object found;
      try {
        found = lookupMethod.invoke(target, lookupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The lookup result must be a ContentHolder. Any other type fails at this cast.
      ContentHolder content = (ContentHolder) found;
      Object[] callbackArgs = ReflectionLookup.args(ReflectionLookup.field(8250314095814627960L, key).get(null),
          (Supplier<Runnable>) this::createCallback, callbackKey);
      Method callbackMethod = ReflectionLookup.method(8250541038020249741L, key);
      try {
        callbackMethod.invoke(content, callbackArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = ReflectionLookup.args(wrapKey, content);
      Method wrapMethod = ReflectionLookup.method(8250500268038605917L, key);
      ChildPresenter main;
      try {
        main = (ChildPresenter) wrapMethod.invoke(null, wrapArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // configureUi is registered on the wrapped presenter before it is returned, so the caller
      // receives an already configured component.
      Object[] configureArgs = ReflectionLookup.args((Runnable) this::configureUi, configureKey);
      Method configureMethod = ReflectionLookup.method(8250105044072244140L, key);
      try {
        configureMethod.invoke(main, configureArgs);
        return main;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Decides, before closing with exitCode, whether to record state, save it, ask for confirmation
   * and notify. The paths are: no frames or a true query records, notifies and closes. A declined
   * confirmation returns with the dialog still open. After confirmation with key > 0, the check
   * either records or saves, then notifies and closes. A key of 0 or less skips both record and
   * notify but still closes.
   */
  private void closeDialog(int exitCode, long key) {
    try {
      // Three of the derived keys are split into char, int and short parts: one for the query and
      // token calls, one for the record call and one for the notify call.
      long queryKey = key ^ 0xc208630ae5bL;
      int queryHigh = (int) (queryKey >>> 48);
      int queryMiddle = (int) (queryKey << 16 >>> 32);
      int queryLow = (int) (queryKey << 48 >>> 48);
      long confirmKey = key ^ 0x2b5ae01d1603L;
      long checkKey = key ^ 0x6c8f98109bffL;
      long stateKey = key ^ 0x217265913fa4L;
      int stateHigh = (int) (stateKey >>> 48);
      int stateMiddle = (int) (stateKey << 16 >>> 32);
      int stateLow = (int) (stateKey << 48 >>> 48);
      long saveKey = key ^ 0x3e3ae259d67L;
      long notifyKey = key ^ 0x43c142989e63L;
      int notifyHigh = (int) (notifyKey >>> 48);
      int notifyMiddle = (int) (notifyKey << 16 >>> 32);
      int notifyLow = (int) (notifyKey << 48 >>> 48);
      // A null result means there are no frames. The reflective query is then skipped and the code
      // records directly.
      ConsentFrame[] frames = NotificationHelper.getStates();

      // Without frames the query is skipped and the state is recorded directly.
      boolean recordState = frames == null;
      if (!recordState) {
        Object source = ReflectionLookup.field(4201544172040025801L, key).get(this);
        Object[] queryArgs = ReflectionLookup.args((char) queryHigh, queryMiddle,
            ReflectionLookup.field(4200233310119261039L, key).get(null), (short) queryLow);
        Method queryMethod = ReflectionLookup.method(4200603076210659132L, key);
        Object queried;
        try {
          queried = queryMethod.invoke(source, queryArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The query result replaces the default. A null result fails at unboxing and is rethrown
        // through sneakyThrow.
        recordState = (Boolean) queried;
      }

      // Defaults to notifying. Only the key <= 0 branch turns it off.
      boolean notify = true;
      if (recordState) {
        Object session = ReflectionLookup.field(4200736649022499048L, key).get(this);
        char stateChar = (char) stateHigh;
        Object constant = ReflectionLookup.field(4214692761981340319L, key).get(null);
        Object source = ReflectionLookup.field(4201544172040025801L, key).get(this);
        Object[] tokenArgs = ReflectionLookup.args((char) queryHigh, queryMiddle,
            ReflectionLookup.field(4200388025199654206L, key).get(null), (short) queryLow);
        Method tokenMethod = ReflectionLookup.method(4200603076210659132L, key);
        Object token;
        try {
          // Uses the same method id and key parts as the query above, but a different static field
          // as the third argument, and the result is cast to StateToken for the record call.
          token = tokenMethod.invoke(source, tokenArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] recordArgs = ReflectionLookup.args(session, stateChar, stateMiddle, constant, (short) stateLow,
            (StateToken) token);
        Method recordMethod = ReflectionLookup.method(4200473632134006841L, key);
        try {
          // The record call takes the session object, the split state key, a static constant and
          // the token, in that order.
          recordMethod.invoke(null, recordArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        // Passes the root pane to a static call that returns whether to continue. That call may
        // involve other UI, since it receives the root pane.
        Object[] confirmArgs = ReflectionLookup.args(ReflectionLookup.field(4200736649022499048L, key).get(this),
            confirmKey, getRootPane());
        Method confirmMethod = ReflectionLookup.method(4200266619943159329L, key);
        boolean confirmed;
        try {
          confirmed = (Boolean) confirmMethod.invoke(null, confirmArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Returning here skips notify and close, so the dialog stays open after a declined
        // confirmation.
        if (!confirmed) {
          return;
        }

        SessionState state = (SessionState) ReflectionLookup.field(4200736649022499048L, key).get(this);
        // Branches on the sign of the caller's raw key, not on a derived one. A key of 0 or less
        // skips both record and save.
        if (key > 0L) {
          Object[] checkArgs = ReflectionLookup.args(checkKey);
          Method checkMethod = ReflectionLookup.method(4200839940346750138L, key);
          boolean checked;
          try {
            checked = (Boolean) checkMethod.invoke(state, checkArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A true check repeats the record sequence from the first branch. A false check saves
          // instead, through a static call given the state, saveKey and the same static constant.
          if (checked) {
            Object session = ReflectionLookup.field(4200736649022499048L, key).get(this);
            char stateChar = (char) stateHigh;
            Object constant = ReflectionLookup.field(4214692761981340319L, key).get(null);
            Object source = ReflectionLookup.field(4201544172040025801L, key).get(this);
            Object[] tokenArgs = ReflectionLookup.args((char) queryHigh, queryMiddle,
                ReflectionLookup.field(4200388025199654206L, key).get(null), (short) queryLow);
            Method tokenMethod = ReflectionLookup.method(4200603076210659132L, key);
            Object token;
            try {
              token = tokenMethod.invoke(source, tokenArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] recordArgs = ReflectionLookup.args(session, stateChar, stateMiddle, constant, (short) stateLow,
                (StateToken) token);
            Method recordMethod = ReflectionLookup.method(4200473632134006841L, key);
            try {
              recordMethod.invoke(null, recordArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          else {
            state = (SessionState) ReflectionLookup.field(4200736649022499048L, key).get(this);
            Object[] saveArgs = ReflectionLookup.args(state, saveKey,
                ReflectionLookup.field(4214692761981340319L, key).get(null));
            Method saveMethod = ReflectionLookup.method(4200703272828991705L, key);
            try {
              saveMethod.invoke(null, saveArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        else {
          // With a key of 0 or less nothing is recorded or saved, and the notify call is skipped
          // as well.
          notify = false;
        }
      }

      // The notify call receives the split notify key parts around the session object read from an
      // instance field.
      if (notify) {
        Object[] notifyArgs = ReflectionLookup.args((char) notifyHigh, notifyMiddle,
            ReflectionLookup.field(4200736649022499048L, key).get(this), (short) notifyLow);
        Method notifyMethod = ReflectionLookup.method(4200536187960449405L, key);
        try {
          notifyMethod.invoke(null, notifyArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Reached on every path except a declined confirmation or an exception, so exitCode always
      // reaches close here.
      close(exitCode);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Obtains a receiver from a static call that takes the split key parts. It builds an argument
   * from a value read from this, then calls a method on the receiver with a static constant,
   * scheduleKey and that argument. It is registered as a Runnable in createMainComponent.
   */
  private void configureUi() {
    try {
      long key = 13103442416398L;
      long packedKey = key ^ 0x436d7b7df9b7L;
      int high = (int) (packedKey >>> 48);
      int middle = (int) (packedKey << 16 >>> 32);
      int low = (int) (packedKey << 48 >>> 48);
      long argumentKey = key ^ 0x7e30778442bcL;
      long scheduleKey = key ^ 0x6f427dd1fb59L;
      Object[] receiverArgs = ReflectionLookup.args((char) high, middle, (short) low);
      Method receiverMethod = ReflectionLookup.method(-3267137880072835505L, key);
      Object receiver;
      try {
        receiver = receiverMethod.invoke(null, receiverArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A static field value, read before the argument call and passed first to the final call.
      Object constant = ReflectionLookup.field(-3360592272971390530L, key).get(null);
      Object[] argumentArgs = ReflectionLookup.args(argumentKey,
          ReflectionLookup.field(-3355254601554190872L, key).get(this));
      Method argumentMethod = ReflectionLookup.method(-3355848063990544375L, key);
      Object argument;
      try {
        argument = argumentMethod.invoke(null, argumentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] scheduleArgs = ReflectionLookup.args(constant, scheduleKey, argument);
      Method scheduleMethod = ReflectionLookup.method(-3355788930845784916L, key);
      try {
        scheduleMethod.invoke(receiver, scheduleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Supplies runAction as a Runnable. It is handed to the ContentHolder in createMainComponent as
   * a Supplier.
   */
  private Runnable createCallback() {
    return this::runAction;
  }

  /**
   * Makes the same kind of call as doOKAction, passing the int 0 with its own derived key, so the
   * callback path passes the same int argument as the OK button path.
   */
  private void runAction() {
    try {
      long key = 45857579752083L;
      Object[] closeArgs = ReflectionLookup.args(0, key ^ 0x7dc17b1762bcL);
      Method closeMethod = ReflectionLookup.method(6411730723311576015L, key);
      try {
        closeMethod.invoke(this, closeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sets the OK button text from the pushed Boolean. True selects a fixed table string formatted
   * through a static call. False, when frames exist, defers to a check on the session state.
   * Otherwise the label comes from a static call that takes the state.
   */
  private void updateOkButton(Boolean enabled) {
    try {
      long key = 59153454142795L;
      long checkKey = key ^ 0xd375358b69bL;
      long messageKey = key ^ 0x71538d73317eL;
      long labelKey = key ^ 0x351ae153b47fL;
      ConsentFrame[] frames = NotificationHelper.getStates();

      // Unboxing the argument throws NullPointerException on a null Boolean. The outer catch
      // rethrows it.
      boolean useMessage = enabled;
      // The state check runs only when frames exist and the Boolean is false. With no frames,
      // false always takes the state-derived label path.
      if (frames != null && !useMessage) {
        SessionState state = (SessionState) ReflectionLookup.field(1668691418454640012L, key).get(this);
        Object[] checkArgs = ReflectionLookup.args(checkKey);
        Method checkMethod = ReflectionLookup.method(1668583747738143198L, key);
        try {
          useMessage = (Boolean) checkMethod.invoke(state, checkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      String label;
      if (useMessage) {
        // Uses the same shape of call as the constructor's title: messageKey, a decoded table
        // entry and an empty Object array.
        Object[] messageArgs = ReflectionLookup.args(messageKey,
            decodeString(1130478750 - (char) -16041, -1130478750 - -(char) -728, (int) key), new Object[0]);
        Method messageMethod = ReflectionLookup.method(1454465007625929152L, key);
        try {
          label = (String) messageMethod.invoke(null, messageArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        SessionState state = (SessionState) ReflectionLookup.field(1668691418454640012L, key).get(this);
        Object[] labelArgs = ReflectionLookup.args(state, labelKey);
        Method labelMethod = ReflectionLookup.method(1669089110349845830L, key);
        try {
          label = (String) labelMethod.invoke(null, labelArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Whichever branch ran, its result becomes the OK button text, and a null result is passed
      // through as is.
      this.setOKButtonText(label);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns the string in one table slot, decoding and caching it on first use. The slot comes
   * from index and salt. The two 8-bit starting keys come from seed ^ salt, each adjusted by a
   * shift chosen from the entry's first char.
   */
  private static String decodeString(int index, int seed, int salt) {
    // Only the low 16 bits are kept. For example, a combined value of 0xFFFF0007 selects slot 7.
    // The result must fall below 13, the table size.
    int slot = index ^ salt ^ 0xffffee08;
    slot &= 65535;
    // Decoding happens at most once per slot when calls do not overlap. Later calls skip straight
    // to the cached value.
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      // The shift depends only on the low byte of the stored entry's first char, and every byte
      // value 0 to 255 maps to some shift.
      switch (chars[0] & 255) {
        case 0:
          shift = 139;
          break;
        case 1:
          shift = 12;
          break;
        case 2:
          shift = 91;
          break;
        case 3:
          shift = 102;
          break;
        case 4:
          shift = 142;
          break;
        case 5:
          shift = 239;
          break;
        case 6:
          shift = 171;
          break;
        case 7:
          shift = 62;
          break;
        case 8:
          shift = 176;
          break;
        case 9:
          shift = 47;
          break;
        case 10:
          shift = 202;
          break;
        case 11:
          shift = 198;
          break;
        case 12:
          shift = 76;
          break;
        case 13:
          shift = 114;
          break;
        case 14:
          shift = 183;
          break;
        case 15:
          shift = 112;
          break;
        case 16:
          shift = 189;
          break;
        case 17:
          shift = 25;
          break;
        case 18:
          shift = 30;
          break;
        case 19:
          shift = 252;
          break;
        case 20:
          shift = 225;
          break;
        case 21:
          shift = 15;
          break;
        case 22:
          shift = 98;
          break;
        case 23:
          shift = 32;
          break;
        case 24:
          shift = 14;
          break;
        case 25:
          shift = 172;
          break;
        case 26:
          shift = 163;
          break;
        case 27:
          shift = 182;
          break;
        case 28:
          shift = 178;
          break;
        case 29:
          shift = 81;
          break;
        case 30:
          shift = 82;
          break;
        case 31:
          shift = 10;
          break;
        case 32:
          shift = 197;
          break;
        case 33:
          shift = 39;
          break;
        case 34:
          shift = 108;
          break;
        case 35:
          shift = 59;
          break;
        case 36:
          shift = 175;
          break;
        case 37:
          shift = 234;
          break;
        case 38:
          shift = 210;
          break;
        case 39:
          shift = 243;
          break;
        case 40:
          shift = 134;
          break;
        case 41:
          shift = 242;
          break;
        case 42:
          shift = 184;
          break;
        case 43:
          shift = 3;
          break;
        case 44:
          shift = 88;
          break;
        case 45:
          shift = 29;
          break;
        case 46:
          shift = 4;
          break;
        case 47:
          shift = 73;
          break;
        case 48:
          shift = 41;
          break;
        case 49:
          shift = 223;
          break;
        case 50:
          shift = 209;
          break;
        case 51:
          shift = 69;
          break;
        case 52:
          shift = 42;
          break;
        case 53:
          shift = 230;
          break;
        case 54:
          shift = 177;
          break;
        case 55:
          shift = 55;
          break;
        case 56:
          shift = 203;
          break;
        case 57:
          shift = 13;
          break;
        case 58:
          shift = 48;
          break;
        case 59:
          shift = 28;
          break;
        case 60:
          shift = 181;
          break;
        case 61:
          shift = 79;
          break;
        case 62:
          shift = 247;
          break;
        case 63:
          shift = 97;
          break;
        case 64:
          shift = 26;
          break;
        case 65:
          shift = 241;
          break;
        case 66:
          shift = 120;
          break;
        case 67:
          shift = 0;
          break;
        case 68:
          shift = 44;
          break;
        case 69:
          shift = 194;
          break;
        case 70:
          shift = 135;
          break;
        case 71:
          shift = 136;
          break;
        case 72:
          shift = 232;
          break;
        case 73:
          shift = 158;
          break;
        case 74:
          shift = 110;
          break;
        case 75:
          shift = 166;
          break;
        case 76:
          shift = 200;
          break;
        case 77:
          shift = 160;
          break;
        case 78:
          shift = 155;
          break;
        case 79:
          shift = 159;
          break;
        case 80:
          shift = 131;
          break;
        case 81:
          shift = 125;
          break;
        case 82:
          shift = 34;
          break;
        case 83:
          shift = 148;
          break;
        case 84:
          shift = 83;
          break;
        case 85:
          shift = 72;
          break;
        case 86:
          shift = 146;
          break;
        case 87:
          shift = 78;
          break;
        case 88:
          shift = 153;
          break;
        case 89:
          shift = 227;
          break;
        case 90:
          shift = 249;
          break;
        case 91:
          shift = 118;
          break;
        case 92:
          shift = 27;
          break;
        case 93:
          shift = 1;
          break;
        case 94:
          shift = 50;
          break;
        case 95:
          shift = 123;
          break;
        case 96:
          shift = 248;
          break;
        case 97:
          shift = 221;
          break;
        case 98:
          shift = 222;
          break;
        case 99:
          shift = 7;
          break;
        case 100:
          shift = 231;
          break;
        case 101:
          shift = 17;
          break;
        case 102:
          shift = 24;
          break;
        case 103:
          shift = 52;
          break;
        case 104:
          shift = 21;
          break;
        case 105:
          shift = 93;
          break;
        case 106:
          shift = 233;
          break;
        case 107:
          shift = 5;
          break;
        case 108:
          shift = 117;
          break;
        case 109:
          shift = 211;
          break;
        case 110:
          shift = 96;
          break;
        case 111:
          shift = 49;
          break;
        case 112:
          shift = 57;
          break;
        case 113:
          shift = 54;
          break;
        case 114:
          shift = 164;
          break;
        case 115:
          shift = 36;
          break;
        case 116:
          shift = 157;
          break;
        case 117:
          shift = 147;
          break;
        case 118:
          shift = 67;
          break;
        case 119:
          shift = 217;
          break;
        case 120:
          shift = 18;
          break;
        case 121:
          shift = 22;
          break;
        case 122:
          shift = 240;
          break;
        case 123:
          shift = 188;
          break;
        case 124:
          shift = 107;
          break;
        case 125:
          shift = 77;
          break;
        case 126:
          shift = 228;
          break;
        case 127:
          shift = 206;
          break;
        case 128:
          shift = 212;
          break;
        case 129:
          shift = 180;
          break;
        case 130:
          shift = 71;
          break;
        case 131:
          shift = 99;
          break;
        case 132:
          shift = 31;
          break;
        case 133:
          shift = 191;
          break;
        case 134:
          shift = 23;
          break;
        case 135:
          shift = 204;
          break;
        case 136:
          shift = 149;
          break;
        case 137:
          shift = 9;
          break;
        case 138:
          shift = 186;
          break;
        case 139:
          shift = 104;
          break;
        case 140:
          shift = 103;
          break;
        case 141:
          shift = 254;
          break;
        case 142:
          shift = 129;
          break;
        case 143:
          shift = 185;
          break;
        case 144:
          shift = 80;
          break;
        case 145:
          shift = 86;
          break;
        case 146:
          shift = 251;
          break;
        case 147:
          shift = 20;
          break;
        case 148:
          shift = 122;
          break;
        case 149:
          shift = 133;
          break;
        case 150:
          shift = 51;
          break;
        case 151:
          shift = 8;
          break;
        case 152:
          shift = 161;
          break;
        case 153:
          shift = 145;
          break;
        case 154:
          shift = 220;
          break;
        case 155:
          shift = 173;
          break;
        case 156:
          shift = 219;
          break;
        case 157:
          shift = 124;
          break;
        case 158:
          shift = 121;
          break;
        case 159:
          shift = 106;
          break;
        case 160:
          shift = 113;
          break;
        case 161:
          shift = 94;
          break;
        case 162:
          shift = 45;
          break;
        case 163:
          shift = 179;
          break;
        case 164:
          shift = 109;
          break;
        case 165:
          shift = 111;
          break;
        case 166:
          shift = 40;
          break;
        case 167:
          shift = 61;
          break;
        case 168:
          shift = 92;
          break;
        case 169:
          shift = 43;
          break;
        case 170:
          shift = 195;
          break;
        case 171:
          shift = 35;
          break;
        case 172:
          shift = 244;
          break;
        case 173:
          shift = 167;
          break;
        case 174:
          shift = 101;
          break;
        case 175:
          shift = 143;
          break;
        case 176:
          shift = 95;
          break;
        case 177:
          shift = 226;
          break;
        case 178:
          shift = 192;
          break;
        case 179:
          shift = 151;
          break;
        case 180:
          shift = 174;
          break;
        case 181:
          shift = 218;
          break;
        case 182:
          shift = 187;
          break;
        case 183:
          shift = 75;
          break;
        case 184:
          shift = 193;
          break;
        case 185:
          shift = 130;
          break;
        case 186:
          shift = 126;
          break;
        case 187:
          shift = 140;
          break;
        case 188:
          shift = 119;
          break;
        case 189:
          shift = 132;
          break;
        case 190:
          shift = 214;
          break;
        case 191:
          shift = 208;
          break;
        case 192:
          shift = 168;
          break;
        case 193:
          shift = 235;
          break;
        case 194:
          shift = 238;
          break;
        case 195:
          shift = 38;
          break;
        case 196:
          shift = 141;
          break;
        case 197:
          shift = 253;
          break;
        case 198:
          shift = 237;
          break;
        case 199:
          shift = 100;
          break;
        case 200:
          shift = 152;
          break;
        case 201:
          shift = 70;
          break;
        case 202:
          shift = 58;
          break;
        case 203:
          shift = 53;
          break;
        case 204:
          shift = 84;
          break;
        case 205:
          shift = 115;
          break;
        case 206:
          shift = 229;
          break;
        case 207:
          shift = 85;
          break;
        case 208:
          shift = 66;
          break;
        case 209:
          shift = 250;
          break;
        case 210:
          shift = 255;
          break;
        case 211:
          shift = 213;
          break;
        case 212:
          shift = 127;
          break;
        case 213:
          shift = 245;
          break;
        case 214:
          shift = 170;
          break;
        case 215:
          shift = 169;
          break;
        case 216:
          shift = 56;
          break;
        case 217:
          shift = 6;
          break;
        case 218:
          shift = 196;
          break;
        case 219:
          shift = 68;
          break;
        case 220:
          shift = 116;
          break;
        case 221:
          shift = 33;
          break;
        case 222:
          shift = 236;
          break;
        case 223:
          shift = 89;
          break;
        case 224:
          shift = 224;
          break;
        case 225:
          shift = 215;
          break;
        case 226:
          shift = 137;
          break;
        case 227:
          shift = 154;
          break;
        case 228:
          shift = 64;
          break;
        case 229:
          shift = 128;
          break;
        case 230:
          shift = 87;
          break;
        case 231:
          shift = 60;
          break;
        case 232:
          shift = 150;
          break;
        case 233:
          shift = 165;
          break;
        case 234:
          shift = 19;
          break;
        case 235:
          shift = 2;
          break;
        case 236:
          shift = 65;
          break;
        case 237:
          shift = 156;
          break;
        case 238:
          shift = 90;
          break;
        case 239:
          shift = 16;
          break;
        case 240:
          shift = 74;
          break;
        case 241:
          shift = 205;
          break;
        case 242:
          shift = 144;
          break;
        case 243:
          shift = 138;
          break;
        case 244:
          shift = 201;
          break;
        case 245:
          shift = 63;
          break;
        case 246:
          shift = 216;
          break;
        case 247:
          shift = 207;
          break;
        case 248:
          shift = 162;
          break;
        case 249:
          shift = 190;
          break;
        case 250:
          shift = 199;
          break;
        case 251:
          shift = 37;
          break;
        case 252:
          shift = 246;
          break;
        case 253:
          shift = 11;
          break;
        case 254:
          shift = 46;
          break;
        default:
          shift = 105;
      }
      // The even key starts from the low byte of seed ^ salt minus the shift, wrapped into 0 to
      // 255. For example, 0x1234 with shift 4 gives 52 - 4 = 48, and a low byte of 2 with shift 10
      // gives -8 + 256 = 248.
      int evenKey = (seed ^ salt) & 255;
      evenKey -= shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The odd key uses the second byte instead. For the same 0x1234 and shift 4, it is 0x12 = 18
      // minus 4, which gives 14.
      int oddKey = ((seed ^ salt) & '\uffff') >>> 8;
      oddKey -= shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use independent running keys. Each key is updated from the char
      // just produced, so one wrong char changes everything after it at the same parity.
      for (int position = 0; position < chars.length; ++position) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          // Rotates the 8-bit key left by 5 and mixes in the decoded char. For example, key 48
          // gives 1542 before masking, XOR with 'A' (65) gives 0x647, and masking leaves 71.
          evenKey = (evenKey << 5 | evenKey >>> 3) ^ chars[position];
          evenKey &= 255;
        }
        else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = (oddKey << 5 | oddKey >>> 3) ^ chars[position];
          oddKey &= 255;
        }
      }
      // Interning makes repeated lookups of the same slot return the same String instance as other
      // equal interned strings.
      decodedStrings[slot] = (new String(chars)).intern();
    }
    return decodedStrings[slot];
  }

  /**
   * Lets a checked Throwable escape without a throws clause. T is inferred as RuntimeException at
   * each call site, and the cast is erased at runtime, so the original object is thrown unchanged.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Never returns normally. The RuntimeException return type lets callers write throw
    // sneakyThrow(...) so the compiler treats the path as ending.
    throw (T) thrown;
  }
}
