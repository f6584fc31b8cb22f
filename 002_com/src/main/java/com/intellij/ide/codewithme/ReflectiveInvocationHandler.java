package com.intellij.ide.codewithme;

import com.intellij.common.auth.ConsentToken;
import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.consent.ConsentState;
import com.intellij.ide.licensing.codewithme.Invocable;
import com.intellij.ide.licensing.codewithme.MarkerType;
import com.intellij.ide.licensing.codewithme.StringArgument;
import com.intellij.ide.licensing.codewithme.ValueChecker;
import com.intellij.openapi.util.text.StringHash;

import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.management.ObjectName;

/**
 * {@link java.lang.reflect.InvocationHandler} that creates an object of a reflectively loaded class
 * and fills its fields from the peer and session data of the wrapped frame.
 */
public final class ReflectiveInvocationHandler implements InvocationHandler {
  // read reflectively in invoke
  private final ConsentFrame target;
  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  static {
    // Holds 46 slots and count advances by one for every segment read from both blocks, so the two
    // blocks together must not yield more than 46 segments, or the store below throws
    // ArrayIndexOutOfBoundsException during class initialization.
    String[] decoded = new String[46];
    int count = 0;
    String blob = "";
    int blobLength = ""
      .length();
    // Only the first segment's length comes from this constant; every later length is read from
    // the character that follows the previous segment.
    char segmentLength = '\u001f';
    // Starts at -1 because the loop increments position before each read. After a segment,
    // position points at the length character, and the next increment steps past it. Example with
    // length 31: the first read covers [0, 31), position becomes 31, the length is read at 31, and
    // the next segment starts at 32.
    int position = -1;
    int blobKey = 115;
    boolean lastBlob = false;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every seven characters of a segment and restarts at index 0 for each
        // new segment, so equal plaintext at the same offsets of two segments gets the same mask.
        switch (index % 7) {
          case 0: mask = 26; break;
          case 1: mask = 49; break;
          case 2: mask = 112; break;
          case 3: mask = 4; break;
          case 4: mask = 34; break;
          case 5: mask = 40; break;
          default: mask = 87; break;
        }
        // Each character is XORed with the block key combined with the position mask. For index 0
        // in the first block that is 115 ^ 26 = 105; for index 0 in the second block it is 44 ^ 26
        // = 54.
        chars[index] = (char) (chars[index] ^ (blobKey ^ mask));
        index++;
      } while (index < chars.length);
      // Interning lets the later cache in DECODED_STRINGS hand out shared instances, and the loop
      // keeps no other copy of the array.
      decoded[count++] = new String(chars).intern();
      // If more characters remain, the character at the new position gives the next segment's
      // length, and the loop reads another segment from the same block.
      if ((position += segmentLength) < blobLength) {
        segmentLength = blob.charAt(position);
        continue;
      }
      // The loop ends only after the second block is used up; running out of the first block
      // switches blocks instead.
      if (lastBlob) {
        break;
      }
      // the second block of encoded strings uses its own segment length and key
      blob = "";
      blobLength = ""
        .length();
      // The second block is read with a different first-segment length and block key, and lastBlob
      // makes the next exhaustion end the loop.
      segmentLength = '\b';
      position = -1;
      blobKey = 44;
      lastBlob = true;
    }
    // These entries still need the per-call transform in decodeString before they are usable.
    ENCODED_STRINGS = decoded;
    // Cache parallel to ENCODED_STRINGS and filled lazily by decodeString; a null slot means that
    // slot has not been transformed yet. No lock guards it.
    DECODED_STRINGS = new String[46];
  }

  /**
   * The stored frame is not read directly in invoke; invoke fetches it through a reflective field
   * lookup on this instance.
   */
  public ReflectiveInvocationHandler(ConsentFrame target) {
    this.target = target;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) {
    // Base key. Every derived key below is this value XORed with a constant and is passed on to
    // ReflectionLookup or to the reflectively called methods, so changing it changes every lookup.
    long key = 49498377216983L;
    long peerInfoKey = key ^ 0x1409bf3199a2L;
    long sessionInfosKey = key ^ 0x623525f4ad9cL;
    long tokenKey = key ^ 0x241894fe28d3L;
    long sessionKey = key ^ 0x2b48c5ddf9a6L;
    long sessionValueKey = key ^ 0x230631740a9cL;
    long frameValueKey = key ^ 0x28cc75df7096L;
    long peerFlagKey = key ^ 0x55220a6ab8faL;
    long frameEntryKey = key ^ 0x7f351f334f3cL;
    // Splits a 64-bit key into a char (top 16 bits), an int (bits 16 to 47) and a short (low 16
    // bits) for calls that take three parts; buildJvmFlagKey rebuilds the long the same way in
    // reverse. The base key and all the XOR constants here fit in 48 bits, so each char part is
    // zero.
    char frameEntryHi = (char) (frameEntryKey >>> 48);
    int frameEntryMid = (int) (frameEntryKey << 16 >>> 32);
    short frameEntryLo = (short) (frameEntryKey << 48 >>> 48);
    long entriesKey = key ^ 0x33c90fe9134eL;
    long entryNameKey = key ^ 0x5dec5bc658a9L;
    char entryNameHi = (char) (entryNameKey >>> 48);
    int entryNameMid = (int) (entryNameKey << 16 >>> 32);
    short entryNameLo = (short) (entryNameKey << 48 >>> 48);
    long codedValueKey = key ^ 0x6fe7288ce6dL;
    char codedValueHi = (char) (codedValueKey >>> 48);
    int codedValueMid = (int) (codedValueKey << 16 >>> 32);
    short codedValueLo = (short) (codedValueKey << 48 >>> 48);
    long entryLookupKey = key ^ 0x55c5d9056ae0L;
    char entryLookupHi = (char) (entryLookupKey >>> 48);
    int entryLookupMid = (int) (entryLookupKey << 16 >>> 32);
    short entryLookupLo = (short) (entryLookupKey << 48 >>> 48);
    long tokenValueKey = key ^ 0x28a3e5b70a45L;
    long productValueKey = key ^ 0x66cc7019c2c3L;
    char productValueHi = (char) (productValueKey >>> 48);
    int productValueMid = (int) (productValueKey << 16 >>> 32);
    short productValueLo = (short) (productValueKey << 48 >>> 48);
    long productFlagKey = key ^ 0x2924edacba6bL;
    char productFlagHi = (char) (productFlagKey >>> 48);
    int productFlagMid = (int) (productFlagKey << 16 >>> 32);
    short productFlagLo = (short) (productFlagKey << 48 >>> 48);
    long productNameKey = key ^ 0x16716b027604L;
    long matchKey = key ^ 0x14ed5299cc77L;
    long describeKey = key ^ 0x23f9f18871ecL;
    long mappingKey = key ^ 0x67dc3ee220cfL;
    long runtimeKey = key ^ 0x71b3192c2f09L;
    long runtimeValueKey = key ^ 0x1f1456ad51baL;
    char runtimeValueHi = (char) (runtimeValueKey >>> 48);
    int runtimeValueMid = (int) (runtimeValueKey << 16 >>> 32);
    short runtimeValueLo = (short) (runtimeValueKey << 48 >>> 48);
    long runtimeResultKey = key ^ 0x3d1218660df8L;
    long jvmFlagKey = key ^ 0x5b7b2acea377L;
    char jvmFlagHi = (char) (jvmFlagKey >>> 48);
    int jvmFlagMid = (int) (jvmFlagKey << 16 >>> 32);
    short jvmFlagLo = (short) (jvmFlagKey << 48 >>> 48);
    try {
      // Which entry of the string table this uses is fixed by the slot formula in decodeString,
      // given the first argument and the low 32 bits of key.
      Class<?> frameClass = Class.forName(decodeString(1120910640 - 21588, -1120910640 - -(char) -20676, (int) key));
      // Requires a declared no-argument constructor; it is invoked through call with an empty
      // argument array.
      Constructor<?> constructor = frameClass.getDeclaredConstructor();
      Object result = call(-2172625829763613180L, key, constructor, ReflectionLookup.args(new Object[0]));
      try {
        // Reads the frame through a field resolved from an id and key, not through the target
        // field directly.
        ConsentFrame frame = (ConsentFrame) ReflectionLookup.field(-2172499180706991175L, key).get(this);
        // The peer state, the iterable of other sessions and the peer's token all come from
        // id-resolved calls, and the rest of invoke depends on them.
        ConsentState peerInfo = (ConsentState) call(-2137129657718456937L, key, frame, ReflectionLookup.args(peerInfoKey));
        Iterable<?> sessionInfos = (Iterable<?>) call(-2172431938079400399L, key, frame, ReflectionLookup.args(sessionInfosKey));
        ConsentToken peerToken = (ConsentToken) call(-2113002537970130719L, key, peerInfo, ReflectionLookup.args(tokenKey));
        // The three maps are shared accumulators. The method at the calls with mappingKey fills
        // them for the peer and for each other peer that has a token, and toFieldValue converts
        // them at the end.
        HashMap<Object, Object> ideVersionMap = new HashMap<>();
        HashMap<Object, Object> installDateMap = new HashMap<>();
        HashMap<Object, Object> jbrMap = new HashMap<>();
        ClientSession session = (ClientSession) call(-2112787488956013321L, key, peerInfo, ReflectionLookup.args(sessionKey));

        // The session field is set whether or not the peer has a token; the fields in the next
        // block are set only when it does.
        Field sessionField = frameClass.getDeclaredField(decodeString(1120910640 - 21587, 1120910640 - 26474, (int) key));
        setValue(sessionField, result, call(-2115682713717465347L, key, session, ReflectionLookup.args(sessionValueKey)), key);

        // With a null token, every field in this block keeps the default value the constructor
        // left.
        if (peerToken != null) {
          Field frameValueField = frameClass.getDeclaredField(decodeString(1120910640 - 21586, 1120910640 - (char) -18238, (int) key));
          setValue(frameValueField, result, call(-2172867695842993649L, key, frame, ReflectionLookup.args(frameValueKey)), key);

          Field peerFlagField = frameClass.getDeclaredField(decodeString(1120910640 - 21585, 1120910640 - (char) -22645, (int) key));
          // Unboxing throws NullPointerException if the call returns null. The inner catch then
          // runs cleanup and rethrows, and invoke returns null.
          boolean peerFlag = (Boolean) call(-2138645306457509635L, key, peerInfo, ReflectionLookup.args(peerFlagKey));
          setValue(peerFlagField, result, Boolean.valueOf(peerFlag), key);

          // The frame entry lookup takes the three-part split key instead of a single long.
          Field frameEntryField = frameClass.getDeclaredField(decodeString(1120910640 - 21592, -1120910640 - -28886, (int) key));
          setValue(frameEntryField, result,
                   call(-2172792505897072932L, key, frame, ReflectionLookup.args(frameEntryHi, frameEntryMid, frameEntryLo)), key);

          // Invocable tokens fill the five lookup-based fields; any other token fills the token
          // value field and, for ProductInfo, the product fields. Neither branch sets the other's
          // fields.
          if (peerToken instanceof Invocable) {
            Invocable invocable = (Invocable) peerToken;

            Field codedValueField = frameClass.getDeclaredField(decodeString(1120910640 - 21591, -1120910640 - -(char) -17660, (int) key));
            // The entries object is fetched again before each lookup below, not reused across the
            // five fields.
            Object entries = call(-2112911603026399326L, key, invocable, ReflectionLookup.args(entriesKey));
            String entryName = (String) call(-2114357940169157946L, key, invocable, ReflectionLookup.args(entryNameHi, entryNameMid, entryNameLo));
            // Each lookup passes a fresh query object followed by the three-part lookup key. The
            // result is stored as it is, so a null result sets the field to null.
            setValue(codedValueField, result,
                     call(-2112856267295519649L, key, entries,
                          ReflectionLookup.args(new CodedValue(codedValueHi, entryName, codedValueMid, codedValueLo),
                                                entryLookupHi, entryLookupMid, entryLookupLo)), key);

            Field stringKeyField = frameClass.getDeclaredField(decodeString(1120910640 - 21590, -1120910640 - -(char) -17806, (int) key));
            Object stringKeyEntries = call(-2112911603026399326L, key, invocable, ReflectionLookup.args(entriesKey));
            String stringKeyName = (String) call(-2114357940169157946L, key, invocable, ReflectionLookup.args(entryNameHi, entryNameMid, entryNameLo));
            setValue(stringKeyField, result,
                     call(-2112856267295519649L, key, stringKeyEntries,
                          ReflectionLookup.args(new StringArgument(stringKeyName), entryLookupHi, entryLookupMid, entryLookupLo)), key);

            // This lookup and the next one take no name; only the query object differs.
            Field emptyPayloadField = frameClass.getDeclaredField(decodeString(1120910640 - 21589, 1120910640 - (char) -21737, (int) key));
            Object emptyPayloadEntries = call(-2112911603026399326L, key, invocable, ReflectionLookup.args(entriesKey));
            setValue(emptyPayloadField, result,
                     call(-2112856267295519649L, key, emptyPayloadEntries,
                          ReflectionLookup.args(new EmptyPayload(), entryLookupHi, entryLookupMid, entryLookupLo)), key);

            Field wrapperField = frameClass.getDeclaredField(decodeString(1120910640 - 21596, 1120910640 - 19713, (int) key));
            Object wrapperEntries = call(-2112911603026399326L, key, invocable, ReflectionLookup.args(entriesKey));
            setValue(wrapperField, result,
                     call(-2112856267295519649L, key, wrapperEntries,
                          ReflectionLookup.args(new ObjectWrapper(), entryLookupHi, entryLookupMid, entryLookupLo)), key);

            Field checkedField = frameClass.getDeclaredField(decodeString(1120910640 - 21595, 1120910640 - 18635, (int) key));
            Object checkedEntries = call(-2112911603026399326L, key, invocable, ReflectionLookup.args(entriesKey));
            // The constructor argument comes from the same string table, selected by its own slot.
            Object checked = call(-2112856267295519649L, key, checkedEntries,
                                  ReflectionLookup.args(new ValueChecker(decodeString(1120910640 - 21594, 1120910640 - (char) -20852, (int) key)),
                                                        entryLookupHi, entryLookupMid, entryLookupLo));
            // Boolean.TRUE.equals maps null or any non-Boolean result to false, so the stored flag
            // is never null.
            setValue(checkedField, result, Boolean.valueOf(Boolean.TRUE.equals(checked)), key);
          }
          else {
            // Reached for every non-null token that is not Invocable.
            Field tokenValueField = frameClass.getDeclaredField(decodeString(1120910640 - 21593, -1120910640 - -(char) -26434, (int) key));
            setValue(tokenValueField, result, call(-2172419537690601611L, key, peerToken, ReflectionLookup.args(tokenValueKey)), key);

            if (peerToken instanceof ProductInfo) {
              ProductInfo productInfo = (ProductInfo) peerToken;
              Field productValueField = frameClass.getDeclaredField(decodeString(1120910640 - 21600, -1120910640 - -17469, (int) key));
              setValue(productValueField, result,
                       call(-2151635601753512792L, key, productInfo, ReflectionLookup.args(productValueHi, productValueMid, productValueLo)), key);

              // The product flag controls whether the match field is written at all; when it is
              // false, that field keeps its default.
              boolean productFlag = (Boolean) call(-2142827308062702630L, key, productInfo, ReflectionLookup.args(productFlagHi, productFlagMid, productFlagLo));
              if (productFlag) {
                String productName = (String) call(-2152108100736332538L, key, productInfo, ReflectionLookup.args(productNameKey));
                Field matchField = frameClass.getDeclaredField(decodeString(1120910640 - 21599, -1120910640 - -(char) -25864, (int) key));
                boolean matches;
                // A null product name counts as a match without any comparison.
                if (productName == null) {
                  matches = true;
                }
                else {
                  Object parts = call(-2172246338637133357L, key, null, ReflectionLookup.args(productName.split("")));
                  Object partIterator = call(-2125225641708529710L, key, parts, ReflectionLookup.noArgs());
                  String expected = decodeString(1120910640 - 21598, -1120910640 - -19793, (int) key);
                  // The predicate compares each part with a string from the table. The filtered
                  // result is then tested with the same method id that drives the session loop
                  // condition further down.
                  Object filtered = call(-2139671073974461127L, key, null,
                                         ReflectionLookup.args(matchKey, partIterator, (Predicate<String>) part -> expected.equals(part)));
                  matches = (Boolean) call(-2124857705180079494L, key, filtered, ReflectionLookup.noArgs());
                }
                setValue(matchField, result, Boolean.valueOf(matches), key);
              }
            }
          }

          // This block runs for both token branches, after their fields are set.
          Field descriptionField = frameClass.getDeclaredField(decodeString(1120910640 - 21597, 1120910640 - 25082, (int) key));
          setValue(descriptionField, result, call(-2172723013755204771L, key, null, ReflectionLookup.args(peerToken, describeKey)), key);

          // Its argument list follows applyMappings' parameter order: session, token, the three
          // maps and a key. It puts the peer's data into the shared maps.
          call(-2177720392756302595L, key, null,
               ReflectionLookup.args(session, peerToken, jbrMap, ideVersionMap, installDateMap, mappingKey));
        }

        // Runs even when the peer has no token. It chains three id-resolved calls from a runtime
        // object down to the stored value.
        Field runtimeField = frameClass.getDeclaredField(decodeString(1120910640 - 21604, 1120910640 - (char) -23532, (int) key));
        Object runtime = call(-2159983716164629256L, key, null, ReflectionLookup.args(runtimeKey));
        Object runtimeValue = call(-2141720004761058250L, key, runtime, ReflectionLookup.args(runtimeValueHi, runtimeValueMid, runtimeValueLo));
        setValue(runtimeField, result, call(-2172649923059977189L, key, runtimeValue, ReflectionLookup.args(runtimeResultKey)), key);

        // Every other peer whose token is not null is added to the same three maps with the same
        // call used for the peer; peers without a token are skipped.
        Iterator<?> iterator = sessionInfos.iterator();
        while ((Boolean) call(-2124857705180079494L, key, iterator, ReflectionLookup.noArgs())) {
          ConsentState otherPeer = (ConsentState) call(-2125400542898091681L, key, iterator, ReflectionLookup.noArgs());
          ConsentToken otherToken = (ConsentToken) call(-2113002537970130719L, key, otherPeer, ReflectionLookup.args(tokenKey));
          if (otherToken != null) {
            Object otherSession = call(-2112787488956013321L, key, otherPeer, ReflectionLookup.args(sessionKey));
            call(-2177720392756302595L, key, null,
                 ReflectionLookup.args(otherSession, otherToken, jbrMap, ideVersionMap, installDateMap, mappingKey));
          }
        }

        // The three map fields are written only after the loop, so each holds data from all peers
        // that had a token.
        Field ideVersionField = frameClass.getDeclaredField(decodeString(1120910640 - 21603, -1120910640 - -(char) -18293, (int) key));
        setValue(ideVersionField, result, toFieldValue(ideVersionMap, key), key);

        Field installDateField = frameClass.getDeclaredField(decodeString(1120910640 - 21602, 1120910640 - 19717, (int) key));
        setValue(installDateField, result, toFieldValue(installDateMap, key), key);

        Field jbrField = frameClass.getDeclaredField(decodeString(1120910640 - 21601, 1120910640 - (char) -30460, (int) key));
        setValue(jbrField, result, toFieldValue(jbrMap, key), key);

        Field jvmFlagField = frameClass.getDeclaredField(decodeString(1120910640 - 21608, 1120910640 - (char) -28531, (int) key));
        // The three-part argument list matches buildJvmFlagKey's parameters, and the stored value
        // is the hex string that such a call returns.
        setValue(jvmFlagField, result, call(-2177620166497512082L, key, null, ReflectionLookup.args(jvmFlagHi, jvmFlagMid, jvmFlagLo)), key);
      }
      catch (Throwable failure) {
        // On any failure while filling fields, a declared method of the frame class taking one
        // frame-class parameter is called before the original Throwable is rethrown.
        Method cleanup = frameClass.getDeclaredMethod(decodeString(1120910640 - 21606, -1120910640 - -(char) -32455, (int) key), frameClass);
        call(-2172338312064572257L, key, cleanup, ReflectionLookup.args(null, new Object[]{}));
        throw failure;
      }
      // Runs only after every field was set without a throw; the finishing method is resolved and
      // called the same way as cleanup.
      Method finish = frameClass.getDeclaredMethod(decodeString(1120910640 - 21607, 1120910640 - 18773, (int) key), frameClass);
      call(-2172338312064572257L, key, finish, ReflectionLookup.args(null, new Object[]{}));
      return result;
    }
    catch (Throwable failure) {
      // Swallows every Throwable, including a missing class, field or method, so callers get null
      // and no cause.
      return null;
    }
  }

  /**
   * Returns one fixed string for MarkerType tokens and for Invocable tokens whose lookup matches.
   * Otherwise it returns a label (only for ProductInfo, empty for others) followed by the hint of
   * the first of five checks that is true, or a default hint. Failures are rethrown unchecked
   * through rethrow.
   */
  private static String describeFeature(ConsentToken token, long key) {
    try {
      long entriesKey = key ^ 0x1030fe6162a2L;
      long matchKey = key ^ 0x763c288d1b0cL;
      char matchHi = (char) (matchKey >>> 48);
      int matchMid = (int) (matchKey << 16 >>> 32);
      short matchLo = (short) (matchKey << 48 >>> 48);
      long firstHintKey = key ^ 0x6dce1b6ad672L;
      long secondHintKey = key ^ 0x5316d4c32dd5L;
      long thirdHintKey = key ^ 0x22334e438bc7L;
      char thirdHintHi = (char) (thirdHintKey >>> 48);
      int thirdHintMid = (int) (thirdHintKey << 16 >>> 32);
      short thirdHintLo = (short) (thirdHintKey << 48 >>> 48);
      long fourthHintKey = key ^ 0x37f59aa67df2L;
      long fifthHintKey = key ^ 0x29a124280d2eL;
      char fifthHintHi = (char) (fifthHintKey >>> 48);
      int fifthHintMid = (int) (fifthHintKey << 16 >>> 32);
      short fifthHintLo = (short) (fifthHintKey << 48 >>> 48);

      if (token instanceof MarkerType) {
        // Both early returns use the same arguments and so return the same table string.
        return decodeString(-1287238470 - -(char) -13203, -1287107400 + -(char) -2806, (int) key);
      }
      if (token instanceof Invocable) {
        Invocable invocable = (Invocable) token;
        Object entries = call(-7835896189730480562L, key, invocable, ReflectionLookup.args(entriesKey));
        Object matched = call(-7835837210742161997L, key, entries, ReflectionLookup.args(new FlagQuery(), matchHi, matchMid, matchLo));
        // A null or non-Boolean lookup result falls through to the label and hint logic.
        if (Boolean.TRUE.equals(matched)) {
          return decodeString(-1287238470 - -(char) -13203, -1287107400 + -(char) -2806, (int) key);
        }
      }

      // Only ProductInfo tokens get a label prefix; every other type gets an empty prefix.
      String label = token instanceof ProductInfo
                     ? decodeString(-1287238470 - -(char) -13202, -1287238470 - -(char) -7469, (int) key)
                     : "";

      final String hint;
      // The checks run in order and stop at the first true one, so a token that passes several
      // gets the earliest hint. A null result throws NullPointerException on unboxing and is
      // rethrown.
      if ((Boolean) call(-8058633307231336432L, key, token, ReflectionLookup.args(firstHintKey))) {
        hint = decodeString(-1287238470 - -(char) -13201, 1287238470 - (char) -18948, (int) key);
      } else if ((Boolean) call(-8058607093758536307L, key, token, ReflectionLookup.args(secondHintKey))) {
        hint = decodeString(-1287238470 - -(char) -13200, 1287238470 - (char) -15870, (int) key);
      } else if ((Boolean) call(-8059125581335444428L, key, token, ReflectionLookup.args(thirdHintHi, thirdHintMid, thirdHintLo))) {
        hint = decodeString(-1287238470 - -(char) -13199, -1287238470 - -(char) -9622, (int) key);
      } else if ((Boolean) call(-8059073551908112728L, key, token, ReflectionLookup.args(fourthHintKey))) {
        hint = decodeString(-1287238470 - -(char) -13198, 1287238470 - (char) -19289, (int) key);
      } else if ((Boolean) call(-8059042008991817775L, key, token, ReflectionLookup.args(fifthHintHi, fifthHintMid, fifthHintLo))) {
        hint = decodeString(-1287238470 - -(char) -13197, -1287107400 + -(char) -284, (int) key);
      } else {
        hint = decodeString(-1287238470 - -(char) -13196, 1287238470 - (char) -16577, (int) key);
      }

      return label + hint;
    } catch (Throwable failure) {
      throw rethrow(failure);
    }
  }

  /**
   * Builds one instance of a class loaded by name, sets its uid, version, date and flag fields,
   * and records it in jbrMap under the session's uid. The version and date go into their own maps
   * only when they are not null. The maps are typed with wildcards, so entries go in through
   * reflective calls.
   */
  private static void applyMappings(ClientSession session,
                                    ConsentToken token,
                                    Map<?, ?> jbrMap,
                                    Map<?, ?> ideVersionMap,
                                    Map<?, ?> installDateMap,
                                    long key) throws ReflectiveOperationException {
    try {
      long uidKey = key ^ 0x44da0f962a53L;
      long formatKey = key ^ 0x6204d4984089L;
      long dateKey = key ^ 0x4f7fdb552a8aL;
      long flagKey = key ^ 0x17331ba97cf6L;

      final String uid = (String) call(-4436905331841450446L, key, session, ReflectionLookup.args(uidKey));
      // The argument list (session, token, key) matches formatValue's parameters, and the result
      // is cast to String, so a null from that method leaves the version out of ideVersionMap.
      final String jbrVersion = (String) call(-4537060455304963329L, key, null, ReflectionLookup.args(session, token, formatKey));
      final Date installDate = (Date) call(-4533607305472149574L, key, token, ReflectionLookup.args(dateKey));

      final Class<?> partnerIdRefClass = Class.forName(decodeString(2083357650 - 15302, 2083357650 - 25564, (int) key));
      Constructor<?> constructor = partnerIdRefClass.getDeclaredConstructor();
      // Needs a declared no-argument constructor; any reflective failure is rethrown through
      // rethrow.
      final Object partnerIdRef = call(-4533383689614401845L, key, constructor, ReflectionLookup.args(new Object[0]));

      Field uidField = partnerIdRefClass.getDeclaredField(decodeString(2083357650 - 15263, -2083357650 - -9775, (int) key));
      // All four fields are set through the same id-resolved call, which takes the field as
      // receiver and the instance and value as arguments.
      call(-4533054744753911798L, key, uidField, ReflectionLookup.args(partnerIdRef, uid));

      Field versionField = partnerIdRefClass.getDeclaredField(decodeString(2083357650 - 15264, 2083357650 - 24352, (int) key));
      call(-4533054744753911798L, key, versionField, ReflectionLookup.args(partnerIdRef, jbrVersion));

      Field dateField = partnerIdRefClass.getDeclaredField(decodeString(2083357650 - 15290, -2083357650 - -32531, (int) key));
      call(-4533054744753911798L, key, dateField, ReflectionLookup.args(partnerIdRef, installDate));

      Field flagField = partnerIdRefClass.getDeclaredField(decodeString(2083357650 - 15265, -2083357650 - -26751, (int) key));
      // Unboxing throws NullPointerException if the flag call returns null.
      boolean flag = (Boolean) call(-4536998741953084242L, key, token, ReflectionLookup.args(flagKey));
      call(-4533054744753911798L, key, flagField, ReflectionLookup.args(partnerIdRef, Boolean.valueOf(flag)));

      // jbrMap gets an entry for every call that gets this far, even when the version and date are
      // null.
      call(-4445468451721725307L, key, jbrMap, ReflectionLookup.args(uid, partnerIdRef));

      if (jbrVersion != null) {
        call(-4445468451721725307L, key, ideVersionMap, ReflectionLookup.args(uid, jbrVersion));
      }

      if (installDate != null) {
        call(-4445468451721725307L, key, installDateMap, ReflectionLookup.args(uid, installDate));
      }
    } catch (Throwable failure) {
      throw rethrow(failure);
    }
  }

  /**
   * Returns a string built from the value's type or null. The instanceof checks run in order, so a
   * value of several of these types takes the first matching branch. holderKey and invocableKey
   * use the same constant and are equal.
   */
  private static String formatValue(ClientSession session, Object value, long key) {
    try {
      long holderKey = key ^ 0x3611e5937308L;
      long lookupKey = key ^ 0x501d337f0aa6L;
      char lookupHi = (char) (lookupKey >>> 48);
      int lookupMid = (int) (lookupKey << 16 >>> 32);
      short lookupLo = (short) (lookupKey << 48 >>> 48);
      long nameKey = key ^ 0x5834b1bc38efL;
      char nameHi = (char) (nameKey >>> 48);
      int nameMid = (int) (nameKey << 16 >>> 32);
      short nameLo = (short) (nameKey << 48 >>> 48);
      long profileKey = key ^ 0x27f5f825e40cL;
      long invocableKey = key ^ 0x3611e5937308L;
      long partnerKey = key ^ 0x2326662dd8f7L;
      long sessionValueKey = key ^ 0x26dedb0e6adaL;
      long formatKey = key ^ 0x7790af817b5dL;
      long flagKey = key ^ 0x2cfc07d6da2dL;
      char flagHi = (char) (flagKey >>> 48);
      int flagMid = (int) (flagKey << 16 >>> 32);
      short flagLo = (short) (flagKey << 48 >>> 48);
      long licenseKey = key ^ 0x5024327edf3cL;
      long markerKey = key ^ 0x2d7b0fcd6a03L;

      if (value instanceof SessionHolder) {
        SessionHolder holder = (SessionHolder) value;
        Object entries = call(-9114386768966860953L, key, holder, ReflectionLookup.args(holderKey));
        // The lookup takes a fresh function object and the three-part key; a null result makes the
        // whole method return null.
        Object found = call(-9012928037878043623L, key, entries, ReflectionLookup.args(new ValueFunction(), lookupHi, lookupMid, lookupLo));
        if (found != null) {
          String name = (String) call(-9115044992268039738L, key, holder, ReflectionLookup.args(nameHi, nameMid, nameLo));
          // String.valueOf keeps a non-String lookup result usable in the concatenation.
          String foundText = String.valueOf(found);
          return decodeString(-1464576180 - -(char) -20115, 1464576180 - (char) -11945, (int) key) + name + "" + foundText;
        }
        return null;
      }

      if (value instanceof ProfileRef) {
        ProfileRef profile = (ProfileRef) value;
        // Unlike the other branches, the profile branch returns a string without testing for null,
        // so a null name or partner id ends up in the text as "null".
        String name = (String) call(-9115044992268039738L, key, profile, ReflectionLookup.args(nameHi, nameMid, nameLo));
        String partnerId = (String) call(-9114306201525256860L, key, profile, ReflectionLookup.args(profileKey));
        return decodeString(-1464576180 - -(char) -20110, -1464445110 + -(char) -9736, (int) key) + name + "" + partnerId;
      }

      if (value instanceof Invocable) {
        Invocable invocable = (Invocable) value;
        Object entries = call(-9012991690004951068L, key, invocable, ReflectionLookup.args(invocableKey));
        // Same lookup call id as the holder branch, but with a supplier object as the query.
        Object found = call(-9012928037878043623L, key, entries, ReflectionLookup.args(new ValueSupplier(), lookupHi, lookupMid, lookupLo));
        if (found == null) {
          return null;
        }
        return decodeString(-1464576180 - -(char) -20109, -1464576180 - -(char) -16062, (int) key) + String.valueOf(found);
      }

      if (value instanceof ProductInfo) {
        ProductInfo productInfo = (ProductInfo) value;
        final String partnerId = (String) call(-9051536326034861116L, key, productInfo, ReflectionLookup.args(partnerKey));
        // A non-null partner id gives a result built from the formatted session value; the flag
        // and license checks below run only when it is null.
        if (partnerId != null) {
          Object sessionValue = call(-9014640615940030789L, key, session, ReflectionLookup.args(sessionValueKey));
          String formattedSession = (String) call(-9115118490654053484L, key, null, ReflectionLookup.args(formatKey, sessionValue));
          return decodeString(-1464576180 - -(char) -20112, 1464445110 + (char) -6741, (int) key) + formattedSession + "" + partnerId;
        }
        // Unboxing throws NullPointerException if the call returns null.
        boolean autoCustomization = (Boolean) call(-9077814072802483300L, key, productInfo, ReflectionLookup.args(flagHi, flagMid, flagLo));
        if (!autoCustomization) {
          String licensePart = (String) call(-9051405626904349081L, key, productInfo, ReflectionLookup.args(licenseKey));
          if ("".equals(licensePart)) {
            return "";
          }
        }
        // Every ProductInfo that reaches here returns null.
        return null;
      }

      // Values of any other type, and null, return null.
      if (!(value instanceof MarkerType)) {
        return null;
      }
      MarkerType marker = (MarkerType) value;
      final Date date = (Date) call(-9114292380918022153L, key, marker, ReflectionLookup.args(markerKey));
      // The date is unboxed to epoch-style milliseconds through an id-resolved call; a null date
      // makes that call fail and the Throwable is rethrown.
      long time = (Long) call(-9013218519900490045L, key, date, ReflectionLookup.noArgs());
      return decodeString(-1464576180 - -(char) -20111, 1464576180 - (char) -18080, (int) key) + time;
    } catch (Throwable failure) {
      throw rethrow(failure);
    }
  }

  /**
   * Collects flags from the JVM input arguments and from a platform MBean query and returns them,
   * mixed with a random value, as a hex string. The highest flag bit marks a failed collection.
   */
  private static String buildJvmFlagKey(char keyHi, int keyMid, short keyLo) {
    try {
      // Rebuilds the 64-bit key from its three parts: the char fills bits 48 to 63, the int goes
      // to bits 16 to 47 with its sign extension shifted out, and the short is masked to the low
      // 16 bits.
      long key = (long) keyHi << 48 | (long) keyMid << 32 >>> 16 | (long) keyLo << 48 >>> 48;
      // Bit 1 and bit 2 come from agent arguments, bit 4 from option arguments, bit 8 from the
      // MBean output, and the top bit marks any failure during collection.
      int flags = 0;
      try {
        final String agentPrefix = decodeString(1744934910 + 13189, 1744934910 - 3530, (int) key);
        final String optionPrefix = decodeString(1744934910 + 13188, -1744934910 - 11248, (int) key);
        // Input arguments of the running JVM as reported by the standard RuntimeMXBean.
        final List<String> vmArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
        Iterator<?> iterator = (Iterator<?>) call(4753256879766369445L, key, vmArguments, ReflectionLookup.noArgs());
        while ((Boolean) call(4752887878624999693L, key, iterator, ReflectionLookup.noArgs())) {
          String arg = (String) call(4753078870371838504L, key, iterator, ReflectionLookup.noArgs());
          if (arg.startsWith(agentPrefix)) {
            arg = arg.substring(agentPrefix.length());
            // 61 is the character '='. A '=' at index 0 is treated as absent, and the whole
            // remainder is used as the path.
            final int k = arg.indexOf(61);
            final String keyValue = k > 0 ? arg.substring(0, k) : arg;
            // Path.of can throw InvalidPathException, and getFileName returns null for a root
            // path; either ends collection through the catch and sets the failure bit.
            final Path path = Path.of(keyValue);
            final long fileNameHash = StringHash.buz(path.getFileName().toString());
            // Hash of the directory name just above the file; it is 0 when the path has a single
            // element.
            final long parentNameHash = path.getNameCount() > 1
                                        ? StringHash.buz(path.getName(path.getNameCount() - 2).toString())
                                        : 0L;
            // For one argument bit 1 wins: the bit 2 test runs only when the file-name test fails.
            if (fileNameHash == 7766003079132601499L) {
              flags |= 1;
            }
            else if (parentNameHash == -7712552299022364911L || fileNameHash == 8824184663884849830L) {
              flags |= 2;
            }
          }
          else if (arg.startsWith(optionPrefix)) {
            final String suffix = arg.substring(optionPrefix.length());
            final int k = suffix.indexOf(61);
            // An option without '=', or with '=' at index 0, hashes to 0 and sets no bit.
            final long optionHash = k > 0 ? StringHash.buz(suffix.substring(0, k)) : 0L;
            if (optionHash == -7061151490744092909L || optionHash == 1543996529466251082L) {
              flags |= 4;
            }
          }
        }

        ObjectName name = new ObjectName(decodeString(1744934910 + 13187, 1744934910 + 18380, (int) key));
        // One String[] argument is passed, so the signature array must name the String[] class for
        // the MBean server to match the operation.
        String[][] parameters = {{decodeString(1744934910 + 13186, -1744934910 - 2391, (int) key), ""}};
        String[] signature = {String[].class.getName()};
        String output = String.valueOf(ManagementFactory.getPlatformMBeanServer()
                                         .invoke(name, decodeString(1744934910 + 13193, -1744934910 - 22148, (int) key), parameters, signature));
        String marker = decodeString(1744934910 + 13192, 1744934910 + 13829, (int) key);
        int from = 0;
        // The loop continues only while the marker is found at an index above 0; a match at index
        // 0 or no match ends it.
        while ((from = output.indexOf(marker, from)) > 0) {
          from += marker.length();
          int end = output.indexOf("", from);
          if (end > from) {
            if (StringHash.buz(output.substring(from, end)) == 1753525129227842405L) {
              flags |= 8;
            }
            from = end;
          }
        }
      } catch (Throwable e) {
        // Earlier bits are kept; the top bit is ORed on top of them.
        flags |= 0x80000000;
      }

      SecureRandom rnd = new SecureRandom();
      while (true) {
        // Draws ints until one has a bit count that is not a multiple of 4. Salt 0 (0 bits) and
        // 0xF (4 bits) are rejected; salt 1 (1 bit) is accepted.
        int salt = (Integer) call(4805496002924847154L, key, rnd, ReflectionLookup.noArgs());
        int bits = Integer.bitCount(salt);
        if (bits % 4 != 0) {
          // The high 32 bits hold the salt and the low 32 bits hold the flags XOR the salt rotated
          // left by its bit count. With salt 1 and flags 0, rotateLeft(1, 1) = 2 and the result is
          // "100000002". The flags come back as low ^ rotateLeft(high, bitCount(high)).
          // toHexString drops leading zeros, so the length varies.
          return Long.toHexString((long) salt << 32 | (flags ^ Integer.rotateLeft(salt, bits)) & 0xffffffffL);
        }
      }
    } catch (Throwable failure) {
      throw rethrow(failure);
    }
  }

  // empty maps are replaced by the value of one call, others by the value of another call taking the map
  private static Map<?, ?> toFieldValue(HashMap<Object, Object> values, long key) throws Throwable {
    // An empty map is replaced by a no-argument call's result; a non-empty one is passed to a
    // one-argument call. The Boolean result is unboxed, so a null would throw.
    if ((Boolean) call(-2110124422747952330L, key, values, ReflectionLookup.noArgs())) {
      return (Map<?, ?>) call(-2177642089403323798L, key, null, ReflectionLookup.noArgs());
    }
    return (Map<?, ?>) call(-2172163471408287968L, key, null, ReflectionLookup.args(values));
  }

  /**
   * The field is the receiver of the reflective call, with the holder and value as arguments.
   */
  private static void setValue(Field field, Object holder, Object value, long key) throws Throwable {
    call(-2172919311081314107L, key, field, ReflectionLookup.args(holder, value));
  }

  // resolves the target method from its encoded id and rethrows what the call itself throws
  private static Object call(long methodId, long key, Object receiver, Object[] arguments) throws Throwable {
    // ReflectionLookup resolves the Method from the id and key, so any id used in this class must
    // match an entry there.
    Method target = ReflectionLookup.method(methodId, key);
    try {
      return target.invoke(receiver, arguments);
    } catch (InvocationTargetException e) {
      // Unwrapping makes callers see the called method's own exception. Lookup failures and
      // IllegalAccessException or IllegalArgumentException from invoke pass through unchanged.
      throw e.getTargetException();
    }
  }

  private static String decodeString(int index, int seed, int key) {
    // The slot must land in 0 to 45, the table's length; any other result throws
    // ArrayIndexOutOfBoundsException. Only the low 16 bits of the XOR are kept.
    int slot = (index ^ key ^ 0xffff8b0b) & 0xffff;
    // Each slot is transformed once; later calls return the cached string without looking at seed.
    // The cached value therefore depends on the seed of the first call for that slot.
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int offset;
      // The low byte of the first encoded character selects one of 256 offsets from this table;
      // the first character is still transformed with the rest in the loop below.
      switch (chars[0] & 0xff) {
        case 0: offset = 106; break;
        case 1: offset = 94; break;
        case 2: offset = 229; break;
        case 3: offset = 50; break;
        case 4: offset = 137; break;
        case 5: offset = 104; break;
        case 6: offset = 0; break;
        case 7: offset = 51; break;
        case 8: offset = 68; break;
        case 9: offset = 6; break;
        case 10: offset = 155; break;
        case 11: offset = 72; break;
        case 12: offset = 8; break;
        case 13: offset = 178; break;
        case 14: offset = 89; break;
        case 15: offset = 23; break;
        case 16: offset = 92; break;
        case 17: offset = 218; break;
        case 18: offset = 171; break;
        case 19: offset = 33; break;
        case 20: offset = 182; break;
        case 21: offset = 135; break;
        case 22: offset = 29; break;
        case 23: offset = 169; break;
        case 24: offset = 163; break;
        case 25: offset = 66; break;
        case 26: offset = 114; break;
        case 27: offset = 43; break;
        case 28: offset = 151; break;
        case 29: offset = 30; break;
        case 30: offset = 240; break;
        case 31: offset = 71; break;
        case 32: offset = 4; break;
        case 33: offset = 85; break;
        case 34: offset = 158; break;
        case 35: offset = 121; break;
        case 36: offset = 54; break;
        case 37: offset = 246; break;
        case 38: offset = 226; break;
        case 39: offset = 90; break;
        case 40: offset = 189; break;
        case 41: offset = 124; break;
        case 42: offset = 208; break;
        case 43: offset = 130; break;
        case 44: offset = 216; break;
        case 45: offset = 65; break;
        case 46: offset = 83; break;
        case 47: offset = 44; break;
        case 48: offset = 64; break;
        case 49: offset = 141; break;
        case 50: offset = 160; break;
        case 51: offset = 40; break;
        case 52: offset = 47; break;
        case 53: offset = 117; break;
        case 54: offset = 103; break;
        case 55: offset = 61; break;
        case 56: offset = 142; break;
        case 57: offset = 2; break;
        case 58: offset = 152; break;
        case 59: offset = 88; break;
        case 60: offset = 149; break;
        case 61: offset = 225; break;
        case 62: offset = 20; break;
        case 63: offset = 49; break;
        case 64: offset = 12; break;
        case 65: offset = 69; break;
        case 66: offset = 38; break;
        case 67: offset = 93; break;
        case 68: offset = 101; break;
        case 69: offset = 207; break;
        case 70: offset = 144; break;
        case 71: offset = 161; break;
        case 72: offset = 24; break;
        case 73: offset = 13; break;
        case 74: offset = 118; break;
        case 75: offset = 16; break;
        case 76: offset = 215; break;
        case 77: offset = 164; break;
        case 78: offset = 202; break;
        case 79: offset = 59; break;
        case 80: offset = 211; break;
        case 81: offset = 168; break;
        case 82: offset = 131; break;
        case 83: offset = 80; break;
        case 84: offset = 241; break;
        case 85: offset = 134; break;
        case 86: offset = 112; break;
        case 87: offset = 9; break;
        case 88: offset = 133; break;
        case 89: offset = 253; break;
        case 90: offset = 234; break;
        case 91: offset = 247; break;
        case 92: offset = 132; break;
        case 93: offset = 147; break;
        case 94: offset = 197; break;
        case 95: offset = 126; break;
        case 96: offset = 162; break;
        case 97: offset = 98; break;
        case 98: offset = 91; break;
        case 99: offset = 81; break;
        case 100: offset = 99; break;
        case 101: offset = 48; break;
        case 102: offset = 28; break;
        case 103: offset = 250; break;
        case 104: offset = 113; break;
        case 105: offset = 191; break;
        case 106: offset = 156; break;
        case 107: offset = 235; break;
        case 108: offset = 223; break;
        case 109: offset = 15; break;
        case 110: offset = 203; break;
        case 111: offset = 167; break;
        case 112: offset = 111; break;
        case 113: offset = 206; break;
        case 114: offset = 78; break;
        case 115: offset = 129; break;
        case 116: offset = 165; break;
        case 117: offset = 148; break;
        case 118: offset = 174; break;
        case 119: offset = 62; break;
        case 120: offset = 238; break;
        case 121: offset = 193; break;
        case 122: offset = 243; break;
        case 123: offset = 179; break;
        case 124: offset = 251; break;
        case 125: offset = 32; break;
        case 126: offset = 146; break;
        case 127: offset = 153; break;
        case 128: offset = 76; break;
        case 129: offset = 154; break;
        case 130: offset = 128; break;
        case 131: offset = 139; break;
        case 132: offset = 60; break;
        case 133: offset = 233; break;
        case 134: offset = 41; break;
        case 135: offset = 138; break;
        case 136: offset = 100; break;
        case 137: offset = 228; break;
        case 138: offset = 67; break;
        case 139: offset = 107; break;
        case 140: offset = 109; break;
        case 141: offset = 236; break;
        case 142: offset = 198; break;
        case 143: offset = 115; break;
        case 144: offset = 221; break;
        case 145: offset = 204; break;
        case 146: offset = 26; break;
        case 147: offset = 195; break;
        case 148: offset = 231; break;
        case 149: offset = 19; break;
        case 150: offset = 36; break;
        case 151: offset = 187; break;
        case 152: offset = 166; break;
        case 153: offset = 125; break;
        case 154: offset = 217; break;
        case 155: offset = 34; break;
        case 156: offset = 213; break;
        case 157: offset = 232; break;
        case 158: offset = 230; break;
        case 159: offset = 183; break;
        case 160: offset = 237; break;
        case 161: offset = 82; break;
        case 162: offset = 176; break;
        case 163: offset = 188; break;
        case 164: offset = 201; break;
        case 165: offset = 11; break;
        case 166: offset = 53; break;
        case 167: offset = 58; break;
        case 168: offset = 7; break;
        case 169: offset = 27; break;
        case 170: offset = 239; break;
        case 171: offset = 175; break;
        case 172: offset = 52; break;
        case 173: offset = 57; break;
        case 174: offset = 186; break;
        case 175: offset = 116; break;
        case 176: offset = 3; break;
        case 177: offset = 136; break;
        case 178: offset = 102; break;
        case 179: offset = 210; break;
        case 180: offset = 87; break;
        case 181: offset = 14; break;
        case 182: offset = 214; break;
        case 183: offset = 120; break;
        case 184: offset = 170; break;
        case 185: offset = 192; break;
        case 186: offset = 219; break;
        case 187: offset = 122; break;
        case 188: offset = 224; break;
        case 189: offset = 31; break;
        case 190: offset = 199; break;
        case 191: offset = 110; break;
        case 192: offset = 212; break;
        case 193: offset = 95; break;
        case 194: offset = 5; break;
        case 195: offset = 248; break;
        case 196: offset = 18; break;
        case 197: offset = 143; break;
        case 198: offset = 244; break;
        case 199: offset = 145; break;
        case 200: offset = 209; break;
        case 201: offset = 196; break;
        case 202: offset = 173; break;
        case 203: offset = 10; break;
        case 204: offset = 22; break;
        case 205: offset = 177; break;
        case 206: offset = 37; break;
        case 207: offset = 105; break;
        case 208: offset = 108; break;
        case 209: offset = 45; break;
        case 210: offset = 255; break;
        case 211: offset = 73; break;
        case 212: offset = 25; break;
        case 213: offset = 56; break;
        case 214: offset = 75; break;
        case 215: offset = 84; break;
        case 216: offset = 220; break;
        case 217: offset = 77; break;
        case 218: offset = 39; break;
        case 219: offset = 181; break;
        case 220: offset = 86; break;
        case 221: offset = 150; break;
        case 222: offset = 200; break;
        case 223: offset = 172; break;
        case 224: offset = 180; break;
        case 225: offset = 184; break;
        case 226: offset = 159; break;
        case 227: offset = 42; break;
        case 228: offset = 123; break;
        case 229: offset = 190; break;
        case 230: offset = 79; break;
        case 231: offset = 157; break;
        case 232: offset = 55; break;
        case 233: offset = 46; break;
        case 234: offset = 140; break;
        case 235: offset = 245; break;
        case 236: offset = 70; break;
        case 237: offset = 252; break;
        case 238: offset = 185; break;
        case 239: offset = 205; break;
        case 240: offset = 1; break;
        case 241: offset = 222; break;
        case 242: offset = 35; break;
        case 243: offset = 242; break;
        case 244: offset = 63; break;
        case 245: offset = 194; break;
        case 246: offset = 249; break;
        case 247: offset = 227; break;
        case 248: offset = 119; break;
        case 249: offset = 97; break;
        case 250: offset = 96; break;
        case 251: offset = 17; break;
        case 252: offset = 21; break;
        case 253: offset = 254; break;
        case 254: offset = 127; break;
        default: offset = 74; break;
      }
      int mixed;
      // The low byte of seed ^ key minus the offset, kept in 0 to 255. Example: low byte 10 with
      // offset 106 gives -96, and adding 256 gives 160.
      int evenMask = ((mixed = seed ^ key) & 0xff) - offset;
      if (evenMask < 0) {
        evenMask += 256;
      }
      // The same rule applied to bits 8 to 15 of seed ^ key gives the mask for odd positions.
      int oddMask = ((mixed & 0xffff) >>> 8) - offset;
      if (oddMask < 0) {
        oddMask += 256;
      }
      // Even and odd positions use separate running masks. After each character, its mask is
      // rotated right by 3 within 8 bits and XORed with the transformed character. Example: mask 1
      // rotates to 32, then the character is XORed in and the result is masked to 8 bits.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
        }
      }
      // The interned result replaces null in the cache, and every later call for this slot returns
      // it.
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
