/*
 * Gathers plugin ids from dynamic plugin load and unload events and hands them on for a later
 * refresh. Each event method turns the descriptor's plugin id into a Set by calling a static
 * method that ReflectionCache looks up by a numeric id and key. It then passes that set to
 * handlePluginSet, which gets a delay from an object held in a field, and on to applyPluginChange,
 * which may schedule flushPendingPlugins with that delay. flushPendingPlugins copies a shared set
 * under its monitor and passes the copy to refreshPlugins, which works under a guard and may send
 * the set back through handlePluginSet. Every member unwraps InvocationTargetException and
 * rethrows the cause unchecked through sneakyThrow.
 */
package com.intellij.ide.codewithme;

import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.jetbrains.codeWithMe.model.ReflectionCache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Listens for dynamic plugin load and unload events.
 */
public class PluginSetTracker implements DynamicPluginListener {
  private final AtomicBoolean loading = new AtomicBoolean(false);
  private final AtomicBoolean unloading = new AtomicBoolean(false);
  /**
   * Holds the Set returned by the static method that the constructor invokes with a new HashSet;
   * it is final, so it is assigned only there, and a null return would be stored as it is.
   */
  private final Set<PluginId> pluginIds;
  final FlagChecker flagChecker;

  /**
   * Requires the FlagChecker and the key the lookup expects; a failure in the reflective lookup or
   * invoke escapes as the original throwable, not wrapped.
   */
  protected PluginSetTracker(FlagChecker client, long key) {
    try {
      flagChecker = client;
      Object[] args = ReflectionCache.args(new HashSet<>());
      Method method = ReflectionCache.method(-4758290117157200336L, key);
      Set set;
      try {
        set = (Set) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        // Rethrowing the target exception means callers see what the invoked method threw rather
        // than InvocationTargetException; every invoke in this class follows the same pattern.
        throw e.getTargetException();
      }
      pluginIds = set;
    }
    catch (Throwable t) {
      // Passing the throwable to sneakyThrow lets checked exceptions from the reflective calls
      // escape even though the constructor declares none.
      throw sneakyThrow(t);
    }
  }

  /**
   * Runs on each plugin load: it validates the descriptor, maps its id to a set and submits that
   * set through handlePluginSet with a key derived from the local constant.
   */
  @Override
  public void pluginLoaded(@NotNull IdeaPluginDescriptor pluginDescriptor) {
    try {
      long key = 72145789715699L;
      long handleKey = key ^ 0x7e2dbafcfa1eL;
      // The parameter carries @NotNull but is still checked; a null descriptor raises
      // IllegalArgumentException from throwFormattedError with code 0 before any reflective call
      // is made.
      if (pluginDescriptor == null) {
        throwFormattedError(0);
      }
      Object[] args = ReflectionCache.args(pluginDescriptor.getPluginId());
      Method method = ReflectionCache.method(500193718532776303L, key);
      Object ids;
      try {
        ids = method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The result is cast to a raw Set; a result of another type would raise ClassCastException,
      // which then leaves through the outer catch.
      handlePluginSet((Set) ids, handleKey);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Follows the same path as pluginLoaded, with its own constants and error code 1; isUpdate is
   * never read, so an unload during an update is handled the same way.
   */
  @Override
  public void pluginUnloaded(@NotNull IdeaPluginDescriptor pluginDescriptor, boolean isUpdate) {
    try {
      long key = 86813455808153L;
      long handleKey = key ^ 0x7144afe60874L;
      if (pluginDescriptor == null) {
        throwFormattedError(1);
      }
      Object[] args = ReflectionCache.args(pluginDescriptor.getPluginId());
      Method method = ReflectionCache.method(-821057145249344763L, key);
      Object ids;
      try {
        ids = method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      handlePluginSet((Set) ids, handleKey);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Gets the delay for this set by calling a method on an object read from a field of this
   * tracker, then passes the set, the delay and a derived key to applyPluginChange.
   */
  void handlePluginSet(Set dirty, long key) {
    try {
      long applyKey = key ^ 0x2686bb517cf6L;
      Object target = ReflectionCache.field(-277762681562246423L, key).get(this);
      Object[] args = ReflectionCache.args(dirty);
      Method method = ReflectionCache.method(-277866979560638945L, key);
      long delay;
      try {
        // The result is unboxed from Long, so a null return would throw NullPointerException here
        // and applyPluginChange would not run.
        delay = (Long) method.invoke(target, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      applyPluginChange(applyKey, dirty, delay);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  void applyPluginChange(long key, Set dirty, long delay) {
    try {
      long scheduleKey = key ^ 0x7df417eeab58L;
      // The derived key is split into three parts for the scheduler call: for 0x0001000200030004,
      // keyHigh is 0x0001, keyMiddle takes bits 16 to 47 and becomes 0x00020003, and keyLow is
      // 0x0004.
      int keyHigh = (int) (scheduleKey >>> 48);
      int keyMiddle = (int) (scheduleKey << 16 >>> 32);
      int keyLow = (int) (scheduleKey << 48 >>> 48);
      // When primaryFlag is nonzero, the result of the first call alone decides whether scheduling
      // happens, and the second field is never touched.
      int flag = FlagChecker.primaryFlag();
      Object[] args;
      Method method;
      boolean result;
      decided:
      {
        Object pending = ReflectionCache.field(-9160922511271230254L, key).get(this);
        args = ReflectionCache.args(dirty);
        method = ReflectionCache.method(-9161423769428066969L, key);
        try {
          // The set is passed to a method on the object in the first field, and its boolean answer
          // drives the branches below.
          result = (Boolean) method.invoke(pending, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flag != 0) {
          break decided;
        }
        // With the flag at zero, a false answer ends the method, so no flush is scheduled for this
        // set.
        if (!result) {
          return;
        }
        Object scheduled = ReflectionCache.field(-9161346475346855074L, key).get(this);
        args = ReflectionCache.args(true);
        method = ReflectionCache.method(-8975140694458045014L, key);
        try {
          // The second call gets true, and its boolean answer replaces result; only a false answer
          // leads to scheduling below.
          result = (Boolean) method.invoke(scheduled, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // This is reached with the first answer when the flag is nonzero, or with the second answer
      // when the flag is zero; in both cases false means a flush is requested.
      if (!result) {
        // schedule a flush of the collected plugin ids
        args = ReflectionCache.args(delay, (Runnable) this::flushPendingPlugins, (char) keyHigh, keyMiddle, (short) keyLow);
        method = ReflectionCache.method(-9205807640611426832L, key);
        try {
          // The static call gets the delay, a Runnable bound to this tracker and the three key
          // parts; flushPendingPlugins runs whenever that callee runs the Runnable.
          method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Refreshes a copied set under a guard and decides whether to send it back through
   * handlePluginSet. The guard is entered with true, and a finally block calls it with false. When
   * secondaryFlag is zero, only the guard result is used: a true result, with a positive key,
   * resubmits the set.
   */
  private void refreshPlugins(long key, Set dirty) {
    try {
      long checkKey = key ^ 0x78de58dd69f4L;
      long ownerKey = key ^ 0x1906d46b1d83L;
      long retryKey = key ^ 0x568e3d838e4fL;
      int flag = FlagChecker.secondaryFlag();
      Object[] args;
      Method method;
      int pending;
      // pending starts as the answer of a no-argument call on the set; with a nonzero flag, true
      // ends the method at once, and otherwise pending is forced to zero.
      args = ReflectionCache.noArgs();
      method = ReflectionCache.method(8204461773087585795L, key);
      try {
        pending = (Boolean) method.invoke(dirty, args) ? 1 : 0;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flag != 0) {
        if (pending != 0) {
          return;
        }
        pending = 0;
      }
      int notify;
      finish:
      {
        handled:
        {
          try {
            int acquired;
            acquiredBlock:
            {
              busy:
              {
                Object guard = ReflectionCache.field(8244468009464128369L, key).get(this);
                args = ReflectionCache.args(true);
                method = ReflectionCache.method(8198967085217226515L, key);
                try {
                  acquired = (Boolean) method.invoke(guard, args) ? 1 : 0;
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (flag == 0) {
                  break acquiredBlock;
                }
                // A true guard answer counts as busy: acquired and pending become 1, and with a
                // positive key the set goes back through handlePluginSet instead of being
                // refreshed now.
                if (acquired != 0) {
                  break busy;
                }
                released:
                {
                  try {
                    int refreshed;
                    refreshDone:
                    {
                      markRefreshed:
                      {
                        skipOwner:
                        {
                          FlagChecker owner;
                          callOwner:
                          {
                            args = ReflectionCache.args(checkKey);
                            method = ReflectionCache.method(8243221607294455219L, key);
                            try {
                              // The static check receives checkKey; a false answer skips the owner
                              // call, and refreshed becomes 1 at the markRefreshed exit, so the
                              // set is resubmitted later.
                              refreshed = (Boolean) method.invoke(null, args) ? 1 : 0;
                            }
                            catch (InvocationTargetException e) {
                              throw e.getTargetException();
                            }
                            if (flag == 0) {
                              break refreshDone;
                            }
                            if (refreshed == 0) {
                              break markRefreshed;
                            }
                            owner = (FlagChecker) ReflectionCache.field(8244515172263976102L, key).get(this);
                            // For a non-positive key the state comparison is skipped and the owner
                            // is called directly.
                            if (key <= 0L) {
                              break skipOwner;
                            }
                            if (flag != 0) {
                              Object source = ReflectionCache.field(8172219769274334002L, key).get(owner);
                              args = ReflectionCache.noArgs();
                              method = ReflectionCache.method(8200566293040774069L, key);
                              Object state;
                              try {
                                state = method.invoke(source, args);
                              }
                              catch (InvocationTargetException e) {
                                throw e.getTargetException();
                              }
                              // The owner's source state is compared by reference with a static
                              // State value; any other state skips the update and leads to
                              // resubmission.
                              if (state != (State) ReflectionCache.field(8172279211880572510L, key).get(null)) {
                                break markRefreshed;
                              }
                              owner = (FlagChecker) ReflectionCache.field(8244515172263976102L, key).get(this);
                            }
                          }
                          // The owner receives ownerKey and the set; afterwards refreshed takes
                          // the flag's value, and for a nonnegative key control leaves released so
                          // the finally block still runs.
                          args = ReflectionCache.args(ownerKey, dirty);
                          method = ReflectionCache.method(8244676376643259504L, key);
                          try {
                            method.invoke(owner, args);
                          }
                          catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                        }
                        refreshed = flag;
                        if (key < 0L) {
                          break refreshDone;
                        }
                        if (refreshed != 0) {
                          break released;
                        }
                      }
                      refreshed = 1;
                    }
                    pending = refreshed;
                  }
                  finally {
                    // Runs on every exit from the try, exceptions included, so each entry made
                    // with true is matched by a call with false on the same field.
                    guard = ReflectionCache.field(8244468009464128369L, key).get(this);
                    args = ReflectionCache.args(false);
                    method = ReflectionCache.method(8151771607812946679L, key);
                    try {
                      method.invoke(guard, args);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                }
                // notify copies the flag; for a negative key this jumps straight to the final
                // check, which resubmits when the flag is nonzero.
                notify = flag;
                if (key < 0L) {
                  break finish;
                }
                if (notify != 0) {
                  break handled;
                }
              }
              acquired = 1;
            }
            pending = acquired;
          }
          catch (Throwable e) {
            // On failure, a set with pending work is resubmitted through handlePluginSet before
            // the exception propagates, so the ids get another round; this happens only for a
            // nonnegative key.
            if (key >= 0L && pending != 0) {
              handlePluginSet(dirty, retryKey);
            }
            throw e;
          }
        }
        // A non-positive key ends here without resubmitting; otherwise the final pending value
        // decides.
        if (key <= 0L) {
          return;
        }
        notify = pending;
      }
      if (notify != 0) {
        handlePluginSet(dirty, retryKey);
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * The scheduled Runnable target: it makes a call with false on a field, then takes a snapshot of
   * the shared set and refreshes that snapshot.
   */
  private void flushPendingPlugins() {
    try {
      long key = 1500192545518L;
      long refreshKey = key ^ 0x68630d25ea4cL;
      Object scheduled = ReflectionCache.field(-7482375085050076245L, key).get(this);
      Object[] args = ReflectionCache.args(false);
      Method method = ReflectionCache.method(-7247275359477182277L, key);
      try {
        // This call happens before the lock is taken and the snapshot is made.
        method.invoke(scheduled, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      HashSet ids;
      // The copy and the no-argument call on the same set run under that set's monitor, so code
      // that synchronizes on it sees both steps or neither.
      synchronized ((Set) ReflectionCache.field(-7482513177578857433L, key).get(this)) {
        ids = new HashSet<>((Set) ReflectionCache.field(-7482513177578857433L, key).get(this));
        Object pending = ReflectionCache.field(-7482513177578857433L, key).get(this);
        args = ReflectionCache.noArgs();
        method = ReflectionCache.method(-7483062595927710266L, key);
        try {
          method.invoke(pending, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The refresh works on the private copy outside the lock, so other code synchronizing on the
      // shared set is not blocked while it runs.
      refreshPlugins(refreshKey, ids);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Always throws IllegalArgumentException, whose message is formatted from entries of the string
   * table; errorCode picks the third argument.
   */
  private static void throwFormattedError(int errorCode) {
    long key = 114841521219142L;
    int flag = FlagChecker.primaryFlag();
    // The format and first two arguments come from decodeString, which returns the same cached
    // instance for the same arguments.
    String format = decodeString(-1609277460 + -(char) -22583, -1609277460 - 26375, (int) key);
    Object[] args = new Object[3];
    args[0] = decodeString(-1609277460 + -(char) -22582, -1609277460 + -(char) -9037, (int) key);
    args[1] = decodeString(-1609277460 + -(char) -22581, 1609277460 + 28939, (int) key);
    // errorCode matters only when primaryFlag is zero: code 1 picks one entry and any other code
    // another; otherwise args[2] stays null and String.format prints it as null.
    if (flag == 0) {
      switch (errorCode) {
        case 1:
          args[2] = decodeString(-1609277460 + -(char) -22587, -1609277460 + -(char) -18096, (int) key);
          break;
        default:
          args[2] = decodeString(-1609277460 + -(char) -22580, -1609277460 + -(char) -13886, (int) key);
          if (flag != 0) {
            args[2] = decodeString(-1609277460 + -(char) -22587, -1609277460 + -(char) -18096, (int) key);
          }
      }
    }
    throw new IllegalArgumentException(String.format(format, args));
  }

  // Decodes and caches an entry of the encoded string table.
  private static String decodeString(int key1, int key2, int key3) {
    // The index into both tables is key1 XOR key3 XOR a constant, masked to 16 bits; it must fall
    // within the five entries, or ArrayIndexOutOfBoundsException follows.
    int cacheKey = (key1 ^ key3 ^ 0x5E65) & 0xFFFF;
    String decoded = decodedStrings[cacheKey];
    // Entries are decoded on first use without locking; two threads may decode the same entry at
    // once, and each stores an equal interned string.
    if (decoded == null) {
      char[] chars = encodedStrings[cacheKey].toCharArray();
      int offset;
      // The low byte of the first char picks a per-entry offset from a fixed 256-way table, and
      // that offset shifts both running keys.
      switch (chars[0] & 0xFF) {case 0: offset= 175; break; case 1: offset= 119; break; case 2: offset= 200; break; case 3: offset= 138; break; case 4: offset= 33; break; case 5: offset= 144; break; case 6: offset= 166; break; case 7: offset= 139; break; case 8: offset= 110; break; case 9: offset= 36; break; case 10: offset= 186; break; case 11: offset= 29; break; case 12: offset= 11; break; case 13: offset= 57; break; case 14: offset= 229; break; case 15: offset= 235; break; case 16: offset= 148; break; case 17: offset= 151; break; case 18: offset= 130; break; case 19: offset= 34; break; case 20: offset= 170; break; case 21: offset= 157; break; case 22: offset= 240; break; case 23: offset= 177; break; case 24: offset= 102; break; case 25: offset= 56; break; case 26: offset= 18; break; case 27: offset= 197; break; case 28: offset= 252; break; case 29: offset= 145; break; case 30: offset= 249; break; case 31: offset= 98; break; case 32: offset= 244; break; case 33: offset= 155; break; case 34: offset= 230; break; case 35: offset= 95; break; case 36: offset= 143; break; case 37: offset= 147; break; case 38: offset= 213; break; case 39: offset= 82; break; case 40: offset= 112; break; case 41: offset= 44; break; case 42: offset= 125; break; case 43: offset= 248; break; case 44: offset= 35; break; case 45: offset= 134; break; case 46: offset= 24; break; case 47: offset= 255; break; case 48: offset= 124; break; case 49: offset= 160; break; case 50: offset= 146; break; case 51: offset= 178; break; case 52: offset= 226; break; case 53: offset= 52; break; case 54: offset= 210; break; case 55: offset= 93; break; case 56: offset= 38; break; case 57: offset= 72; break; case 58: offset= 128; break; case 59: offset= 179; break; case 60: offset= 1; break; case 61: offset= 109; break; case 62: offset= 174; break; case 63: offset= 133; break; case 64: offset= 176; break; case 65: offset= 190; break; case 66: offset= 16; break; case 67: offset= 232; break; case 68: offset= 206; break; case 69: offset= 154; break; case 70: offset= 239; break; case 71: offset= 54; break; case 72: offset= 231; break; case 73: offset= 242; break; case 74: offset= 47; break; case 75: offset= 49; break; case 76: offset= 69; break; case 77: offset= 192; break; case 78: offset= 207; break; case 79: offset= 21; break; case 80: offset= 222; break; case 81: offset= 164; break; case 82: offset= 172; break; case 83: offset= 107; break; case 84: offset= 59; break; case 85: offset= 48; break; case 86: offset= 45; break; case 87: offset= 191; break; case 88: offset= 115; break; case 89: offset= 10; break; case 90: offset= 121; break; case 91: offset= 77; break; case 92: offset= 103; break; case 93: offset= 140; break; case 94: offset= 183; break; case 95: offset= 60; break; case 96: offset= 253; break; case 97: offset= 199; break; case 98: offset= 83; break; case 99: offset= 127; break; case 100: offset= 67; break; case 101: offset= 92; break; case 102: offset= 217; break; case 103: offset= 188; break; case 104: offset= 247; break; case 105: offset= 135; break; case 106: offset= 180; break; case 107: offset= 201; break; case 108: offset= 224; break; case 109: offset= 5; break; case 110: offset= 185; break; case 111: offset= 14; break; case 112: offset= 86; break; case 113: offset= 243; break; case 114: offset= 122; break; case 115: offset= 159; break; case 116: offset= 211; break; case 117: offset= 237; break; case 118: offset= 181; break; case 119: offset= 2; break; case 120: offset= 7; break; case 121: offset= 196; break; case 122: offset= 158; break; case 123: offset= 25; break; case 124: offset= 173; break; case 125: offset= 8; break; case 126: offset= 100; break; case 127: offset= 233; break; case 128: offset= 61; break; case 129: offset= 113; break; case 130: offset= 162; break; case 131: offset= 55; break; case 132: offset= 161; break; case 133: offset= 123; break; case 134: offset= 225; break; case 135: offset= 227; break; case 136: offset= 184; break; case 137: offset= 51; break; case 138: offset= 58; break; case 139: offset= 31; break; case 140: offset= 129; break; case 141: offset= 182; break; case 142: offset= 153; break; case 143: offset= 78; break; case 144: offset= 150; break; case 145: offset= 228; break; case 146: offset= 42; break; case 147: offset= 13; break; case 148: offset= 132; break; case 149: offset= 120; break; case 150: offset= 195; break; case 151: offset= 105; break; case 152: offset= 73; break; case 153: offset= 101; break; case 154: offset= 41; break; case 155: offset= 221; break; case 156: offset= 165; break; case 157: offset= 251; break; case 158: offset= 209; break; case 159: offset= 30; break; case 160: offset= 68; break; case 161: offset= 116; break; case 162: offset= 163; break; case 163: offset= 97; break; case 164: offset= 152; break; case 165: offset= 90; break; case 166: offset= 250; break; case 167: offset= 84; break; case 168: offset= 216; break; case 169: offset= 88; break; case 170: offset= 169; break; case 171: offset= 106; break; case 172: offset= 114; break; case 173: offset= 108; break; case 174: offset= 236; break; case 175: offset= 198; break; case 176: offset= 9; break; case 177: offset= 149; break; case 178: offset= 3; break; case 179: offset= 65; break; case 180: offset= 70; break; case 181: offset= 187; break; case 182: offset= 23; break; case 183: offset= 46; break; case 184: offset= 111; break; case 185: offset= 167; break; case 186: offset= 71; break; case 187: offset= 81; break; case 188: offset= 43; break; case 189: offset= 75; break; case 190: offset= 245; break; case 191: offset= 53; break; case 192: offset= 64; break; case 193: offset= 203; break; case 194: offset= 212; break; case 195: offset= 218; break; case 196: offset= 39; break; case 197: offset= 168; break; case 198: offset= 96; break; case 199: offset= 136; break; case 200: offset= 246; break; case 201: offset= 74; break; case 202: offset= 238; break; case 203: offset= 219; break; case 204: offset= 50; break; case 205: offset= 194; break; case 206: offset= 28; break; case 207: offset= 32; break; case 208: offset= 241; break; case 209: offset= 91; break; case 210: offset= 137; break; case 211: offset= 85; break; case 212: offset= 87; break; case 213: offset= 17; break; case 214: offset= 131; break; case 215: offset= 156; break; case 216: offset= 254; break; case 217: offset= 220; break; case 218: offset= 94; break; case 219: offset= 126; break; case 220: offset= 141; break; case 221: offset= 234; break; case 222: offset= 79; break; case 223: offset= 66; break; case 224: offset= 189; break; case 225: offset= 118; break; case 226: offset= 27; break; case 227: offset= 20; break; case 228: offset= 142; break; case 229: offset= 205; break; case 230: offset= 208; break; case 231: offset= 12; break; case 232: offset= 80; break; case 233: offset= 214; break; case 234: offset= 99; break; case 235: offset= 63; break; case 236: offset= 40; break; case 237: offset= 223; break; case 238: offset= 89; break; case 239: offset= 204; break; case 240: offset= 26; break; case 241: offset= 4; break; case 242: offset= 104; break; case 243: offset= 193; break; case 244: offset= 37; break; case 245: offset= 76; break; case 246: offset= 15; break; case 247: offset= 0; break; case 248: offset= 22; break; case 249: offset= 171; break; case 250: offset= 202; break; case 251: offset= 6; break; case 252: offset= 19; break; case 253: offset= 62; break; case 254: offset= 117; break; default: offset= 215; break; }
      // For example, if the low byte of key2 XOR key3 is 10 and the offset is 33, the subtraction
      // gives -23 and wrapping gives 233.
      int cachedKey1 = (key2 ^ key3) & 0xFF;
      cachedKey1 -= offset;
      if (cachedKey1 < 0) {
        cachedKey1 += 256;
      }
      // The second key takes bits 8 to 15 of key2 XOR key3, reduced by the same offset modulo 256.
      int cachedKey2 = ((key2 ^ key3) & 0xFFFF) >>> 8;
      cachedKey2 -= offset;
      if (cachedKey2 < 0) {
        cachedKey2 += 256;
      }
      // Even and odd positions use separate running keys. Each key is rebuilt from the char just
      // produced and its own value rotated right by three within a byte, so every output char
      // depends on all earlier chars of the same parity, including the first.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char)(chars[i] ^ cachedKey1);
          cachedKey1 = (chars[i] ^ ((cachedKey1 >>> 3) | (cachedKey1 << 5))) & 0xFF;
        }
        else {
          chars[i] = (char)(chars[i] ^ cachedKey2);
          cachedKey2 = (chars[i] ^ ((cachedKey2 >>> 3) | (cachedKey2 << 5))) & 0xFF;
        }
      }
      // Interning makes repeated lookups share one instance, which is then cached for later calls.
      decoded = new String(chars).intern();
      decodedStrings[cacheKey] = decoded;
    }

    return decodedStrings[cacheKey];
  }

  /**
   * Casting to an erased type variable rethrows any Throwable unchanged, checked or not. It never
   * returns; the RuntimeException return type only lets callers write throw sneakyThrow(t), so
   * each catch block ends in a throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Filled once by the static initializer and indexed by the cacheKey computed in decodeString.
   */
  private static final String[] encodedStrings;
  /**
   * A cache that parallels encodedStrings, starting empty and filled by decodeString on demand.
   */
  private static final String[] decodedStrings;

  // Builds the encoded string table from two packed segments.
  static {
    // The table is built from two packed segments. In each, the first chunk's length is set in
    // code, and each later chunk's length is the char stored just before that chunk.
    String[] strings = new String[5];
    int idx = 0;
    String input = "";
    int length = "".length();
    // The first chunk length is 62, the value of '>': the chunk spans positions 0 to 61, position
    // 62 holds the next length, and the pre-increment starts that chunk at 63.
    int chunkLength = '>';
    int position = -1;
    int xorKey = 44;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = input.substring(position, position + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        // Each char is XORed with xorKey XOR a mask that cycles through seven values by index; for
        // xorKey 44 and i = 9, 9 % 7 = 2 picks 79, and the char is XORed with 44 ^ 79 = 99.
        switch (i % 7) {
          case 0:
            mask = 118;
            break;
          case 1:
            mask = 82;
            break;
          case 2:
            mask = 79;
            break;
          case 3:
            mask = 96;
            break;
          case 4:
            mask = 81;
            break;
          case 5:
            mask = 2;
            break;
          default:
            mask = 123;
            break;
        }
        chars[i] = (char) (chars[i] ^ (xorKey ^ mask));
        i++;
      }
      while (i < chars.length);

      // idx keeps counting across both segments, so together they may produce at most five chunks
      // to fit the array.
      strings[idx++] = new String(chars).intern();
      // After a chunk, position points at the next length char; when it reaches the segment's end,
      // the segment is done.
      if ((position += chunkLength) < length) {
        chunkLength = input.charAt(position);
        continue;
      }
      // lastPart makes the loop stop after the second segment rather than cycling.
      if (lastPart) {
        break;
      }
      // The second segment starts over with its own first chunk length, 12, and xorKey 51, and is
      // marked as the last.
      input = "";
      length = "".length();
      chunkLength = '\f';
      position = -1;
      xorKey = 51;
      lastPart = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[5];
  }
}
