/*
 * Builds a trial license source whose state is fetched and read through ReflectionLookup: each
 * call pairs a fixed numeric id with a key derived from the caller's key by XOR with a distinct
 * constant. The constructor pulls a client session, an expiry date, a developer flag, a vendor
 * flag and a grace-day count from a ProjectEntry, then builds a FileStorage backed by a file under
 * the given folder. The getters read fields back by id, and the validator sorts values into
 * marker, invocable and product-request cases. Text constants are decoded on demand and cached,
 * and checked exceptions pass through sneakyThrow.
 */
package com.intellij.ide.trial;

import com.intellij.ide.licensing.codewithme.RemoteIO;
import com.intellij.ide.licensing.codewithme.Invocable;
import com.intellij.ide.licensing.codewithme.ValidationFailure;
import com.intellij.ide.licensing.codewithme.VersionString;
import com.intellij.ide.codewithme.FileStorage;
import com.intellij.ide.licensing.codewithme.MarkerType;
import com.intellij.ide.licensing.codewithme.ProductInfo;
import com.intellij.ide.licensing.codewithme.StringArgument;
import com.intellij.ide.codewithme.ProductLicense;
import com.intellij.ide.licensing.codewithme.ValueChecker;
import com.intellij.ide.licensing.codewithme.BuildDateException;
import com.intellij.ide.licensing.codewithme.ValidationException;
import com.intellij.ide.licensing.LicenseSource;
import com.intellij.ide.licensing.ClientSession;
import com.intellij.ide.licensing.BuildValidator;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.licensing.tokens.ConsentToken;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrialLicense implements LicenseSource {
  private final ClientSession settings;
  private final Date expiryDate;
  private final int graceDays;
  @NotNull private final RemoteIO holder;
  @NotNull private final String expiryText;
  private final boolean developer;
  private final boolean jetBrainsDeveloped;

  /**
   * Assignment order matters: the reflective field reads further down see every field assigned
   * above them, while fields assigned later still hold Java defaults (null, 0, false). Moving a
   * block can therefore change what those reads return. Each step pairs a derived key with a
   * method id, and any Throwable along the way reaches the outer catch.
   */
  public TrialLicense(@NotNull ProjectEntry project, @Nullable String extraHash, final long key, final @NotNull File folder) {
    try {
      long firstKey = key ^ 0x1f40dee7f035L;
      long secondKey = key ^ 0x5ec849f04ab0L;
      long sessionKey = key ^ 0x579dcf5af573L;
      long dateKey = key ^ 0x63564fc55777L;
      long developerKey = key ^ 0x1712f9a76c15L;
      long vendorKey = key ^ 0x50f1843c57c2L;
      long graceKey = key ^ 0x4d6b88471359L;
      long fallbackGraceKey = key ^ 0x5c03991e1b3dL;
      long nameKey = key ^ 0x7631584ad1e0L;
      long storageKey = key ^ 0x4346f60ccb18L;
      // Splits storageKey into a 16-bit top part, a 32-bit middle part and a 16-bit bottom part.
      // For example, 0x0001000000020003 gives high 1, middle 2 and low 3. These are the same char,
      // int and short pieces that isActive and getHolder join back together.
      int storageHigh = (int) (storageKey >>> 48);
      int storageMiddle = (int) (storageKey << 16 >>> 32);
      int storageLow = (int) (storageKey << 48 >>> 48);
      // Whether flags is null decides much of the behaviour. With null, graceDays is forced to 0,
      // expiryDate stays exactly what the project returned, and the validator only reports whether
      // a value is a MarkerType.
      String[] flags = FlowFlags.flags();

      Object[] args = ReflectionLookup.args(firstKey);
      Method method = ReflectionLookup.method(4107432936099374746L, key);
      // The first two values come from instance calls on project, and the third call has a null
      // target, so it must resolve to a static method that combines them into the session.
      Object first = invoke(method, project, args);
      args = ReflectionLookup.args(secondKey);
      method = ReflectionLookup.method(4366779902454805476L, key);
      Object second = invoke(method, project, args);
      args = ReflectionLookup.args(first, sessionKey, second);
      method = ReflectionLookup.method(4211818970030700792L, key);
      settings = (ClientSession) invoke(method, null, args);

      args = ReflectionLookup.args(dateKey);
      method = ReflectionLookup.method(4366702881626865073L, key);
      Date domain = (Date) invoke(method, project, args);
      // The current time is used only when flags is non-null and the project gave no date. When
      // flags is null, a missing date stays null.
      expiryDate = flags != null && domain == null ? new Date() : domain;
      // The pattern text comes from DECODE, and Locale.US keeps the formatted result the same
      // whatever the default locale is. With no date, the text is left empty.
      expiryText = domain != null ? new SimpleDateFormat(DECODE(-737268750 - -18555, 737268750 - 10089, (int) key), Locale.US).format(domain) : "";

      args = ReflectionLookup.args(developerKey);
      method = ReflectionLookup.method(4107647663581430945L, key);
      // The cast unboxes the result, so a null return throws NullPointerException, which the outer
      // catch rethrows unchanged.
      developer = (Boolean) invoke(method, project, args);
      args = ReflectionLookup.args(vendorKey);
      method = ReflectionLookup.method(4359782639787528077L, key);
      String year = (String) invoke(method, project, args);
      // The string returned by the reflective call is passed straight to the vendor check of
      // PluginManagerCore, and only the boolean answer is kept.
      jetBrainsDeveloped = PluginManagerCore.isDevelopedByJetBrains(year);

      args = ReflectionLookup.args(graceKey);
      method = ReflectionLookup.method(4366329677055543644L, key);
      int grace = (Integer) invoke(method, project, args);
      // Grace days work out like this. If flags is null, the result is 0 whatever the project
      // returned. If flags is set and the project returned 5, the result is 5. If the project
      // returned 0, a second static computation is tried, and if that throws, the 0 stays.
      if (flags != null) {
        if (grace == 0) {
          // no explicit value: try to compute one, keeping 0 on any failure
          try {
            // Reads a field of this object by id while graceDays and holder are still unassigned,
            // and pairs its value with fallbackGraceKey for the static call.
            args = ReflectionLookup.args(ReflectionLookup.field(4366263516123054227L, key).get(this), fallbackGraceKey);
            method = ReflectionLookup.method(4112376413233704246L, key);
            grace = (Integer) invoke(method, null, args);
          }
          catch (Throwable ignored) {
          }
        }
        graceDays = grace;
      }
      else {
        graceDays = 0;
      }

      // The object read here is the target of the name call, and the resulting name becomes part
      // of the file name.
      Object session = ReflectionLookup.field(4366613803931992627L, key).get(this);
      args = ReflectionLookup.args(nameKey);
      method = ReflectionLookup.method(4170263919514961281L, key);
      String name = (String) invoke(method, session, args);
      // The file name is a decoded prefix, then the name, then a decoded suffix, resolved under
      // folder. The absolute form is passed twice to FileStorage.
      File target = new File(folder, DECODE(-737268750 - -18554, 737268750 + 302, (int) key) + name + DECODE(-737268750 - -18557, 737268750 - 280, (int) key));
      String path = target.getAbsolutePath();
      // The same field ids are read again, so the session and date handed over are whatever those
      // fields hold at this point. The storage key travels as its char, int and short parts.
      holder = new FileStorage((ClientSession) ReflectionLookup.field(4366613803931992627L, key).get(this),
                               (Date) ReflectionLookup.field(4366263516123054227L, key).get(this), (char) storageHigh,
                               (Date) ReflectionLookup.field(4366263516123054227L, key).get(this), storageMiddle, extraHash,
                               (short) storageLow, path, path);
    }
    catch (Throwable undeclared) {
      // The throw keyword only tells the compiler the path ends, because sneakyThrow never
      // returns. The original Throwable, checked or not, leaves the constructor unchanged.
      throw sneakyThrow(undeclared);
    }
  }

  @NotNull
  @Override
  public ClientSession getSettings(final long key) {
    try {
      // The result depends on both the fixed id and the caller's key. Any failure to look up,
      // access or cast the field is rethrown unchanged, as in the other key-taking getters.
      return (ClientSession) ReflectionLookup.field(4924412614285687549L, key).get(this);
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @NotNull
  @Override
  public Date getExpiryDate(final long key) {
    try {
      return (Date) ReflectionLookup.field(3759473309040592935L, key).get(this);
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  public int getGraceDays(final long key) {
    try {
      // getInt reads the field as a primitive, so the field the id resolves to must be of int type
      // or widenable to int; otherwise reflection throws, and that is rethrown.
      return ReflectionLookup.field(4570018242052084842L, key).getInt(this);
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  public boolean isExpired(final long key) {
    try {
      // Like getGraceDays, this returns a stored field's value instead of comparing expiryDate
      // with the current time.
      return ReflectionLookup.field(-2448970698997652495L, key).getBoolean(this);
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  public boolean isActive(final char key, final int key2, final short key3) {
    try {
      // Joins the three parts back into one long key. For example, char 0x0001, int 0x00000002 and
      // short 0x0003 give 0x0001000000020003. The shift pairs stop sign extension from spreading:
      // short -1 contributes only 0xFFFF, and int -1 contributes only 0x0000FFFFFFFF0000.
      return ReflectionLookup.field(7556284029817764186L, (long) key << 48 | (long) key2 << 32 >>> 16 | (long) key3 << 48 >>> 48)
        .getBoolean(this);
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Nullable
  @Override
  public ConsentToken createEntry(final String contents, final long key) {
    // Both derived keys are computed before the try, but only hashKey is used for a reflective
    // call. licenseKey goes straight to ProductLicense.
    long hashKey = key ^ 0x43eb0f6c1e6eL;
    long licenseKey = key ^ 0x51d342ce86a9L;
    try {
      Object session = ReflectionLookup.field(-930167299937546819L, key).get(this);
      Object[] args = ReflectionLookup.args(hashKey);
      Method method = ReflectionLookup.method(-697506903282447857L, key);
      // The hash comes from an instance call on the object read from the field just above.
      String hash = (String) invoke(method, session, args);
      // The same date field is read twice and passed in two argument positions.
      return new ProductLicense(contents, hash, (Date) ReflectionLookup.field(-930520734207996131L, key).get(this), licenseKey,
                                (Date) ReflectionLookup.field(-930520734207996131L, key).get(this));
    }
    catch (Throwable e) {
      // Unlike the other members, which rethrow, this method swallows any failure and returns
      // null, so callers must handle a null token.
      return null;
    }
  }

  @Override
  public ProductInfo createRequest(final String projectId,
                                   final long projectVersion,
                                   final long key,
                                   final String userId,
                                   final String projectHash, int port, String productId,
                                   final String tlsCert, final String sessionId) {
    // Uses no reflection. It only splits requestKey into char, int and short parts, in the same
    // layout used by the storage key, and passes the caller's values through in their given order.
    long requestKey = key ^ 0xb2bbc792e3dL;
    return new ProductInfo(projectId, projectVersion, (char) (requestKey >>> 48), userId, (int) (requestKey << 16 >>> 32), projectHash,
                           (short) (requestKey << 48 >>> 48), port, productId, tlsCert, sessionId);
  }

  @Override
  public BuildValidator getValidator() {
    // The lambda always works with a fixed key instead of a caller's key. It either returns a
    // boolean or throws, and inside it this refers to the enclosing TrialLicense.
    return value -> {
      try {
        long key = 414620655286L;
        long markerKey = key ^ 0x5c7d670e317dL;
        long invocationKey = key ^ 0x1ead3b88ee2fL;
        long nameKey = key ^ 0xe620515f7fdL;
        long compareKey = key ^ 0x78a1ed649781L;
        int compareHigh = (int) (compareKey >>> 48);
        int compareMiddle = (int) (compareKey << 16 >>> 32);
        int compareLow = (int) (compareKey << 48 >>> 48);
        long dateKey = key ^ 0x5c7d1d6f724L;
        long errorKey = key ^ 0x4aa87a9dbc4cL;
        int errorHigh = (int) (errorKey >>> 48);
        int errorMiddle = (int) (errorKey << 16 >>> 32);
        int errorLow = (int) (errorKey << 48 >>> 48);
        long acceptKey = key ^ 0x440d9cd470aL;
        int acceptHigh = (int) (acceptKey >>> 48);
        int acceptMiddle = (int) (acceptKey << 16 >>> 32);
        int acceptLow = (int) (acceptKey << 48 >>> 48);
        long sessionKey = key ^ 0xb9ab83645d0L;
        long versionKey = key ^ 0x7c1e1ff947a2L;
        long settingsKey = key ^ 0x2b634a035ed3L;
        long hashKey = key ^ 0x5f2c719ae67aL;
        String[] flags = FlowFlags.flags();

        // The MarkerType test comes first, so a value that is both a marker and an Invocable takes
        // the marker branch.
        boolean marked = value instanceof MarkerType;
        if (flags == null) {
          return marked;
        }
        // For a marker, the outcome depends only on its own check: false from the check means
        // accept (return true), and true means ValidationFailure.
        if (marked) {
          Object[] args = ReflectionLookup.args(markerKey);
          Method method = ReflectionLookup.method(2291532611426862529L, key);
          if (!(Boolean) invoke(method, value, args)) {
            return true;
          }
          throw new ValidationFailure();
        }

        // The invocable path never returns false. It either returns true after the first marker
        // check or ends in one of three exceptions.
        if (value instanceof Invocable) {
          Invocable invocable = (Invocable) value;
          Object[] args = ReflectionLookup.args(invocationKey);
          Method method = ReflectionLookup.method(2291280472961880771L, key);
          Object result = invoke(method, invocable, args);
          Object session = ReflectionLookup.field(1910700854691767342L, key).get(this);
          args = ReflectionLookup.args(nameKey);
          method = ReflectionLookup.method(2288594574283531164L, key);
          String name = (String) invoke(method, session, args);
          // The result must report true when compared with the session name wrapped in
          // StringArgument. Anything else, including null, fails with ValidationException.
          args = ReflectionLookup.args(new StringArgument(name), (char) compareHigh, compareMiddle, (short) compareLow);
          method = ReflectionLookup.method(2291361407633289534L, key);
          if (!Boolean.TRUE.equals(invoke(method, result, args))) {
            throw new ValidationException(DECODE(-1991215440 - -(char) -9277, 1991215440 - (char) -11941, (int) key));
          }

          args = ReflectionLookup.args(markerKey);
          method = ReflectionLookup.method(2291532611426862529L, key);
          // The marker check repeats the one in the marker branch, and a false answer accepts the
          // value here as well.
          if (!(Boolean) invoke(method, value, args)) {
            return true;
          }

          args = ReflectionLookup.args(invocationKey);
          method = ReflectionLookup.method(2291280472961880771L, key);
          result = invoke(method, invocable, args);
          // A fresh result is fetched, and this time true from the comparison against ValueChecker
          // is the failing case.
          args = ReflectionLookup.args(new ValueChecker(), (char) compareHigh, compareMiddle, (short) compareLow);
          method = ReflectionLookup.method(2291361407633289534L, key);
          if (Boolean.TRUE.equals(invoke(method, result, args))) {
            throw new ValidationFailure();
          }

          args = ReflectionLookup.args(dateKey);
          method = ReflectionLookup.method(2070299671002393108L, key);
          Date date = (Date) invoke(method, value, args);
          // Reached only when both comparisons pass the other way. The date from the value and the
          // error key parts go into the exception.
          throw new BuildDateException(date, (char) errorHigh, errorMiddle, (short) errorLow);
        }

        // Any other type is rejected with false instead of an exception.
        if (!(value instanceof ProductInfo)) {
          return false;
        }
        ProductInfo info = (ProductInfo) value;
        Object[] args = ReflectionLookup.args((char) acceptHigh, acceptMiddle, (short) acceptLow);
        Method method = ReflectionLookup.method(2243364973240352443L, key);
        // The acceptance check takes the split accept key. A false answer rejects the value
        // without an exception.
        if (!(Boolean) invoke(method, info, args)) {
          return false;
        }

        args = ReflectionLookup.args(sessionKey);
        method = ReflectionLookup.method(2253298550999764707L, key);
        String sessionId = (String) invoke(method, info, args);
        // The string returned by the session call is wrapped in VersionString, which yields the
        // text compared below.
        VersionString version = new VersionString(sessionId);
        args = ReflectionLookup.args(versionKey);
        method = ReflectionLookup.method(2117436327949011559L, key);
        String versionText = (String) invoke(method, version, args);
        // The request path never returns true. A missing version or a mismatch ends in
        // ValidationException, and only an exact match returns false.
        if (versionText != null) {
          args = ReflectionLookup.args(settingsKey);
          method = ReflectionLookup.method(1910758140641543049L, key);
          // The call runs on the enclosing instance to get its session, whose name is combined
          // with hashKey into the expected text by a static call.
          Object session = invoke(method, this, args);
          args = ReflectionLookup.args(nameKey);
          method = ReflectionLookup.method(2288594574283531164L, key);
          Object name = invoke(method, session, args);
          args = ReflectionLookup.args(hashKey, name);
          method = ReflectionLookup.method(2064813267232224947L, key);
          String expected = (String) invoke(method, null, args);
          if (versionText.equals(expected)) {
            return false;
          }
        }
        throw new ValidationException(DECODE(-1991215440 - -(char) -9276, 1991215440 - (char) -9256, (int) key));
      }
      catch (Throwable undeclared) {
        // Every exception, including ValidationFailure and the others thrown deliberately above,
        // leaves the validator unchanged.
        throw sneakyThrow(undeclared);
      }
    };
  }

  @Override
  public RemoteIO getHolder(final char key, final int key2, final short key3) {
    try {
      // Uses the same three-part key layout as isActive, and the field value is cast to RemoteIO.
      return (RemoteIO) ReflectionLookup.field(-7534145734996558966L, (long) key << 48 | (long) key2 << 32 >>> 16 | (long) key3 << 48 >>> 48)
        .get(this);
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Filled once by the static block, in the order the pieces are produced, and indexed by DECODE.
   */
  private static final String[] encryptedStrings;
  /**
   * A cache of the same size, filled one slot at a time by DECODE on first use.
   */
  private static final String[] decodedStrings;

  static {
    // Walks two batches of packed text, each with its own seed and first piece length. ch holds
    // the length of the piece being read, and the character after that piece gives the next
    // length. The pieces' characters are XORed with seed combined with a seven-step cycle of
    // values, then stored in strings in order. After the second batch, the loop breaks.
    int count = 0;
    String[] strings = new String[14];
    String candidate = "";
    int end = "".length();
    char ch = '\b';
    int n = -1;
    int seed = 9;
    boolean lastBatch = false;
    while (true) {
      n++;
      String substring = candidate.substring(n, n + ch);
      char[] chars = substring.toCharArray();
      int i = 0;
      // the first character is decoded before the length is checked
      do {
        int xor;
        if (i % 7 == 0) {
          xor = 89;
        }
        else if (i % 7 == 1) {
          xor = 93;
        }
        else if (i % 7 == 2) {
          xor = 94;
        }
        else if (i % 7 == 3) {
          xor = 57;
        }
        else if (i % 7 == 4) {
          xor = 110;
        }
        else if (i % 7 == 5) {
          xor = 106;
        }
        else {
          xor = 119;
        }
        chars[i] = (char) (chars[i] ^ (seed ^ xor));
        i++;
      }
      while (i < chars.length);
      strings[count++] = new String(chars).intern();
      // Moves n past the piece just read. If text remains, the character at n becomes the next
      // length, and the loop increment then skips over it.
      if ((n += ch) < end) {
        ch = candidate.charAt(n);
        continue;
      }
      if (lastBatch) {
        break;
      }
      candidate = "";
      end = "".length();
      ch = '\u0015';
      n = -1;
      seed = 121;
      lastBatch = true;
    }
    encryptedStrings = strings;
    decodedStrings = new String[14];
  }

  // Decodes one of the obfuscated string constants and caches the result
  private static String DECODE(int keyIndex, int version, final int key) {
    // The arguments and the key are folded into a 16-bit slot number, which must fall below 14, or
    // the array access throws.
    final int index = (keyIndex ^ key ^ 0x4cc6) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int offset;
      // The first stored character, reduced to 0–255, selects the offset through a fixed table.
      switch (chars[0] & 0xff) {
        case 0: offset = 107; break;
        case 1: offset = 137; break;
        case 2: offset = 69; break;
        case 3: offset = 12; break;
        case 4: offset = 194; break;
        case 5: offset = 252; break;
        case 6: offset = 18; break;
        case 7: offset = 150; break;
        case 8: offset = 247; break;
        case 9: offset = 167; break;
        case 10: offset = 221; break;
        case 11: offset = 126; break;
        case 12: offset = 128; break;
        case 13: offset = 147; break;
        case 14: offset = 178; break;
        case 15: offset = 48; break;
        case 16: offset = 191; break;
        case 17: offset = 211; break;
        case 18: offset = 251; break;
        case 19: offset = 155; break;
        case 20: offset = 183; break;
        case 21: offset = 219; break;
        case 22: offset = 103; break;
        case 23: offset = 116; break;
        case 24: offset = 82; break;
        case 25: offset = 39; break;
        case 26: offset = 104; break;
        case 27: offset = 21; break;
        case 28: offset = 130; break;
        case 29: offset = 149; break;
        case 30: offset = 80; break;
        case 31: offset = 160; break;
        case 32: offset = 47; break;
        case 33: offset = 7; break;
        case 34: offset = 92; break;
        case 35: offset = 54; break;
        case 36: offset = 224; break;
        case 37: offset = 81; break;
        case 38: offset = 67; break;
        case 39: offset = 195; break;
        case 40: offset = 70; break;
        case 41: offset = 138; break;
        case 42: offset = 101; break;
        case 43: offset = 111; break;
        case 44: offset = 241; break;
        case 45: offset = 15; break;
        case 46: offset = 142; break;
        case 47: offset = 90; break;
        case 48: offset = 235; break;
        case 49: offset = 192; break;
        case 50: offset = 214; break;
        case 51: offset = 193; break;
        case 52: offset = 222; break;
        case 53: offset = 242; break;
        case 54: offset = 43; break;
        case 55: offset = 86; break;
        case 56: offset = 199; break;
        case 57: offset = 233; break;
        case 58: offset = 89; break;
        case 59: offset = 36; break;
        case 60: offset = 63; break;
        case 61: offset = 237; break;
        case 62: offset = 10; break;
        case 63: offset = 57; break;
        case 64: offset = 121; break;
        case 65: offset = 140; break;
        case 66: offset = 180; break;
        case 67: offset = 99; break;
        case 68: offset = 182; break;
        case 69: offset = 189; break;
        case 70: offset = 62; break;
        case 71: offset = 129; break;
        case 72: offset = 240; break;
        case 73: offset = 148; break;
        case 74: offset = 172; break;
        case 75: offset = 98; break;
        case 76: offset = 45; break;
        case 77: offset = 209; break;
        case 78: offset = 215; break;
        case 79: offset = 37; break;
        case 80: offset = 136; break;
        case 81: offset = 254; break;
        case 82: offset = 29; break;
        case 83: offset = 124; break;
        case 84: offset = 115; break;
        case 85: offset = 228; break;
        case 86: offset = 51; break;
        case 87: offset = 132; break;
        case 88: offset = 42; break;
        case 89: offset = 119; break;
        case 90: offset = 53; break;
        case 91: offset = 33; break;
        case 92: offset = 210; break;
        case 93: offset = 26; break;
        case 94: offset = 146; break;
        case 95: offset = 253; break;
        case 96: offset = 113; break;
        case 97: offset = 0; break;
        case 98: offset = 83; break;
        case 99: offset = 134; break;
        case 100: offset = 108; break;
        case 101: offset = 74; break;
        case 102: offset = 11; break;
        case 103: offset = 232; break;
        case 104: offset = 174; break;
        case 105: offset = 206; break;
        case 106: offset = 58; break;
        case 107: offset = 91; break;
        case 108: offset = 208; break;
        case 109: offset = 249; break;
        case 110: offset = 65; break;
        case 111: offset = 187; break;
        case 112: offset = 6; break;
        case 113: offset = 243; break;
        case 114: offset = 24; break;
        case 115: offset = 226; break;
        case 116: offset = 153; break;
        case 117: offset = 145; break;
        case 118: offset = 34; break;
        case 119: offset = 2; break;
        case 120: offset = 105; break;
        case 121: offset = 217; break;
        case 122: offset = 196; break;
        case 123: offset = 229; break;
        case 124: offset = 236; break;
        case 125: offset = 13; break;
        case 126: offset = 17; break;
        case 127: offset = 250; break;
        case 128: offset = 220; break;
        case 129: offset = 40; break;
        case 130: offset = 3; break;
        case 131: offset = 255; break;
        case 132: offset = 164; break;
        case 133: offset = 109; break;
        case 134: offset = 212; break;
        case 135: offset = 177; break;
        case 136: offset = 88; break;
        case 137: offset = 227; break;
        case 138: offset = 122; break;
        case 139: offset = 157; break;
        case 140: offset = 8; break;
        case 141: offset = 245; break;
        case 142: offset = 169; break;
        case 143: offset = 117; break;
        case 144: offset = 190; break;
        case 145: offset = 197; break;
        case 146: offset = 176; break;
        case 147: offset = 112; break;
        case 148: offset = 234; break;
        case 149: offset = 19; break;
        case 150: offset = 131; break;
        case 151: offset = 1; break;
        case 152: offset = 127; break;
        case 153: offset = 28; break;
        case 154: offset = 68; break;
        case 155: offset = 238; break;
        case 156: offset = 198; break;
        case 157: offset = 22; break;
        case 158: offset = 78; break;
        case 159: offset = 110; break;
        case 160: offset = 141; break;
        case 161: offset = 244; break;
        case 162: offset = 9; break;
        case 163: offset = 77; break;
        case 164: offset = 38; break;
        case 165: offset = 170; break;
        case 166: offset = 55; break;
        case 167: offset = 44; break;
        case 168: offset = 159; break;
        case 169: offset = 120; break;
        case 170: offset = 49; break;
        case 171: offset = 158; break;
        case 172: offset = 97; break;
        case 173: offset = 185; break;
        case 174: offset = 23; break;
        case 175: offset = 118; break;
        case 176: offset = 52; break;
        case 177: offset = 66; break;
        case 178: offset = 216; break;
        case 179: offset = 85; break;
        case 180: offset = 184; break;
        case 181: offset = 133; break;
        case 182: offset = 84; break;
        case 183: offset = 56; break;
        case 184: offset = 239; break;
        case 185: offset = 73; break;
        case 186: offset = 93; break;
        case 187: offset = 41; break;
        case 188: offset = 246; break;
        case 189: offset = 223; break;
        case 190: offset = 171; break;
        case 191: offset = 154; break;
        case 192: offset = 31; break;
        case 193: offset = 4; break;
        case 194: offset = 201; break;
        case 195: offset = 213; break;
        case 196: offset = 102; break;
        case 197: offset = 35; break;
        case 198: offset = 25; break;
        case 199: offset = 76; break;
        case 200: offset = 230; break;
        case 201: offset = 59; break;
        case 202: offset = 95; break;
        case 203: offset = 218; break;
        case 204: offset = 202; break;
        case 205: offset = 94; break;
        case 206: offset = 125; break;
        case 207: offset = 200; break;
        case 208: offset = 165; break;
        case 209: offset = 143; break;
        case 210: offset = 87; break;
        case 211: offset = 20; break;
        case 212: offset = 186; break;
        case 213: offset = 114; break;
        case 214: offset = 163; break;
        case 215: offset = 60; break;
        case 216: offset = 75; break;
        case 217: offset = 61; break;
        case 218: offset = 188; break;
        case 219: offset = 32; break;
        case 220: offset = 30; break;
        case 221: offset = 248; break;
        case 222: offset = 123; break;
        case 223: offset = 173; break;
        case 224: offset = 5; break;
        case 225: offset = 204; break;
        case 226: offset = 14; break;
        case 227: offset = 71; break;
        case 228: offset = 16; break;
        case 229: offset = 100; break;
        case 230: offset = 168; break;
        case 231: offset = 181; break;
        case 232: offset = 106; break;
        case 233: offset = 50; break;
        case 234: offset = 207; break;
        case 235: offset = 166; break;
        case 236: offset = 203; break;
        case 237: offset = 152; break;
        case 238: offset = 96; break;
        case 239: offset = 151; break;
        case 240: offset = 144; break;
        case 241: offset = 161; break;
        case 242: offset = 205; break;
        case 243: offset = 162; break;
        case 244: offset = 231; break;
        case 245: offset = 64; break;
        case 246: offset = 135; break;
        case 247: offset = 79; break;
        case 248: offset = 46; break;
        case 249: offset = 139; break;
        case 250: offset = 175; break;
        case 251: offset = 72; break;
        case 252: offset = 225; break;
        case 253: offset = 27; break;
        case 254: offset = 179; break;
        default: offset = 156; break;
      }
      int mixed = version ^ key;
      // Each of the two bytes of version ^ key has the offset taken away, wrapping into 0–255. For
      // example, a low byte of 48 with offset 100 gives k1 = 204.
      int k1 = (mixed & 0xff) - offset;
      if (k1 < 0) k1 += 256;
      int k2 = ((mixed & 0xffff) >>> 8) - offset;
      if (k2 < 0) k2 += 256;

      // Even positions use k1 and odd positions use k2. After each character, its key is rotated
      // right by three bits within eight and mixed with the decoded character. For example, k1 =
      // 0x01 rotates to 0x20 before the mix, so each output depends on all earlier ones.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] ^= k1;
          k1 = ((k1 >>> 3 | k1 << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] ^= k2;
          k2 = ((k2 >>> 3 | k2 << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned and cached, so later calls with the same slot skip decoding and return the same
      // instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Calls a reflectively resolved method and rethrows whatever the target itself threw
  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      // Only InvocationTargetException is unwrapped, so callers see the exception the target
      // method threw. Access and argument errors from reflection propagate as they are.
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At each call site, T is inferred as RuntimeException, so no checked exception has to be
    // declared. The cast is unchecked, so the original throwable itself is thrown. The method
    // never returns, and its return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
