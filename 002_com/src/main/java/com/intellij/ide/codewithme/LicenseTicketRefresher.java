/*
 * Runs as an application-init action that refreshes a license ticket and reports the outcome
 * through notifications or a flag checker. onAppInitialized reads the stored LicenseError and may
 * request a new ticket from the owning TicketBase. It then builds a status text that depends on
 * the error's type and picks one of three endings: store two values from the product info, apply
 * it and notify, or pass a session and an optional Channel to a FlagChecker. Almost every field
 * read and call goes through MemberLookup with long constants plus a seed, and invoke and rethrow
 * make the invoked code's own exceptions propagate unchecked. decodeString decrypts entries of the
 * static string table on first use and caches them.
 */
package com.intellij.ide.codewithme;

import com.intellij.ide.license.ClientSession;
import com.intellij.ide.license.SessionProvider;
import com.intellij.ide.consent2.AppAction;
import com.intellij.internal.flow.control.FlowControlException;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Ref;
import com.jetbrains.codeWithMe.model.MemberLookup;
import com.jetbrains.beans.Channel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Predicate;

class LicenseTicketRefresher implements AppAction {
  /**
   * Handed in by the caller as a Ref, so a value set on it stays visible to the caller after the
   * action runs.
   */
  final Ref errorRef;

  final boolean allowOldTicketReuse;

  final String serverUrl;

  /**
   * Passed in as a shared Ref like errorRef, so the caller can read back whatever ProductInfo the
   * action stores.
   */
  final Ref newLicenseRef;

  final TicketBase ticketBase;

  /**
   * Filled by the static initializer with chunks of the packed string that have had the position
   * mask removed but are still encrypted; decodeString finishes them one index at a time.
   */
  private static final String[] encryptedStrings;

  /**
   * Cache parallel to encryptedStrings: a null slot means that index has not been decoded yet, so
   * decodeString decrypts each slot at most once unless two threads race on it.
   */
  private static final String[] decodedStrings;

  static {
    // Three slots, and the loop writes one per chunk, so the packed data must split into at most
    // three chunks.
    String[] strings = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first chunk is 80 chars ('P'); every later chunk length is read from the char just after
    // the previous chunk.
    char chunkLength = 'P';
    // Starts at -1 because the loop increments before slicing. The first chunk is [0, 80), offset
    // then becomes 80, the length char there is read, and the next pass begins at 81. The
    // increment also skips that length char.
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        // The mask repeats every 7 positions and each char is XORed with 77 ^ mask. For example,
        // position 8 falls in case 1 (8 % 7), so the char is XORed with 77 ^ 84 = 25.
        switch (position % 7) {
          case 0: {
            mask = 59;
            break;
          }
          case 1: {
            mask = 84;
            break;
          }
          case 2: {
            mask = 34;
            break;
          }
          case 3: {
            mask = 82;
            break;
          }
          case 4: {
            mask = 83;
            break;
          }
          case 5: {
            mask = 45;
            break;
          }
          default: {
            mask = 60;
            break;
          }
        }
        chars[position] = (char) (chars[position] ^ (77 ^ mask));
        position++;
      } while (position < chars.length);
      // Interned so that equal decoded strings share one instance.
      strings[count++] = new String(chars).intern();
      // Stops once the offset reaches or passes the packed length; otherwise the char at offset
      // gives the next chunk's length.
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    encryptedStrings = strings;
    decodedStrings = new String[3];
  }

  /**
   * Only stores the arguments. Nothing is checked here, so bad values surface later, when
   * onAppInitialized reads them through reflection.
   */
  LicenseTicketRefresher(TicketBase ticketBase, Ref errorRef, boolean allowOldTicketReuse, String url, Ref newLicenseRef) {
    this.ticketBase = ticketBase;
    this.errorRef = errorRef;
    this.allowOldTicketReuse = allowOldTicketReuse;
    this.serverUrl = url;
    this.newLicenseRef = newLicenseRef;
  }

  /**
   * Drives the whole refresh in a fixed order: optional new-ticket request, status text, a
   * product-info branch, then a session hand-off. Each path returns early once its work is done,
   * and any throwable leaves through rethrow without being wrapped.
   */
  @Override
  public void onAppInitialized(Application application) {
    try {
      // Members are resolved reflectively through keys derived from this seed
      long seed = 22662784552371L;
      // Each derived key is the seed XORed with its own constant and is passed as an extra
      // argument to a reflectively found method, so a key only matters to the method that receives
      // it.
      long requestTicketKey = seed ^ 0x3469339477f9L;
      long formatKey = seed ^ 0x5d28d62e85c4L;
      // Splits the 48-bit key into a char (bits 47..32), an int (bits 47..16 after the shifts) and
      // a short (bits 15..0), the same layout clearLicenseState uses to rebuild its seed. For
      // 0x0001_0000_0002_0003 the parts are 1, 2 and 3.
      int formatKeyHigh = (int) (formatKey >>> 48);
      int formatKeyMid = (int) (formatKey << 16 >>> 32);
      int formatKeyLow = (int) (formatKey << 48 >>> 48);
      long messageKey = seed ^ 0x5003a6d52986L;
      long detailsKey = seed ^ 0x707c8479baf2L;
      long joinKey = seed ^ 0x771fe195c3aL;
      long checkKey = seed ^ 0x55aa5b5f8ab5L;
      long applyKey = seed ^ 0x4485624313b4L;
      long resetKey = seed ^ 0x4609fb4f9a9L;
      long updateKey = seed ^ 0x353a4fdc39fcL;
      long notifyKey = seed ^ 0x384fe956221L;
      int notifyKeyHigh = (int) (notifyKey >>> 48);
      int notifyKeyMid = (int) (notifyKey << 16 >>> 32);
      int notifyKeyLow = (int) (notifyKey << 48 >>> 48);
      long expireKey = seed ^ 0x7938b79ce58cL;
      int expireKeyHigh = (int) (expireKey >>> 48);
      int expireKeyMid = (int) (expireKey << 16 >>> 32);
      int expireKeyLow = (int) (expireKey << 48 >>> 48);
      long sessionCheckKey = seed ^ 0x4cf57782d783L;
      long sessionKey = seed ^ 0x3f9f546b4dd6L;
      long showKey = seed ^ 0xa1d38841c1fL;
      long firstValueKey = seed ^ 0x460498e1d28cL;
      long secondValueKey = seed ^ 0x6c64f20d511eL;
      long storeKey = seed ^ 0x6cbb0e7bdac1L;

      // Resolves a field of this, then a field of that object, and calls a method on it with false
      // before the error is read. clearLicenseState opens with the same three-step pattern.
      Object base = MemberLookup.field(1039175540722999806L, seed).get(this);
      Object baseMember = MemberLookup.field(891179164550941502L, seed).get(base);
      invoke(MemberLookup.method(878646905505269734L, seed), baseMember, MemberLookup.args(false));

      // A Ref holding null gives a null error. Then no status branch below matches, status stays
      // null, and later only the notification-expiry path can run.
      LicenseError error = (LicenseError) ((Ref) MemberLookup.field(1038664898267482234L, seed).get(this)).get();
      String status = null;
      // Request a fresh ticket when old tickets may be reused and the error allows a retry
      if (MemberLookup.field(1038749873437654642L, seed).getBoolean(this)
          && (error instanceof RetryableLicenseError || error instanceof SharingHost)) {
        // Both stay null unless the request returns a ProductInfo or one of the two caught
        // exception types supplies a failure text. Any other exception escapes to the outer catch.
        ProductInfo newLicense = null;
        String failure = null;
        try {
          Object owner = MemberLookup.field(1039175540722999806L, seed).get(this);
          Object[] requestArgs = MemberLookup.args(requestTicketKey,
              MemberLookup.field(1038841092477500805L, seed).get(this));
          newLicense = (ProductInfo) invoke(MemberLookup.method(883140877299524414L, seed), owner, requestArgs);
        } catch (RelayProtocol e) {
          // RelayProtocol failures get their text from a reflectively called method; ItemId
          // failures use getMessage.
          failure = (String) invoke(MemberLookup.method(1038905156137249746L, seed), e, MemberLookup.noArgs());
        } catch (ItemId e) {
          failure = e.getMessage();
        }
        ((Ref) MemberLookup.field(1038397053475868036L, seed).get(this)).set(newLicense);
        // Only a RetryableLicenseError whose retry failed is formatted here, and the failure text
        // is included. A SharingHost error leaves status null and is handled in the branch below.
        if (newLicense == null && error instanceof RetryableLicenseError) {
          status = (String) invoke(MemberLookup.method(883243923457525927L, seed), null,
              MemberLookup.args((char) formatKeyHigh, formatKeyMid, error, failure, (short) formatKeyLow));
        }
      }

      // Reached when no retry was tried, when the retry succeeded, or for SharingHost errors. A
      // Retryable error whose retry succeeded is formatted here with a null failure text.
      if (status == null) {
        if (error instanceof RetryableLicenseError) {
          status = (String) invoke(MemberLookup.method(883243923457525927L, seed), null,
              MemberLookup.args((char) formatKeyHigh, formatKeyMid, error, null, (short) formatKeyLow));
        } else if (error instanceof ServerLicenseError) {
          // Server errors get a fixed localized message, looked up with messageKey and a decoded
          // key string, and passed through the same formatter as the Retryable case.
          Object text = invoke(MemberLookup.method(925328541059488056L, seed), null,
              MemberLookup.args(messageKey,
                  decodeString(-1757910840 - -(char) -13857, 1757910840 - (char) -2763, (int) seed),
                  new Object[0]));
          status = (String) invoke(MemberLookup.method(883243923457525927L, seed), null,
              MemberLookup.args((char) formatKeyHigh, formatKeyMid, error, text, (short) formatKeyLow));
        } else if (error instanceof ActiveLicense) {
          Object text = invoke(MemberLookup.method(925328541059488056L, seed), null,
              MemberLookup.args(messageKey,
                  decodeString(-1757910840 - -(char) -13858, 1757910840 - (char) -8922, (int) seed),
                  new Object[0]));
          status = (String) invoke(MemberLookup.method(883243923457525927L, seed), null,
              MemberLookup.args((char) formatKeyHigh, formatKeyMid, error, text, (short) formatKeyLow));
        } else if (error instanceof SharingHost) {
          // Unlike the other error kinds, SharingHost builds its status from its own message plus
          // a details value, joined by a separate static call, and skips the shared formatter.
          SharingHost sharingHost = (SharingHost) error;
          String message = sharingHost.getMessage();
          Object details = invoke(MemberLookup.method(883459024209523207L, seed), sharingHost,
              MemberLookup.args(detailsKey));
          status = (String) invoke(MemberLookup.method(1038489536743619026L, seed), null,
              MemberLookup.args(message, details, joinKey));
        }
      }

      // Read again through the field lookup rather than reusing newLicense, so when no retry ran,
      // whatever the Ref already held is what counts.
      ProductInfo productInfo = (ProductInfo) ((Ref) MemberLookup.field(1038397053475868036L, seed).get(this)).get();
      TicketBase owner = (TicketBase) MemberLookup.field(1039175540722999806L, seed).get(this);
      // This check on the owner picks the path. When it is false, nothing is notified or applied.
      // Either the method returns at once because there is no product info, or it copies two
      // values out of the product info to the owner and returns.
      boolean active = (Boolean) invoke(MemberLookup.method(1038548876255142250L, seed), owner,
          MemberLookup.args(checkKey));
      if (!active) {
        if (productInfo == null) {
          return;
        }
        Object target = MemberLookup.field(1039175540722999806L, seed).get(this);
        Object first = invoke(MemberLookup.method(882875839854230076L, seed), productInfo,
            MemberLookup.args(firstValueKey));
        Object second = invoke(MemberLookup.method(882932890354546757L, seed), productInfo,
            MemberLookup.args(secondValueKey));
        // The same read-two-values-then-store sequence appears in clearLicenseState, with its own
        // keys.
        invoke(MemberLookup.method(885525636139171996L, seed), target, MemberLookup.args(storeKey, first, second));
        return;
      }

      // Applies the product info, which may be null here, then resets the owner's checker. Both
      // steps happen before either the notification path or the session path below.
      invoke(MemberLookup.method(871361720308920917L, seed), MemberLookup.field(1039175540722999806L, seed).get(this),
          MemberLookup.args(applyKey, productInfo));
      owner = (TicketBase) MemberLookup.field(1039175540722999806L, seed).get(this);
      Object checker = MemberLookup.field(889648691396151353L, seed).get(owner);
      invoke(MemberLookup.method(872514216335489074L, seed), checker, MemberLookup.args(resetKey));
      // The title is looked up once and shared by the error notification, the expiry predicate and
      // the Channel built later.
      String title = (String) invoke(MemberLookup.method(925328541059488056L, seed), null,
          MemberLookup.args(messageKey,
              decodeString(-1757910840 - -(char) -13859, 1757910840 - (char) -23567, (int) seed),
              new Object[0]));

      // With product info present, the method updates the owner and then returns whether or not it
      // notifies, so the session hand-off below only runs without product info.
      if (productInfo != null) {
        invoke(MemberLookup.method(884254403734351940L, seed), MemberLookup.field(1039175540722999806L, seed).get(this),
            MemberLookup.args(updateKey, productInfo));
        NotificationType type = NotificationType.ERROR;
        // Shows an ERROR notification when there is a status and the error is not a SharingHost.
        // An error of any other unmatched type leaves status null, so nothing is shown and nothing
        // expires.
        if (status != null && !(error instanceof SharingHost)) {
          invoke(MemberLookup.method(1112947700316380254L, seed), null,
              MemberLookup.args((char) notifyKeyHigh, notifyKeyMid, title, status, (short) notifyKeyLow, type));
        } else if (error == null) {
          // No error any more: drop earlier error notifications with this title
          invoke(MemberLookup.method(1123580081384881639L, seed), null,
              MemberLookup.args((char) expireKeyHigh, expireKeyMid,
                  (Predicate<Notification>) notification -> matchesNotification(type, title, notification),
                  (short) expireKeyLow));
        }
        return;
      }

      owner = (TicketBase) MemberLookup.field(1039175540722999806L, seed).get(this);
      // The instanceof guard makes the cast on the next lookup safe. If the provider's check
      // returns true, the method stops without handing anything to the flag checker.
      if (MemberLookup.field(889599647791184553L, seed).get(owner) instanceof SessionProvider) {
        owner = (TicketBase) MemberLookup.field(1039175540722999806L, seed).get(this);
        SessionProvider provider = (SessionProvider) MemberLookup.field(889599647791184553L, seed).get(owner);
        if ((Boolean) invoke(MemberLookup.method(1038604465751708573L, seed), provider,
            MemberLookup.args(sessionCheckKey))) {
          return;
        }
      }
      owner = (TicketBase) MemberLookup.field(1039175540722999806L, seed).get(this);
      // This cast is unguarded, so the resolved field must hold a FlagChecker or a
      // ClassCastException is rethrown.
      FlagChecker flagChecker = (FlagChecker) MemberLookup.field(889648691396151353L, seed).get(owner);
      Object sessionSource = MemberLookup.field(889599647791184553L, seed)
          .get(MemberLookup.field(1039175540722999806L, seed).get(this));
      ClientSession session = (ClientSession) invoke(MemberLookup.method(920538796874531819L, seed), sessionSource,
          MemberLookup.args(sessionKey));
      // The Channel pairs title and status, and it is null when no status was produced, so the
      // flag checker receives no message in that case.
      Channel channel = status != null ? new Channel<>(title, status) : null;
      invoke(MemberLookup.method(892373619926733005L, seed), flagChecker,
          MemberLookup.args(application, session, channel, showKey));
    } catch (Throwable thrown) {
      // Rethrows checked and unchecked throwables alike without wrapping, including the target
      // exceptions that invoke unwraps.
      throw rethrow(thrown);
    }
  }

  /**
   * Rebuilds its 48-bit seed from the three split parts, then copies two values from the stored
   * product info to a receiver. The sign of keyMid decides which receiver is used.
   */
  @Override
  public void clearLicenseState(char keyHigh, int keyMid, short keyLow) {
    try {
      // Reverses the split in onAppInitialized. keyMid << 32 >>> 16 drops any sign extension and
      // places the int in bits 47..16, and the short is masked to bits 15..0. For parts 1, 2 and 3
      // the seed is 0x0001_0000_0002_0003.
      long seed = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long firstValueKey = seed ^ 0x4a4217832c2cL;
      long secondValueKey = seed ^ 0x60227d6fafbeL;
      long storeKey = seed ^ 0x60fd81192461L;
      Object base = MemberLookup.field(-1095526033224671394L, seed).get(this);
      Object baseMember = MemberLookup.field(-937286396812773986L, seed).get(base);
      invoke(MemberLookup.method(-967824279712188090L, seed), baseMember, MemberLookup.args(false));
      ProductInfo productInfo = (ProductInfo) ((Ref) MemberLookup.field(-1096295724382997724L, seed).get(this)).get();
      try {
        Object receiver = productInfo;
        // A positive keyMid requires product info, returning early without it, and sends the
        // values to the object held in a field of this. Otherwise the product info itself is the
        // receiver.
        if (keyMid > 0) {
          if (receiver == null) {
            return;
          }
          receiver = MemberLookup.field(-1095526033224671394L, seed).get(this);
        }
        Object first = invoke(MemberLookup.method(-945590305658518372L, seed), productInfo,
            MemberLookup.args(firstValueKey));
        Object second = invoke(MemberLookup.method(-945541999535749403L, seed), productInfo,
            MemberLookup.args(secondValueKey));
        invoke(MemberLookup.method(-942931717231919556L, seed), receiver, MemberLookup.args(storeKey, first, second));
      } catch (FlowControlException e) {
        // unwrapException returns its argument unchanged, so the FlowControlException is thrown as
        // is and then passes through the outer rethrow.
        throw unwrapException(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Maps an encoded index to a table slot, decrypts that slot on first use, and returns the cached
   * string on later calls with the same index.
   */
  private static String decodeString(int indexPart, int keyPart, int seed) {
    // XORs indexPart with the low int of the seed and a constant, then keeps 16 bits. The result
    // must be 0, 1 or 2, since both tables have three slots.
    int index = (indexPart ^ seed ^ 0x3f14) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] stringData = encryptedStrings[index].toCharArray();
      int shift;
      // The first char's low byte, still encrypted because the loop below has not run yet, picks a
      // shift from this 256-entry table. The default case covers 255.
      switch (stringData[0] & 0xFF) {
        case 0: {
          shift = 193;
          break;
        }
        case 1: {
          shift = 201;
          break;
        }
        case 2: {
          shift = 99;
          break;
        }
        case 3: {
          shift = 236;
          break;
        }
        case 4: {
          shift = 180;
          break;
        }
        case 5: {
          shift = 143;
          break;
        }
        case 6: {
          shift = 142;
          break;
        }
        case 7: {
          shift = 158;
          break;
        }
        case 8: {
          shift = 116;
          break;
        }
        case 9: {
          shift = 237;
          break;
        }
        case 10: {
          shift = 244;
          break;
        }
        case 11: {
          shift = 64;
          break;
        }
        case 12: {
          shift = 191;
          break;
        }
        case 13: {
          shift = 119;
          break;
        }
        case 14: {
          shift = 224;
          break;
        }
        case 15: {
          shift = 42;
          break;
        }
        case 16: {
          shift = 10;
          break;
        }
        case 17: {
          shift = 46;
          break;
        }
        case 18: {
          shift = 165;
          break;
        }
        case 19: {
          shift = 151;
          break;
        }
        case 20: {
          shift = 164;
          break;
        }
        case 21: {
          shift = 74;
          break;
        }
        case 22: {
          shift = 157;
          break;
        }
        case 23: {
          shift = 167;
          break;
        }
        case 24: {
          shift = 21;
          break;
        }
        case 25: {
          shift = 49;
          break;
        }
        case 26: {
          shift = 185;
          break;
        }
        case 27: {
          shift = 200;
          break;
        }
        case 28: {
          shift = 59;
          break;
        }
        case 29: {
          shift = 37;
          break;
        }
        case 30: {
          shift = 63;
          break;
        }
        case 31: {
          shift = 207;
          break;
        }
        case 32: {
          shift = 67;
          break;
        }
        case 33: {
          shift = 102;
          break;
        }
        case 34: {
          shift = 70;
          break;
        }
        case 35: {
          shift = 60;
          break;
        }
        case 36: {
          shift = 186;
          break;
        }
        case 37: {
          shift = 242;
          break;
        }
        case 38: {
          shift = 114;
          break;
        }
        case 39: {
          shift = 7;
          break;
        }
        case 40: {
          shift = 55;
          break;
        }
        case 41: {
          shift = 82;
          break;
        }
        case 42: {
          shift = 77;
          break;
        }
        case 43: {
          shift = 52;
          break;
        }
        case 44: {
          shift = 41;
          break;
        }
        case 45: {
          shift = 217;
          break;
        }
        case 46: {
          shift = 220;
          break;
        }
        case 47: {
          shift = 177;
          break;
        }
        case 48: {
          shift = 219;
          break;
        }
        case 49: {
          shift = 215;
          break;
        }
        case 50: {
          shift = 161;
          break;
        }
        case 51: {
          shift = 0;
          break;
        }
        case 52: {
          shift = 73;
          break;
        }
        case 53: {
          shift = 179;
          break;
        }
        case 54: {
          shift = 163;
          break;
        }
        case 55: {
          shift = 155;
          break;
        }
        case 56: {
          shift = 4;
          break;
        }
        case 57: {
          shift = 9;
          break;
        }
        case 58: {
          shift = 223;
          break;
        }
        case 59: {
          shift = 121;
          break;
        }
        case 60: {
          shift = 145;
          break;
        }
        case 61: {
          shift = 245;
          break;
        }
        case 62: {
          shift = 98;
          break;
        }
        case 63: {
          shift = 171;
          break;
        }
        case 64: {
          shift = 39;
          break;
        }
        case 65: {
          shift = 132;
          break;
        }
        case 66: {
          shift = 84;
          break;
        }
        case 67: {
          shift = 216;
          break;
        }
        case 68: {
          shift = 112;
          break;
        }
        case 69: {
          shift = 249;
          break;
        }
        case 70: {
          shift = 89;
          break;
        }
        case 71: {
          shift = 120;
          break;
        }
        case 72: {
          shift = 29;
          break;
        }
        case 73: {
          shift = 78;
          break;
        }
        case 74: {
          shift = 123;
          break;
        }
        case 75: {
          shift = 69;
          break;
        }
        case 76: {
          shift = 25;
          break;
        }
        case 77: {
          shift = 147;
          break;
        }
        case 78: {
          shift = 203;
          break;
        }
        case 79: {
          shift = 106;
          break;
        }
        case 80: {
          shift = 130;
          break;
        }
        case 81: {
          shift = 56;
          break;
        }
        case 82: {
          shift = 178;
          break;
        }
        case 83: {
          shift = 198;
          break;
        }
        case 84: {
          shift = 97;
          break;
        }
        case 85: {
          shift = 65;
          break;
        }
        case 86: {
          shift = 75;
          break;
        }
        case 87: {
          shift = 233;
          break;
        }
        case 88: {
          shift = 122;
          break;
        }
        case 89: {
          shift = 2;
          break;
        }
        case 90: {
          shift = 92;
          break;
        }
        case 91: {
          shift = 235;
          break;
        }
        case 92: {
          shift = 107;
          break;
        }
        case 93: {
          shift = 255;
          break;
        }
        case 94: {
          shift = 133;
          break;
        }
        case 95: {
          shift = 71;
          break;
        }
        case 96: {
          shift = 95;
          break;
        }
        case 97: {
          shift = 250;
          break;
        }
        case 98: {
          shift = 214;
          break;
        }
        case 99: {
          shift = 154;
          break;
        }
        case 100: {
          shift = 162;
          break;
        }
        case 101: {
          shift = 104;
          break;
        }
        case 102: {
          shift = 188;
          break;
        }
        case 103: {
          shift = 3;
          break;
        }
        case 104: {
          shift = 5;
          break;
        }
        case 105: {
          shift = 173;
          break;
        }
        case 106: {
          shift = 172;
          break;
        }
        case 107: {
          shift = 72;
          break;
        }
        case 108: {
          shift = 34;
          break;
        }
        case 109: {
          shift = 212;
          break;
        }
        case 110: {
          shift = 117;
          break;
        }
        case 111: {
          shift = 124;
          break;
        }
        case 112: {
          shift = 111;
          break;
        }
        case 113: {
          shift = 247;
          break;
        }
        case 114: {
          shift = 57;
          break;
        }
        case 115: {
          shift = 241;
          break;
        }
        case 116: {
          shift = 230;
          break;
        }
        case 117: {
          shift = 208;
          break;
        }
        case 118: {
          shift = 30;
          break;
        }
        case 119: {
          shift = 19;
          break;
        }
        case 120: {
          shift = 139;
          break;
        }
        case 121: {
          shift = 238;
          break;
        }
        case 122: {
          shift = 32;
          break;
        }
        case 123: {
          shift = 205;
          break;
        }
        case 124: {
          shift = 211;
          break;
        }
        case 125: {
          shift = 251;
          break;
        }
        case 126: {
          shift = 13;
          break;
        }
        case 127: {
          shift = 118;
          break;
        }
        case 128: {
          shift = 153;
          break;
        }
        case 129: {
          shift = 229;
          break;
        }
        case 130: {
          shift = 51;
          break;
        }
        case 131: {
          shift = 53;
          break;
        }
        case 132: {
          shift = 148;
          break;
        }
        case 133: {
          shift = 12;
          break;
        }
        case 134: {
          shift = 38;
          break;
        }
        case 135: {
          shift = 170;
          break;
        }
        case 136: {
          shift = 86;
          break;
        }
        case 137: {
          shift = 26;
          break;
        }
        case 138: {
          shift = 85;
          break;
        }
        case 139: {
          shift = 61;
          break;
        }
        case 140: {
          shift = 96;
          break;
        }
        case 141: {
          shift = 11;
          break;
        }
        case 142: {
          shift = 210;
          break;
        }
        case 143: {
          shift = 152;
          break;
        }
        case 144: {
          shift = 190;
          break;
        }
        case 145: {
          shift = 228;
          break;
        }
        case 146: {
          shift = 166;
          break;
        }
        case 147: {
          shift = 196;
          break;
        }
        case 148: {
          shift = 27;
          break;
        }
        case 149: {
          shift = 221;
          break;
        }
        case 150: {
          shift = 50;
          break;
        }
        case 151: {
          shift = 197;
          break;
        }
        case 152: {
          shift = 141;
          break;
        }
        case 153: {
          shift = 101;
          break;
        }
        case 154: {
          shift = 168;
          break;
        }
        case 155: {
          shift = 83;
          break;
        }
        case 156: {
          shift = 80;
          break;
        }
        case 157: {
          shift = 195;
          break;
        }
        case 158: {
          shift = 176;
          break;
        }
        case 159: {
          shift = 232;
          break;
        }
        case 160: {
          shift = 47;
          break;
        }
        case 161: {
          shift = 218;
          break;
        }
        case 162: {
          shift = 66;
          break;
        }
        case 163: {
          shift = 91;
          break;
        }
        case 164: {
          shift = 131;
          break;
        }
        case 165: {
          shift = 127;
          break;
        }
        case 166: {
          shift = 33;
          break;
        }
        case 167: {
          shift = 18;
          break;
        }
        case 168: {
          shift = 146;
          break;
        }
        case 169: {
          shift = 110;
          break;
        }
        case 170: {
          shift = 6;
          break;
        }
        case 171: {
          shift = 48;
          break;
        }
        case 172: {
          shift = 100;
          break;
        }
        case 173: {
          shift = 58;
          break;
        }
        case 174: {
          shift = 149;
          break;
        }
        case 175: {
          shift = 174;
          break;
        }
        case 176: {
          shift = 160;
          break;
        }
        case 177: {
          shift = 105;
          break;
        }
        case 178: {
          shift = 254;
          break;
        }
        case 179: {
          shift = 79;
          break;
        }
        case 180: {
          shift = 169;
          break;
        }
        case 181: {
          shift = 24;
          break;
        }
        case 182: {
          shift = 140;
          break;
        }
        case 183: {
          shift = 159;
          break;
        }
        case 184: {
          shift = 43;
          break;
        }
        case 185: {
          shift = 28;
          break;
        }
        case 186: {
          shift = 182;
          break;
        }
        case 187: {
          shift = 88;
          break;
        }
        case 188: {
          shift = 108;
          break;
        }
        case 189: {
          shift = 227;
          break;
        }
        case 190: {
          shift = 45;
          break;
        }
        case 191: {
          shift = 189;
          break;
        }
        case 192: {
          shift = 243;
          break;
        }
        case 193: {
          shift = 8;
          break;
        }
        case 194: {
          shift = 181;
          break;
        }
        case 195: {
          shift = 1;
          break;
        }
        case 196: {
          shift = 209;
          break;
        }
        case 197: {
          shift = 138;
          break;
        }
        case 198: {
          shift = 184;
          break;
        }
        case 199: {
          shift = 76;
          break;
        }
        case 200: {
          shift = 68;
          break;
        }
        case 201: {
          shift = 183;
          break;
        }
        case 202: {
          shift = 15;
          break;
        }
        case 203: {
          shift = 231;
          break;
        }
        case 204: {
          shift = 136;
          break;
        }
        case 205: {
          shift = 22;
          break;
        }
        case 206: {
          shift = 35;
          break;
        }
        case 207: {
          shift = 240;
          break;
        }
        case 208: {
          shift = 239;
          break;
        }
        case 209: {
          shift = 128;
          break;
        }
        case 210: {
          shift = 90;
          break;
        }
        case 211: {
          shift = 175;
          break;
        }
        case 212: {
          shift = 246;
          break;
        }
        case 213: {
          shift = 113;
          break;
        }
        case 214: {
          shift = 204;
          break;
        }
        case 215: {
          shift = 31;
          break;
        }
        case 216: {
          shift = 17;
          break;
        }
        case 217: {
          shift = 222;
          break;
        }
        case 218: {
          shift = 94;
          break;
        }
        case 219: {
          shift = 202;
          break;
        }
        case 220: {
          shift = 81;
          break;
        }
        case 221: {
          shift = 103;
          break;
        }
        case 222: {
          shift = 192;
          break;
        }
        case 223: {
          shift = 187;
          break;
        }
        case 224: {
          shift = 129;
          break;
        }
        case 225: {
          shift = 156;
          break;
        }
        case 226: {
          shift = 16;
          break;
        }
        case 227: {
          shift = 199;
          break;
        }
        case 228: {
          shift = 125;
          break;
        }
        case 229: {
          shift = 194;
          break;
        }
        case 230: {
          shift = 226;
          break;
        }
        case 231: {
          shift = 126;
          break;
        }
        case 232: {
          shift = 109;
          break;
        }
        case 233: {
          shift = 234;
          break;
        }
        case 234: {
          shift = 225;
          break;
        }
        case 235: {
          shift = 248;
          break;
        }
        case 236: {
          shift = 36;
          break;
        }
        case 237: {
          shift = 23;
          break;
        }
        case 238: {
          shift = 137;
          break;
        }
        case 239: {
          shift = 20;
          break;
        }
        case 240: {
          shift = 253;
          break;
        }
        case 241: {
          shift = 252;
          break;
        }
        case 242: {
          shift = 206;
          break;
        }
        case 243: {
          shift = 93;
          break;
        }
        case 244: {
          shift = 134;
          break;
        }
        case 245: {
          shift = 135;
          break;
        }
        case 246: {
          shift = 54;
          break;
        }
        case 247: {
          shift = 150;
          break;
        }
        case 248: {
          shift = 62;
          break;
        }
        case 249: {
          shift = 44;
          break;
        }
        case 250: {
          shift = 213;
          break;
        }
        case 251: {
          shift = 144;
          break;
        }
        case 252: {
          shift = 115;
          break;
        }
        case 253: {
          shift = 87;
          break;
        }
        case 254: {
          shift = 14;
          break;
        }
        default: {
          shift = 40;
          break;
        }
      }
      int mixedKey = keyPart ^ seed;
      // The even-position key is the low byte of keyPart ^ seed minus the shift, wrapped into
      // 0..255. For a low byte of 16 and a shift of 40, 16 - 40 = -24 becomes 232.
      int evenKey = (mixedKey & 0xFF) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The odd-position key is built the same way from the second byte of the mixed key.
      int oddKey = ((mixedKey & 0xFFFF) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate running keys. After each XOR, the key is rotated right
      // by 3 within 8 bits and mixed with the decoded char, so every char depends on the earlier
      // chars of the same parity and decoding must run left to right.
      for (int i = 0; i < stringData.length; ++i) {
        switch (i % 2) {
          case 0: {
            stringData[i] ^= (char) evenKey;
            // Rotation example: 232 is 11101000, and rotating it right by 3 gives 00011101 = 29
            // before the decoded char is mixed in and the result is masked to a byte.
            evenKey = ((evenKey >>> 3 | evenKey << 5) ^ stringData[i]) & 0xFF;
            break;
          }
          default: {
            stringData[i] ^= (char) oddKey;
            oddKey = ((oddKey >>> 3 | oddKey << 5) ^ stringData[i]) & 0xFF;
            break;
          }
        }
      }
      // The slot is written without synchronization. Concurrent first calls may both decode it,
      // and they store the same interned result.
      decodedStrings[index] = new String(stringData).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Checks the notification type first as a cheap exit, then compares the title with message
   * through a reflectively called static method that returns a Boolean.
   */
  private static boolean matchesNotification(final NotificationType aNotificationType, final String message, final Notification notification) {
    try {
      long seed = 25039926395159L;
      if (aNotificationType != notification.getType()) {
        return false;
      }
      return (Boolean) invoke(MemberLookup.method(46144039159513264L, seed), null,
          MemberLookup.args(message, notification.getTitle()));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Unwraps InvocationTargetException so callers see the invoked method's own exception. Access
   * and argument errors from Method.invoke propagate unchanged.
   */
  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Returns its argument untouched; callers throw the result themselves.
   */
  private static Exception unwrapException(final Exception ex) {
    return ex;
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased and never checked at runtime, and T is inferred as RuntimeException
    // at call sites. That lets any throwable leave without a throws clause, and the
    // RuntimeException return type lets callers write throw rethrow(x).
    throw (T) thrown;
  }
}
