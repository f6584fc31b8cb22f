/*
 * Drives a modal consent flow. Every operation is a reflective call: arguments are packed by
 * ReflectionLookup.pack, and the Method is resolved from a numeric id plus a 48-bit key.
 * showDialog reads a consent state and builds a ConsentDialog, may show a ConsentPromptDialog and
 * push the user's choice into each entry, may show a SharingHost notice for a ConsentItem, and
 * ends by showing the dialog. Each helper derives its own subkeys by XOR-ing its key argument with
 * fixed constants. User-facing strings come from two encrypted tables that the static initializer
 * unpacks and decode decrypts lazily into a shared cache.
 */
package com.intellij.ide.consent2;

import com.intellij.common.auth.ConsentToken;
import com.intellij.ide.consent.ConsentItem;
import com.intellij.ide.consent.ConsentRecord;
import com.intellij.ide.consent.ConsentState;
import com.intellij.ide.remote.ConsentEntry;
import com.intellij.ide.statistics.events.ConsentOption;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

@Deprecated(forRemoval = true, since = "2024.3")
public class LicenseDialogs implements ConsentFrame {
  /**
   * Holds the nine still-encrypted strings filled by the static initializer; decode uses an
   * entry's first char to pick its mask, so entries are kept exactly as unpacked.
   */
  private static final String[] encodedStrings;
  /**
   * Parallel cache to encodedStrings, same length; a slot stays null until decode first decrypts
   * that index, then holds the interned result for every later call.
   */
  private static final String[] decodedStrings;

  // Unpacks the two encrypted string tables into encodedStrings.
  static {
    // Nine slots must cover the chunks of both tables together, since count keeps rising across
    // the switch to the second table.
    String[] strings = new String[9];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // Holds the length of the first chunk; each later chunk length is read from the char that
    // follows the previous chunk in data.
    char chunkLength = '\u0015';
    int offset = -1;
    int salt = 108;
    boolean secondTable = false;
    while (true) {
      offset++;
      // offset was pre-incremented past the length char, so the chunk starts right after it; for
      // the very first chunk offset goes from -1 to 0.
      char[] chunk = data.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        // The mask cycles with period 7 over the chunk position; positions 6, 13 and so on fall to
        // the default.
        int mask = switch (position % 7) {
          case 0 -> 46;
          case 1 -> 49;
          case 2 -> 78;
          case 3 -> 94;
          case 4 -> 100;
          case 5 -> 54;
          default -> 100;
        };
        // XOR with (salt ^ mask) is its own inverse, so this step turns the stored chunk back into
        // the table form decode expects.
        chunk[position] = (char) (chunk[position] ^ (salt ^ mask));
        position++;
      } while (position < chunk.length);
      // Interning lets equal strings share one instance; count orders entries across both tables,
      // which is the index decode later computes.
      strings[count++] = new String(chunk).intern();
      // Advancing offset by the chunk length lands it on the next length char; while that is still
      // inside data, another chunk follows.
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      // Only after the second table is exhausted does unpacking stop; the first exhaustion instead
      // reloads state for the second table.
      if (secondTable) {
        break;
      }
      // Resets the cursor, first chunk length and salt for the second table; count is deliberately
      // not reset, so its entries follow those of the first.
      data = "";
      dataLength = "".length();
      chunkLength = '\u0013';
      offset = -1;
      salt = 20;
      secondTable = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[9];
  }

  // The call key arrives split into a char, an int and a short part.
  @Override
  public void showDialog(SessionState session, char keyHigh, int keyMiddle, short keyLow) {
    try {
      // Rebuilds one 48-bit key from the three parts: the char fills bits 48–63, the int bits
      // 16–47, and the short bits 0–15. The shift pairs strip sign extension, so keyHigh=1,
      // keyMiddle=2, keyLow=-1 gives 0x000100000002FFFF.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      // Each subkey is the call key XOR a fixed constant, so every reflective call below gets a
      // distinct key argument, all derived from the one caller key.
      long stateKey = key ^ 0x66461fc00a49L;
      // Splits stateKey back into char, int and short parts with the inverse of the packing
      // shifts; the same split is used for initKey and in several helpers below.
      int stateKeyHigh = (int) (stateKey >>> 48);
      int stateKeyMiddle = (int) (stateKey << 16 >>> 32);
      int stateKeyLow = (int) (stateKey << 48 >>> 48);
      long dialogKey = key ^ 0x23d6edcf18b4L;
      long acceptedKey = key ^ 0x2f829b3ea177L;
      long showKey = key ^ 0x6f8d6cbc2ca6L;
      long fallbackKey = key ^ 0x6552bda12b89L;
      long promptKey = key ^ 0x3eac4719cdcdL;
      long initKey = key ^ 0x167cf3def5faL;
      int initKeyHigh = (int) (initKey >>> 48);
      int initKeyMiddle = (int) (initKey << 16 >>> 32);
      int initKeyLow = (int) (initKey << 48 >>> 48);
      long proceedKey = key ^ 0x5d7843136ddbL;
      long choiceKey = key ^ 0x6e5fa7f7dd0dL;
      long itemsKey = key ^ 0x10664596fc0bL;
      long itemCheckKey = key ^ 0x54fb9f01e47bL;
      long noticeKey = key ^ 0x1c1c7f48a048L;
      // Read once; its nullness steers many branches below, including early returns after the
      // dialog is shown.
      Object[] guards = NotificationHelper.getStates();
      Object[] stateArgs = ReflectionLookup.pack((char) stateKeyHigh, stateKeyMiddle, (short) stateKeyLow);
      // Resolution depends on both the id and the key, so passing a different key to showDialog
      // changes which Method is obtained.
      Method stateMethod = ReflectionLookup.resolve(4055299817534444204L, key);
      ConsentState state;
      try {
        state = (ConsentState) stateMethod.invoke(null, stateArgs);
      }
      catch (InvocationTargetException e) {
        // Unwraps the reflective wrapper so the callee's own exception propagates; the outer catch
        // then rethrows it unchecked via sneakyThrow.
        throw e.getTargetException();
      }
      Object[] dialogArgs = ReflectionLookup.pack(session, dialogKey);
      Method dialogMethod = ReflectionLookup.resolve(4246453193017752668L, key);
      ConsentDialog dialog;
      try {
        dialog = (ConsentDialog) dialogMethod.invoke(null, dialogArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Starts as the state's own answer; when guards is non-null and the state is not accepted,
      // it is replaced by a static fallback check.
      boolean accepted;
      try {
        Object[] acceptedArgs = ReflectionLookup.pack(acceptedKey);
        Method acceptedMethod = ReflectionLookup.resolve(4088128081742605635L, key);
        try {
          accepted = (Boolean) acceptedMethod.invoke(state, acceptedArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // With guards non-null, an accepted state shows the dialog and returns immediately,
        // skipping the prompt, item and notice steps.
        if (guards != null) {
          if (accepted) {
            Object[] showArgs = ReflectionLookup.pack(showKey);
            Method showMethod = ReflectionLookup.resolve(4246389212951240886L, key);
            try {
              showMethod.invoke(dialog, showArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (guards != null) {
              return;
            }
          }
          // Reached when guards is non-null and the state was not accepted; the static call's
          // Boolean now decides whether the prompt branch below runs.
          Object[] fallbackArgs = ReflectionLookup.pack(fallbackKey);
          Method fallbackMethod = ReflectionLookup.resolve(4219779536698183037L, key);
          try {
            accepted = (Boolean) fallbackMethod.invoke(null, fallbackArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw passThrough(e);
      }

      Object current;
      // The labelled block lets the prompt branch leave early with current still holding guards,
      // skipping the item lookup at its end.
      resolved:
      {
        // Only an accepted state creates, initialises and queries a ConsentPromptDialog; otherwise
        // control falls straight to the item lookup.
        if (accepted) {
          Object[] promptArgs = ReflectionLookup.pack(promptKey, session);
          Method promptMethod = ReflectionLookup.resolve(4246580931135706328L, key);
          ConsentPromptDialog prompt;
          try {
            prompt = (ConsentPromptDialog) promptMethod.invoke(null, promptArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          int proceed;
          try {
            // initKey is split the same way as stateKey because the initialiser takes a char, an
            // int and a short.
            Object[] initArgs = ReflectionLookup.pack((char) initKeyHigh, initKeyMiddle, (short) initKeyLow);
            Method initMethod = ReflectionLookup.resolve(4246496391735710888L, key);
            try {
              initMethod.invoke(prompt, initArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] proceedArgs = ReflectionLookup.pack(proceedKey, session);
            Method proceedMethod = ReflectionLookup.resolve(4246716896409654787L, key);
            try {
              proceed = ((Boolean) proceedMethod.invoke(null, proceedArgs)).booleanValue() ? 1 : 0;
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          catch (IllegalStateException e) {
            throw passThrough(e);
          }
          Object[] choiceArgs;
          try {
            // A positive proceed check returns before the prompt's exit code or choice is read,
            // when guards is non-null.
            if (guards != null && proceed != 0) {
              return;
            }
            if (guards != null && keyHigh < '\0') {
              choiceArgs = guards;
            }
            else {
              // With guards non-null the prompt's exit code replaces the proceed flag; an exit
              // code of 3 then ends showDialog without showing the dialog.
              if (guards != null) {
                proceed = prompt.getExitCode();
              }
              if (proceed == 3) {
                return;
              }
              choiceArgs = ReflectionLookup.pack(choiceKey);
            }
          }
          catch (IllegalStateException e) {
            throw passThrough(e);
          }
          // choiceArgs is either guards itself or a freshly packed choiceKey, depending on the
          // branch taken just above.
          Method choiceMethod = ReflectionLookup.resolve(4246635469130096051L, key);
          ConsentChoice choice;
          try {
            choice = (ConsentChoice) choiceMethod.invoke(prompt, choiceArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // current starts as guards; it is overwritten by the session item lookup only if the
          // resolved block runs to its end.
          current = guards;
          if (keyHigh >= '\0') {
            // The choice is pushed into entries only when guards is non-null, keyLow is positive
            // and a choice exists; a null choice still shows the dialog.
            if (current != null && keyLow > 0) {
              if (choice != null) {
                try {
                  Object[] sourceArgs = ReflectionLookup.pack(itemsKey);
                  Method sourceMethod = ReflectionLookup.resolve(4263581972728946171L, key);
                  Object source;
                  try {
                    source = sourceMethod.invoke(session, sourceArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] wrapArgs = ReflectionLookup.pack(source);
                  Method wrapMethod = ReflectionLookup.resolve(4279850416860258457L, key);
                  Object wrapped;
                  try {
                    wrapped = wrapMethod.invoke(null, wrapArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  // Each ConsentItem is turned into a ConsentEntry by a call on the dialog built
                  // above. The lambda uses its own fixed key, so it does not depend on the
                  // caller's key.
                  Object[] mapArgs = ReflectionLookup.pack((Function<ConsentItem, ConsentEntry>) consentItem -> {
                    try {
                      long lambdaKey = 3399984352033L;
                      Object[] entryArgs = ReflectionLookup.pack(consentItem, lambdaKey ^ 0x343f9fe509f5L);
                      Method entryMethod = ReflectionLookup.resolve(647653985505582577L, lambdaKey);
                      try {
                        return (ConsentEntry) entryMethod.invoke(dialog, entryArgs);
                      }
                      catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    }
                    catch (Throwable t) {
                      throw sneakyThrow(t);
                    }
                  });
                  Method mapMethod = ReflectionLookup.resolve(4280055248379566284L, key);
                  Object mapped;
                  try {
                    mapped = mapMethod.invoke(wrapped, mapArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  // Applies the same choice to every mapped entry. The lambda's key is split into
                  // char, int and short, and the choice is passed last.
                  Object[] eachArgs = ReflectionLookup.pack((Consumer<ConsentEntry>) entry -> {
                    try {
                      long lambdaKey = 65119941815004L;
                      long applyKey = lambdaKey ^ 0x7e2a29193516L;
                      Object[] applyArgs = ReflectionLookup.pack((char) (int) (applyKey >>> 48),
                        (int) (applyKey << 16 >>> 32), (short) (int) (applyKey << 48 >>> 48), choice);
                      Method applyMethod = ReflectionLookup.resolve(-1656847921108563399L, lambdaKey);
                      try {
                        applyMethod.invoke(entry, applyArgs);
                        return;
                      }
                      catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    }
                    catch (Throwable t) {
                      throw sneakyThrow(t);
                    }
                  });
                  Method eachMethod = ReflectionLookup.resolve(4279984859185588420L, key);
                  try {
                    eachMethod.invoke(mapped, eachArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                catch (IllegalStateException e) {
                  throw passThrough(e);
                }
              }
              // Uses the same lookup id and showKey as the earlier show step, so the dialog is
              // shown after entries have received the choice.
              Object[] showArgs = ReflectionLookup.pack(showKey);
              Method showMethod = ReflectionLookup.resolve(4246389212951240886L, key);
              try {
                showMethod.invoke(dialog, showArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            current = guards;
          }
          // A non-positive keyMiddle leaves the block with current still equal to guards; a
          // positive one returns when current is non-null.
          if (keyMiddle <= 0) {
            break resolved;
          }
          if (current != null) {
            return;
          }
        }
        // Reached when the state was not accepted, or when the prompt branch fell through; the
        // session supplies the item used by the notice step.
        Object[] itemArgs = ReflectionLookup.pack(itemsKey);
        Method itemMethod = ReflectionLookup.resolve(4263581972728946171L, key);
        try {
          current = itemMethod.invoke(session, itemArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // The cast holds whatever the resolved block left in current.
      ConsentItem item = (ConsentItem) current;
      notice:
      {
        // First set by the static proceed-style call; with guards non-null, a false result is
        // replaced by a static check on the item.
        boolean showNotice;
        try {
          Object[] proceedArgs = ReflectionLookup.pack(proceedKey, session);
          Method proceedMethod = ReflectionLookup.resolve(4246716896409654787L, key);
          try {
            showNotice = (Boolean) proceedMethod.invoke(null, proceedArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A true proceed result breaks out of the notice block, so no notice is shown and
          // control goes straight to the final show step.
          if (guards != null) {
            if (showNotice) {
              break notice;
            }
            Object[] checkArgs = ReflectionLookup.pack(itemCheckKey, item);
            Method checkMethod = ReflectionLookup.resolve(4218826475003569472L, key);
            Boolean checked;
            try {
              checked = (Boolean) checkMethod.invoke(null, checkArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            showNotice = checked;
          }
        }
        catch (IllegalStateException e) {
          throw passThrough(e);
        }
        // The notice text is fetched from the session for this item and shown in a SharingHost
        // before the dialog itself.
        if (showNotice) {
          Object[] textArgs = ReflectionLookup.pack(item);
          Method textMethod = ReflectionLookup.resolve(4251451462739087176L, key);
          String text;
          try {
            text = (String) textMethod.invoke(session, textArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          new SharingHost(text, noticeKey).show();
        }
      }
      // Every path that gets past the notice block ends here, showing the dialog with the same
      // lookup id and key as the earlier show steps.
      Object[] showArgs = ReflectionLookup.pack(showKey);
      Method showMethod = ReflectionLookup.resolve(4246389212951240886L, key);
      try {
        showMethod.invoke(dialog, showArgs);
        return;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      // Rethrows any Throwable, checked or not, without wrapping, so callers see the original
      // exception type.
      throw sneakyThrow(t);
    }
  }

  /**
   * Computes its Boolean through a chain of steps. It fetches an item from the session and wraps
   * it. It then applies three Functions through the same lookup id (item to record, record to
   * token, token to Boolean), and finally calls a method with false as its argument on the last
   * result.
   */
  private static boolean canProceed(long key, SessionState session) {
    try {
      // The session lookup gets key XOR a constant, while resolve gets the raw key; the helpers
      // below follow the same split.
      Object[] itemArgs = ReflectionLookup.pack(key ^ 0x4d1e068591d0L);
      Method itemMethod = ReflectionLookup.resolve(6264529410005135392L, key);
      Object item;
      try {
        item = itemMethod.invoke(session, itemArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = ReflectionLookup.pack(item);
      Method wrapMethod = ReflectionLookup.resolve(6250512768522259778L, key);
      Object optionalItem;
      try {
        optionalItem = wrapMethod.invoke(null, wrapArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Maps a ConsentItem to its ConsentRecord through a call on session, using a key fixed
      // inside the lambda.
      Object[] recordArgs = ReflectionLookup.pack((Function<ConsentItem, ConsentRecord>) consentItem -> {
        try {
          long lambdaKey = 91575388791037L;
          Object[] lookupArgs = ReflectionLookup.pack(consentItem, lambdaKey ^ 0x7d808defdda2L);
          Method lookupMethod = ReflectionLookup.resolve(-2096646642148772216L, lambdaKey);
          try {
            return (ConsentRecord) lookupMethod.invoke(session, lookupArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      // The same id as the two later mapping steps, so all three resolve with identical arguments
      // and differ only in the receiver and the Function passed.
      Method recordMethod = ReflectionLookup.resolve(6250594866987185431L, key);
      Object optionalRecord;
      try {
        optionalRecord = recordMethod.invoke(optionalItem, recordArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] tokenArgs = ReflectionLookup.pack((Function<ConsentRecord, ConsentToken>) record -> {
        try {
          long lambdaKey = 140672828277674L;
          Object[] getterArgs = ReflectionLookup.pack(lambdaKey ^ 0x76ecd83b48aeL);
          Method getterMethod = ReflectionLookup.resolve(-9020629139558776676L, lambdaKey);
          try {
            return (ConsentToken) getterMethod.invoke(record, getterArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method tokenMethod = ReflectionLookup.resolve(6250594866987185431L, key);
      Object optionalToken;
      try {
        optionalToken = tokenMethod.invoke(optionalRecord, tokenArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reads a flag from the token and returns it negated when guards is non-null, or as read
      // when guards is null.
      Object[] appliedArgs = ReflectionLookup.pack((Function<ConsentToken, Boolean>) token -> {
        try {
          long lambdaKey = 71166849413215L;
          long appliedKey = lambdaKey ^ 0x1ca43c985f94L;
          Object[] guards = NotificationHelper.getStates();
          boolean applied;
          try {
            Object[] isAppliedArgs = ReflectionLookup.pack(appliedKey);
            Method isAppliedMethod = ReflectionLookup.resolve(8152755701438229288L, lambdaKey);
            try {
              applied = (Boolean) isAppliedMethod.invoke(token, isAppliedArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (guards != null) {
              applied = !applied;
            }
          }
          catch (IllegalStateException e) {
            throw passThrough(e);
          }
          return applied;
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method appliedMethod = ReflectionLookup.resolve(6250594866987185431L, key);
      Object optionalApplied;
      try {
        optionalApplied = appliedMethod.invoke(optionalToken, appliedArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The final step receives Boolean false; the value it returns is cast to Boolean and becomes
      // the method's result.
      Object[] defaultArgs = ReflectionLookup.pack(Boolean.valueOf(false));
      Method defaultMethod = ReflectionLookup.resolve(6340286945996660345L, key);
      Object result;
      try {
        result = defaultMethod.invoke(optionalApplied, defaultArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean) result;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds the prompt dialog with a width floor, modality and a fixed size.
   */
  private static ConsentPromptDialog createDialog(long key, SessionState session) {
    long promptKey = key ^ 0x46edd85ff2dfL;
    // promptKey is split into char, int and short parts. The constructor takes them in the order
    // char, int, session, short.
    ConsentPromptDialog dialog = new ConsentPromptDialog((char) (int) (promptKey >>> 48), (int) (promptKey << 16 >>> 32),
                                                         session, (short) (int) (promptKey << 48 >>> 48));
    // pack sizes the dialog to its preferred size first, so the width floor below compares against
    // real content width.
    dialog.pack();
    Dimension size = dialog.getSize();
    // Only the width is floored: a packed 500 px width becomes 670, while 900 stays 900; the
    // height is kept as packed.
    dialog.setSize(Math.max(size.width, 670), size.height);
    dialog.setModal(true);
    dialog.setResizable(false);
    return dialog;
  }

  /**
   * Builds the modal ConsentDialog, sets its decoded, localised title and enforces a scaled
   * minimum size.
   */
  private static @NotNull ConsentDialog createWindow(SessionState session, long key) {
    try {
      long dialogKey = key ^ 0x4272506a61bdL;
      long titleKey = key ^ 0x2caa1a2e05b3L;
      Object[] guards = NotificationHelper.getStates();
      final ConsentDialog dialog = new ConsentDialog(session, dialogKey);
      dialog.setModal(true);
      // The title string comes from a static lookup given titleKey, a decoded table string and an
      // empty argument array; the low 32 bits of key select and unlock the entry.
      Object[] titleArgs = ReflectionLookup.pack(titleKey, decode(-734123070 - 29227, -734123070 - 24967, (int) key),
                                                 new Object[0]);
      Method titleMethod = ReflectionLookup.resolve(2369475932333978893L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(null, titleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      dialog.setTitle(title);
      dialog.pack();
      // Preferred size is read after pack so the floors below apply to the laid-out content.
      Dimension size = dialog.getPreferredSize();
      ConsentDialog result;
      int width;
      try {
        // Floors are scaled by JBUI.scale for screen scaling; at scale 1, a preferred 600×700
        // becomes 800×700.
        size.width = Math.max(JBUI.scale(800), size.width);
        size.height = Math.max(JBUI.scale(540), size.height);
        result = dialog;
        // A negative key returns the dialog without applying the computed size or the minimum
        // window size.
        if (key < 0L) {
          return result;
        }
        width = size.width;
        // With guards non-null the dialog is sized and given an 800×540 minimum, then returned, so
        // the static call below runs only when guards is null.
        if (guards != null) {
          result.setSize(width, size.height);
          dialog.getWindow().setMinimumSize(new JBDimension(800, 540));
          result = dialog;
          if (result != null) {
            return result;
          }
          width = 0;
        }
      }
      catch (IllegalStateException e) {
        throw passThrough(e);
      }
      // The computed width is passed to a static call before the dialog is returned.
      Object[] flagArgs = ReflectionLookup.pack(width);
      Method flagMethod = ReflectionLookup.resolve(2476276970395698751L, key);
      try {
        flagMethod.invoke(null, flagArgs);
        return result;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Fetches a localised message through a static lookup given the session and a derived key.
   */
  static @NotNull @Nls String getMessage(long key, SessionState session) {
    try {
      long messageKey = key ^ 0x343614250738L;
      try {
        Object[] messageArgs = ReflectionLookup.pack(session, messageKey);
        Method messageMethod = ReflectionLookup.resolve(-6598113619440392703L, key);
        @Nls String result;
        try {
          result = (String) messageMethod.invoke(null, messageArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // With a positive key, a null message triggers a static call with argument 1; the null
        // result is still returned afterwards.
        if (key > 0L && result == null) {
          Object[] flagArgs = ReflectionLookup.pack(1);
          Method flagMethod = ReflectionLookup.resolve(-6496481918136024651L, key);
          try {
            flagMethod.invoke(null, flagArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      }
      catch (IllegalStateException e) {
        throw passThrough(e);
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Asks the user to confirm in a two-button message dialog and returns true only when the confirm
   * button is chosen.
   */
  private static boolean showConfirmation(long key, Component component) {
    try {
      long textKey = key ^ 0x411357088e37L;
      String appName = ApplicationNamesInfo.getInstance().getFullProductName();
      // All four strings go through one lookup id with the same textKey; only the decoded string
      // argument differs, chosen by the decode id expression.
      Object[] messageArgs = ReflectionLookup.pack(textKey,
        decode(-1726322970 - -(char) -13524, -1726191900 + -(char) -1604, (int) key), new Object[0]);
      Method messageMethod = ReflectionLookup.resolve(-6096048193987133815L, key);
      String message;
      try {
        message = (String) messageMethod.invoke(null, messageArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] titleArgs = ReflectionLookup.pack(textKey,
        decode(-1726322970 - -(char) -13525, 1726322970 - (char) -11382, (int) key), new Object[]{});
      Method titleMethod = ReflectionLookup.resolve(-6096048193987133815L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(null, titleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] confirmArgs = ReflectionLookup.pack(textKey,
        decode(-1726322970 - -(char) -13526, -1726191900 + -(char) -68, (int) key), new Object[0]);
      Method confirmMethod = ReflectionLookup.resolve(-6096048193987133815L, key);
      String confirm;
      try {
        confirm = (String) confirmMethod.invoke(null, confirmArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] declineArgs = ReflectionLookup.pack(textKey,
        decode(-1726322970 - -(char) -13519, 1726322970 - (char) -14562, (int) key), new Object[0]);
      Method declineMethod = ReflectionLookup.resolve(-6096048193987133815L, key);
      String decline;
      try {
        decline = (String) declineMethod.invoke(null, declineArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Buttons are ordered decline then confirm. show returns the chosen button's label, so
      // equals against confirm maps the choice to a boolean; closing the dialog yields no match
      // and false.
      return confirm.equals(new MessageDialogBuilder.Message(title, message).buttons(new String[]{decline, confirm})
                              .show(null, component));
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Creates a ConsentOption from a static call. optionKey is split into char, int and short parts,
   * with the session passed second.
   */
  static ConsentOption createComponent(long key, SessionState session) {
    try {
      long optionKey = key ^ 0x76588f42953fL;
      Object[] optionArgs = ReflectionLookup.pack((char) (int) (optionKey >>> 48), session, (int) (optionKey << 16 >>> 32),
                                                  (short) (int) (optionKey << 48 >>> 48));
      Method optionMethod = ReflectionLookup.resolve(2985737651562749885L, key);
      try {
        return (ConsentOption) optionMethod.invoke(null, optionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Runs a single static call with a derived key and the session; any failure propagates
   * unchecked.
   */
  static void applyChanges(SessionState session, long key) {
    try {
      Object[] applyArgs = ReflectionLookup.pack(key ^ 0x69daa26ce65dL, session);
      Method applyMethod = ReflectionLookup.resolve(-2567444494636286197L, key);
      try {
        applyMethod.invoke(null, applyArgs);
        return;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Splits actionKey into char and int parts, then the session, then the short part, and passes
   * them to a static call.
   */
  static void runAction(long key, SessionState session) {
    try {
      long actionKey = key ^ 0x668055918dbfL;
      Object[] actionArgs = ReflectionLookup.pack((char) (int) (actionKey >>> 48), (int) (actionKey << 16 >>> 32), session,
                                                  (short) (int) (actionKey << 48 >>> 48));
      Method actionMethod = ReflectionLookup.resolve(2996978603457464993L, key);
      try {
        actionMethod.invoke(null, actionArgs);
        return;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Never returns normally: it builds a formatted message from decoded strings and always throws
   * IllegalStateException.
   */
  private static void fail(final int exitCode) {
    long key = 122605977081275L;
    Object[] guards = NotificationHelper.getStates();
    final String format;
    final Object[] formatArgs;
    try {
      format = decode(-1840616010 + -(char) -8185, 1840616010 + (char) -26775, (int) key);
      formatArgs = new Object[2];
      formatArgs[0] = decode(-1840616010 + -(char) -8182, -1840616010 + -(char) -30149, (int) key);
      // With guards non-null, the second format argument depends on whether exitCode is 1;
      // otherwise that slot stays unset.
      if (guards != null) {
        if (exitCode == 1) {
          formatArgs[1] = decode(-1840616010 + -(char) -8172, 1840616010 + (char) -10807, (int) key);
        }
        else {
          formatArgs[1] = decode(-1840616010 + -(char) -8183, 1840616010 + (char) -16632, (int) key);
          if (guards == null) {
            formatArgs[1] = decode(-1840616010 + -(char) -8172, 1840616010 + (char) -10807, (int) key);
          }
        }
      }
    }
    catch (IllegalStateException e) {
      throw passThrough(e);
    }
    // String.format fills format with the two arguments; the result becomes the exception message.
    final String formatted = String.format(format, formatArgs);
    throw new IllegalStateException(formatted);
  }

  // Returns the given exception unchanged.
  private static IllegalStateException passThrough(IllegalStateException e) {
    return e;
  }

  // Decrypts the table entry selected by id and caches the result.
  private static String decode(int id, int recordSize, int noteBlockIndex) {
    // Only the low 16 bits of the mixed id select the table slot, so callers must produce an index
    // within the nine entries.
    final int stringId = (id ^ noteBlockIndex ^ 0xffff9811) & 0xffff;

    // Decrypts on first use only; later calls with the same index return the cached string without
    // touching charData again.
    if (decodedStrings[stringId] == null) {
      final char[] charData = encodedStrings[stringId].toCharArray();
      final int maskForNoteKey;
      // The low byte of the first encrypted char picks a value from a 256-way table; byte 255
      // falls to the default.
      maskForNoteKey = switch (charData[0] & 0xff) {
        case 0 -> 113;
        case 1 -> 208;
        case 2 -> 254;
        case 3 -> 250;
        case 4 -> 49;
        case 5 -> 102;
        case 6 -> 88;
        case 7 -> 92;
        case 8 -> 192;
        case 9 -> 50;
        case 10 -> 19;
        case 11 -> 28;
        case 12 -> 210;
        case 13 -> 219;
        case 14 -> 154;
        case 15 -> 195;
        case 16 -> 85;
        case 17 -> 78;
        case 18 -> 76;
        case 19 -> 155;
        case 20 -> 105;
        case 21 -> 161;
        case 22 -> 187;
        case 23 -> 103;
        case 24 -> 22;
        case 25 -> 236;
        case 26 -> 82;
        case 27 -> 169;
        case 28 -> 144;
        case 29 -> 255;
        case 30 -> 159;
        case 31 -> 114;
        case 32 -> 194;
        case 33 -> 227;
        case 34 -> 249;
        case 35 -> 31;
        case 36 -> 216;
        case 37 -> 223;
        case 38 -> 160;
        case 39 -> 234;
        case 40 -> 126;
        case 41 -> 146;
        case 42 -> 89;
        case 43 -> 36;
        case 44 -> 148;
        case 45 -> 83;
        case 46 -> 224;
        case 47 -> 53;
        case 48 -> 222;
        case 49 -> 116;
        case 50 -> 35;
        case 51 -> 86;
        case 52 -> 183;
        case 53 -> 18;
        case 54 -> 163;
        case 55 -> 16;
        case 56 -> 75;
        case 57 -> 93;
        case 58 -> 7;
        case 59 -> 33;
        case 60 -> 72;
        case 61 -> 29;
        case 62 -> 220;
        case 63 -> 90;
        case 64 -> 172;
        case 65 -> 87;
        case 66 -> 215;
        case 67 -> 2;
        case 68 -> 132;
        case 69 -> 69;
        case 70 -> 14;
        case 71 -> 108;
        case 72 -> 57;
        case 73 -> 150;
        case 74 -> 229;
        case 75 -> 196;
        case 76 -> 98;
        case 77 -> 100;
        case 78 -> 166;
        case 79 -> 67;
        case 80 -> 45;
        case 81 -> 207;
        case 82 -> 158;
        case 83 -> 171;
        case 84 -> 63;
        case 85 -> 140;
        case 86 -> 185;
        case 87 -> 205;
        case 88 -> 241;
        case 89 -> 162;
        case 90 -> 3;
        case 91 -> 23;
        case 92 -> 174;
        case 93 -> 8;
        case 94 -> 239;
        case 95 -> 129;
        case 96 -> 168;
        case 97 -> 157;
        case 98 -> 106;
        case 99 -> 177;
        case 100 -> 228;
        case 101 -> 253;
        case 102 -> 24;
        case 103 -> 189;
        case 104 -> 44;
        case 105 -> 242;
        case 106 -> 141;
        case 107 -> 212;
        case 108 -> 133;
        case 109 -> 34;
        case 110 -> 70;
        case 111 -> 173;
        case 112 -> 125;
        case 113 -> 181;
        case 114 -> 238;
        case 115 -> 165;
        case 116 -> 73;
        case 117 -> 55;
        case 118 -> 58;
        case 119 -> 186;
        case 120 -> 84;
        case 121 -> 10;
        case 122 -> 32;
        case 123 -> 9;
        case 124 -> 209;
        case 125 -> 21;
        case 126 -> 218;
        case 127 -> 145;
        case 128 -> 243;
        case 129 -> 59;
        case 130 -> 42;
        case 131 -> 1;
        case 132 -> 199;
        case 133 -> 20;
        case 134 -> 176;
        case 135 -> 134;
        case 136 -> 77;
        case 137 -> 237;
        case 138 -> 68;
        case 139 -> 240;
        case 140 -> 97;
        case 141 -> 13;
        case 142 -> 213;
        case 143 -> 80;
        case 144 -> 95;
        case 145 -> 4;
        case 146 -> 46;
        case 147 -> 120;
        case 148 -> 110;
        case 149 -> 124;
        case 150 -> 47;
        case 151 -> 0;
        case 152 -> 112;
        case 153 -> 246;
        case 154 -> 221;
        case 155 -> 109;
        case 156 -> 200;
        case 157 -> 245;
        case 158 -> 251;
        case 159 -> 235;
        case 160 -> 27;
        case 161 -> 71;
        case 162 -> 130;
        case 163 -> 204;
        case 164 -> 247;
        case 165 -> 147;
        case 166 -> 43;
        case 167 -> 118;
        case 168 -> 119;
        case 169 -> 170;
        case 170 -> 123;
        case 171 -> 66;
        case 172 -> 167;
        case 173 -> 190;
        case 174 -> 111;
        case 175 -> 178;
        case 176 -> 188;
        case 177 -> 5;
        case 178 -> 117;
        case 179 -> 38;
        case 180 -> 17;
        case 181 -> 214;
        case 182 -> 138;
        case 183 -> 41;
        case 184 -> 39;
        case 185 -> 252;
        case 186 -> 211;
        case 187 -> 15;
        case 188 -> 184;
        case 189 -> 142;
        case 190 -> 139;
        case 191 -> 206;
        case 192 -> 136;
        case 193 -> 52;
        case 194 -> 56;
        case 195 -> 25;
        case 196 -> 26;
        case 197 -> 37;
        case 198 -> 107;
        case 199 -> 127;
        case 200 -> 40;
        case 201 -> 202;
        case 202 -> 81;
        case 203 -> 12;
        case 204 -> 180;
        case 205 -> 122;
        case 206 -> 115;
        case 207 -> 153;
        case 208 -> 60;
        case 209 -> 137;
        case 210 -> 175;
        case 211 -> 131;
        case 212 -> 54;
        case 213 -> 226;
        case 214 -> 182;
        case 215 -> 152;
        case 216 -> 149;
        case 217 -> 11;
        case 218 -> 104;
        case 219 -> 121;
        case 220 -> 191;
        case 221 -> 51;
        case 222 -> 143;
        case 223 -> 101;
        case 224 -> 135;
        case 225 -> 203;
        case 226 -> 230;
        case 227 -> 225;
        case 228 -> 232;
        case 229 -> 6;
        case 230 -> 201;
        case 231 -> 179;
        case 232 -> 99;
        case 233 -> 48;
        case 234 -> 217;
        case 235 -> 62;
        case 236 -> 193;
        case 237 -> 91;
        case 238 -> 151;
        case 239 -> 248;
        case 240 -> 30;
        case 241 -> 156;
        case 242 -> 198;
        case 243 -> 94;
        case 244 -> 79;
        case 245 -> 65;
        case 246 -> 74;
        case 247 -> 96;
        case 248 -> 231;
        case 249 -> 233;
        case 250 -> 64;
        case 251 -> 61;
        case 252 -> 128;
        case 253 -> 164;
        case 254 -> 197;
        default -> 244;
      };

      // recordSize ^ noteBlockIndex supplies two seed bytes: bits 0–7 seed key1 and bits 8–15 seed
      // key2.
      final int mixed = recordSize ^ noteBlockIndex;
      // Subtracting the mask and adding 256 on underflow keeps the key within 0..255. A low byte
      // of 0x10 with mask 0x20 gives 0x10 - 0x20 + 256 = 0xF0.
      int key1 = (mixed & 0xff) - maskForNoteKey;
      if (key1 < 0) {
        key1 += 256;
      }
      int key2 = ((mixed & 0xffff) >>> 8) - maskForNoteKey;
      if (key2 < 0) {
        key2 += 256;
      }
      // Even and odd positions use separate running keys, so each stream evolves only from its own
      // decrypted chars.
      for (int i = 0; i < charData.length; i++) {
        char c = charData[i];
        if ((i % 2) == 0) {
          charData[i] = (char) (c ^ key1);
          // Rotates key1 right by 3 within 8 bits and mixes in the plaintext char. For key1=0x10
          // and char 0x41: 0x02|0x200 = 0x202, ^0x41 = 0x243, &0xff = 0x43.
          key1 = ((key1 >>> 3 | key1 << 5) ^ charData[i]) & 0xff;
        }
        else {
          charData[i] = (char) (c ^ key2);
          key2 = ((key2 >>> 3 | key2 << 5) ^ charData[i]) & 0xff;
        }
      }
      // Interning makes repeated lookups of the same index return one shared instance.
      decodedStrings[stringId] = new String(charData).intern();
    }
    return decodedStrings[stringId];
  }

  /**
   * Type inference makes T RuntimeException at call sites, so checked exceptions pass through
   * without a throws clause. The declared return lets callers write throw sneakyThrow(t) to end a
   * branch.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast has no runtime effect because of erasure, so the original Throwable is
    // thrown as is.
    throw (T) thrown;
  }
}
