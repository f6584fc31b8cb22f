/*
 * Builds a machine id string by prefixing an identifier with one of two fixed strings, picked by
 * whether local hardware readings match a set of virtual-machine markers. getMachineId turns the
 * project id into a name-based UUID. It derives a 64-bit key from the caller's flags and passes
 * it, XORed with further constants, down through isVirtualMachine, readOsInfoPair and one platform
 * reader: WMI on Windows, IOKit on macOS, files on Linux. Every literal those methods use comes
 * from decodeString. decodeString reads the static table that the class initializer fills and
 * caches each result, so the flags must match the ones the table was built for.
 */
package com.intellij.ide.codewithme;

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.system.OS;
import com.sun.jna.Native;
import com.sun.jna.platform.mac.IOKit;
import com.sun.jna.platform.mac.IOKitUtil;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.sun.jna.platform.win32.Ole32;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

/**
 * Hardware info for machine id resolving
 */
final class HardwareInfo {
  private static final Logger LOG = Logger.getInstance(HardwareInfo.class);

  /**
   * Holds 27 masked entries, filled once by the static initializer and read by index in
   * decodeString.
   */
  private final static String[] strings = new String[27];
  /**
   * Runs parallel to strings by index: a slot stays null until decodeString first decodes that
   * entry, then holds the interned result.
   */
  private final static String[] cache = new String[strings.length];

  static {
    // the string table is stored as two packed blocks, each masked with its own salt
    int count = decodeBlock(0, "", 25, 52);
    // Starts at the count returned by the first block, so the second block's entries follow the
    // first block's in the table.
    decodeBlock(count, "", '\n', 13);
  }

  /**
   * Splits block into entries and unmasks each character with salt ^ mask, where mask cycles with
   * period 7 over the character's position in its entry. For example, position 8 gives 8 % 7 = 1,
   * mask 121, and with salt 52 the character is XORed with 52 ^ 121 = 77. It returns the next free
   * table index.
   */
  private static int decodeBlock(int count, String block, int length, int salt) {
    // Starts at -1 so the pre-increment puts the first entry at offset 0, while each later entry
    // skips over its one-character length prefix.
    int position = -1;
    while (true) {
      position++;
      char[] chars = block.substring(position, position + length).toCharArray();
      int i = 0;
      do {
        int mask = switch (i % 7) {
          case 0 -> 95;
          case 1 -> 121;
          case 2 -> 120;
          case 3 -> 120;
          case 4 -> 127;
          case 5 -> 96;
          default -> 108;
        };
        chars[i] = (char)(chars[i] ^ (salt ^ mask));
        i++;
      }
      while (i < chars.length);
      strings[count++] = new String(chars).intern();
      position += length;
      if (position >= block.length()) {
        return count;
      }
      // each following entry is preceded by its length
      length = block.charAt(position);
    }
  }

  /**
   * Fails on an empty project id. If the anonymizer yields null, a fixed decoded string replaces
   * the UUID. Otherwise the UTF-8 bytes become a type-3 name-based UUID. The low 32 bits of flags
   * are the third seed of every decodeString call here, so the entry chosen depends on flags too.
   */
  static String getMachineId(String projectId, long flags) {
    long vmKey = flags ^ 0x5a63921f687cL;
    if (projectId.isEmpty()) {
      throw new IllegalArgumentException(decodeString(-1938263160 - 23102, -1938263160 - 5021, (int)flags));
    }
    String anonymizedProjectId = MachineIdManager.INSTANCE.getAnonymizedMachineId(projectId);
    String machineId = anonymizedProjectId == null
                       ? decodeString(-1938263160 - 23101, 1938263160 + 7389, (int)flags)
                       : UUID.nameUUIDFromBytes(anonymizedProjectId.getBytes(StandardCharsets.UTF_8)).toString();

    // the key is handed on split into its high, middle and low parts
    boolean isVm = isVirtualMachine((char)(vmKey >>> 48), (int)(vmKey << 16 >>> 32), (short)(vmKey << 48 >>> 48));
    String prefix = isVm ? decodeString(-1938263160 - 23104, -1938263160 - 1499, (int)flags)
                         : decodeString(-1938263160 - 23103, -1938263160 - 492, (int)flags);

    return prefix + machineId;
  }

  private static boolean isVirtualMachine(char keyHigh, int keyMiddle, short keyLow) {
    // Rebuilds exactly the 64-bit vmKey from getMachineId: the shifts on the int and the short
    // discard their sign extension, so the middle lands in bits 16 to 47 and the low part in bits
    // 0 to 15.
    long key = (long)keyHigh << 48 | (long)keyMiddle << 32 >>> 16 | (long)keyLow << 48 >>> 48;
    Pair<String, String> osInfo = readOsInfoPair(key ^ 0x33ca82bfc5f4L);

    // Unsupported systems and read failures count as not virtual.
    if (osInfo == null) {
      return false;
    }
    String name = osInfo.first;
    String vendor = osInfo.second;

    // The checks run in order and the first match returns true: an exact name match, an exact
    // vendor match, a name and vendor prefix pair, a name prefix with a vendor prefix or
    // substring, and finally a vendor prefix alone.
    if (Set.of(decodeString(510124440 - 28774, 510124440 - (char)-19667, (int)key),
               decodeString(510124440 - 28773, 510124440 - (char)-8421, (int)key),
               decodeString(510124440 - 28776, 510124440 - (char)-19123, (int)key),
               decodeString(510124440 - 28775, -510124440 - -(char)-21039, (int)key),
               decodeString(510124440 - 28762, 510124440 - (char)-26062, (int)key),
               decodeString(510124440 - 28761, -510124440 - -(char)-25286, (int)key)).contains(name)) {
      return true;
    }
    if (Set.of(decodeString(510124440 - 28764, 510124440 - (char)-14490, (int)key),
               decodeString(510124440 - 28763, -510124440 - -(char)-18696, (int)key),
               decodeString(510124440 - 28766, -510124440 - -(char)-27888, (int)key),
               decodeString(510124440 - 28765, -510124440 - -(char)-27350, (int)key)).contains(vendor)) {
      return true;
    }
    if (name.startsWith(decodeString(510124440 - 28768, -510124440 - -26258, (int)key)) &&
        vendor.startsWith(decodeString(510124440 - 28767, -510124440 - -31931, (int)key))) {
      return true;
    }
    if (name.startsWith(decodeString(510124440 - 28786, 510124440 - (char)-24489, (int)key))) {
      if (vendor.startsWith(decodeString(510124440 - 28785, -510124440 - -(char)-12609, (int)key))) {
        return true;
      }
      if (vendor.contains(decodeString(510124440 - 28788, 510124440 - (char)-13704, (int)key))) {
        return true;
      }
    }
    return vendor.startsWith(decodeString(510124440 - 28787, -510124440 - -(char)-32546, (int)key));
  }

  // returns null on unsupported systems and on any failure
  private static @Nullable Pair<String, String> readOsInfoPair(long key) {
    // Each platform reader gets its own key, derived from the shared one by its own XOR constant,
    // so only that reader's decodeString calls pick the entries it needs.
    long windowsKey = key ^ 0xfd31de1ff0bL;
    long macKey = key ^ 0x1387265d0546L;
    long linuxKey = key ^ 0x1d395c65125L;
    try {
      switch (OS.CURRENT) {
        case Windows:
          return readWmiPair(windowsKey);
        case macOS:
          return readMacIoKitPair(macKey);
        case Linux:
          return readLinuxIdPair(linuxKey);
        default:
          return null;
      }
    }
    catch (Throwable e) {
      LOG.debug(e);
      return null;
    }
  }

  private static @Nullable Pair<String, String> readWmiPair(long key) throws Exception {
    // COINIT_APARTMENTTHREADED
    Ole32.INSTANCE.CoInitializeEx(null, 2);
    WbemcliUtil.WmiQuery<WmiProperty> cpuQuery =
      new WbemcliUtil.WmiQuery<>(decodeString(-2127003960 - -(char)-13035, -2127003960 - -(char)-8798, (int)key), WmiProperty.class);
    // The query waits up to 2000 milliseconds. An empty result, or a value that is not a String,
    // ends in null rather than a partial pair.
    WbemcliUtil.WmiResult<WmiProperty> cpuResult = cpuQuery.execute(2000);
    if (cpuResult.getResultCount() <= 0) return null;
    Object vendor = cpuResult.getValue(WmiProperty.Manufacturer, 0);
    Object name = cpuResult.getValue(WmiProperty.Model, 0);
    if (!(vendor instanceof String)) return null;
    if (!(name instanceof String)) return null;

    // The first element holds the Manufacturer value and the second holds the Model value.
    return new Pair<>((String)vendor, (String)name);
  }

  @Nullable
  private static Pair<String, String> readMacIoKitPair(long key) {
    // A null service means nothing matched. Otherwise both properties are read before the service
    // is released.
    IOKit.IOService service = IOKitUtil.getMatchingService(decodeString(-1165605510 + -(char)-27671, -1165605510 - 32225, (int)key));
    if (service == null) return null;

    byte[] cpuIdData = service.getByteArrayProperty(decodeString(-1165605510 + -(char)-27672, -1165605510 + -(char)-17205, (int)key));

    // Native.toString stops at the first zero byte, so trailing padding in the property data is
    // dropped.
    String vendor = cpuIdData == null ? null : Native.toString(cpuIdData, StandardCharsets.UTF_8);

    cpuIdData = service.getByteArrayProperty(decodeString(-1165605510 + -(char)-27673, -1165605510 - 23909, (int)key));

    String model = cpuIdData == null ? null : Native.toString(cpuIdData, StandardCharsets.UTF_8);

    service.release();
    // A pair is returned only when both properties were present.
    return vendor != null && model != null ? new Pair<>(vendor, model) : null;
  }

  /**
   * Reads two files under one directory and trims each, which removes a trailing newline. A
   * missing or unreadable file throws, and readOsInfoPair turns that into null.
   */
  private static @NotNull Pair<String, String> readLinuxIdPair(long key) throws Exception {
    Path dmiInfo = Path.of(decodeString(152958690 + (char)-4323, -152958690 + -(char)-270, (int)key));
    String systemSerialId = Files.readString(dmiInfo.resolve(decodeString(152958690 + (char)-4324, -152958690 + -(char)-1864, (int)key))).trim();
    String diskSerialVolumeId = Files.readString(dmiInfo.resolve(decodeString(152958690 + (char)-4325, -153089760 - -(char)-1677, (int)key))).trim();

    return new Pair<>(systemSerialId, diskSerialVolumeId);
  }

  private static String decodeString(int seedA, int seedB, int seedC) {
    // Only the low 16 bits of seedA ^ seedC ^ the constant pick the entry, and this index must
    // fall within the 27 table slots.
    int index = (seedA ^ seedC ^ 0xffffde1e) & 0xFFFF;
    if (cache[index] == null) {
      char[] encoded = strings[index].toCharArray();
      // the first character selects the starting offset
      int offset = switch (encoded[0] & 0xFF) {
        case 0 -> 66; case 1 -> 232; case 2 -> 244; case 3 -> 251; case 4 -> 163; case 5 -> 21; case 6 -> 101; case 7 -> 182;
        case 8 -> 8; case 9 -> 219; case 10 -> 252; case 11 -> 31; case 12 -> 38; case 13 -> 155; case 14 -> 89; case 15 -> 135;
        case 16 -> 186; case 17 -> 45; case 18 -> 47; case 19 -> 75; case 20 -> 121; case 21 -> 144; case 22 -> 55; case 23 -> 154;
        case 24 -> 131; case 25 -> 237; case 26 -> 166; case 27 -> 152; case 28 -> 170; case 29 -> 129; case 30 -> 68; case 31 -> 243;
        case 32 -> 70; case 33 -> 238; case 34 -> 116; case 35 -> 51; case 36 -> 49; case 37 -> 59; case 38 -> 119; case 39 -> 137;
        case 40 -> 213; case 41 -> 109; case 42 -> 84; case 43 -> 159; case 44 -> 33; case 45 -> 32; case 46 -> 208; case 47 -> 28;
        case 48 -> 151; case 49 -> 231; case 50 -> 246; case 51 -> 12; case 52 -> 195; case 53 -> 133; case 54 -> 200; case 55 -> 86;
        case 56 -> 16; case 57 -> 126; case 58 -> 61; case 59 -> 233; case 60 -> 76; case 61 -> 15; case 62 -> 241; case 63 -> 94;
        case 64 -> 0; case 65 -> 220; case 66 -> 247; case 67 -> 111; case 68 -> 249; case 69 -> 50; case 70 -> 215; case 71 -> 106;
        case 72 -> 11; case 73 -> 112; case 74 -> 34; case 75 -> 149; case 76 -> 54; case 77 -> 230; case 78 -> 138; case 79 -> 20;
        case 80 -> 147; case 81 -> 169; case 82 -> 222; case 83 -> 36; case 84 -> 117; case 85 -> 5; case 86 -> 228; case 87 -> 105;
        case 88 -> 254; case 89 -> 194; case 90 -> 164; case 91 -> 72; case 92 -> 204; case 93 -> 196; case 94 -> 60; case 95 -> 110;
        case 96 -> 80; case 97 -> 217; case 98 -> 221; case 99 -> 2; case 100 -> 4; case 101 -> 48; case 102 -> 132; case 103 -> 178;
        case 104 -> 85; case 105 -> 58; case 106 -> 57; case 107 -> 145; case 108 -> 225; case 109 -> 88; case 110 -> 226; case 111 -> 26;
        case 112 -> 224; case 113 -> 87; case 114 -> 157; case 115 -> 198; case 116 -> 18; case 117 -> 128; case 118 -> 93; case 119 -> 42;
        case 120 -> 37; case 121 -> 245; case 122 -> 7; case 123 -> 250; case 124 -> 25; case 125 -> 193; case 126 -> 39; case 127 -> 235;
        case 128 -> 127; case 129 -> 183; case 130 -> 22; case 131 -> 156; case 132 -> 201; case 133 -> 130; case 134 -> 206; case 135 -> 187;
        case 136 -> 143; case 137 -> 161; case 138 -> 122; case 139 -> 227; case 140 -> 29; case 141 -> 100; case 142 -> 114; case 143 -> 43;
        case 144 -> 125; case 145 -> 123; case 146 -> 176; case 147 -> 180; case 148 -> 77; case 149 -> 158; case 150 -> 67; case 151 -> 40;
        case 152 -> 24; case 153 -> 10; case 154 -> 120; case 155 -> 9; case 156 -> 140; case 157 -> 218; case 158 -> 104; case 159 -> 136;
        case 160 -> 210; case 161 -> 23; case 162 -> 150; case 163 -> 97; case 164 -> 234; case 165 -> 223; case 166 -> 177; case 167 -> 185;
        case 168 -> 17; case 169 -> 56; case 170 -> 236; case 171 -> 148; case 172 -> 229; case 173 -> 53; case 174 -> 1; case 175 -> 115;
        case 176 -> 134; case 177 -> 118; case 178 -> 248; case 179 -> 168; case 180 -> 3; case 181 -> 64; case 182 -> 74; case 183 -> 79;
        case 184 -> 30; case 185 -> 165; case 186 -> 69; case 187 -> 92; case 188 -> 153; case 189 -> 209; case 190 -> 124; case 191 -> 96;
        case 192 -> 107; case 193 -> 82; case 194 -> 91; case 195 -> 44; case 196 -> 242; case 197 -> 71; case 198 -> 19; case 199 -> 14;
        case 200 -> 207; case 201 -> 188; case 202 -> 191; case 203 -> 27; case 204 -> 216; case 205 -> 62; case 206 -> 174; case 207 -> 78;
        case 208 -> 6; case 209 -> 46; case 210 -> 95; case 211 -> 172; case 212 -> 240; case 213 -> 184; case 214 -> 214; case 215 -> 52;
        case 216 -> 90; case 217 -> 141; case 218 -> 203; case 219 -> 202; case 220 -> 160; case 221 -> 13; case 222 -> 41; case 223 -> 192;
        case 224 -> 146; case 225 -> 167; case 226 -> 99; case 227 -> 189; case 228 -> 142; case 229 -> 35; case 230 -> 81; case 231 -> 211;
        case 232 -> 255; case 233 -> 108; case 234 -> 73; case 235 -> 171; case 236 -> 253; case 237 -> 103; case 238 -> 173; case 239 -> 199;
        case 240 -> 190; case 241 -> 102; case 242 -> 63; case 243 -> 212; case 244 -> 179; case 245 -> 98; case 246 -> 83; case 247 -> 139;
        case 248 -> 113; case 249 -> 181; case 250 -> 65; case 251 -> 175; case 252 -> 239; case 253 -> 162; case 254 -> 197;
        default -> 205;
      };

      // The low and high bytes of seedB ^ seedC, each minus the offset and wrapped into 0..255,
      // start two separate byte streams. For example, a low byte of 16 with offset 66 gives 16 -
      // 66 = -50, which wraps to 206.
      int keybytes = seedB ^ seedC;
      int offsetLow = (keybytes & 0xFF) - offset;
      if (offsetLow < 0) offsetLow += 256;
      int offsetHigh = ((keybytes & 0xFFFF) >>> 8) - offset;
      if (offsetHigh < 0) offsetHigh += 256;

      // Even positions use the low stream and odd positions the high stream. After each character
      // is XORed, its stream rotates right by 3 within a byte and mixes in the decoded character:
      // 206 rotates to 25 | 192 = 217, then is XORed with that character and masked to 8 bits.
      for (int i = 0; i < encoded.length; i++) {
        if (i % 2 == 0) {
          encoded[i] = (char)(encoded[i] ^ offsetLow);
          offsetLow = ((offsetLow >>> 3 | offsetLow << 5) ^ encoded[i]) & 0xFF;
        }
        else {
          encoded[i] = (char)(encoded[i] ^ offsetHigh);
          offsetHigh = ((offsetHigh >>> 3 | offsetHigh << 5) ^ encoded[i]) & 0xFF;
        }
      }
      cache[index] = new String(encoded).intern();
    }
    return cache[index];
  }
}
