/*
 * Constructs a W by handing a long key, split into char, int and short parts, to the superclass d,
 * then running a fixed chain of reflective calls. A Runnable, if one is returned, becomes the
 * single D callback of an Ik; the Ik and the session are each passed to the same method on this,
 * and a session-to-string function built from the given state is bound last. Each call takes its
 * Method from a.d, unwraps InvocationTargetException and lets every Throwable out unchecked
 * through rethrow. The static helpers follow the same pattern for dialogs, actions and data
 * contexts, and strings come from a lazily decoded 12-entry table.
 */
package com.intellij.ide.f.e.f;

import com.intellij.ide.DataManager;
import com.intellij.ide.consent2.I6;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.util.PlatformUtils;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Function;

import com.jetbrains.codeWithMe.model.a;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance fields of its own; all setup happens in the constructor through reflective
 * calls on this and on static methods, keyed by the value toKey builds.
 */
class W extends d implements V {
  /**
   * Assigned at the very end of the static initializer, after both string tables exist.
   */
  private static final Logger LOG;

  /**
   * The key arrives split into three parts so it can be passed through the same char, int and
   * short signature that super and the helpers use; toKey joins them again.
   */
  W(@NotNull com.intellij.ide.f.Y session, @NotNull char keyHigh, int keyMiddle, @NotNull com.intellij.ide.consent2.Y state, short keyLow) {
    // The key is XORed with a constant and split back into the three parts with the exact inverse
    // of toKey: bits 48 to 63 as the char, bits 16 to 47 as the int, bits 0 to 15 as the short.
    // The key is recomputed inline because no statement may come before super(...).
    super((char)((toKey(keyHigh, keyMiddle, keyLow) ^ 0x5a78b5e4150bL) >>> 48),
          (int)((toKey(keyHigh, keyMiddle, keyLow) ^ 0x5a78b5e4150bL) << 16 >>> 32),
          (short)((toKey(keyHigh, keyMiddle, keyLow) ^ 0x5a78b5e4150bL) << 48 >>> 48),
          (I6)getStaticField(-4474770565926740841L, toKey(keyHigh, keyMiddle, keyLow)));

    // Each key below differs from this one by an XOR with its own constant, so every reflective
    // call gets a distinct key while they all derive from the constructor's three arguments.
    long key = toKey(keyHigh, keyMiddle, keyLow);
    long lookupKey = key ^ 0x3581e28aea7aL;
    long messageKey = key ^ 0x59cfcf8e75bL;
    long propertyKey = key ^ 0x2ec96840511bL;
    long bindingKey = key ^ 0x5e69b5edea3fL;

    try {
      // The array built here is passed unchanged as the argument list of the invoke call below;
      // the decoded string is one of the cached table entries.
      Object[] lookupArgs = a.a(lookupKey, decodeString(854314260 - (char) -14863, -854314260 - -29382, (int)key));
      // The null receiver at invoke means the Method must be static, or invoke throws
      // NullPointerException.
      Method lookupMethod = a.d(-4575130234432002171L, key);
      Runnable runnable;
      try {
        // A null result is allowed and simply leaves the callbacks array empty further down.
        runnable = (Runnable)lookupMethod.invoke(null, lookupArgs);
      }
      catch (InvocationTargetException e) {
        // Unwrapping makes the exception thrown inside the invoked method reach the outer catch,
        // and from there the caller, instead of the reflective wrapper.
        throw e.getTargetException();
      }

      D callback;
      // Only a non-null Runnable yields a callback, so the Ik built below gets either zero or one
      // D.
      if (runnable != null) {
        // Same method id as the second title lookup at the request title, but with a different
        // decoded string, so the two titles come from separate table entries.
        Object[] titleArgs = a.a(messageKey, decodeString(854314260 - (char) -14862, -854314260 - -(char) -24188, (int)key), new Object[0]);
        Method titleMethod = a.d(-4464693440293349403L, key);
        String title;
        try {
          title = (String)titleMethod.invoke(null, titleArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The item passed to the lambda is ignored. Each run first invokes the static method below
        // and only then runs the captured runnable, so that call always finishes before the
        // runnable starts; if it throws, the runnable does not run.
        callback = new D(title, item -> {
          try {
            // This key is a constant, not derived from the constructor arguments, so the call
            // inside the lambda does not depend on which key built this W.
            long lambdaKey = 23037789154966L;
            Object[] closeArgs = a.a(lambdaKey ^ 0x2b76579d680bL);
            Method closeMethod = a.d(3271689875067949608L, lambdaKey);
            try {
              closeMethod.invoke(null, closeArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            runnable.run();
          }
          catch (Throwable t) {
            // A lambda body cannot throw checked exceptions, so rethrow carries any Throwable out
            // unchecked and unchanged.
            throw rethrow(t);
          }
        });
      }
      else {
        callback = null;
      }
      // Zero elements when the lookup returned null, otherwise exactly the one callback.
      D[] callbacks = callback != null ? new D[]{callback} : new D[0];

      Object[] requestTitleArgs = a.a(messageKey, decodeString(854314260 - (char) -14861, 854314260 - 26714, (int)key), new Object[0]);
      Method requestTitleMethod = a.d(-4464693440293349403L, key);
      String requestTitle;
      try {
        requestTitle = (String)requestTitleMethod.invoke(null, requestTitleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Ik receives the title, a false flag and the zero- or one-element callbacks array built
      // above.
      Ik actionRequest = new Ik(requestTitle, false, callbacks);

      // The first argument is read from a static field each time it is needed. This call and the
      // session call below invoke the same method id on this with the same propertyKey, differing
      // only in that field and in the value: first the Ik, then the session.
      Object[] requestArgs = a.a(a.c(-4530962879421926227L, key).get(null), propertyKey, actionRequest);
      Method requestMethod = a.d(-4512901516172871100L, key);
      try {
        requestMethod.invoke(this, requestArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] sessionArgs = a.a(a.c(-4533908014021551223L, key).get(null), propertyKey, session);
      Method sessionMethod = a.d(-4512901516172871100L, key);
      try {
        sessionMethod.invoke(this, sessionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Both static values are read before the state call runs; sessionProperty comes from the
      // same field id as the one used with the session above.
      Object bindingTarget = a.c(-4469896402193427422L, key).get(null);
      Object sessionProperty = a.c(-4533908014021551223L, key).get(null);

      // The state is handed to a static method on its own, before the binding that captures it is
      // made.
      Object[] stateArgs = a.a(state);
      Method stateMethod = a.d(-4472462457604644373L, key);
      try {
        stateMethod.invoke(null, stateArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The function forwards each session it receives to state.I, so it reflects the state object
      // captured here, not a copy taken at construction.
      Object[] bindingArgs = a.a(bindingTarget, sessionProperty, (Function<com.intellij.ide.f.Y, String>)given -> state.I(given), bindingKey);
      Method bindingMethod = a.d(-4468236376247740251L, key);
      try {
        bindingMethod.invoke(this, bindingArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      // Any failure in the chain aborts construction, and the calls that already ran are not
      // undone.
      throw rethrow(t);
    }
  }

  /**
   * Packs the three key parts into one long.
   */
  private static long toKey(char keyHigh, int keyMiddle, short keyLow) {
    // The char is zero-extended into bits 48 to 63. The int is shifted up 32 and then
    // unsigned-shifted down 16, which drops its sign extension and places it in bits 16 to 47. The
    // short is shifted up 48 and back down, keeping only its low 16 bits. Example: 0x1234,
    // 0x56789ABC and (short)0xDEF0 give 0x123456789ABCDEF0.
    return (long)keyHigh << 48 | (long)keyMiddle << 32 >>> 16 | (long)keyLow << 48 >>> 48;
  }

  /**
   * A try block cannot enclose the arguments of super(...), so the constructor reads its fourth
   * super argument through this helper, which turns any Throwable into an unchecked throw.
   */
  private static Object getStaticField(long id, long key) {
    try {
      return a.c(id, key).get(null);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nullable
  private static Boolean checkFocusedDialog(long key) {
    try {
      long argumentKey = key ^ 0x515190a1e628L;
      int flag = IO.f();
      DialogWrapper focusedDialog = DialogWrapper.findInstanceFromFocus();
      // A null focused dialog fails the instanceof test, so with flag 0 there is no dialog to
      // query and the result is null.
      if (flag == 0 && !(focusedDialog instanceof com.intellij.ide.consent2.V)) {
        return null;
      }
      com.intellij.ide.consent2.V dialog = (com.intellij.ide.consent2.V)focusedDialog;
      Object[] args = a.a(argumentKey);
      Method method = a.d(8887562867117580852L, key);
      boolean result;
      try {
        // The reflective result is unboxed to a boolean here and boxed again on return, so a
        // non-null answer is always Boolean.TRUE or Boolean.FALSE.
        result = (Boolean)method.invoke(dialog, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return result;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Asks a static method first; only an explicit FALSE stops here, while TRUE or null goes on to
   * close the dialog that has focus.
   */
  private static void closeFocusedDialog(long key) {
    try {
      long argumentKey = key ^ 0xcf977583e24L;
      // This helper reads IO.I(), not IO.f() as the others do, and uses the value as the default
      // exit code.
      int flag = IO.I();
      Object[] args = a.a(argumentKey);
      Method method = a.d(5002698996406559994L, key);
      Boolean result;
      try {
        result = (Boolean)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (Boolean.FALSE.equals(result))
        return;

      DialogWrapper d = DialogWrapper.findInstanceFromFocus();
      int exitCode = flag;
      // For a positive key the exit code is forced to 0, but when the flag is nonzero and no
      // dialog has focus the method returns before closing anything. For a key of zero or below
      // the flag is passed through as the exit code.
      if (key > 0L) {
        if (flag != 0 && d == null) {
          return;
        }
        exitCode = 0;
      }

      // The second argument is true, the same as in every call to close here.
      d.close(exitCode, true);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Find runnable for specific action id.
   */
  @Nullable
  private static Runnable lookupRunnable(@NotNull long key, @NotNull String actionId) {
    try {
      long argumentKey = key ^ 0x28d65eb981adL;
      try {
        Object[] args = a.a(actionId, argumentKey);
        Method method = a.d(3090805023169009039L, key);
        try {
          return (Runnable)method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (Exception e) {
        ((Logger)a.c(3090976974952678899L, key).get(null)).error(e);
        return null;
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Creates a runnable that performs the action with the given id, or returns null if the action can't be performed.
   */
  @Nullable
  private static Runnable createActionRunnable(@NotNull String actionId, long key) {
    try {
      long argumentKey = key ^ 0x6f28b6dfd000L;
      long contextKey = key ^ 0x16c62e035cdeL;
      // contextKey is split the same way the constructor splits its key: top 16 bits, middle 32
      // bits, low 16 bits; the three parts feed the context call below.
      int contextHigh = (int)(contextKey >>> 48);
      int contextMiddle = (int)(contextKey << 16 >>> 32);
      int contextLow = (int)(contextKey << 48 >>> 48);
      int flag = IO.f();

      // With a non-negative key nothing can be looked up before the application exists, so the
      // method gives up early.
      if (key >= 0L && ApplicationManager.getApplication() == null) {
        return null;
      }

      // On a client platform the result is null both when the key is non-negative and the flag is
      // 0, and when the key is negative. In the remaining cases a static method decides, and only
      // an explicit FALSE skips the action.
      boolean skip = PlatformUtils.isJetBrainsClient();
      if (key >= 0L && flag == 0) {
        if (skip) {
          return null;
        }
        Object[] args = a.a(argumentKey);
        Method method = a.d(-6104264349004346658L, key);
        Boolean result;
        try {
          result = (Boolean)method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        skip = Boolean.FALSE.equals(result);
      }
      if (skip) {
        return null;
      }

      AnAction action = ActionManager.getInstance().getAction(actionId);
      Object found = action;
      // For a positive key a missing action ends the lookup, and the data context comes from the
      // call below, fed with contextKey's three parts.
      if (key > 0L) {
        if (action == null) {
          return null;
        }
        Object[] args = a.a((char)contextHigh, contextMiddle, (short)contextLow);
        Method method = a.d(-6104108398339649569L, key);
        try {
          found = method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DataContext dataContext = (DataContext)found;
      if (dataContext == null) {
        return null;
      }
      // The event uses a decoded place string, ActionUiKind.NONE and no input event, and is built
      // once and reused by the returned Runnable.
      AnActionEvent event =
        AnActionEvent.createEvent(action, dataContext, null, decodeString(-1898417880 - 1073, -1898417880 - 13765, (int)key), ActionUiKind.NONE, null);

      // The enabled-and-visible check runs when the key is negative or the flag is 0; the
      // presentation is refreshed by updateAction first only when the key is non-negative.
      if (key < 0L || flag == 0) {
        if (key >= 0L) {
          ActionUtil.updateAction(action, event);
        }

        // Be sure we're not performing action on a invisible action.
        if (!event.getPresentation().isEnabledAndVisible()) {
          return null;
        }
      }
      // The returned lambda captures action and event, so running it later performs exactly this
      // action with this event.
      return () -> ActionUtil.performAction(action, event);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Builds a data context for the project of the focused window, falling back to the first open project.
   */
  @Nullable
  private static DataContext createDataContext(char keyHigh, int keyMiddle, short keyLow) {
    try {
      int flag = IO.f();
      Window focusedWindow = WindowManager.getInstance().getMostRecentFocusedWindow();
      Object found = focusedWindow;
      if (flag == 0 && focusedWindow != null) {
        found = CommonDataKeys.PROJECT.getData(DataManager.getInstance().getDataContext(focusedWindow));
      }
      Project project = (Project)found;

      // Fall back to the first open project
      if (keyLow < 0 && flag == 0 && project == null) {
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        if (projects.length == 0) {
          return null;
        }
        project = projects[0];
      }
      // A disposed project yields null instead of a context, but this check runs only when the
      // flag is 0.
      if (flag == 0 && project.isDisposed()) {
        return null;
      }

      return SimpleDataContext.getProjectContext(project);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Filled once by the static initializer with exactly 12 entries; decodeString reads an entry
   * only the first time its index is requested.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Cache parallel to ENCODED_STRINGS and of the same length; a null slot means that index has not
   * been decoded yet.
   */
  private static final String[] DECODED_STRINGS;

  private static Exception passThrough(Exception e) {
    return e;
  }

  private static String decodeString(int i, int l, int deId) {
    // The index is the low 16 bits of i ^ deId ^ the constant and must fall in 0 to 11, or the
    // array access throws. deId also feeds the two starting keys below, so callers pass the same
    // value for both.
    int index = (i ^ deId ^ 0xffffc44d) & 0xffff;

    String result = DECODED_STRINGS[index];
    // Decoding happens once per index; later calls return the cached, interned instance.
    if (result == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      int dePo = 0;
      // The low byte of the first encoded char selects a per-string offset from the table; a low
      // byte of 255 falls to the default offset of 0. That first char is itself decoded by the
      // loop below.
      int kt = chars[0] & 0xff;
      int kd;

      switch (kt) {
        case 0:
          kd = 225;
          break;
        case 1:
          kd = 139;
          break;
        case 2:
          kd = 52;
          break;
        case 3:
          kd = 177;
          break;
        case 4:
          kd = 55;
          break;
        case 5:
          kd = 70;
          break;
        case 6:
          kd = 2;
          break;
        case 7:
          kd = 142;
          break;
        case 8:
          kd = 176;
          break;
        case 9:
          kd = 64;
          break;
        case 10:
          kd = 27;
          break;
        case 11:
          kd = 86;
          break;
        case 12:
          kd = 74;
          break;
        case 13:
          kd = 254;
          break;
        case 14:
          kd = 103;
          break;
        case 15:
          kd = 230;
          break;
        case 16:
          kd = 105;
          break;
        case 17:
          kd = 152;
          break;
        case 18:
          kd = 108;
          break;
        case 19:
          kd = 199;
          break;
        case 20:
          kd = 171;
          break;
        case 21:
          kd = 196;
          break;
        case 22:
          kd = 20;
          break;
        case 23:
          kd = 93;
          break;
        case 24:
          kd = 104;
          break;
        case 25:
          kd = 131;
          break;
        case 26:
          kd = 6;
          break;
        case 27:
          kd = 102;
          break;
        case 28:
          kd = 168;
          break;
        case 29:
          kd = 169;
          break;
        case 30:
          kd = 24;
          break;
        case 31:
          kd = 51;
          break;
        case 32:
          kd = 242;
          break;
        case 33:
          kd = 66;
          break;
        case 34:
          kd = 217;
          break;
        case 35:
          kd = 140;
          break;
        case 36:
          kd = 247;
          break;
        case 37:
          kd = 4;
          break;
        case 38:
          kd = 164;
          break;
        case 39:
          kd = 153;
          break;
        case 40:
          kd = 158;
          break;
        case 41:
          kd = 72;
          break;
        case 42:
          kd = 189;
          break;
        case 43:
          kd = 67;
          break;
        case 44:
          kd = 237;
          break;
        case 45:
          kd = 156;
          break;
        case 46:
          kd = 97;
          break;
        case 47:
          kd = 42;
          break;
        case 48:
          kd = 53;
          break;
        case 49:
          kd = 174;
          break;
        case 50:
          kd = 54;
          break;
        case 51:
          kd = 95;
          break;
        case 52:
          kd = 178;
          break;
        case 53:
          kd = 162;
          break;
        case 54:
          kd = 206;
          break;
        case 55:
          kd = 167;
          break;
        case 56:
          kd = 250;
          break;
        case 57:
          kd = 36;
          break;
        case 58:
          kd = 22;
          break;
        case 59:
          kd = 226;
          break;
        case 60:
          kd = 253;
          break;
        case 61:
          kd = 239;
          break;
        case 62:
          kd = 28;
          break;
        case 63:
          kd = 137;
          break;
        case 64:
          kd = 92;
          break;
        case 65:
          kd = 14;
          break;
        case 66:
          kd = 49;
          break;
        case 67:
          kd = 11;
          break;
        case 68:
          kd = 215;
          break;
        case 69:
          kd = 246;
          break;
        case 70:
          kd = 124;
          break;
        case 71:
          kd = 151;
          break;
        case 72:
          kd = 56;
          break;
        case 73:
          kd = 87;
          break;
        case 74:
          kd = 192;
          break;
        case 75:
          kd = 17;
          break;
        case 76:
          kd = 191;
          break;
        case 77:
          kd = 255;
          break;
        case 78:
          kd = 148;
          break;
        case 79:
          kd = 136;
          break;
        case 80:
          kd = 16;
          break;
        case 81:
          kd = 227;
          break;
        case 82:
          kd = 48;
          break;
        case 83:
          kd = 135;
          break;
        case 84:
          kd = 125;
          break;
        case 85:
          kd = 118;
          break;
        case 86:
          kd = 203;
          break;
        case 87:
          kd = 33;
          break;
        case 88:
          kd = 122;
          break;
        case 89:
          kd = 144;
          break;
        case 90:
          kd = 121;
          break;
        case 91:
          kd = 13;
          break;
        case 92:
          kd = 202;
          break;
        case 93:
          kd = 18;
          break;
        case 94:
          kd = 34;
          break;
        case 95:
          kd = 71;
          break;
        case 96:
          kd = 182;
          break;
        case 97:
          kd = 10;
          break;
        case 98:
          kd = 35;
          break;
        case 99:
          kd = 120;
          break;
        case 100:
          kd = 183;
          break;
        case 101:
          kd = 19;
          break;
        case 102:
          kd = 89;
          break;
        case 103:
          kd = 21;
          break;
        case 104:
          kd = 175;
          break;
        case 105:
          kd = 216;
          break;
        case 106:
          kd = 94;
          break;
        case 107:
          kd = 209;
          break;
        case 108:
          kd = 83;
          break;
        case 109:
          kd = 80;
          break;
        case 110:
          kd = 85;
          break;
        case 111:
          kd = 111;
          break;
        case 112:
          kd = 30;
          break;
        case 113:
          kd = 61;
          break;
        case 114:
          kd = 141;
          break;
        case 115:
          kd = 187;
          break;
        case 116:
          kd = 32;
          break;
        case 117:
          kd = 134;
          break;
        case 118:
          kd = 90;
          break;
        case 119:
          kd = 100;
          break;
        case 120:
          kd = 251;
          break;
        case 121:
          kd = 234;
          break;
        case 122:
          kd = 62;
          break;
        case 123:
          kd = 129;
          break;
        case 124:
          kd = 228;
          break;
        case 125:
          kd = 38;
          break;
        case 126:
          kd = 147;
          break;
        case 127:
          kd = 91;
          break;
        case 128:
          kd = 221;
          break;
        case 129:
          kd = 77;
          break;
        case 130:
          kd = 130;
          break;
        case 131:
          kd = 107;
          break;
        case 132:
          kd = 186;
          break;
        case 133:
          kd = 185;
          break;
        case 134:
          kd = 12;
          break;
        case 135:
          kd = 1;
          break;
        case 136:
          kd = 57;
          break;
        case 137:
          kd = 110;
          break;
        case 138:
          kd = 73;
          break;
        case 139:
          kd = 154;
          break;
        case 140:
          kd = 44;
          break;
        case 141:
          kd = 40;
          break;
        case 142:
          kd = 245;
          break;
        case 143:
          kd = 201;
          break;
        case 144:
          kd = 69;
          break;
        case 145:
          kd = 188;
          break;
        case 146:
          kd = 146;
          break;
        case 147:
          kd = 204;
          break;
        case 148:
          kd = 231;
          break;
        case 149:
          kd = 132;
          break;
        case 150:
          kd = 241;
          break;
        case 151:
          kd = 109;
          break;
        case 152:
          kd = 220;
          break;
        case 153:
          kd = 211;
          break;
        case 154:
          kd = 194;
          break;
        case 155:
          kd = 23;
          break;
        case 156:
          kd = 170;
          break;
        case 157:
          kd = 173;
          break;
        case 158:
          kd = 207;
          break;
        case 159:
          kd = 138;
          break;
        case 160:
          kd = 98;
          break;
        case 161:
          kd = 101;
          break;
        case 162:
          kd = 223;
          break;
        case 163:
          kd = 127;
          break;
        case 164:
          kd = 233;
          break;
        case 165:
          kd = 133;
          break;
        case 166:
          kd = 68;
          break;
        case 167:
          kd = 145;
          break;
        case 168:
          kd = 84;
          break;
        case 169:
          kd = 218;
          break;
        case 170:
          kd = 3;
          break;
        case 171:
          kd = 166;
          break;
        case 172:
          kd = 123;
          break;
        case 173:
          kd = 60;
          break;
        case 174:
          kd = 155;
          break;
        case 175:
          kd = 46;
          break;
        case 176:
          kd = 29;
          break;
        case 177:
          kd = 165;
          break;
        case 178:
          kd = 212;
          break;
        case 179:
          kd = 9;
          break;
        case 180:
          kd = 65;
          break;
        case 181:
          kd = 159;
          break;
        case 182:
          kd = 88;
          break;
        case 183:
          kd = 39;
          break;
        case 184:
          kd = 219;
          break;
        case 185:
          kd = 106;
          break;
        case 186:
          kd = 59;
          break;
        case 187:
          kd = 179;
          break;
        case 188:
          kd = 143;
          break;
        case 189:
          kd = 128;
          break;
        case 190:
          kd = 240;
          break;
        case 191:
          kd = 172;
          break;
        case 192:
          kd = 8;
          break;
        case 193:
          kd = 244;
          break;
        case 194:
          kd = 31;
          break;
        case 195:
          kd = 224;
          break;
        case 196:
          kd = 195;
          break;
        case 197:
          kd = 235;
          break;
        case 198:
          kd = 150;
          break;
        case 199:
          kd = 243;
          break;
        case 200:
          kd = 117;
          break;
        case 201:
          kd = 184;
          break;
        case 202:
          kd = 197;
          break;
        case 203:
          kd = 75;
          break;
        case 204:
          kd = 25;
          break;
        case 205:
          kd = 43;
          break;
        case 206:
          kd = 82;
          break;
        case 207:
          kd = 126;
          break;
        case 208:
          kd = 112;
          break;
        case 209:
          kd = 99;
          break;
        case 210:
          kd = 7;
          break;
        case 211:
          kd = 238;
          break;
        case 212:
          kd = 58;
          break;
        case 213:
          kd = 15;
          break;
        case 214:
          kd = 163;
          break;
        case 215:
          kd = 37;
          break;
        case 216:
          kd = 63;
          break;
        case 217:
          kd = 236;
          break;
        case 218:
          kd = 78;
          break;
        case 219:
          kd = 119;
          break;
        case 220:
          kd = 190;
          break;
        case 221:
          kd = 161;
          break;
        case 222:
          kd = 213;
          break;
        case 223:
          kd = 222;
          break;
        case 224:
          kd = 200;
          break;
        case 225:
          kd = 214;
          break;
        case 226:
          kd = 115;
          break;
        case 227:
          kd = 181;
          break;
        case 228:
          kd = 113;
          break;
        case 229:
          kd = 45;
          break;
        case 230:
          kd = 26;
          break;
        case 231:
          kd = 81;
          break;
        case 232:
          kd = 232;
          break;
        case 233:
          kd = 50;
          break;
        case 234:
          kd = 76;
          break;
        case 235:
          kd = 180;
          break;
        case 236:
          kd = 248;
          break;
        case 237:
          kd = 205;
          break;
        case 238:
          kd = 5;
          break;
        case 239:
          kd = 229;
          break;
        case 240:
          kd = 249;
          break;
        case 241:
          kd = 157;
          break;
        case 242:
          kd = 79;
          break;
        case 243:
          kd = 160;
          break;
        case 244:
          kd = 208;
          break;
        case 245:
          kd = 47;
          break;
        case 246:
          kd = 210;
          break;
        case 247:
          kd = 149;
          break;
        case 248:
          kd = 116;
          break;
        case 249:
          kd = 252;
          break;
        case 250:
          kd = 193;
          break;
        case 251:
          kd = 96;
          break;
        case 252:
          kd = 41;
          break;
        case 253:
          kd = 114;
          break;
        case 254:
          kd = 198;
          break;
        default:
          kd = 0;
          break;
      }

      // Two 8-bit running keys start from l ^ deId: sL from its low byte for even positions, sN
      // from its second byte for odd positions.
      int sL = (l ^ deId) & 0xff;
      int sN = ((l ^ deId) & 0xffff) >>> 8;

      // Subtraction modulo 256; for example sL 10 with an offset of 30 becomes -20, then 236.
      sL = sL - kd;
      if (sL < 0){
        sL += 256;
      }

      sN = sN - kd;
      if (sN < 0){
        sN += 256;
      }

      // Each char is XORed with its parity's key, which then rotates right by 3 within 8 bits and
      // absorbs the decoded char. For example, key 0x01 rotates to 0x20 before the XOR. Each
      // output char thus depends on every earlier char of the same parity.
      while ( dePo < chars.length ){
        switch ( dePo % 2 ){
          case 0:
            chars[dePo] = (char)(chars[dePo] ^ sL);
            sL = (((sL >>> 3) | (sL << 5)) ^ (int)chars[dePo]) & 0xff;
            break;
          case 1:
            chars[dePo] = (char)(chars[dePo] ^ sN);
            sN = (((sN >>> 3) | (sN << 5)) ^ (int)chars[dePo]) & 0xff;
            break;
        }
        dePo++;
      }
      // Interning means equal decoded strings share one instance with other interned strings.
      result = new String(chars).intern();
      DECODED_STRINGS[index] = result;
    }
    return result;
  }

  /**
   * T is inferred as RuntimeException at each call site, so checked throwables pass without a
   * throws clause. The erased cast keeps the original object, and the declared return type lets
   * callers write throw rethrow(t) so the compiler treats the branch as ending.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  static {
    // Fills the 12 table entries from two data blocks in turn, each with its own key and first
    // segment length.
    String[] strings = new String[12];
    int stringsPosition = 0;
    String data = "";
    int l = data.length();
    int nextBlock = 26;
    int pos = -1;
    int key = 40;
    boolean secondPart = false;
    // pos starts one before a segment, so with length 26 the first segment is chars 0 to 25. The
    // char at 26 then gives the next length, and that segment starts at 27. The loop leaves only
    // after the second block runs out.
    while (true) {
      pos = pos + 1;
      char[] chars = data.substring(pos, pos + nextBlock).toCharArray();
      int position = 0;
      do {
        int ex;
        // The mask cycles with period 7 over the position inside a segment and is combined with
        // the block key; for example key 40 and 72 give 40 ^ 72 = 96.
        switch (position % 7){
          case 0:
            ex = 72;
            break;
          case 1:
            ex = 64;
            break;
          case 2:
            ex = 81;
            break;
          case 3:
            ex = 56;
            break;
          case 4:
            ex = 64;
            break;
          case 5:
            ex = 63;
            break;
          default:
            ex = 84;
        }
        chars[position] = (char)(chars[position] ^ (key ^ ex));
        position++;
      }
      while (position < chars.length);

      strings[stringsPosition++] = new String(chars).intern();
      pos = pos + nextBlock;
      if (pos < l) {
        nextBlock = data.charAt(pos);
      }
      else if (!secondPart) {
        // the second block of data is decoded with another key
        data = "";
        l = data.length();
        // The second block restarts the segment walk from scratch with its own first length and
        // key.
        nextBlock = 21;
        pos = -1;
        key = 73;
        secondPart = true;
      }
      else {
        break;
      }
    }
    // Published only after both blocks are processed, so decodeString never sees a partly filled
    // table.
    ENCODED_STRINGS = strings;

    DECODED_STRINGS = new String[12];
    // Set last; every other static field is already assigned by this point.
    LOG = Logger.getInstance(W.class);
  }
}
