/*
 * Builds a remote collaboration session whose decisions are made through fields and methods looked
 * up by numeric id in ReflectionLookup. Each id is derived by XOR-ing a caller-supplied long with
 * a constant. The constructor may drop the room API token before passing it to the superclass,
 * then checks the mode and exit policy and stores two flags computed by reflective static checks.
 * scheduleStart either defers to the superclass or, once a session, an optional consent token and
 * a result have been obtained and checked, posts flush to the Application through a resolved
 * method. Each reflective invoke unwraps InvocationTargetException, and rethrow propagates any
 * Throwable without checked-exception declarations; error messages use strings decoded lazily from
 * a packed table and cached.
 */
package com.intellij.ide.codewithme;

import com.intellij.ide.collab.ClientSession;
import com.intellij.ide.collab.RdCodeWithMeSession;
import com.intellij.ide.collab.SessionNotification;
import com.intellij.ide.consent2.ExitPolicy;
import com.intellij.ide.consent2.SessionMode;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.consent.ConsentToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.ReflectionLookup;

final class SessionImpl extends RemoteSessionImpl {
  /**
   * Set once in the constructor from the first reflective static check, which receives the raw
   * roomApiToken rather than the possibly nulled one given to super.
   */
  private final boolean isHostAllowedByCheckpoints;
  private final boolean isLiveShare;
  /**
   * Kept here as well as being handed to the superclass constructor.
   */
  private final ProjectSessionTracker sessionTracker;

  SessionImpl(
    ProjectSessionTracker sessionTracker,
    String name,
    @NotNull ClientSession session,
    @NotNull SessionMode mode,
    ExitPolicy exitPolicy,
    @NlsContexts.DetailedDescription SessionNotification notificationText,
    long roomId,
    String roomApiToken
  ) {
    // The token forwarded to super becomes null whenever checkFlags returns true for it, and the
    // superclass receives roomId XOR-ed with its own constant rather than roomId itself.
    super(
      sessionTracker,
      name,
      session,
      mode,
      exitPolicy,
      notificationText,
      checkFlags(roomApiToken, roomId ^ 0x88c5e786ae2L) ? null : roomApiToken,
      roomId ^ 0xc8aa1b7dbf6L
    );

    this.sessionTracker = sessionTracker;
    // Each derived id is passed as an argument to one of the two checks below.
    long createAttribId = roomId ^ 0x77872b66dfdeL;
    long liveShareId = roomId ^ 0xd8a453c65a2L;

    // These null checks run only after super has already received mode and exitPolicy; throwError
    // always throws, and index 0 or 1 selects the message part for the argument that failed.
    if (mode == null) throwError(0);
    if (exitPolicy == null) throwError(1);

    // both flags are computed by methods resolved reflectively from their ids
    try {
      Object[] hostArgs = ReflectionLookup.args(createAttribId, roomApiToken);
      Method hostCheck = ReflectionLookup.method(-8751599887279461584L, roomId);
      boolean hostAllowed;
      try {
        // Casting to Boolean and then auto-unboxing means a null return from the resolved method
        // raises NullPointerException, which the outer catch rethrows.
        hostAllowed = (Boolean) hostCheck.invoke(null, hostArgs);
      }
      catch (InvocationTargetException e) {
        // Unwrapping lets the resolved method's own exception reach callers instead of the
        // reflection wrapper.
        throw e.getTargetException();
      }
      isHostAllowedByCheckpoints = hostAllowed;
      // The argument order here is token first and then id, the reverse of the host check above.
      Object[] liveShareArgs = ReflectionLookup.args(roomApiToken, liveShareId);
      Method liveShareCheck = ReflectionLookup.method(-8751400769062080606L, roomId);
      boolean liveShare;
      try {
        liveShare = (Boolean) liveShareCheck.invoke(null, liveShareArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      isLiveShare = liveShare;
    }
    catch (Throwable thrown) {
      // rethrow throws the Throwable unchanged, so checked exceptions escape without a throws
      // clause; the throw keyword is there only to satisfy the compiler.
      throw rethrow(thrown);
    }
  }

  @Override
  public void scheduleStart(long base, boolean withError) {
    try {
      long id0 = base ^ 0x27c114d3becbL;
      long id1 = base ^ 0x1be2161fa5cL;
      long id2 = base ^ 0x14710ea1f452L;
      long id3 = base ^ 0x5eb7963a4ee6L;
      long idThis = base ^ 0L;
      int flag = ControlFlags.value();
      if (flag != 0) {
        return;
      }

      // Every break out of this block falls through to super.scheduleStart; the only path that
      // skips super is posting flush, which returns directly.
      start:
      {
        // Requests with withError set go straight to the superclass.
        if (withError) {
          break start;
        }

        Object sessionSource;
        // For a negative base the session source is this object itself rather than a value fetched
        // from the model.
        if (base < 0L) {
          sessionSource = this;
        }
        else {
          // If both boolean fields read reflectively are false, there is nothing to fetch, so the
          // superclass handles the start.
          if (!ReflectionLookup.field(6966461924411553891L, base).getBoolean(this)
              && !ReflectionLookup.field(6966392981714391131L, base).getBoolean(this)) {
            break start;
          }
          // The session comes from a method on a model object held by an owner object stored in
          // this instance, called with id0.
          Object owner = ReflectionLookup.field(6966036228027508526L, base).get(this);
          Object model = ReflectionLookup.field(7195828123341639763L, base).get(owner);
          Object[] sessionArgs = ReflectionLookup.args(id0);
          Method sessionCall = ReflectionLookup.method(7203466953920095340L, base);
          try {
            sessionSource = sessionCall.invoke(model, sessionArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        RdCodeWithMeSession session = (RdCodeWithMeSession) sessionSource;

        Object tokenSource = session;
        // Only a positive base fetches a consent token from the session. A null session leaves the
        // token null, which selects the static default result below.
        if (base > 0L && session != null) {
          Object[] tokenArgs = ReflectionLookup.noArgs();
          Method tokenCall = ReflectionLookup.method(7194782892815448828L, base);
          try {
            tokenSource = tokenCall.invoke(session, tokenArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        ConsentToken token = (ConsentToken) tokenSource;

        SessionResult sessionRes;
        if (token != null) {
          // receiver and owner read the same field; the result method is invoked on it with the
          // model value, id2 and the session.
          Object receiver = ReflectionLookup.field(6966036228027508526L, base).get(this);
          Object owner = ReflectionLookup.field(6966036228027508526L, base).get(this);
          Object model = ReflectionLookup.field(7195828123341639763L, base).get(owner);
          Object[] modelArgs = ReflectionLookup.args(id1);
          Method modelCall = ReflectionLookup.method(7201417357136221197L, base);
          Object modelValue;
          try {
            modelValue = modelCall.invoke(model, modelArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] resultArgs = ReflectionLookup.args(modelValue, id2, session);
          Method resultCall = ReflectionLookup.method(7195085937136271795L, base);
          try {
            sessionRes = (SessionResult) resultCall.invoke(receiver, resultArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        else {
          // Without a token, the result is a static field value read with a null receiver.
          sessionRes = (SessionResult) ReflectionLookup.field(7195390238501203527L, base).get(null);
        }

        boolean checkResult = false;
        // The check on the result runs only for a non-negative base, and when it returns true the
        // superclass start is used instead of flush. For a negative base checkResult stays false,
        // so flush is posted.
        if (base >= 0L) {
          Object[] checkArgs = ReflectionLookup.args(id3);
          Method checkCall = ReflectionLookup.method(7196741091203023809L, base);
          try {
            checkResult = ((Boolean) checkCall.invoke(sessionRes, checkArgs)).booleanValue();
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        if (checkResult) {
          break start;
        }

        // flush is handed to the Application as a Runnable through a resolved method. The call
        // returns right after, so super.scheduleStart is not called on this path.
        Application application = ApplicationManager.getApplication();
        Object[] runArgs = ReflectionLookup.args((Runnable) this::flush);
        Method runCall = ReflectionLookup.method(7183721984015244160L, base);
        try {
          runCall.invoke(application, runArgs);
          return;
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      super.scheduleStart(idThis, withError);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  /**
   * Returns true when the first reflective check passes. With ControlFlags at zero, a false first
   * result falls back to the second check, so the answer is first OR second; with a nonzero flag
   * only the first result counts. Example: first false and second true gives true with flag 0, but
   * false with flag 3.
   */
  private static boolean checkFlags(String liveShareVersion, long roomId) {
    try {
      long firstId = roomId ^ 0x7f0b751eb53cL;
      long secondId = roomId ^ 0x5061b440f40L;
      int flag = ControlFlags.value();
      Object[] firstArgs = ReflectionLookup.args(firstId, liveShareVersion);
      Method firstCheck = ReflectionLookup.method(-1410160181116698158L, roomId);
      boolean result;
      try {
        result = (Boolean) firstCheck.invoke(null, firstArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flag != 0) {
        return result;
      }
      if (result) {
        return true;
      }
      Object[] secondArgs = ReflectionLookup.args(liveShareVersion, secondId);
      Method secondCheck = ReflectionLookup.method(-1409961131153226432L, roomId);
      try {
        result = (Boolean) secondCheck.invoke(null, secondArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return result;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static boolean matches(long roomId, String version) {
    try {
      Object[] callArgs = ReflectionLookup.args(decodeString(1114095000 + 13930, -1114095000 - -14151, (int) roomId), version);
      Method check = ReflectionLookup.method(6494145672431376908L, roomId);
      try {
        return (Boolean) check.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static boolean checkToken(String roomApiToken, long roomId) {
    try {
      Object[] callArgs = ReflectionLookup.args(decodeString(742249410 - (char)-31421, -742249410 - -(char)-16373, (int)roomId),
                                                roomApiToken);
      Method check = ReflectionLookup.method(-2277786661306556304L, roomId);
      try {
        return (Boolean) check.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  /**
   * Runs later on the Application, posted by scheduleStart. From a fixed id0 and ids derived from
   * it, it fetches a receiver from a method on the owner field, then a value from a method on the
   * owner's model. It then calls a final method on the receiver with that value, false, a boolean
   * field of this, and id3.
   */
  private void flush() {
    try {
      long id0 = 33113010657287L;
      long id1 = id0 ^ 0x1d092423efbfL;
      long id2 = id0 ^ 0x68e8624cc5c0L;
      long id3 = id0 ^ 0x76a19bb48737L;

      Object owner = ReflectionLookup.field(-2666669184455451268L, id0).get(this);
      Object[] receiverArgs = ReflectionLookup.args(id1);
      Method receiverCall = ReflectionLookup.method(-2743061720004016217L, id0);
      Object receiver;
      try {
        receiver = receiverCall.invoke(owner, receiverArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object modelOwner = ReflectionLookup.field(-2666669184455451268L, id0).get(this);
      Object model = ReflectionLookup.field(-2770008412106069503L, id0).get(modelOwner);
      Object[] modelArgs = ReflectionLookup.args(id2);
      Method modelCall = ReflectionLookup.method(-2768701084839120621L, id0);
      Object modelValue;
      try {
        modelValue = modelCall.invoke(model, modelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The boolean field is read when flush actually runs, not when it was scheduled.
      Object[] finalArgs = ReflectionLookup.args(modelValue, false,
                                                 ReflectionLookup.field(-2666172717630887415L, id0).getBoolean(this), id3);
      Method finalCall = ReflectionLookup.method(-2774069648285764640L, id0);
      try {
        finalCall.invoke(receiver, finalArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Always throws IllegalArgumentException, built with String.format from a decoded template and
   * three decoded arguments. idx 1 picks one first argument and any other idx picks another. With
   * a nonzero ControlFlags value the first argument stays null, which String.format renders as the
   * text null.
   */
  private static void throwError(int idx) {
    long baseId = 64272486380179L;
    int flag = ControlFlags.value();
    String s = decodeString(1699191480+640, -1699191480-6759, (int)baseId);
    Object[] argNames = new Object[3];
    if (flag == 0) {
      switch (idx) {
        case 1:
          argNames[0] = decodeString(1699191480+646, -1699191480-6300, (int)baseId);
          break;
        default:
          argNames[0] = decodeString(1699191480+641, -1699191480-3433, (int)baseId);
          break;
      }
    }
    argNames[1] = decodeString(1699191480+647, 1699191480-1445, (int)baseId);
    argNames[2] = decodeString(1699191480+644, 1699191480+10582, (int)baseId);

    String error = String.format(s, argNames);
    throw new IllegalArgumentException(error);
  }

  // Returns the given exception unchanged.
  private static IllegalArgumentException wrapException(IllegalArgumentException e) {
    return e;
  }

  /**
   * The generic cast erases to Throwable, so the caller's checked exception is thrown unchanged.
   * The declared RuntimeException is never returned; the return type only lets call sites write
   * throw rethrow(e).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Holds one decoded string per encoded entry. It is declared before encodedStrings, so both are
   * set in textual order during class initialisation.
   */
  private static final String[] decodedStrings = new String[7];
  private static final String[] encodedStrings = loadEncodedStrings();

  // Decodes the selected encoded string once and caches the result.
  private static String decodeString(int indexKey, int cipherKey, int salt) {
    // The index is recovered from indexKey and salt and masked to 16 bits; it must land in 0..6,
    // or the array access throws.
    int index = (indexKey ^ salt ^ 0xffffafa9) & 0xFFFF;
    // Decoding happens once per slot, and later calls return the cached interned String.
    if (decodedStrings[index] == null) {
      char[] s = encodedStrings[index].toCharArray();
      // key1 comes from the table applied to the low byte of the first encoded char. key2 and key3
      // are the low and high bytes of cipherKey^salt minus key1, wrapped into 0..255. Example:
      // mixed 0x1234 and key1 0x20 give key2 0x14 and key3 0x12-0x20+256 = 0xF2.
      int key1 = lookupKey(s[0] & 255);
      int mixed = cipherKey ^ salt;
      int key2 = (mixed & 255) - key1;
      if (key2 < 0)
        key2 += 256;
      int key3 = ((mixed & 65535) >>> 8) - key1;
      if (key3 < 0)
        key3 += 256;
      // Even and odd positions use separate rolling keys. After a char is XOR-ed, its key becomes
      // the 8-bit right rotation by 3 of itself, XOR the decoded char; for example, a key of 0x14
      // rotates to 0x82 before that XOR.
      for (int i = 0; i<s.length; ++i) {
        if (i % 2 == 0) {
          s[i] ^= key2;
          key2 = ((key2 >>> 3 | key2 << 5) ^ s[i]) & 255;
        } else {
          s[i] ^= key3;
          key3 = ((key3 >>> 3 | key3 << 5) ^ s[i]) & 255;
        }
      }
      decodedStrings[index] = new String(s).intern();
    }
    return decodedStrings[index];
  }
  /**
   * Maps a byte to a key byte from a fixed table; any input above 254 falls to the default branch.
   */
  private static int lookupKey(int b) {
    switch (b) {
      case 0: return 1;
      case 1: return 126;
      case 2: return 64;
      case 3: return 70;
      case 4: return 100;
      case 5: return 222;
      case 6: return 58;
      case 7: return 214;
      case 8: return 21;
      case 9: return 202;
      case 10: return 60;
      case 11: return 136;
      case 12: return 49;
      case 13: return 130;
      case 14: return 234;
      case 15: return 81;
      case 16: return 80;
      case 17: return 27;
      case 18: return 23;
      case 19: return 170;
      case 20: return 203;
      case 21: return 54;
      case 22: return 121;
      case 23: return 73;
      case 24: return 221;
      case 25: return 2;
      case 26: return 139;
      case 27: return 197;
      case 28: return 69;
      case 29: return 180;
      case 30: return 128;
      case 31: return 157;
      case 32: return 250;
      case 33: return 218;
      case 34: return 253;
      case 35: return 48;
      case 36: return 17;
      case 37: return 201;
      case 38: return 232;
      case 39: return 181;
      case 40: return 209;
      case 41: return 137;
      case 42: return 30;
      case 43: return 112;
      case 44: return 39;
      case 45: return 149;
      case 46: return 43;
      case 47: return 32;
      case 48: return 6;
      case 49: return 227;
      case 50: return 229;
      case 51: return 179;
      case 52: return 185;
      case 53: return 119;
      case 54: return 140;
      case 55: return 207;
      case 56: return 67;
      case 57: return 239;
      case 58: return 93;
      case 59: return 166;
      case 60: return 231;
      case 61: return 98;
      case 62: return 110;
      case 63: return 97;
      case 64: return 14;
      case 65: return 85;
      case 66: return 208;
      case 67: return 248;
      case 68: return 36;
      case 69: return 225;
      case 70: return 182;
      case 71: return 196;
      case 72: return 108;
      case 73: return 230;
      case 74: return 28;
      case 75: return 160;
      case 76: return 143;
      case 77: return 7;
      case 78: return 172;
      case 79: return 177;
      case 80: return 88;
      case 81: return 135;
      case 82: return 226;
      case 83: return 20;
      case 84: return 86;
      case 85: return 72;
      case 86: return 22;
      case 87: return 18;
      case 88: return 178;
      case 89: return 104;
      case 90: return 223;
      case 91: return 212;
      case 92: return 151;
      case 93: return 31;
      case 94: return 167;
      case 95: return 124;
      case 96: return 241;
      case 97: return 76;
      case 98: return 120;
      case 99: return 215;
      case 100: return 243;
      case 101: return 102;
      case 102: return 133;
      case 103: return 252;
      case 104: return 74;
      case 105: return 41;
      case 106: return 83;
      case 107: return 148;
      case 108: return 91;
      case 109: return 189;
      case 110: return 152;
      case 111: return 205;
      case 112: return 193;
      case 113: return 145;
      case 114: return 79;
      case 115: return 37;
      case 116: return 40;
      case 117: return 113;
      case 118: return 217;
      case 119: return 109;
      case 120: return 62;
      case 121: return 3;
      case 122: return 25;
      case 123: return 174;
      case 124: return 33;
      case 125: return 10;
      case 126: return 159;
      case 127: return 158;
      case 128: return 211;
      case 129: return 34;
      case 130: return 46;
      case 131: return 77;
      case 132: return 150;
      case 133: return 220;
      case 134: return 82;
      case 135: return 95;
      case 136: return 176;
      case 137: return 56;
      case 138: return 52;
      case 139: return 184;
      case 140: return 142;
      case 141: return 107;
      case 142: return 45;
      case 143: return 219;
      case 144: return 78;
      case 145: return 210;
      case 146: return 153;
      case 147: return 61;
      case 148: return 4;
      case 149: return 15;
      case 150: return 240;
      case 151: return 92;
      case 152: return 147;
      case 153: return 103;
      case 154: return 19;
      case 155: return 13;
      case 156: return 101;
      case 157: return 55;
      case 158: return 38;
      case 159: return 44;
      case 160: return 244;
      case 161: return 125;
      case 162: return 228;
      case 163: return 26;
      case 164: return 141;
      case 165: return 235;
      case 166: return 162;
      case 167: return 84;
      case 168: return 51;
      case 169: return 238;
      case 170: return 87;
      case 171: return 186;
      case 172: return 24;
      case 173: return 175;
      case 174: return 123;
      case 175: return 134;
      case 176: return 116;
      case 177: return 247;
      case 178: return 94;
      case 179: return 138;
      case 180: return 233;
      case 181: return 249;
      case 182: return 111;
      case 183: return 146;
      case 184: return 131;
      case 185: return 114;
      case 186: return 132;
      case 187: return 173;
      case 188: return 66;
      case 189: return 200;
      case 190: return 89;
      case 191: return 251;
      case 192: return 216;
      case 193: return 154;
      case 194: return 156;
      case 195: return 224;
      case 196: return 165;
      case 197: return 42;
      case 198: return 199;
      case 199: return 255;
      case 200: return 161;
      case 201: return 57;
      case 202: return 204;
      case 203: return 53;
      case 204: return 169;
      case 205: return 90;
      case 206: return 237;
      case 207: return 187;
      case 208: return 213;
      case 209: return 246;
      case 210: return 75;
      case 211: return 29;
      case 212: return 105;
      case 213: return 0;
      case 214: return 8;
      case 215: return 12;
      case 216: return 254;
      case 217: return 192;
      case 218: return 155;
      case 219: return 106;
      case 220: return 122;
      case 221: return 171;
      case 222: return 50;
      case 223: return 96;
      case 224: return 183;
      case 225: return 115;
      case 226: return 127;
      case 227: return 47;
      case 228: return 16;
      case 229: return 191;
      case 230: return 35;
      case 231: return 194;
      case 232: return 129;
      case 233: return 99;
      case 234: return 71;
      case 235: return 5;
      case 236: return 168;
      case 237: return 206;
      case 238: return 195;
      case 239: return 68;
      case 240: return 9;
      case 241: return 118;
      case 242: return 242;
      case 243: return 198;
      case 244: return 245;
      case 245: return 164;
      case 246: return 144;
      case 247: return 117;
      case 248: return 236;
      case 249: return 188;
      case 250: return 163;
      case 251: return 63;
      case 252: return 11;
      case 253: return 65;
      case 254: return 59;
      default: return 190;
    }
  }
  // Splits the packed data into length-prefixed chunks; the second part uses another mask.
  private static String[] loadEncodedStrings() {
    int totalLength = "".length();
    int pos = -1;
    String s = "";
    // The first chunk length comes from this char constant; each later length is read from the
    // char that follows the previous chunk.
    int chunkLength = ')';
    String[] strings = new String[7];
    int i = 0;
    int mask = 7;
    boolean lastPart = false;
    while (true) {
      pos++;
      String str = s.substring(pos, pos + chunkLength);
      char[] chars = str.toCharArray();
      int j = 0;
      do {
        // Each char is XOR-ed with the current mask combined with one of seven constants chosen by
        // its position modulo 7, so positions 0 and 7 share a constant.
        if (j % 7 == 0)
          chars[j] ^= mask ^ 76;
        else if (j % 7 == 1)
          chars[j] ^= mask ^ 122;
        else if (j % 7 == 2)
          chars[j] ^= mask ^ 120;
        else if (j % 7 == 3)
          chars[j] ^= mask ^ 59;
        else if (j % 7 == 4)
          chars[j] ^= mask ^ 97;
        else if (j % 7 == 5)
          chars[j] ^= mask ^ 42;
        else
          chars[j] ^= mask ^ 115;
        j++;
      } while (j < chars.length);
      String line = new String(chars).intern();
      // Strings are stored in order of appearance, so the two parts together must supply at most
      // seven chunks.
      strings[i++] = line;
      // After skipping the chunk, pos sits on the next length char, and the pre-increment at the
      // loop top steps past it.
      pos += chunkLength;
      if (pos < totalLength) {
        chunkLength = s.charAt(pos);
        continue;
      }
      // When the first packed part ends, the loop reloads with a second part, chunk length 23 and
      // mask 93; the end of that part returns the filled array.
      if (lastPart) {
        return strings;
      }
      pos = -1;
      s = "";
      totalLength = "".length();
      chunkLength = 23;
      mask = 93;
      lastPart = true;
    }
  }
}
