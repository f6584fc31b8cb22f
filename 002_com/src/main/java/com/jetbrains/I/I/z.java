package com.jetbrains.I.I;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.jetbrains.codeWithMe.model.a;
import org.jetbrains.annotations.Nullable;

/**
 * Introspects bean properties and renders objects as name/value text.
 * Fields and methods of this class are reached through key-based reflection, so their names must stay.
 */
public class z {

    private static final ConcurrentHashMap<Class, List<e>> B;
    private static final ConcurrentHashMap<Class, MethodHandle> f;

    private static Set<String> I;

    public static boolean I(long key, String s) {
        try {
            return ((Set) a.c(229_401_123_703_035_716L, key).get(null)).contains(s);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static List I(Class<?> type, long key97) {
        try {
            long key48 = key97 ^ 0x521a4914b298L;
            List<?> cached = (List<?>) ((ConcurrentHashMap) a.c(-6201361456149150796L, key97).get(null)).get(type);
            if (cached != null) {
                return cached;
            }

            List<?> properties = (List<?>) invoke(a.d(-6201449100619180339L, key97), null, a.a(type, key48));
            ((ConcurrentHashMap) a.c(-6201361456149150796L, key97).get(null)).put(type, properties);
            return properties;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static List<e> f(Class<?> type, long key97) {
        try {
            long key48 = key97 ^ 0x11b1de821849L;
            long key48somehow = key97 ^ 0x6904f0d7fe00L;
            try {
                List<e> props = new ArrayList<>();
                BeanInfo beanInfo = Introspector.getBeanInfo(type);

                for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
                    String name = pd.getName();

                    boolean ignored = (Boolean) invoke(a.d(1975016234981261149L, key97), null, a.a(key48, name));
                    if (!ignored) {
                        Class<?> propertyType = pd.getPropertyType();
                        props.add(new e(name, propertyType, key48somehow, pd.getReadMethod(), pd.getWriteMethod()));
                    }
                }
                return props;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static @Nullable MethodHandle I(long key97, Class<?> type) throws NoSuchMethodException, IllegalAccessException {
        try {
            ConcurrentHashMap handles = (ConcurrentHashMap) a.c(-8040762352510414254L, key97).get(null);
            if (handles.containsKey(type)) {
                return (MethodHandle) ((ConcurrentHashMap) a.c(-8040762352510414254L, key97).get(null)).get(type);
            }
            MethodHandles.Lookup lookup = (MethodHandles.Lookup) invoke(a.d(-8064007233221970570L, key97), null, a.d());
            try {
                String name = decryptString(-55573680 - -(char) -26931, -55573680 - -(char) -14563, (int) key97);
                Object methodType = invoke(a.d(-8040853664495536082L, key97), null,
                        a.a(String.class, String.class, new Class[]{}));
                MethodHandle handle = (MethodHandle) invoke(a.d(-8040655926775501769L, key97), lookup,
                        a.a(type, name, methodType));
                ((ConcurrentHashMap) a.c(-8040762352510414254L, key97).get(null)).put(type, handle);
                return handle;
            } catch (ReflectiveOperationException ex) {
                return null;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String I(long key, Object target) {
        try {
            final long key72 = key ^ 0x4a97af85129L;
            final long key71 = key ^ 0x337968dbcd97L;
            final long key81 = key ^ 0x6cbb858227a0L;
            final long key47 = key ^ 0x35e8f9b668beL;
            final StringBuilder sb = new StringBuilder();
            Class<?> type = target.getClass();

            sb.append(type.getSimpleName())
                    .append("");

            boolean first = true;
            List<e> properties = (List<e>) invoke(a.d(-446356491957931254L, key), null, a.a(type, key72));
            for (e prop : properties) {
                try {
                    String propName = (String) invoke(a.d(-446192834878836314L, key), prop, a.a(key71));
                    Method readMethod = (Method) invoke(a.d(-446246086442958220L, key), prop, a.a(key81));
                    Object value = invoke(a.d(-496460839623230375L, key), readMethod, a.a(target, new Object[0]));

                    String valueString;
                    Annotation marker = (Annotation) invoke(a.d(-515753947732065969L, key), readMethod, a.a(W.class));
                    if (marker != null) {
                        // Marked properties show a fixed text instead of their value
                        if (value != null && !value.toString().isEmpty()) {
                            valueString = decryptString(84278010 + (char) -2136, 84278010 + (char) -6764, (int) key);
                        } else {
                            valueString = "";
                        }
                    } else {
                        // Use the class's own formatting method when it has one, else the value's own text
                        MethodHandle toStringHandle = (MethodHandle) invoke(a.d(-516138741234868278L, key), null, a.a(key47, type));
                        if (toStringHandle != null) {
                            Object bound = invoke(a.d(-516195800928126205L, key), toStringHandle, a.a(target));
                            valueString = (String) invoke(a.d(-515999846000687130L, key), bound,
                                    a.a(Arrays.asList(propName, value)));
                        } else {
                            valueString = String.valueOf(value);
                        }
                    }
                    if (!first) sb.append(decryptString(84278010 + (char) -2137, -84278010 + -(char) -10457, (int) key));
                    sb.append(propName)
                            .append(decryptString(84278010 + (char) -2138, 84278010 + (char) -28530, (int) key))
                            .append(valueString)
                            .append("");
                    first = false;

                } catch (ReflectiveOperationException ex) {
                    ex.printStackTrace();
                } catch (Throwable ex) {
                    throw new RuntimeException(ex);
                }
            }
            sb.append("");
            return sb.toString();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Calls a reflectively resolved method and rethrows what the method itself threw
    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
    }

    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    static {
        try {
            long seed = 42408324863082L;
            String[] strings = new String[10];
            int index = 0;
            String string = "";
            int length = "".length();
            char c = '\u0016';
            int position = -1;
            int key = 4;
            boolean lastBlock = false;
            // Each chunk is preceded by its length; the second block uses another key
            while (true) {
                position++;
                char[] cArray = string.substring(position, position + c).toCharArray();
                int n = 0;
                do {
                    cArray[n] = (char) (cArray[n] ^ (key ^ (n % 7 == 0 ? 94 : (n % 7 == 1 ? 67 : (n % 7 == 2 ? 78 : (n % 7 == 3 ? 86 : (n % 7 == 4 ? 99 : (
                            n % 7 == 5 ? 65 : 89))))))));
                    n++;
                } while (n < cArray.length);
                strings[index++] = new String(cArray).intern();
                if ((position += c) < length) {
                    c = string.charAt(position);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                string = "";
                length = "".length();
                c = '\u0007';
                position = -1;
                key = 124;
                lastBlock = true;
            }
            encryptedStrings = strings;
            decryptedStrings = new String[10];
            B = new ConcurrentHashMap<>();
            f = new ConcurrentHashMap<>();
            HashSet set = new HashSet<>(Arrays.asList(new String[]{
                    decryptString(-182187300 - 27904, 182187300 + 16027, (int) seed),
                    decryptString(-182187300 - 27903, 182187300 + 3152, (int) seed),
                    decryptString(-182187300 - 27902, -182187300 - 28864, (int) seed),
                    decryptString(-182187300 - 27901, -182187300 - 19680, (int) seed),
                    decryptString(-182187300 - 27916, 182187300 + 26458, (int) seed),
                    decryptString(-182187300 - 27915, 182187300 + 31066, (int) seed)}));
            a.c(-7517131049438116921L, seed).set(null, set);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static String decryptString(int seed, int mask, int salt) {
        int index = (seed ^ salt ^ 0x9b2) & 0xFFFF;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int keyBase = switch (chars[0] & 0xFF) {
            case 0: yield 172;
            case 1: yield 29;
            case 2: yield 6;
            case 3: yield 219;
            case 4: yield 163;
            case 5: yield 238;
            case 6: yield 194;
            case 7: yield 119;
            case 8: yield 107;
            case 9: yield 177;
            case 10: yield 38;
            case 11: yield 71;
            case 12: yield 196;
            case 13: yield 81;
            case 14: yield 5;
            case 15: yield 67;
            case 16: yield 86;
            case 17: yield 188;
            case 18: yield 235;
            case 19: yield 100;
            case 20: yield 153;
            case 21: yield 56;
            case 22: yield 182;
            case 23: yield 15;
            case 24: yield 248;
            case 25: yield 105;
            case 26: yield 159;
            case 27: yield 103;
            case 28: yield 240;
            case 29: yield 60;
            case 30: yield 136;
            case 31: yield 145;
            case 32: yield 157;
            case 33: yield 171;
            case 34: yield 89;
            case 35: yield 135;
            case 36: yield 39;
            case 37: yield 66;
            case 38: yield 237;
            case 39: yield 169;
            case 40: yield 74;
            case 41: yield 226;
            case 42: yield 101;
            case 43: yield 211;
            case 44: yield 148;
            case 45: yield 251;
            case 46: yield 236;
            case 47: yield 241;
            case 48: yield 218;
            case 49: yield 52;
            case 50: yield 151;
            case 51: yield 131;
            case 52: yield 62;
            case 53: yield 36;
            case 54: yield 12;
            case 55: yield 59;
            case 56: yield 230;
            case 57: yield 98;
            case 58: yield 253;
            case 59: yield 164;
            case 60: yield 167;
            case 61: yield 189;
            case 62: yield 174;
            case 63: yield 186;
            case 64: yield 133;
            case 65: yield 118;
            case 66: yield 27;
            case 67: yield 229;
            case 68: yield 228;
            case 69: yield 200;
            case 70: yield 160;
            case 71: yield 37;
            case 72: yield 223;
            case 73: yield 72;
            case 74: yield 209;
            case 75: yield 106;
            case 76: yield 216;
            case 77: yield 82;
            case 78: yield 247;
            case 79: yield 20;
            case 80: yield 91;
            case 81: yield 99;
            case 82: yield 61;
            case 83: yield 47;
            case 84: yield 154;
            case 85: yield 213;
            case 86: yield 34;
            case 87: yield 65;
            case 88: yield 204;
            case 89: yield 138;
            case 90: yield 26;
            case 91: yield 178;
            case 92: yield 208;
            case 93: yield 134;
            case 94: yield 1;
            case 95: yield 203;
            case 96: yield 4;
            case 97: yield 212;
            case 98: yield 227;
            case 99: yield 165;
            case 100: yield 195;
            case 101: yield 232;
            case 102: yield 53;
            case 103: yield 109;
            case 104: yield 19;
            case 105: yield 179;
            case 106: yield 30;
            case 107: yield 137;
            case 108: yield 246;
            case 109: yield 245;
            case 110: yield 83;
            case 111: yield 149;
            case 112: yield 255;
            case 113: yield 113;
            case 114: yield 3;
            case 115: yield 51;
            case 116: yield 43;
            case 117: yield 231;
            case 118: yield 155;
            case 119: yield 79;
            case 120: yield 22;
            case 121: yield 206;
            case 122: yield 143;
            case 123: yield 233;
            case 124: yield 10;
            case 125: yield 243;
            case 126: yield 139;
            case 127: yield 156;
            case 128: yield 104;
            case 129: yield 181;
            case 130: yield 25;
            case 131: yield 224;
            case 132: yield 31;
            case 133: yield 130;
            case 134: yield 201;
            case 135: yield 88;
            case 136: yield 102;
            case 137: yield 80;
            case 138: yield 173;
            case 139: yield 152;
            case 140: yield 115;
            case 141: yield 124;
            case 142: yield 202;
            case 143: yield 49;
            case 144: yield 8;
            case 145: yield 11;
            case 146: yield 254;
            case 147: yield 168;
            case 148: yield 161;
            case 149: yield 45;
            case 150: yield 210;
            case 151: yield 40;
            case 152: yield 78;
            case 153: yield 64;
            case 154: yield 112;
            case 155: yield 85;
            case 156: yield 70;
            case 157: yield 249;
            case 158: yield 146;
            case 159: yield 129;
            case 160: yield 221;
            case 161: yield 92;
            case 162: yield 158;
            case 163: yield 185;
            case 164: yield 42;
            case 165: yield 239;
            case 166: yield 207;
            case 167: yield 69;
            case 168: yield 23;
            case 169: yield 32;
            case 170: yield 214;
            case 171: yield 225;
            case 172: yield 122;
            case 173: yield 183;
            case 174: yield 125;
            case 175: yield 252;
            case 176: yield 132;
            case 177: yield 9;
            case 178: yield 50;
            case 179: yield 147;
            case 180: yield 217;
            case 181: yield 142;
            case 182: yield 150;
            case 183: yield 120;
            case 184: yield 170;
            case 185: yield 222;
            case 186: yield 111;
            case 187: yield 17;
            case 188: yield 13;
            case 189: yield 57;
            case 190: yield 144;
            case 191: yield 16;
            case 192: yield 95;
            case 193: yield 180;
            case 194: yield 126;
            case 195: yield 244;
            case 196: yield 21;
            case 197: yield 198;
            case 198: yield 191;
            case 199: yield 184;
            case 200: yield 199;
            case 201: yield 123;
            case 202: yield 24;
            case 203: yield 41;
            case 204: yield 166;
            case 205: yield 46;
            case 206: yield 75;
            case 207: yield 127;
            case 208: yield 90;
            case 209: yield 141;
            case 210: yield 87;
            case 211: yield 14;
            case 212: yield 58;
            case 213: yield 77;
            case 214: yield 0;
            case 215: yield 108;
            case 216: yield 220;
            case 217: yield 205;
            case 218: yield 93;
            case 219: yield 28;
            case 220: yield 35;
            case 221: yield 2;
            case 222: yield 116;
            case 223: yield 18;
            case 224: yield 114;
            case 225: yield 97;
            case 226: yield 176;
            case 227: yield 110;
            case 228: yield 192;
            case 229: yield 128;
            case 230: yield 55;
            case 231: yield 187;
            case 232: yield 7;
            case 233: yield 96;
            case 234: yield 73;
            case 235: yield 162;
            case 236: yield 76;
            case 237: yield 33;
            case 238: yield 175;
            case 239: yield 193;
            case 240: yield 121;
            case 241: yield 44;
            case 242: yield 63;
            case 243: yield 197;
            case 244: yield 234;
            case 245: yield 84;
            case 246: yield 48;
            case 247: yield 190;
            case 248: yield 242;
            case 249: yield 54;
            case 250: yield 68;
            case 251: yield 250;
            case 252: yield 94;
            case 253: yield 140;
            case 254: yield 215;
            default: yield 117;
        };
            int keyHigh = keyBase;
            keyBase = mask ^ salt;
            int keyLow = (keyBase & 0xFF) - keyHigh;
            keyLow = keyLow < 0 ? keyLow + 256 : keyLow;
            keyHigh = ((keyBase & 65535) >>> 8) - keyHigh;
            keyHigh = keyHigh < 0 ? keyHigh + 256 : keyHigh;
            int i = 0;
            while (i < chars.length) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ keyLow);
                    keyLow = (chars[i] ^ (keyLow >>> 3 | keyLow << 5)) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ keyHigh);
                    keyHigh = (chars[i] ^ (keyHigh >>> 3 | keyHigh << 5)) & 0xFF;
                }
                ++i;
            }
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
