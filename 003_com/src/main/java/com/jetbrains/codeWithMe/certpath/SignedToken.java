package com.jetbrains.codeWithMe.certpath;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SignedToken {
  private static final String EMPTY = "";

  // Per-position masks applied while the string table is built
  private static final int[] CHUNK_MASKS = {87, 81, 62, 9, 8, 69, 115};

  // Start offsets for decodeString, selected by the first char of an encrypted entry
  private static final int[] STRING_SHIFTS = {
      215, 27, 67, 195, 51, 141, 214, 190, 254, 52,
      14, 201, 47, 49, 66, 104, 120, 132, 84, 13,
      205, 173, 87, 143, 196, 63, 17, 54, 50, 191,
      227, 31, 62, 20, 252, 242, 56, 19, 0, 212,
      41, 77, 108, 253, 4, 204, 154, 211, 146, 78,
      238, 44, 88, 33, 100, 200, 246, 250, 69, 102,
      186, 164, 2, 247, 99, 80, 59, 194, 123, 244,
      91, 53, 38, 43, 237, 115, 167, 128, 34, 228,
      161, 64, 129, 73, 96, 232, 177, 61, 114, 155,
      178, 124, 217, 116, 97, 153, 72, 75, 224, 229,
      230, 18, 74, 221, 95, 107, 29, 236, 71, 207,
      3, 192, 218, 101, 174, 206, 94, 83, 70, 98,
      144, 189, 172, 7, 30, 208, 15, 231, 131, 109,
      170, 79, 151, 39, 42, 36, 65, 139, 182, 210,
      203, 234, 145, 223, 22, 156, 134, 166, 219, 35,
      16, 169, 127, 103, 92, 175, 249, 28, 76, 10,
      216, 183, 213, 188, 142, 26, 105, 8, 240, 185,
      160, 45, 243, 171, 117, 163, 55, 57, 251, 248,
      40, 209, 121, 81, 159, 140, 60, 147, 58, 184,
      21, 89, 9, 235, 48, 37, 226, 158, 24, 5,
      220, 118, 245, 32, 86, 241, 6, 113, 148, 1,
      149, 179, 136, 11, 152, 180, 168, 111, 110, 122,
      162, 202, 25, 85, 125, 239, 225, 222, 255, 181,
      133, 46, 197, 157, 82, 126, 12, 23, 150, 138,
      187, 233, 176, 198, 193, 68, 135, 137, 90, 119,
      112, 106, 130, 165, 93, 199
  };

  // Encrypted string table and its lazily filled cache, read by decodeString
  private static final String[] encryptedStrings;
  private static final String[] decodedStrings;

  static {
    final String[] strings = new String[24];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0015';
    int offset = -1;
    int key = 33;
    boolean lastBlock = false;
    while (true) {
      offset++;
      final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        chars[position] = (char) (chars[position] ^ (key ^ CHUNK_MASKS[position % 7]));
        position++;
      } while (position < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // The second block is read with its own chunk length and key
      data = "";
      dataLength = data.length();
      chunkLength = '\u000b';
      offset = -1;
      key = 58;
      lastBlock = true;
    }
    encryptedStrings = strings;
    decodedStrings = new String[24];
  }

  private static final CertPathBuilder primaryKey;
  private static final CertPathBuilder secondaryKey;

  static {
    try {
      primaryKey = (CertPathBuilder) ReflectionHelper.findMethod(7677360817259092120L, 95455403796988L)
          .invoke(null, ReflectionHelper.noArgs());
      secondaryKey = (CertPathBuilder) ReflectionHelper.findMethod(7677251649550264424L, 95455403796988L)
          .invoke(null, ReflectionHelper.noArgs());
    } catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  private static final Function<Map<String, JsonElement>, String> issuerField = stringAccessor(decodeString(244314480 + (char) -20147, 244314480 + (char) -678, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, String> subjectField = stringAccessor(decodeString(244314480 + (char) -20148, 244314480 + (char) -2572, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, String> audienceField = stringAccessor(decodeString(244314480 + (char) -20157, 244314480 + (char) -16609, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, String> productField = stringAccessor(decodeString(244314480 + (char) -20158, -244314480 + -(char) -9900, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, String> planField = stringAccessor(decodeString(244314480 + (char) -20159, 244314480 + (char) -226, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, Boolean> trialFlag = boolAccessor(decodeString(244314480 + (char) -20160, -244314480 + -(char) -1617, (int) 95455403796988L));

  private static final Function<Map<String, JsonElement>, String> emailField = stringAccessor(decodeString(244314480 + (char) -20153, -244314480 + -(char) -18694, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, String> nameField = stringAccessor(decodeString(244314480 + (char) -20154, -244314480 + -(char) -27959, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, Integer> seatCountField = intAccessor(decodeString(244314480 + (char) -20155, -244314480 + -(char) -3996, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, Boolean> offlineFlag = boolAccessor(decodeString(244314480 + (char) -20156, -244314480 + -(char) -21844, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> featuresField = listAccessor(decodeString(244314480 + (char) -20165, -244314480 + -(char) -4409, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, String> idField = stringAccessor(decodeString(244314480 + (char) -20166, 244314480 + (char) -4495, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, LocalDate> startDateField = dateAccessor(decodeString(244314480 + (char) -20167, 244314480 + (char) -19970, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, LocalDate> endDateField = dateAccessor(decodeString(244314480 + (char) -20168, 244314480 + (char) -3746, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, Boolean> activeFlag = boolAccessor(decodeString(244314480 + (char) -20161, 244445550 - (char) -2868, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, Map<String, JsonElement>> subObjectField = mapAccessor(decodeString(244314480 + (char) -20162, 244314480 + (char) -23038, (int) 95455403796988L), el -> {
      if (el instanceof JsonObject) {
          return (JsonObject) el;
      } else {
          return Collections.emptyMap();
      }
  });
  private static final Function<Map<String, JsonElement>, String> kindField = stringAccessor(decodeString(244314480 + (char) -20145, -244314480 + -(char) -17231, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, String> regionField = stringAccessor(decodeString(244314480 + (char) -20163, -244314480 + -(char) -14079, (int) 95455403796988L));
  private static final Function<Map<String, JsonElement>, String> tierField = stringAccessor(decodeString(244314480 + (char) -20164, 244314480 + (char) -28428, (int) 95455403796988L));

  private final String token;
  private final Map<String, JsonElement> payload;

  public SignedToken(String token) throws Exception {
    this(token, false);
  }

  public SignedToken(String token, boolean secondaryKey) throws Exception {
    this.token = token;
    final String[] parts = token.split(EMPTY);
    if (parts.length != 4) {
      throw new CertPathException(decodeString(-284684040 + -(char) -24063, 284815110 - (char) -214, (int) 129669642364336L));
    }
    final JsonElement parsed = Json.Default.parseToJsonElement(decodePayload(parts[1], parts[2], parts[3], secondaryKey));
    if (!(parsed instanceof JsonObject)) {
      throw new CertPathException(decodeString(-284684040 + -(char) -24062, 284684040 + (char) -8692, (int) 129669642364336L));
    }
    payload = (JsonObject) parsed;
    if (!parts[0].equals(getSubject())) {
      throw new CertPathException(decodeString(-284684040 + -(char) -24061, 284684040 + (char) -7162, (int) 129669642364336L));
    }
  }

  // Parses the token and returns it only if one of its ids is among the permitted ones
  @SuppressWarnings("unchecked")
  public static SignedToken fromFirstAllowed(String token, Iterable<String> permittedIds) {
    if (token == null) {
      return null;
    }

    try {
      final HashSet<String> ids;
      try {
        ids = (HashSet<String>) ReflectionHelper.findMethod(-9096751708194586273L, 129950204723886L)
            .invoke(null, ReflectionHelper.args(permittedIds, new HashSet<>()));
      } catch (InvocationTargetException e) {
        throw sneakyThrow(e.getTargetException());
      }
      if (ids.isEmpty()) {
        return null;
      }

      final SignedToken result = new SignedToken(token);
      for (String id : result.getFeatures()) {
        if (ids.contains(id)) {
          return result;
        }
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  public String getToken() {
    return token;
  }

  @Nullable
  public String getSubject() {
    return subjectField.apply(payload);
  }

  @Nullable
  public String getIssuer() {
    return issuerField.apply(payload);
  }

  @Nullable
  public String getProduct() {
    return productField.apply(payload);
  }

  @Nullable
  public String getLicenseType() {
    return kindField.apply(payload);
  }

  @Nullable
  public String getPlan() {
    return planField.apply(payload);
  }

  public boolean isTrial() {
    return Boolean.TRUE.equals(trialFlag.apply(payload));
  }

  public boolean isOffline() {
    return Boolean.TRUE.equals(offlineFlag.apply(payload));
  }

  @Nullable
  public String getAudience() {
    return audienceField.apply(payload);
  }

  @Nullable
  public String getEmail() {
    return emailField.apply(payload);
  }

  public int getSeatCount() {
    final Integer result = seatCountField.apply(payload);
    return result == null ? 0 : result;
  }

  // Ids of all entries, without the entries that have none
  @NotNull
  @SuppressWarnings("unchecked")
  public Iterable<String> getFeatures() {
    final long seed = 52448050278039L;
    try {
      final Object ids = ReflectionHelper.findMethod(-1304741260100985819L, seed)
          .invoke(null, ReflectionHelper.args(featuresField.apply(payload), idField));
      return (Iterable<String>) ReflectionHelper.findMethod(-1304678057599457475L, seed)
          .invoke(null, ReflectionHelper.args(ids, (Predicate<String>) Objects::nonNull));
    } catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  @Nullable
  public LocalDate getDateOf(String id) {
    return startDateField.apply(findEntry(id));
  }

  @Nullable
  public LocalDate getDateFrom(String id) {
    return endDateField.apply(findEntry(id));
  }

  public boolean isFlagSet(String id) {
    return Boolean.TRUE.equals(activeFlag.apply(findEntry(id)));
  }

  public boolean isDateExpired(String id) {
    final Map<String, JsonElement> entry = findEntry(id);
    if (entry.isEmpty()) {
      return true;
    }
    final LocalDate value = endDateField.apply(entry);
    if (value == null) {
      return false;
    }

    final LocalDate today = LocalDate.now();
    if (value.isBefore(today) && value.plusDays(1 + getSeatCount()).isBefore(today)) {
      return true;
    }
    return false;
  }

  public int getIntValue(String id) {
    try {
      final String value = getStringValue(id, decodeString(457565370 - 10973, 457565370 - 22710, (int) 127220768731801L));
      if (value == null) {
        return -1;
      }
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  @Nullable
  public Boolean getBooleanValue(String id) {
    final String value = regionField.apply(subObjectField.apply(findEntry(id)));
    if (value == null) {
      return null;
    }
    return Boolean.parseBoolean(value);
  }

  @Nullable
  public String getStringValue(String id, String key) {
    final Function<Map<String, JsonElement>, String> accessor =
        decodeString(-1630379730 - -(char) -8322, 1630379730 - (char) -5370, (int) 52511900470255L).equals(key)
            ? tierField
            : stringAccessor(key);
    return accessor.apply(subObjectField.apply(findEntry(id)));
  }

  @Nullable
  public String getStringValue(String id) {
    return nameField.apply(subObjectField.apply(findEntry(id)));
  }

  private
  @NotNull Map<String, JsonElement> findEntry(String id) {
    for (Map<String, JsonElement> entry : featuresField.apply(payload)) {
      if (id.equals(idField.apply(entry))) {
        return entry;
      }
    }
    return Collections.emptyMap();
  }

  private static String decodePayload(String data, String signature, String certificate, boolean secondaryKey) throws Exception {
    return new String(verifyPayload(data, signature, certificate, secondaryKey), StandardCharsets.UTF_8);
  }

  // Checks the signature of the data with the key of the given certificate and returns the decoded data
  private static byte[] verifyPayload(final String data, final String signature, final String certificate, final boolean secondaryKey) throws Exception {
    final long seed = 35782044971640L;
    final CertificateVerifier verifier = new CertificateVerifier();
    final CertPathBuilder builder = secondaryKey ? SignedToken.secondaryKey : primaryKey;
    try {
      final byte[] certificateBytes = (byte[]) ReflectionHelper.findMethod(8148742528334251418L, seed)
          .invoke(null, ReflectionHelper.args(certificate));
      final Object certificateChain = ReflectionHelper.findMethod(8117958592212404248L, seed)
          .invoke(builder, ReflectionHelper.args(certificateBytes, Collections.emptySet(), false));
      final Object certificateEntry = ReflectionHelper.findMethod(8118048031893860397L, seed)
          .invoke(certificateChain, ReflectionHelper.noArgs());
      final Object verificationKey = ReflectionHelper.findMethod(8170643525636410375L, seed)
          .invoke(certificateEntry, ReflectionHelper.noArgs());
      ReflectionHelper.findMethod(8148785837189323952L, seed)
          .invoke(verifier, ReflectionHelper.args(verificationKey));
      final byte[] bytes = (byte[]) ReflectionHelper.findMethod(8148742528334251418L, seed)
          .invoke(null, ReflectionHelper.args(data));
      ReflectionHelper.findMethod(8148855674198452498L, seed)
          .invoke(verifier, ReflectionHelper.args(bytes, 0, bytes.length));
      final byte[] signatureBytes = (byte[]) ReflectionHelper.findMethod(8148742528334251418L, seed)
          .invoke(null, ReflectionHelper.args(signature));
      final boolean verified = (Boolean) ReflectionHelper.findMethod(8148972855230888772L, seed)
          .invoke(verifier, ReflectionHelper.args(signatureBytes));
      if (verified) {
        return bytes;
      }
    } catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    }
    throw new CertPathException(decodeString(-672389100 - 28378, -672389100 - 19492, (int) seed));
  }

  private static Function<Map<String, JsonElement>, Integer> intAccessor(String field) {
    return mapAccessor(field, el -> {
      if (!(el instanceof JsonPrimitive)) {
        return null;
      }
      final JsonPrimitive primitive = (JsonPrimitive) el;
      if (primitive.isString()) {
        return null;
      }
      try {
        return Integer.parseInt(primitive.getContent());
      } catch (NumberFormatException e) {
        return null;
      }
    });
  }

  private static Function<Map<String, JsonElement>, String> stringAccessor(String field) {
    return mapAccessor(field, el -> {
      if (!(el instanceof JsonPrimitive)) {
        return null;
      }
      final JsonPrimitive primitive = (JsonPrimitive) el;
      if (!primitive.isString()) {
        return null;
      }
      return primitive.getContent();
    });
  }

  private static Function<Map<String, JsonElement>, Boolean> boolAccessor(String field) {
    return mapAccessor(field, el -> {
      if (!(el instanceof JsonPrimitive)) {
        return null;
      }
      final JsonPrimitive primitive = (JsonPrimitive) el;
      if (primitive.isString()) {
        return null;
      }
      return Boolean.parseBoolean(primitive.getContent());
    });
  }

  private static Function<Map<String, JsonElement>, LocalDate> dateAccessor(String field) {
    return mapAccessor(field, el -> {
      if (!(el instanceof JsonPrimitive)) {
        return null;
      }
      final JsonPrimitive primitive = (JsonPrimitive) el;
      if (!primitive.isString()) {
        return null;
      }
      return parseDate(primitive.getContent());
    });
  }

  @Nullable
  public static LocalDate parseDate(@NotNull String source) {
    try {
      return LocalDate.parse(source);
    } catch (DateTimeParseException ignored) {
      // Parse exceptions are hidden
    }
    return null;
  }

  // Objects of the array under the given field; other elements are skipped
  @SuppressWarnings("unchecked")
  private static Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> listAccessor(String field) {
      return mapAccessor(
              field,
              el -> {
                  if (!(el instanceof JsonArray)) {
                      return Collections.emptyList();
                  }
                  final long seed = 112872510316708L;
                  try {
                      final Object objects = ReflectionHelper.findMethod(-2028896202742525418L, seed)
                              .invoke(null, ReflectionHelper.args((JsonArray) el,
                                      (Function<JsonElement, JsonObject>) item ->
                                              item instanceof JsonObject ? (JsonObject) item : null));
                      return (Iterable<Map<String, JsonElement>>) ReflectionHelper.findMethod(-2028991325485946610L, seed)
                              .invoke(null, ReflectionHelper.args(objects,
                                      (Predicate<Map<String, JsonElement>>) Objects::nonNull));
                  } catch (InvocationTargetException e) {
                      throw sneakyThrow(e.getTargetException());
                  } catch (IllegalAccessException e) {
                      throw sneakyThrow(e);
                  }
              }
      );
  }

  private static <T> Function<Map<String, JsonElement>, T> mapAccessor(String key, Function<JsonElement, T> mapper) {
    return map -> mapper.apply(map.get(key));
  }

  // Looks up an entry of the encrypted string table and decodes it once
  private static String decodeString(int id, int seed, int methodKey) {
    final int index = (id ^ methodKey ^ 0xffffcb47) & 0xffff;
    if (decodedStrings[index] == null) {
      final char[] chars = encryptedStrings[index].toCharArray();
      final int shift = STRING_SHIFTS[chars[0] & 0xff];
      final int mixed = seed ^ methodKey;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
