/*
 * Holds a byte array whose first byte counts the unused low bits of the final byte, and gives it
 * hashing, equality, copying, string and '#'-prefixed hex forms. Most steps are dispatched through
 * ReflectionIndex, which maps a long id plus a key to a Method or Field that is then invoked or
 * read, so the encoding work is not written in these method bodies. Error messages come from an
 * eight-entry string table filled once by the static initializer and then unscrambled per entry on
 * first use by decodeString, which caches each result. Keys travel either as one 64-bit long or
 * split into a 16-bit char, a 32-bit int and a 16-bit short, and several methods convert between
 * the two forms.
 */
package com.jetbrains.codec.hash;

import com.jetbrains.codeWithMe.model.ReflectionIndex;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Both constructors leave data in the same layout (count byte first, content after), and every
 * instance method here reads that layout through ReflectionIndex rather than the field directly.
 */
public abstract class SealedBytes extends KeyBase implements HexEncodable, Keyed {
  /**
   * Created at the end of the static initializer from the seed's three key parts, this class and
   * the number 3.
   */
  static final FieldAccessor lookup;
  private static final char emptyChars[];
  /**
   * Index 0 holds the unused-bit count of the last byte (0 to 7) and the remaining bytes are
   * content; hashCode and contentEquals both depend on this layout.
   */
  byte data[];
  /**
   * Scrambled message strings, assigned once in the static initializer; decodeString reads an
   * entry only when its cached form is missing.
   */
  private static final String strings[];
  /**
   * Parallel to strings and the same size; a null slot means that entry has not been unscrambled
   * yet.
   */
  private static final String stringCache[];

  // Decodes the encoded string table, then sets up the remaining static state
  static {
    // The XOR result is split into three fields below: the top 16 bits, the middle 32 bits and the
    // low 16 bits.
    long seed = 0x2af08b6126a9L ^ 0x7cb3e45c5dbeL;
    // For a seed of 0x123456789ABCDEF0 the three fields would be 0x1234, 0x56789ABC and 0xDEF0;
    // each shift pair discards the bits outside its field.
    int keyChar = (int) (seed >>> 48);
    int keyInt = (int) (seed << 16 >>> 32);
    int keyShort = (int) (seed << 48 >>> 48);
    // Eight slots, matching stringCache; each processed chunk fills the next slot, so the chunks
    // must number eight or fewer.
    String decoded[] = new String[8];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    // Length of the first chunk; every later length is read from the character that follows a
    // chunk.
    char chunkLength = '\u0015';
    // Starts at -1 because the loop increments before reading, which lands the first chunk at 0
    // and later steps past each length character.
    int position = -1;
    int mask = 26;
    boolean lastBlob = false;
    while (true) {
      position++;
      char chars[] = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int salt;
        // Each char is XORed with the mask combined with one of seven salts chosen by its index
        // modulo 7, so the salt pattern repeats every seven chars; index 8, for example, uses the
        // case 1 salt.
        switch (index % 7) {
          case 0:
          salt = 117;
          break;

          case 1:
          salt = 37;
          break;

          case 2:
          salt = 80;
          break;

          case 3:
          salt = 70;
          break;

          case 4:
          salt = 114;
          break;

          case 5:
          salt = 82;
          break;

          default:
          salt = 23;
          break;
        }
        chars[index] = (char) (chars[index] ^ (mask ^ salt));
        index++;
      } while (index < chars.length);
      // Interning makes equal entries share one instance.
      decoded[count++] = new String(chars).intern();
      // each chunk is followed by the length of the next one
      if ((position += chunkLength) < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      // The first time the current blob runs out, the loop switches to the second blob; the second
      // time, it stops.
      if (lastBlob) {
        break;
      }
      // the second blob uses another mask
      blob = "";
      blobLength = blob.length();
      chunkLength = '0';
      // Reset to -1 for the same reason as the first blob, so the second blob's first chunk starts
      // at 0.
      position = -1;
      mask = 77;
      lastBlob = true;
    }
    // Both tables must be in place before any decodeString call, and the constructors make such
    // calls.
    strings = decoded;
    stringCache = new String[8];
    lookup = new ReflectionHelper((char) keyChar, keyInt, SealedBytes.class, (short) keyShort, 3);
    emptyChars = new char[]{};
  }

  /**
   * Checks the arguments, then has a reflected static method build the stored array from the input
   * bytes and the unused-bit count; error messages are looked up with the low 32 bits of key.
   */
  SealedBytes(byte bytes[], long key, int unusedBits) {
    super();
    // Derived from key and passed as the first argument of the reflected call, so that call
    // receives a different key than the method lookup.
    long argKey = key ^ 0x4c2d579a8360L;
    if (bytes == null)
      throw new NullPointerException(decodeString(-657709260 + -(char) -3649, -657709260 + -(char) -15155, (int) key));
    // An empty input has no last byte that could be partly used, so only a count of zero is
    // accepted with it.
    if (bytes.length == 0 && unusedBits != 0)
      throw new IllegalArgumentException(decodeString(-657709260 + -(char) -3648, -657709260 + -(char) -6360, (int) key));
    // A byte has eight bits, so at most seven of them can be unused; negative counts are rejected
    // as well.
    if (unusedBits > 7 || unusedBits < 0)
      throw new IllegalArgumentException(decodeString(-657709260 + -(char) -3651, 657709260 + (char) -11458, (int) key));
    Object args[] = ReflectionIndex.args(argKey, bytes, (byte) unusedBits);
    Method method = ReflectionIndex.method(-8837660996543156807L, key);
    try {
      // The null receiver means the target is static; its byte[] result becomes data, and that
      // result may differ from the bytes given.
      data = (byte[]) method.invoke(null, args);
    } catch (InvocationTargetException e) {
      // Unwraps the reflective wrapper so callers see the target's own exception, checked or not.
      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Takes an array already in count-first form; with validate true it checks that layout, and with
   * validate false it stores the array unchecked.
   */
  SealedBytes(byte bytes[], boolean validate, char keyChar, int keyInt, short keyShort) {
    super();
    // Rebuilds the 64-bit key from its parts: keyChar 0x1234, keyInt 0x56789ABC and keyShort
    // 0xDEF0 give 0x123456789ABCDEF0. The shifts on keyInt and keyShort drop their sign extension.
    long key = (long) keyChar << 48 | (long) keyInt << 32 >>> 16 | (long) keyShort << 48 >>> 48;
    if (validate) {
      if (null == bytes)
        throw new NullPointerException(decodeString(-481682250 - -(char) -4808, -481551180 + -(char) -15989, (int) key));
      if (bytes.length < 1)
        throw new IllegalArgumentException(decodeString(-481682250 - -(char) -4813, 481551180 + (char) -16162, (int) key));
      // Masking with 255 reads the count as 0 to 255 rather than as a signed byte.
      int unusedBits = bytes[0] & 255;
      // A lone count byte is accepted only when the count is zero; a nonzero count needs at least
      // one content byte and must not exceed 7.
      if (unusedBits > 0) {
        if (bytes.length < 2)
          throw new IllegalArgumentException(decodeString(-481682250 - -(char) -4814, 481551180 + (char) -6981, (int) key));
        if (unusedBits > 7)
          throw new IllegalArgumentException(decodeString(-481682250 - -(char) -4811, 481551180 + (char) -4067, (int) key));
      }
    }
    // The caller's array reference is stored as-is, so later writes to that array by the caller
    // change this object's contents.
    data = bytes;
  }

  /**
   * Fetches encoded bytes from a reflected instance method and renders them as '#' followed by two
   * table chars per byte; for example, bytes 0x03 and 0xA5 give '#' plus the table entries at 0,
   * 3, 10 and 5.
   */
  @Override
  public String toHexLiteral(long key) throws IllegalAccessException {
    // Split into the three key parts in the same way as the static initializer splits its seed.
    long argKey = key ^ 0x5e7a5a8c15e4L;
    int keyChar = (int) (argKey >>> 48);
    int keyInt = (int) (argKey << 16 >>> 32);
    int keyShort = (int) (argKey << 48 >>> 48);
    // Separate key used only for the CryptoException raised below.
    long errorKey = key ^ 0x138802ff0c7fL;
    byte encoded[];
    try {
      Object args[] = ReflectionIndex.args((char) keyChar, keyInt, (short) keyShort);
      Method method = ReflectionIndex.method(-8787980690218731414L, key);
      try {
        encoded = (byte[]) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        // Typing the rethrow as IOException lets the compiler accept the outer catch; only a real
        // IOException is caught there, and other throwables leave unwrapped.
        throw SealedBytes.<IOException>sneakyThrow(e.getTargetException());
      }
    } catch (IOException e) {
      // Wraps the failure in a CryptoException whose message is a table prefix followed by the
      // original message, with the original kept as the cause.
      throw new CryptoException(errorKey, decodeString(555474660 - (char) -22334, 555474660 - (char) -24647, (int) key) + e.getMessage(), e);
    }
    // Capacity is exactly the final length, one '#' plus two chars per byte.
    StringBuffer buffer = new StringBuffer(1 + encoded.length * 2);
    buffer.append('#');
    for (int index = 0; index != encoded.length; index++) {
      byte value = encoded[index];
      // The byte widens to int with sign extension, and '>>> 4 & 0xf' then isolates the high
      // nibble: 0xA5 becomes 0xFFFFFFA5, then 0x0FFFFFFA, then 10. The char table is fetched
      // through ReflectionIndex for each nibble.
      buffer.append(((char[]) ReflectionIndex.field(-8788003559584912050L, key).get(null))[value >>> 4 & 0xf]);
      buffer.append(((char[]) ReflectionIndex.field(-8788003559584912050L, key).get(null))[value & 0xf]);
    }
    return buffer.toString();
  }

  /**
   * Delegates to a reflected instance method that receives one key derived from the fixed key
   * below, and unwraps any exception it throws.
   */
  @Override
  public String toString() {
    long key = 42571508246012L;
    Object args[] = ReflectionIndex.args(key ^ 0x484e2d44e68cL);
    Method method = ReflectionIndex.method(6955597662336773840L, key);
    try {
      return (String) method.invoke(this, args);
    } catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Hashes the content bytes through a reflected static method and then mixes in the last byte
   * with its unused bits cleared, which keeps the hash consistent with contentEquals.
   */
  @Override
  public int hashCode() {
    long key = 30422128301329L;
    long argKey = key ^ 0x5788f49bb5acL;
    try {
      byte contents[] = (byte[]) ReflectionIndex.field(-8040533584279449405L, key).get(this);
      // Fewer than two bytes means there is no content byte, so every such value hashes to 1.
      if (contents.length < 2)
        return 1;
      // With a count of 3, '255 << 3' has 0xF8 as its low byte, so a last byte of 0x0F becomes
      // 0x08 before mixing.
      int unusedBits = contents[0] & 255;
      int last = contents.length - 1;
      // unused bits of the last byte do not take part in the hash
      byte lastByte = (byte) (contents[last] & 255 << unusedBits);
      // Passes the array, a start of 0, a derived key and the index of the last byte; the int it
      // returns is then combined with the masked last byte.
      Object args[] = ReflectionIndex.args(contents, 0, argKey, last);
      Method method = ReflectionIndex.method(-8040470740345241623L, key);
      int hash;
      try {
        hash = (Integer) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw sneakyThrow(e.getTargetException());
      }
      // The multiply wraps on overflow. lastByte is sign-extended before the XOR, so a masked byte
      // of 0x80 contributes 0xFFFFFF80.
      return hash * 257 ^ lastByte;
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns true only when both objects are SealedBytes of the same length whose bytes match
   * before the last, and whose last bytes match once the unused bits are cleared.
   */
  @Override
  boolean contentEquals(KeyBase keyBase, long key) {
    if (!(keyBase instanceof SealedBytes))
      return false;
    SealedBytes other = (SealedBytes) keyBase;
    try {
      byte mine[] = (byte[]) ReflectionIndex.field(-1751872771671939303L, key).get(this);
      byte theirs[] = (byte[]) ReflectionIndex.field(-1751872771671939303L, key).get(other);
      int length = mine.length;
      if (theirs.length != length)
        return false;
      // A single byte holds only the count, so two such arrays are reported equal without
      // comparing that byte.
      if (length == 1)
        return true;
      int last = length - 1;
      // The loop also compares index 0, so both counts are known to be equal by the time mine[0]
      // alone chooses the mask.
      for (int index = 0; index < last; index++) {
        if (mine[index] != theirs[index])
          return false;
      }
      // the last byte is compared without its unused bits
      int unusedBits = mine[0] & 0xff;
      byte mineLast = (byte) (mine[last] & 255 << unusedBits);
      byte theirsLast = (byte) (theirs[last] & 255 << unusedBits);
      return mineLast == theirsLast;
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Builds a CopiedBytes from this object's data and a derived key, with false as its flag.
   */
  @Override
  KeyBase duplicate(long key) {
    try {
      return new CopiedBytes(key ^ 0x610c92e4d202L, (byte[]) ReflectionIndex.field(-2713847212387427585L, key).get(this), false);
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Rebuilds the 64-bit key from its three parts, then wraps this object's data in a SecureKey
   * with a derived key and a false flag.
   */
  @Override
  KeyBase createView(char keyChar, int keyInt, short keyShort) {
    long key = (long) keyChar << 48 | (long) keyInt << 32 >>> 16 | (long) keyShort << 48 >>> 48;
    try {
      return new SecureKey((byte[]) ReflectionIndex.field(6389572017141913605L, key).get(this), key ^ 0x4a6bf882734fL, false);
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  // Decodes one entry of the string table on first use and caches it
  private static String decodeString(int id, int salt, int key) {
    // Only the low 16 bits survive the mask, and the resulting index must fall in 0..7; any other
    // value raises ArrayIndexOutOfBoundsException on the table access.
    int index = (id ^ key ^ 0xffffb555) & 0xffff;
    if (stringCache[index] == null) {
      char chars[] = strings[index].toCharArray();
      int shift;
      // The shift comes from a 256-way table keyed by the low 8 bits of the entry's
      // still-scrambled first char; the default branch covers the value 255.
      switch (chars[0] & 255) {
        case 0: // '\0'
        shift = 18;
        break;

        case 1: // '\001'
        shift = 179;
        break;

        case 2: // '\002'
        shift = 82;
        break;

        case 3: // '\003'
        shift = 7;
        break;

        case 4: // '\004'
        shift = 218;
        break;

        case 5: // '\005'
        shift = 164;
        break;

        // The even-position key starts from the low byte of salt^key and the odd-position key from
        // the second byte, each minus shift and wrapped into 0..255. For example, a low byte of 16
        // with a shift of 18 gives -2, which becomes 254.
        case 6: // '\006'
        shift = 197;
        break;

        case 7: // '\007'
        shift = 189;
        break;

        case 8: // '\b'
        shift = 128;
        break;

        case 9: // '\t'
        shift = 85;
        break;

        case 10: // '\n'
        shift = 215;
        break;

        case 11: // '\013'
        shift = 175;
        break;

        case 12: // '\f'
        shift = 222;
        break;

        case 13: // '\r'
        shift = 70;
        break;

        case 14: // '\016'
        shift = 98;
        break;

        case 15: // '\017'
        shift = 55;
        break;

        case 16: // '\020'
        shift = 161;
        break;

        case 17: // '\021'
        shift = 91;
        break;

        case 18: // '\022'
        shift = 93;
        break;

        case 19: // '\023'
        shift = 1;
        break;

        case 20: // '\024'
        shift = 19;
        break;

        case 21: // '\025'
        shift = 201;
        break;

        case 22: // '\026'
        shift = 146;
        break;

        case 23: // '\027'
        shift = 51;
        break;

        case 24: // '\030'
        shift = 41;
        break;

        case 25: // '\031'
        shift = 80;
        break;

        case 26: // '\032'
        shift = 183;
        break;

        case 27: // '\033'
        shift = 223;
        break;

        case 28: // '\034'
        shift = 205;
        break;

        case 29: // '\035'
        shift = 32;
        break;

        case 30: // '\036'
        shift = 24;
        break;

        case 31: // '\037'
        shift = 187;
        break;

        case 32: // ' '
        shift = 78;
        break;

        case 33: // '!'
        shift = 15;
        break;

        case 34: // '"'
        shift = 150;
        break;

        case 35: // '#'
        shift = 211;
        break;

        case 36: // '$'
        shift = 8;
        break;

        case 37: // '%'
        shift = 113;
        break;

        case 38: // '&'
        shift = 40;
        break;

        case 39: // '\''
        shift = 207;
        break;

        case 40: // '('
        shift = 96;
        break;

        case 41: // ')'
        shift = 191;
        break;

        case 42: // '*'
        shift = 121;
        break;

        case 43: // '+'
        shift = 95;
        break;

        case 44: // ','
        shift = 31;
        break;

        case 45: // '-'
        shift = 181;
        break;

        case 46: // '.'
        shift = 206;
        break;

        case 47: // '/'
        shift = 0;
        break;

        case 48: // '0'
        shift = 230;
        break;

        case 49: // '1'
        shift = 162;
        break;

        case 50: // '2'
        shift = 89;
        break;

        case 51: // '3'
        shift = 254;
        break;

        case 52: // '4'
        shift = 117;
        break;

        case 53: // '5'
        shift = 2;
        break;

        case 54: // '6'
        shift = 33;
        break;

        case 55: // '7'
        shift = 140;
        break;

        case 56: // '8'
        shift = 169;
        break;

        case 57: // '9'
        shift = 235;
        break;

        case 58: // ':'
        shift = 120;
        break;

        case 59: // ';'
        shift = 199;
        break;

        case 60: // '<'
        shift = 163;
        break;

        case 61: // '='
        shift = 45;
        break;

        case 62: // '>'
        shift = 186;
        break;

        case 63: // '?'
        shift = 104;
        break;

        case 64: // '@'
        shift = 245;
        break;

        case 65: // 'A'
        shift = 242;
        break;

        case 66: // 'B'
        shift = 6;
        break;

        case 67: // 'C'
        shift = 131;
        break;

        case 68: // 'D'
        shift = 60;
        break;

        case 69: // 'E'
        shift = 26;
        break;

        case 70: // 'F'
        shift = 29;
        break;

        case 71: // 'G'
        shift = 103;
        break;

        case 72: // 'H'
        shift = 213;
        break;

        case 73: // 'I'
        shift = 106;
        break;

        case 74: // 'J'
        shift = 105;
        break;

        case 75: // 'K'
        shift = 119;
        break;

        case 76: // 'L'
        shift = 69;
        break;

        case 77: // 'M'
        shift = 109;
        break;

        case 78: // 'N'
        shift = 22;
        break;

        case 79: // 'O'
        shift = 107;
        break;

        case 80: // 'P'
        shift = 214;
        break;

        case 81: // 'Q'
        shift = 212;
        break;

        case 82: // 'R'
        shift = 34;
        break;

        case 83: // 'S'
        shift = 157;
        break;

        case 84: // 'T'
        shift = 225;
        break;

        case 85: // 'U'
        shift = 86;
        break;

        case 86: // 'V'
        shift = 229;
        break;

        case 87: // 'W'
        shift = 251;
        break;

        case 88: // 'X'
        shift = 234;
        break;

        case 89: // 'Y'
        shift = 52;
        break;

        case 90: // 'Z'
        shift = 118;
        break;

        case 91: // '['
        shift = 224;
        break;

        case 92: // '\\'
        shift = 87;
        break;

        case 93: // ']'
        shift = 203;
        break;

        case 94: // '^'
        shift = 17;
        break;

        case 95: // '_'
        shift = 16;
        break;

        case 96: // '`'
        shift = 48;
        break;

        case 97: // 'a'
        shift = 226;
        break;

        case 98: // 'b'
        shift = 210;
        break;

        case 99: // 'c'
        shift = 99;
        break;

        case 100: // 'd'
        shift = 28;
        break;

        case 101: // 'e'
        shift = 188;
        break;

        case 102: // 'f'
        shift = 57;
        break;

        case 103: // 'g'
        shift = 63;
        break;

        case 104: // 'h'
        shift = 139;
        break;

        case 105: // 'i'
        shift = 130;
        break;

        case 106: // 'j'
        shift = 152;
        break;

        case 107: // 'k'
        shift = 198;
        break;

        case 108: // 'l'
        shift = 244;
        break;

        case 109: // 'm'
        shift = 5;
        break;

        case 110: // 'n'
        shift = 147;
        break;

        case 111: // 'o'
        shift = 10;
        break;

        case 112: // 'p'
        shift = 236;
        break;

        case 113: // 'q'
        shift = 196;
        break;

        case 114: // 'r'
        shift = 250;
        break;

        case 115: // 's'
        shift = 165;
        break;

        case 116: // 't'
        shift = 182;
        break;

        case 117: // 'u'
        shift = 228;
        break;

        case 118: // 'v'
        shift = 11;
        break;

        case 119: // 'w'
        shift = 195;
        break;

        case 120: // 'x'
        shift = 127;
        break;

        case 121: // 'y'
        shift = 54;
        break;

        case 122: // 'z'
        shift = 160;
        break;

        case 123: // '{'
        shift = 42;
        break;

        case 124: // '|'
        shift = 116;
        break;

        case 125: // '}'
        shift = 141;
        break;

        case 126: // '~'
        shift = 35;
        break;

        case 127: // '\177'
        shift = 233;
        break;

        case 128:
        shift = 176;
        break;

        case 129:
        shift = 61;
        break;

        case 130:
        shift = 110;
        break;

        case 131:
        shift = 221;
        break;

        case 132:
        shift = 102;
        break;

        case 133:
        shift = 88;
        break;

        case 134:
        shift = 112;
        break;

        case 135:
        shift = 44;
        break;

        case 136:
        shift = 180;
        break;

        case 137:
        shift = 138;
        break;

        case 138:
        shift = 216;
        break;

        case 139:
        shift = 148;
        break;

        case 140:
        shift = 168;
        break;

        case 141:
        shift = 132;
        break;

        case 142:
        shift = 9;
        break;

        case 143:
        shift = 154;
        break;

        case 144:
        shift = 143;
        break;

        case 145:
        shift = 246;
        break;

        case 146:
        shift = 38;
        break;

        case 147:
        shift = 171;
        break;

        case 148:
        shift = 94;
        break;

        case 149:
        shift = 159;
        break;

        case 150:
        shift = 253;
        break;

        case 151:
        shift = 124;
        break;

        case 152:
        shift = 74;
        break;

        case 153:
        shift = 232;
        break;

        case 154:
        shift = 108;
        break;

        case 155:
        shift = 68;
        break;

        case 156:
        shift = 13;
        break;

        case 157:
        shift = 37;
        break;

        case 158:
        shift = 25;
        break;

        case 159:
        shift = 252;
        break;

        case 160:
        shift = 65;
        break;

        case 161:
        shift = 255;
        break;

        case 162:
        shift = 166;
        break;

        case 163:
        shift = 238;
        break;

        case 164: // '¤'
        shift = 39;
        break;

        case 165: // '¥'
        shift = 137;
        break;

        case 166: // '¦'
        shift = 101;
        break;

        case 167: // '§'
        shift = 111;
        break;

        case 168: // '¨'
        shift = 177;
        break;

        case 169: // '©'
        shift = 227;
        break;

        case 170: // 'ª'
        shift = 59;
        break;

        case 171: // '«'
        shift = 219;
        break;

        case 172: // '¬'
        shift = 23;
        break;

        case 173:
        shift = 71;
        break;

        case 174: // '®'
        shift = 58;
        break;

        case 175: // '¯'
        shift = 77;
        break;

        case 176: // '°'
        shift = 194;
        break;

        case 177: // '±'
        shift = 220;
        break;

        case 178: // '²'
        shift = 46;
        break;

        case 179: // '³'
        shift = 231;
        break;

        case 180: // '´'
        shift = 122;
        break;

        case 181: // 'µ'
        shift = 241;
        break;

        case 182: // '¶'
        shift = 123;
        break;

        case 183: // '·'
        shift = 53;
        break;

        case 184: // '¸'
        shift = 184;
        break;

        case 185: // '¹'
        shift = 20;
        break;

        case 186: // 'º'
        shift = 100;
        break;

        case 187: // '»'
        shift = 217;
        break;

        case 188: // '¼'
        shift = 83;
        break;

        case 189: // '½'
        shift = 114;
        break;

        case 190: // '¾'
        shift = 66;
        break;

        case 191: // '¿'
        shift = 237;
        break;

        case 192: // 'À'
        shift = 129;
        break;

        case 193: // 'Á'
        shift = 3;
        break;

        case 194: // 'Â'
        shift = 12;
        break;

        case 195: // 'Ã'
        shift = 247;
        break;

        case 196: // 'Ä'
        shift = 142;
        break;

        case 197: // 'Å'
        shift = 204;
        break;

        case 198: // 'Æ'
        shift = 151;
        break;

        case 199: // 'Ç'
        shift = 174;
        break;

        case 200: // 'È'
        shift = 156;
        break;

        case 201: // 'É'
        shift = 202;
        break;

        case 202: // 'Ê'
        shift = 27;
        break;

        case 203: // 'Ë'
        shift = 56;
        break;

        case 204: // 'Ì'
        shift = 67;
        break;

        case 205: // 'Í'
        shift = 75;
        break;

        case 206: // 'Î'
        shift = 192;
        break;

        case 207: // 'Ï'
        shift = 200;
        break;

        case 208: // 'Ð'
        shift = 4;
        break;

        case 209: // 'Ñ'
        shift = 64;
        break;

        case 210: // 'Ò'
        shift = 134;
        break;

        case 211: // 'Ó'
        shift = 126;
        break;

        case 212: // 'Ô'
        shift = 239;
        break;

        case 213: // 'Õ'
        shift = 248;
        break;

        case 214: // 'Ö'
        shift = 47;
        break;

        case 215: // '×'
        shift = 208;
        break;

        case 216: // 'Ø'
        shift = 178;
        break;

        case 217: // 'Ù'
        shift = 97;
        break;

        case 218: // 'Ú'
        shift = 133;
        break;

        case 219: // 'Û'
        shift = 144;
        break;

        case 220: // 'Ü'
        shift = 172;
        break;

        case 221: // 'Ý'
        shift = 173;
        break;

        case 222: // 'Þ'
        shift = 170;
        break;

        case 223: // 'ß'
        shift = 136;
        break;

        case 224: // 'à'
        shift = 14;
        break;

        case 225: // 'á'
        shift = 149;
        break;

        case 226: // 'â'
        shift = 153;
        break;

        case 227: // 'ã'
        shift = 243;
        break;

        case 228: // 'ä'
        shift = 81;
        break;

        case 229: // 'å'
        shift = 135;
        break;

        case 230: // 'æ'
        shift = 190;
        break;

        case 231: // 'ç'
        shift = 36;
        break;

        case 232: // 'è'
        shift = 72;
        break;

        case 233: // 'é'
        shift = 30;
        break;

        case 234: // 'ê'
        shift = 62;
        break;

        case 235: // 'ë'
        shift = 76;
        break;

        case 236: // 'ì'
        shift = 49;
        break;

        case 237: // 'í'
        shift = 145;
        break;

        case 238: // 'î'
        shift = 43;
        break;

        case 239: // 'ï'
        shift = 73;
        break;

        case 240: // 'ð'
        shift = 79;
        break;

        case 241: // 'ñ'
        shift = 115;
        break;

        case 242: // 'ò'
        shift = 185;
        break;

        case 243: // 'ó'
        shift = 50;
        break;

        case 244: // 'ô'
        shift = 21;
        break;

        case 245: // 'õ'
        shift = 125;
        break;

        case 246: // 'ö'
        shift = 167;
        break;

        case 247: // '÷'
        shift = 240;
        break;

        case 248: // 'ø'
        shift = 92;
        break;

        case 249: // 'ù'
        shift = 193;
        break;

        case 250: // 'ú'
        shift = 158;
        break;

        case 251: // 'û'
        shift = 84;
        break;

        case 252: // 'ü'
        shift = 249;
        break;

        case 253: // 'ý'
        shift = 155;
        break;

        case 254: // 'þ'
        shift = 209;
        break;

        default:
        shift = 90;
        break;
      }
      int seed = salt ^ key;
      int evenKey = (seed & 0xff) - shift;
      if (evenKey < 0)
        evenKey += 256;
      int oddKey = ((seed & 0xffff) >>> 8) - shift;
      if (oddKey < 0)
        oddKey += 256;
      // After each char is XORed, the key for its parity is rotated right by 3 within eight bits
      // and mixed with the char just produced (a key of 1 rotates to 32), so each output char
      // depends on all earlier chars of the same parity.
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // The check and the store are not synchronized, so two threads may both unscramble an entry;
      // each stores an equal interned string.
      stringCache[index] = new String(chars).intern();
    }
    return stringCache[index];
  }

  // Rethrows any throwable without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so no runtime check runs and the throwable propagates unchanged.
    // Declaring a RuntimeException return lets callers write 'throw sneakyThrow(...)', which the
    // compiler treats as ending that path.
    throw (T) thrown;
  }
}
