/*
 * Static helpers that open consent, feedback and configuration dialogs and produce consent results
 * as CompletableFuture objects, where nearly every call reaches its target through
 * ReflectionLookup and invoke. An entry point receives a 64-bit call key, either whole or split
 * into a char, an int and a short, and rebuilds it if needed. It then XORs the key with per-call
 * constants to derive the keys it passes on. showConsentDialog and showFeedbackDialog hide the
 * splash screen before showing their dialog, while scheduleConsentFuture posts its work to the
 * Swing event thread and returns a future that it leaves for a ConsentFutureCallback to complete.
 * Texts are kept in an encoded table filled by the static initializer and decoded and cached by
 * decodeString, and every caught Throwable leaves through rethrow unchanged.
 */
package com.intellij.ide.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.feedback.event.ConsentEvent;
import com.intellij.ide.codewithme.ConsentContext;
import com.intellij.ide.feedback.model.ConsentRequest;
import com.intellij.ide.codewithme.ConsentResult;
import com.intellij.ide.codewithme.ConsentSource;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entry points for consent and feedback dialogs. Calls are dispatched through keyed reflective lookups;
 * the char/int/short parameters of some methods are the parts of such a lookup key.
 */
public final class ConsentDialogs {

  // XOR masks applied per character position while unpacking the string table
  private static final int[] STRING_MASKS = {45, 118, 70, 77, 7, 54, 35};

  // Substitution table selecting the start value of the string cipher from the first character
  private static final int[] CHAR_OFFSETS = {
    253, 165, 96, 99, 180, 115, 23, 81, 161, 34,
    189, 187, 242, 49, 17, 4, 229, 44, 131, 195,
    137, 239, 216, 232, 201, 225, 209, 218, 32, 151,
    50, 61, 29, 97, 118, 91, 186, 198, 10, 184,
    227, 141, 199, 243, 217, 35, 182, 155, 190, 135,
    214, 128, 188, 230, 156, 111, 101, 215, 71, 40,
    142, 192, 178, 52, 95, 11, 108, 133, 247, 36,
    64, 89, 176, 31, 78, 58, 233, 112, 51, 237,
    62, 248, 140, 164, 56, 251, 212, 127, 117, 105,
    87, 2, 154, 59, 0, 183, 67, 70, 19, 193,
    211, 162, 120, 150, 74, 235, 222, 42, 69, 82,
    168, 252, 124, 224, 220, 72, 60, 107, 27, 100,
    228, 197, 26, 245, 126, 246, 138, 139, 5, 174,
    103, 21, 145, 196, 15, 191, 125, 109, 38, 76,
    22, 148, 177, 171, 114, 249, 121, 28, 94, 163,
    236, 68, 116, 113, 20, 130, 169, 80, 206, 166,
    185, 207, 30, 240, 250, 57, 13, 102, 167, 200,
    147, 90, 129, 157, 54, 106, 170, 63, 79, 110,
    8, 16, 202, 160, 144, 66, 75, 226, 77, 47,
    37, 234, 84, 45, 219, 238, 122, 132, 175, 159,
    3, 179, 152, 146, 88, 213, 93, 119, 208, 205,
    39, 223, 86, 83, 1, 98, 7, 203, 14, 6,
    104, 173, 12, 18, 123, 41, 172, 24, 55, 210,
    231, 158, 9, 194, 134, 33, 43, 85, 92, 204,
    244, 143, 255, 136, 73, 46, 48, 65, 149, 221,
    53, 153, 241, 181, 25, 254
  };

  /**
   * Encoded texts, indexed by the slot that decodeString computes; filled once by the static
   * initializer.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Per-slot cache of decoded texts, so that each slot starts null and is decoded at most once
   * before later lookups reuse it.
   */
  private static final String[] DECODED_STRINGS;

  static {
    String[] strings = new String[15];
    // The second batch starts writing at the count returned by the first, so the two batches fill
    // one contiguous run of the 15-element array.
    int count = unpackStrings("", (char) 18, 111, strings, 0);
    unpackStrings("", (char) 20, 68, strings, count);
    ENCODED_STRINGS = strings;
    DECODED_STRINGS = new String[15];
  }

  public static void showDefaultFeedbackDialog(ConsentContext context, long key, @NotNull @NlsSafe String announcement) {
    try {
      // The derived key goes to the dialog as an argument, while the unchanged key still selects
      // both the static field and the method.
      long dialogKey = key ^ 0x343b3854751bL;
      // The static field is read with a null target and its current value is passed as the third
      // argument.
      invoke(null, ReflectionLookup.args(context, dialogKey, ReflectionLookup.field(5070042496949817544L, key).get(null), announcement),
             5069940981633125443L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void showConsentDialog(@NotNull @NlsSafe String statement, char keyHigh, int keyMiddle, short keyLow) {
    try {
      // Packs the parts into bits 63-48, 47-16 and 15-0; for example keyHigh 0x0001, keyMiddle
      // 0x00020003 and keyLow 0x0004 give 0x0001000200030004, and a negative keyLow such as -1 is
      // masked to 0xFFFF by the shift pair.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long lookupKey = key ^ 0x35596b9cb7bcL;
      long dialogKey = key ^ 0x2d189fe921aeL;
      Consent consent = (Consent) invoke(null, ReflectionLookup.args(lookupKey), 6493689499596486969L, key);
      // A null lookup result ends the call silently, without a dialog and without hiding the
      // splash screen.
      if (consent == null) {
        return;
      }
      DialogWrapper dialog = (DialogWrapper) invoke(null, ReflectionLookup.args(dialogKey, statement, consent), 6493705296006247243L, key);
      // The splash screen is hidden before show so that it does not stay over the dialog.
      SplashManagerKt.hideSplash();
      dialog.show();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void showVersionFeedbackDialog(long key, ConsentContext context, CallbackGroup callbacks) {
    try {
      long dialogKey = key ^ 0x428e3671140bL;
      // The first call's result is passed unchanged as the last argument of the second, so the
      // order of the two calls matters.
      Object version = invoke(null, ReflectionLookup.noArgs(), 2828977373302756411L, key);
      invoke(null, ReflectionLookup.args(context, dialogKey, callbacks, version), 2831773243719118163L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void showFeedbackDialog(ConsentContext context, long key, CallbackGroup callbacks, @NotNull @NlsSafe String announcement) {
    try {
      long dialogKey = key ^ 0x4c263fc0908cL;
      // Splits the derived key back into the char, int and short layout used by the packing in the
      // entry points, which reverses that packing exactly.
      int high = (int) (dialogKey >>> 48);
      int middle = (int) (dialogKey << 16 >>> 32);
      int low = (int) (dialogKey << 48 >>> 48);
      DialogWrapper dialog = (DialogWrapper) invoke(null, ReflectionLookup.args((char) high, middle, context, (short) low, callbacks, announcement),
                                                    3695625281704056383L, key);
      SplashManagerKt.hideSplash();
      dialog.show();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void showVersionConfigDialog(ConfigStore store, char keyHigh, boolean modal, int keyMiddle, @Nullable String vendor, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long dialogKey = key ^ 0x3ca36968b0a6L;
      // The value from the first call is forwarded as the final argument of the second, together
      // with the modal flag and the nullable vendor.
      Object version = invoke(null, ReflectionLookup.noArgs(), -2348481611827581935L, key);
      invoke(null, ReflectionLookup.args(store, modal, dialogKey, vendor, version), -2348652909672744210L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void showConfigDialog(ConfigStore store, boolean modal, long key, @Nullable String vendor,
                                      @NotNull @NlsSafe String statement) {
    try {
      // Two keys are derived, one for building the dialog and one for the call made on the store
      // afterwards.
      long dialogKey = key ^ 0x684787cd339L;
      long updateKey = key ^ 0x79c60e37c6f2L;
      DialogWrapper dialog = (DialogWrapper) invoke(null, ReflectionLookup.args(dialogKey, store,
                                                                                ReflectionLookup.field(8052587614946663308L, key).get(null),
                                                                                statement),
                                                    8053420486604209259L, key);
      // The store receives the modal flag and vendor after the dialog exists but before it is
      // shown, and this path does not hide the splash screen.
      invoke(store, ReflectionLookup.args(updateKey, modal, vendor), 8052687584647107865L, key);
      dialog.show();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static CompletableFuture requestConsentAsync(@Nullable String statement, ConsentContext context, char keyHigh, ConsentSource source,
                                                      int keyMiddle, short keyLow, Map metadata) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      // The request is obtained from a method called on the context, not from a static method.
      ConsentRequest request = (ConsentRequest) invoke(context, ReflectionLookup.args(key ^ 0x2c5f4559c940L, statement, source, metadata),
                                                       7263172806454127538L, key);
      // The supplier only does work when something calls it, and it then fetches the result from
      // the captured request using a fixed key rather than the caller's key.
      Object[] arguments = ReflectionLookup.args((Supplier<ConsentResult>) () -> {
        try {
          long resultKey = 2525145396940L;
          return (ConsentResult) invoke(request, ReflectionLookup.noArgs(), -603016622379141960L, resultKey);
        }
        catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }, AppExecutorUtil.getAppExecutorService());
      // The supplier and the application executor service are handed to the resolved static
      // method, whose CompletableFuture is returned as is.
      return (CompletableFuture) invoke(null, arguments, 7472530524735771537L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static CompletableFuture loadConsentFuture(ConsentContext context, ConsentSource source, long key,
                                                    @NotNull @NlsSafe String statement, Map metadata) {
    try {
      long scheduleKey = key ^ 0x1578b2ac1090L;
      // This path passes a modal flag of true and no vendor, while chainConsentResult passes false
      // and the vendor taken from the result.
      return (CompletableFuture) invoke(null, ReflectionLookup.args(context, source, scheduleKey, true, null, statement, metadata),
                                        3045351554237716765L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static CompletableFuture scheduleConsentFuture(ConsentContext context, ConsentSource source, long key, boolean modal,
                                                         @Nullable String vendor, @NotNull @NlsSafe String statement, Map metadata) {
    // The future is returned before the posted work runs, and this method never completes it
    // itself.
    CompletableFuture future = new CompletableFuture<>();
    // The model is built and used on the Swing event thread, and an exception thrown there is
    // rethrown on that thread rather than completing the future.
    SwingUtilities.invokeLater(() -> {
      try {
        long lambdaKey = 10188228638954L;
        long callbackKey = lambdaKey ^ 0x75ac3600d314L;
        long bindKey = lambdaKey ^ 0x33f7d7d4fa03L;
        int high = (int) (bindKey >>> 48);
        int middle = (int) (bindKey << 16 >>> 32);
        int low = (int) (bindKey << 48 >>> 48);
        long showKey = lambdaKey ^ 0x7893730d53cL;
        // The callback holding the future is bound to the model first, and the model is then
        // passed on together with the modal flag, vendor and statement.
        ConsentModel model = new ConsentModel(context, source);
        invoke(model, ReflectionLookup.args(new ConsentFutureCallback(future, callbackKey), (char) high, middle, (short) low),
               -4972655908121386031L, lambdaKey);
        invoke(null, ReflectionLookup.args(model, modal, showKey, vendor, statement), -4972585639001399436L, lambdaKey);
      }
      catch (Throwable thrown) {
        throw rethrow(thrown);
      }
    });
    return future;
  }

  @NlsSafe
  private static String getAppVersion() {
    // Reads the version name from the shadow application info instance.
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  private static boolean isPendingConsent(ConsentResult result, char keyHigh, int keyMiddle, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long checkKey = key ^ 0x264e8d133e7eL;
      // A null result, a null event from the first getter and a null name each count as pending,
      // and only when all are present does the keyed check decide.
      if (result == null) {
        return true;
      }
      if (invoke(result, ReflectionLookup.noArgs(), 2772803047198077283L, key) == null) {
        return true;
      }
      // The same getter is invoked a second time here to use the value whose presence was tested
      // just above.
      ConsentEvent event = (ConsentEvent) invoke(result, ReflectionLookup.noArgs(), 2772803047198077283L, key);
      String name = (String) invoke(event, ReflectionLookup.noArgs(), 2737962348413309652L, key);
      if (name == null) {
        return true;
      }
      // The resolved method's Boolean is unboxed, so a null return would raise a
      // NullPointerException that rethrow passes on.
      return (Boolean) invoke(result, ReflectionLookup.args(checkKey), 2772727439921278373L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // First configured EAP feedback consent, or null when there is none
  @Nullable
  static Consent findEapConsent(long key) {
    try {
      // Takes the first component of the value returned for the EAP feedback condition and treats
      // it as a list.
      List consents = (List) ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
        .getFirst();
      Iterator iterator = (Iterator) invoke(consents, ReflectionLookup.noArgs(), -1232969716834673744L, key);
      // Iteration runs through reflective calls, and only the first element is ever read.
      boolean hasNext = (Boolean) invoke(iterator, ReflectionLookup.noArgs(), -1233758467008408040L, key);
      if (!hasNext) {
        return null;
      }
      return (Consent) invoke(iterator, ReflectionLookup.noArgs(), -1233074333467081411L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static DialogWrapper createFeedbackDialog(char keyHigh, int keyMiddle, ConsentContext context, short keyLow, CallbackGroup callbacks,
                                                    @NotNull @NlsSafe String announcement) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long dialogKey = key ^ 0x3b0b188b1f32L;
      // The model's source comes from a static field read with a null target and cast to
      // ConsentSource.
      Object[] arguments = ReflectionLookup.args(dialogKey,
                                                 new ConsentModel(context, (ConsentSource) ReflectionLookup.field(-6865250672855562752L, key).get(null)),
                                                 callbacks, announcement);
      return (DialogWrapper) invoke(null, arguments, -6644987802451546016L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static DialogWrapper createConfigDialog(long key, ConfigStore store, CallbackGroup callbacks, @NotNull @NlsSafe String announcement) {
    try {
      long decorateKey = key ^ 0x18e561cebc85L;
      // The dialog is built lazily inside the supplier, and the argument order of text, supplier
      // and key matches the parameters of decorateDialog.
      Object[] arguments = ReflectionLookup.args(announcement,
                                                 (Supplier<DialogWrapper>) () -> new FeedbackDialog(store, 0x54ee2472af4aL ^ 0x2b7d4e2a2ccaL,
                                                                                                    callbacks, announcement),
                                                 decorateKey);
      return (DialogWrapper) invoke(null, arguments, -4830315256550902491L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static DialogWrapper createConsentDialog(long key, @NotNull @NlsSafe String statement, Consent consent) {
    try {
      long decorateKey = key ^ 0x17f391507bcdL;
      // As in createConfigDialog, the ConsentDialog is constructed only when the supplier is
      // called, and its key is a fixed XOR of two constants.
      Object[] arguments = ReflectionLookup.args(statement,
                                                 (Supplier<DialogWrapper>) () -> new ConsentDialog(statement, consent,
                                                                                                   0x467e205f89e7L ^ 0x3d05e5c03308L),
                                                 decorateKey);
      return (DialogWrapper) invoke(null, arguments, 8916928023840485997L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static DialogWrapper decorateDialog(@NotNull @NlsSafe String statement, @NotNull Supplier supplier, long key) {
    try {
      // The dialog comes from calling a method on the supplier, so its construction happens here
      // and not in the creating method.
      DialogWrapper dialog = (DialogWrapper) invoke(supplier, ReflectionLookup.noArgs(), 282092766857635439L, key);
      dialog.setSize(600, 500);
      dialog.getContentPanel().setBackground(JBColor.background());
      dialog.getRootPane().setBackground(JBColor.background());
      // Fixed 600 by 500 size, theme background on the content and root panes, and no resizing.
      dialog.setResizable(false);
      // The message key is decoded from constants mixed with the low 32 bits of the key, and the
      // statement fills the message's single argument.
      dialog.setTitle(IdeBundle.message(decodeString(-255717570 - -(char) -7784, -255717570 - -(char) -16625, (int) key),
                                        new Object[]{statement}));
      // The listener is attached to the dialog's window and receives the dialog itself.
      dialog.getWindow().addWindowListener(new DialogCloseListener(dialog));
      return dialog;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Waits up to 30 seconds for the request to produce a result
  private static ConsentResult awaitConsentResult(ConsentRequest request) {
    try {
      // The key is a fixed value here instead of one supplied by a caller.
      long key = 38779184063873L;
      // The timeout is given as 30000 with TimeUnit.MILLISECONDS.
      return (ConsentResult) invoke(request, ReflectionLookup.args(30000L, TimeUnit.MILLISECONDS), -6562656346475497108L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static CompletionStage chainConsentResult(ConsentContext context, ConsentSource source, String statement, Map metadata,
                                                    ConsentResult result) {
    try {
      long key = 50310012260362L;
      long checkKey = key ^ 0x65765f72f465L;
      int high = (int) (checkKey >>> 48);
      int middle = (int) (checkKey << 16 >>> 32);
      int low = (int) (checkKey << 48 >>> 48);
      long scheduleKey = key ^ 0x28f9a364e8cdL;
      // The result and three key parts go to a static check whose arguments match the parameters
      // of isPendingConsent, and the Boolean it returns selects the branch.
      boolean pending = (Boolean) invoke(null, ReflectionLookup.args(result, (char) high, middle, (short) low), -3305998489913638851L, key);
      if (pending) {
        // In the pending case the vendor value is read from the result and passed on with modal
        // set to false.
        Object vendor = invoke(result, ReflectionLookup.noArgs(), -3306198883442542959L, key);
        return (CompletableFuture) invoke(null, ReflectionLookup.args(context, source, scheduleKey, false, vendor, statement, metadata),
                                          -3306065869719920320L, key);
      }
      // A result that is not pending is passed alone to a different static method, which supplies
      // the returned future.
      return (CompletableFuture) invoke(null, ReflectionLookup.args(result), -3307354079287676354L, key);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Resolves the keyed method and calls it, passing on what the target throws
  private static Object invoke(Object target, Object[] arguments, long methodKey, long key) throws Throwable {
    // The Method is resolved again on every call, with nothing cached here.
    Method method = ReflectionLookup.method(methodKey, key);
    try {
      return method.invoke(target, arguments);
    }
    catch (InvocationTargetException e) {
      // Unwrapping InvocationTargetException makes callers see the target's own exception, while
      // other reflection failures pass through unchanged.
      throw e.getTargetException();
    }
  }

  // Splits a length-prefixed packed string into chunks and XOR-decodes each chunk with the given key
  private static int unpackStrings(String packed, char firstLength, int key, String[] target, int count) {
    // Starting at -1 lets the pre-increment land on 0 for the first chunk, and after that it steps
    // over the length character that precedes each later chunk.
    int position = -1;
    char chunkLength = firstLength;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        // The masks repeat every seven characters, so index 7 uses the same mask as index 0, each
        // combined with the batch key.
        chars[index] = (char) (chars[index] ^ (key ^ STRING_MASKS[index % 7]));
        index++;
      }
      while (index < chars.length);
      // Interning makes equal decoded texts share one String instance.
      target[count++] = new String(chars).intern();
      position += chunkLength;
      // A chunk that ends at or past the end of the packed text finishes the batch, and the count
      // returned is the next free index in target.
      if (position >= packed.length()) {
        return count;
      }
      // The character after each chunk gives the length of the next one.
      chunkLength = packed.charAt(position);
    }
  }

  private static String decodeString(int index, int seed, int key) {
    // Only the low 16 bits of the mixed value select the slot.
    int slot = (index ^ key ^ 0xfffff2bc) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      // The first encoded character, reduced to 8 bits, picks the starting offset from
      // CHAR_OFFSETS, which shifts both starting values.
      int offset = CHAR_OFFSETS[chars[0] & 0xff];
      int mixed = seed ^ key;
      int even = (mixed & 0xff) - offset;
      // Adding 256 keeps the starting value in the range 0 to 255 after subtracting the offset.
      if (even < 0) {
        even += 256;
      }
      // The odd-position stream starts from bits 15 to 8 of the mixed seed and key, and the even
      // stream starts from bits 7 to 0.
      int odd = ((mixed & 0xffff) >>> 8) - offset;
      if (odd < 0) {
        odd += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ even);
          // Rotates the 8-bit value right by three and mixes in the decoded character, so each
          // step depends on the text already decoded; for example 0x01 rotates to 0x20 before the
          // XOR.
          even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (chars[i] ^ odd);
          odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
        }
      }
      // The decoded text is stored so that later calls for the same slot skip decoding.
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

  /**
   * The type parameter is inferred as RuntimeException at each call site, so checked throwables
   * pass through without wrapping or a throws clause, and the return type lets callers write throw
   * rethrow(...) so the compiler sees the path end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
