package com.intellij.ide.f.B;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LicensingFacade;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;

public class H extends t {
    private final com.intellij.ide.f.w n;
    private final com.intellij.ide.f.o O;
    private final com.intellij.ide.f.G Q;
    private final BiConsumer<? super Project, Boolean> J;
    private final BiConsumer<? super Project, ? super LicensingFacade> q;
    private final Future<? extends Project> d;
    private final com.intellij.ide.f.Y G;
    private final String D;
    private final File N;
    private final Collection<com.intellij.ide.f.I.B> U;
    private final String X;
    private volatile boolean z;
    private static final String[] k;
    private static final String[] p;

    // unpacks the encrypted string table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0015';
        int position = -1;
        int key = 39;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 102;
            lastSegment = true;
        }
        k = decoded;
        p = new String[13];
    }

    // decrypts an entry of the string table and caches the result
    private static String c(final int id, final int seed, final int key) {
        final int index = (id ^ key ^ 0x1150) & 0xFFFF;
        if (p[index] == null) {
            final char[] chars = k[index].toCharArray();
            int shift = 0;
            switch (chars[0] & 0xFF) {
                case 0: {
                    shift = 13;
                    break;
                }
                case 1: {
                    shift = 199;
                    break;
                }
                case 2: {
                    shift = 121;
                    break;
                }
                case 3: {
                    shift = 151;
                    break;
                }
                case 4: {
                    shift = 200;
                    break;
                }
                case 5: {
                    shift = 3;
                    break;
                }
                case 6: {
                    shift = 161;
                    break;
                }
                case 7: {
                    shift = 249;
                    break;
                }
                case 8: {
                    shift = 216;
                    break;
                }
                case 9: {
                    shift = 109;
                    break;
                }
                case 10: {
                    shift = 38;
                    break;
                }
                case 11: {
                    shift = 29;
                    break;
                }
                case 12: {
                    shift = 96;
                    break;
                }
                case 13: {
                    shift = 238;
                    break;
                }
                case 14: {
                    shift = 144;
                    break;
                }
                case 15: {
                    shift = 194;
                    break;
                }
                case 16: {
                    shift = 228;
                    break;
                }
                case 17: {
                    shift = 165;
                    break;
                }
                case 18: {
                    shift = 11;
                    break;
                }
                case 19: {
                    shift = 4;
                    break;
                }
                case 20: {
                    shift = 180;
                    break;
                }
                case 21: {
                    shift = 115;
                    break;
                }
                case 22: {
                    shift = 237;
                    break;
                }
                case 23: {
                    shift = 16;
                    break;
                }
                case 24: {
                    shift = 41;
                    break;
                }
                case 25: {
                    shift = 145;
                    break;
                }
                case 26: {
                    shift = 74;
                    break;
                }
                case 27: {
                    shift = 164;
                    break;
                }
                case 28: {
                    shift = 58;
                    break;
                }
                case 29: {
                    shift = 173;
                    break;
                }
                case 30: {
                    shift = 28;
                    break;
                }
                case 31: {
                    shift = 60;
                    break;
                }
                case 32: {
                    shift = 253;
                    break;
                }
                case 33: {
                    shift = 240;
                    break;
                }
                case 34: {
                    shift = 104;
                    break;
                }
                case 35: {
                    shift = 192;
                    break;
                }
                case 36: {
                    shift = 45;
                    break;
                }
                case 37: {
                    shift = 26;
                    break;
                }
                case 38: {
                    shift = 171;
                    break;
                }
                case 39: {
                    shift = 132;
                    break;
                }
                case 40: {
                    shift = 7;
                    break;
                }
                case 41: {
                    shift = 202;
                    break;
                }
                case 42: {
                    shift = 208;
                    break;
                }
                case 43: {
                    shift = 76;
                    break;
                }
                case 44: {
                    shift = 133;
                    break;
                }
                case 45: {
                    shift = 47;
                    break;
                }
                case 46: {
                    shift = 186;
                    break;
                }
                case 47: {
                    shift = 203;
                    break;
                }
                case 48: {
                    shift = 225;
                    break;
                }
                case 49: {
                    shift = 39;
                    break;
                }
                case 50: {
                    shift = 176;
                    break;
                }
                case 51: {
                    shift = 89;
                    break;
                }
                case 52: {
                    shift = 99;
                    break;
                }
                case 53: {
                    shift = 244;
                    break;
                }
                case 54: {
                    shift = 209;
                    break;
                }
                case 55: {
                    shift = 27;
                    break;
                }
                case 56: {
                    shift = 204;
                    break;
                }
                case 57: {
                    shift = 169;
                    break;
                }
                case 58: {
                    shift = 93;
                    break;
                }
                case 59: {
                    shift = 239;
                    break;
                }
                case 60: {
                    shift = 30;
                    break;
                }
                case 61: {
                    shift = 179;
                    break;
                }
                case 62: {
                    shift = 0;
                    break;
                }
                case 63: {
                    shift = 130;
                    break;
                }
                case 64: {
                    shift = 126;
                    break;
                }
                case 65: {
                    shift = 80;
                    break;
                }
                case 66: {
                    shift = 217;
                    break;
                }
                case 67: {
                    shift = 185;
                    break;
                }
                case 68: {
                    shift = 166;
                    break;
                }
                case 69: {
                    shift = 52;
                    break;
                }
                case 70: {
                    shift = 34;
                    break;
                }
                case 71: {
                    shift = 247;
                    break;
                }
                case 72: {
                    shift = 224;
                    break;
                }
                case 73: {
                    shift = 59;
                    break;
                }
                case 74: {
                    shift = 56;
                    break;
                }
                case 75: {
                    shift = 5;
                    break;
                }
                case 76: {
                    shift = 111;
                    break;
                }
                case 77: {
                    shift = 143;
                    break;
                }
                case 78: {
                    shift = 168;
                    break;
                }
                case 79: {
                    shift = 65;
                    break;
                }
                case 80: {
                    shift = 63;
                    break;
                }
                case 81: {
                    shift = 122;
                    break;
                }
                case 82: {
                    shift = 201;
                    break;
                }
                case 83: {
                    shift = 53;
                    break;
                }
                case 84: {
                    shift = 78;
                    break;
                }
                case 85: {
                    shift = 196;
                    break;
                }
                case 86: {
                    shift = 87;
                    break;
                }
                case 87: {
                    shift = 183;
                    break;
                }
                case 88: {
                    shift = 2;
                    break;
                }
                case 89: {
                    shift = 36;
                    break;
                }
                case 90: {
                    shift = 236;
                    break;
                }
                case 91: {
                    shift = 90;
                    break;
                }
                case 92: {
                    shift = 189;
                    break;
                }
                case 93: {
                    shift = 70;
                    break;
                }
                case 94: {
                    shift = 197;
                    break;
                }
                case 95: {
                    shift = 140;
                    break;
                }
                case 96: {
                    shift = 25;
                    break;
                }
                case 97: {
                    shift = 82;
                    break;
                }
                case 98: {
                    shift = 205;
                    break;
                }
                case 99: {
                    shift = 100;
                    break;
                }
                case 100: {
                    shift = 106;
                    break;
                }
                case 101: {
                    shift = 212;
                    break;
                }
                case 102: {
                    shift = 178;
                    break;
                }
                case 103: {
                    shift = 152;
                    break;
                }
                case 104: {
                    shift = 8;
                    break;
                }
                case 105: {
                    shift = 19;
                    break;
                }
                case 106: {
                    shift = 193;
                    break;
                }
                case 107: {
                    shift = 21;
                    break;
                }
                case 108: {
                    shift = 124;
                    break;
                }
                case 109: {
                    shift = 67;
                    break;
                }
                case 110: {
                    shift = 137;
                    break;
                }
                case 111: {
                    shift = 114;
                    break;
                }
                case 112: {
                    shift = 1;
                    break;
                }
                case 113: {
                    shift = 158;
                    break;
                }
                case 114: {
                    shift = 136;
                    break;
                }
                case 115: {
                    shift = 61;
                    break;
                }
                case 116: {
                    shift = 118;
                    break;
                }
                case 117: {
                    shift = 51;
                    break;
                }
                case 118: {
                    shift = 12;
                    break;
                }
                case 119: {
                    shift = 163;
                    break;
                }
                case 120: {
                    shift = 68;
                    break;
                }
                case 121: {
                    shift = 125;
                    break;
                }
                case 122: {
                    shift = 245;
                    break;
                }
                case 123: {
                    shift = 223;
                    break;
                }
                case 124: {
                    shift = 40;
                    break;
                }
                case 125: {
                    shift = 128;
                    break;
                }
                case 126: {
                    shift = 107;
                    break;
                }
                case 127: {
                    shift = 248;
                    break;
                }
                case 128: {
                    shift = 138;
                    break;
                }
                case 129: {
                    shift = 108;
                    break;
                }
                case 130: {
                    shift = 102;
                    break;
                }
                case 131: {
                    shift = 112;
                    break;
                }
                case 132: {
                    shift = 23;
                    break;
                }
                case 133: {
                    shift = 42;
                    break;
                }
                case 134: {
                    shift = 123;
                    break;
                }
                case 135: {
                    shift = 44;
                    break;
                }
                case 136: {
                    shift = 181;
                    break;
                }
                case 137: {
                    shift = 73;
                    break;
                }
                case 138: {
                    shift = 116;
                    break;
                }
                case 139: {
                    shift = 69;
                    break;
                }
                case 140: {
                    shift = 207;
                    break;
                }
                case 141: {
                    shift = 231;
                    break;
                }
                case 142: {
                    shift = 129;
                    break;
                }
                case 143: {
                    shift = 110;
                    break;
                }
                case 144: {
                    shift = 252;
                    break;
                }
                case 145: {
                    shift = 190;
                    break;
                }
                case 146: {
                    shift = 154;
                    break;
                }
                case 147: {
                    shift = 18;
                    break;
                }
                case 148: {
                    shift = 167;
                    break;
                }
                case 149: {
                    shift = 246;
                    break;
                }
                case 150: {
                    shift = 77;
                    break;
                }
                case 151: {
                    shift = 131;
                    break;
                }
                case 152: {
                    shift = 20;
                    break;
                }
                case 153: {
                    shift = 153;
                    break;
                }
                case 154: {
                    shift = 127;
                    break;
                }
                case 155: {
                    shift = 219;
                    break;
                }
                case 156: {
                    shift = 135;
                    break;
                }
                case 157: {
                    shift = 255;
                    break;
                }
                case 158: {
                    shift = 94;
                    break;
                }
                case 159: {
                    shift = 230;
                    break;
                }
                case 160: {
                    shift = 17;
                    break;
                }
                case 161: {
                    shift = 6;
                    break;
                }
                case 162: {
                    shift = 251;
                    break;
                }
                case 163: {
                    shift = 9;
                    break;
                }
                case 164: {
                    shift = 98;
                    break;
                }
                case 165: {
                    shift = 48;
                    break;
                }
                case 166: {
                    shift = 92;
                    break;
                }
                case 167: {
                    shift = 15;
                    break;
                }
                case 168: {
                    shift = 139;
                    break;
                }
                case 169: {
                    shift = 221;
                    break;
                }
                case 170: {
                    shift = 177;
                    break;
                }
                case 171: {
                    shift = 79;
                    break;
                }
                case 172: {
                    shift = 66;
                    break;
                }
                case 173: {
                    shift = 235;
                    break;
                }
                case 174: {
                    shift = 64;
                    break;
                }
                case 175: {
                    shift = 188;
                    break;
                }
                case 176: {
                    shift = 10;
                    break;
                }
                case 177: {
                    shift = 142;
                    break;
                }
                case 178: {
                    shift = 33;
                    break;
                }
                case 179: {
                    shift = 198;
                    break;
                }
                case 180: {
                    shift = 75;
                    break;
                }
                case 181: {
                    shift = 150;
                    break;
                }
                case 182: {
                    shift = 184;
                    break;
                }
                case 183: {
                    shift = 214;
                    break;
                }
                case 184: {
                    shift = 191;
                    break;
                }
                case 185: {
                    shift = 241;
                    break;
                }
                case 186: {
                    shift = 88;
                    break;
                }
                case 187: {
                    shift = 147;
                    break;
                }
                case 188: {
                    shift = 226;
                    break;
                }
                case 189: {
                    shift = 84;
                    break;
                }
                case 190: {
                    shift = 229;
                    break;
                }
                case 191: {
                    shift = 32;
                    break;
                }
                case 192: {
                    shift = 220;
                    break;
                }
                case 193: {
                    shift = 37;
                    break;
                }
                case 194: {
                    shift = 101;
                    break;
                }
                case 195: {
                    shift = 49;
                    break;
                }
                case 196: {
                    shift = 211;
                    break;
                }
                case 197: {
                    shift = 43;
                    break;
                }
                case 198: {
                    shift = 83;
                    break;
                }
                case 199: {
                    shift = 159;
                    break;
                }
                case 200: {
                    shift = 120;
                    break;
                }
                case 201: {
                    shift = 227;
                    break;
                }
                case 202: {
                    shift = 218;
                    break;
                }
                case 203: {
                    shift = 46;
                    break;
                }
                case 204: {
                    shift = 233;
                    break;
                }
                case 205: {
                    shift = 85;
                    break;
                }
                case 206: {
                    shift = 187;
                    break;
                }
                case 207: {
                    shift = 243;
                    break;
                }
                case 208: {
                    shift = 113;
                    break;
                }
                case 209: {
                    shift = 170;
                    break;
                }
                case 210: {
                    shift = 103;
                    break;
                }
                case 211: {
                    shift = 234;
                    break;
                }
                case 212: {
                    shift = 195;
                    break;
                }
                case 213: {
                    shift = 134;
                    break;
                }
                case 214: {
                    shift = 172;
                    break;
                }
                case 215: {
                    shift = 97;
                    break;
                }
                case 216: {
                    shift = 213;
                    break;
                }
                case 217: {
                    shift = 105;
                    break;
                }
                case 218: {
                    shift = 95;
                    break;
                }
                case 219: {
                    shift = 71;
                    break;
                }
                case 220: {
                    shift = 14;
                    break;
                }
                case 221: {
                    shift = 206;
                    break;
                }
                case 222: {
                    shift = 160;
                    break;
                }
                case 223: {
                    shift = 215;
                    break;
                }
                case 224: {
                    shift = 57;
                    break;
                }
                case 225: {
                    shift = 149;
                    break;
                }
                case 226: {
                    shift = 175;
                    break;
                }
                case 227: {
                    shift = 182;
                    break;
                }
                case 228: {
                    shift = 31;
                    break;
                }
                case 229: {
                    shift = 210;
                    break;
                }
                case 230: {
                    shift = 148;
                    break;
                }
                case 231: {
                    shift = 24;
                    break;
                }
                case 232: {
                    shift = 156;
                    break;
                }
                case 233: {
                    shift = 157;
                    break;
                }
                case 234: {
                    shift = 119;
                    break;
                }
                case 235: {
                    shift = 62;
                    break;
                }
                case 236: {
                    shift = 254;
                    break;
                }
                case 237: {
                    shift = 81;
                    break;
                }
                case 238: {
                    shift = 35;
                    break;
                }
                case 239: {
                    shift = 162;
                    break;
                }
                case 240: {
                    shift = 55;
                    break;
                }
                case 241: {
                    shift = 174;
                    break;
                }
                case 242: {
                    shift = 22;
                    break;
                }
                case 243: {
                    shift = 232;
                    break;
                }
                case 244: {
                    shift = 91;
                    break;
                }
                case 245: {
                    shift = 54;
                    break;
                }
                case 246: {
                    shift = 155;
                    break;
                }
                case 247: {
                    shift = 222;
                    break;
                }
                case 248: {
                    shift = 72;
                    break;
                }
                case 249: {
                    shift = 141;
                    break;
                }
                case 250: {
                    shift = 117;
                    break;
                }
                case 251: {
                    shift = 242;
                    break;
                }
                case 252: {
                    shift = 250;
                    break;
                }
                case 253: {
                    shift = 50;
                    break;
                }
                case 254: {
                    shift = 86;
                    break;
                }
                default: {
                    shift = 146;
                    break;
                }
            }
            final int base = shift;
            final int mask = seed ^ key;
            int evenMask;
            int oddMask;
            for (evenMask = (mask & 0xFF) - base; evenMask < 0; evenMask += 256) {}
            for (oddMask = ((mask & 0xFFFF) >>> 8) - base; oddMask < 0; oddMask += 256) {}
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] ^= evenMask;
                    evenMask = ((chars[i] ^ (evenMask >>> 3 | evenMask << 5)) & 0xFF);
                }
                else {
                    chars[i] ^= oddMask;
                    oddMask = ((chars[i] ^ (oddMask >>> 3 | oddMask << 5)) & 0xFF);
                }
            }
            p[index] = new String(chars).intern();
        }
        return p[index];
    }

    // reports a null argument (IllegalArgumentException) or a null result (IllegalStateException)
    private static void F(final int index) {
        try {
            long key = 8871485552450L;
            int flag = t.F();
            String format;
            switch (index) {
                case 1:
                case 2:
                case 4:
                case 5:
                    format = c(-1916898750 - -13263, -1916898750 - -18690, (int) key);
                    break;
                default:
                    format = c(-1916898750 - -13262, 1916898750 - 24699, (int) key);
                    break;
            }
            int length = index;
            if (flag != 0) {
                switch (index) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        length = 2;
                        break;
                    default:
                        length = 3;
                        break;
                }
            }
            final Object[] array = new Object[length];
            if (flag != 0) {
                switch (index) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        array[0] = c(-1916898750 - -13269, 1916898750 - 32668, (int) key);
                        break;
                    case 3:
                        array[0] = c(-1916898750 - -13266, -1916898750 - -26498, (int) key);
                        break;
                    default:
                        array[0] = c(-1916898750 - -13268, -1916898750 - -23988, (int) key);
                        break;
                }
            }
            switch (index) {
                default:
                    array[1] = c(-1916898750 - -13267, -1916898750 - -27593, (int) key);
                    if (flag != 0) {
                        break;
                    }
                case 1:
                    array[1] = c(-1916898750 - -13272, 1916898750 - 29834, (int) key);
                    if (flag != 0) {
                        break;
                    }
                case 2:
                    array[1] = c(-1916898750 - -13273, -1916898750 - -12061, (int) key);
                    if (flag != 0) {
                        break;
                    }
                case 4:
                case 5:
                    array[1] = c(-1916898750 - -13270, -1916898750 - -21347, (int) key);
                    break;
            }
            switch (index) {
                default:
                    array[2] = c(-1916898750 - -13271, 1916898750 - 8458, (int) key);
                    if (flag != 0) {
                        break;
                    }
                case 1:
                case 2:
                case 4:
                case 5:
                    if (flag != 0) {
                        break;
                    }
                case 3:
                    array[2] = c(-1916898750 - -13276, -1916898750 - -(char) -30419, (int) key);
                    break;
            }
            final String message = String.format(format, array);
            RuntimeException exception;
            switch (index) {
                case 1:
                case 2:
                case 4:
                case 5:
                    exception = new IllegalStateException(message);
                    break;
                default:
                    exception = new IllegalArgumentException(message);
                    break;
            }
            throw exception;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static Throwable b(final Throwable t) {
        return t;
    }

    public H(com.intellij.ide.f.Y session, int option, String name, Collection collection, String token,
            Future projectFuture, long key, BiConsumer onCompleted, @NotNull BiConsumer licenseListener,
            @NotNull File cacheFile) {
        super(key ^ 0x5294dd7ec59L, new N(() -> null));
        if (cacheFile == null) {
            F(0);
        }
        try {
            com.jetbrains.codeWithMe.model.a.c(7883147156309020524L, key).setBoolean(this, true);
            G = session;
            X = token;
            Object[] copyArgs = com.jetbrains.codeWithMe.model.a.a(collection);
            Method copy = com.jetbrains.codeWithMe.model.a.d(7953552611854651923L, key);
            Collection targets;
            try {
                targets = (Collection) copy.invoke(null, copyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            U = targets;
            this.d = projectFuture;
            D = name;
            N = cacheFile;
            O = new F(session, key ^ 0x18bd09fd626eL, name, option);
            n = new com.intellij.ide.f.w(key ^ 0x2c4ca69070aaL, session);
            Object[] sessionArgs = com.jetbrains.codeWithMe.model.a.a(key ^ 0x33a16dc8994bL);
            Method sessionMethod = com.jetbrains.codeWithMe.model.a.d(7946624651825534224L, key);
            String sessionValue;
            try {
                sessionValue = (String) sessionMethod.invoke(session, sessionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Q = new com.intellij.ide.consent2.Q(key ^ 0x6fe3427aab56L,
                    new com.intellij.ide.f.I.e(key ^ 0x5ef233d3c2f9L, sessionValue));
            J = onCompleted;
            this.q = licenseListener;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected boolean l(final char keyHigh, final int keyMiddle, final short keyLow) {
        try {
            return com.jetbrains.codeWithMe.model.a.c(2837154229194343765L,
                    (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48).getBoolean(this);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public com.intellij.ide.f.G I_3(final long key) {
        try {
            return (com.intellij.ide.f.G) com.jetbrains.codeWithMe.model.a.c(3824517805430785417L, key).get(this);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @NotNull
    @Override
    public com.intellij.ide.f.w I_4(final long key) {
        try {
            try {
                com.intellij.ide.f.w value = (com.intellij.ide.f.w) com.jetbrains.codeWithMe.model.a.c(8709550651306991560L,
                        key).get(this);
                if (key > 0L && value == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.a.a(1);
                    Method report = com.jetbrains.codeWithMe.model.a.d(8709067590720569223L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return value;
            } catch (IllegalArgumentException e) {
                throw b(e);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String I_5(final long key) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.a.a(key ^ 0x4157f903b774L,
                    c(-923781360 + -(char) -19201, 923781360 + (char) -23637, (int) key),
                    new Object[]{});
            Method method = com.jetbrains.codeWithMe.model.a.d(-7915784209103910966L, key);
            try {
                return (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @NotNull
    @Override
    public com.intellij.ide.f.o I_6(final long key) {
        try {
            try {
                com.intellij.ide.f.o value = (com.intellij.ide.f.o) com.jetbrains.codeWithMe.model.a.c(-4476308914998197371L,
                        key).get(this);
                if (key >= 0L && value == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.a.a(2);
                    Method report = com.jetbrains.codeWithMe.model.a.d(-4475745152992835911L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return value;
            } catch (IllegalArgumentException e) {
                throw b(e);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected final boolean m(final long key) {
        return false;
    }

    @Override
    public void I(@NotNull final com.intellij.ide.f.X x, final long key) {
        try {
            final long entriesKey = key ^ 0x3da0855e599eL;
            final int entriesHigh = (int) (entriesKey >>> 48);
            final int entriesMiddle = (int) (entriesKey << 16 >>> 32);
            final int entriesLow = (int) (entriesKey << 48 >>> 48);
            final long collectKey = key ^ 0x27919668a63dL;
            final int collectHigh = (int) (collectKey >>> 48);
            final int collectMiddle = (int) (collectKey << 16 >>> 32);
            final int collectLow = (int) (collectKey << 48 >>> 48);
            final long emptyKey = key ^ 0x17385f5c9e93L;
            final long delayKey = key ^ 0x3f999a3a3d99L;
            final long scheduleKey = key ^ 0x2525d3a84f4bL;
            final long entryKey = key ^ 0x5b1cfbb627a2L;
            final long runKey = key ^ 0x559e2a54fa50L;
            final int flag = t.e();
            if (flag == 0 && x == null) {
                Object[] reportArgs = com.jetbrains.codeWithMe.model.a.a(3);
                Method report = com.jetbrains.codeWithMe.model.a.d(4092864074709434263L, key);
                try {
                    report.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            try {
                Object[] args = com.jetbrains.codeWithMe.model.a.d();
                Method method = com.jetbrains.codeWithMe.model.a.d(4322585214410021257L, key);
                try {
                    method.invoke(x, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } finally {
                // the remaining work also runs when the call above fails
                Object[] entriesArgs = com.jetbrains.codeWithMe.model.a.a((char) entriesHigh, entriesMiddle,
                        (Iterable<Object>) () -> {
                    try {
                        long sourceKey = 38462574032948L;
                        Object[] sourceArgs = com.jetbrains.codeWithMe.model.a.a(
                                com.jetbrains.codeWithMe.model.a.c(-389456330860072058L, sourceKey).get(this),
                                sourceKey ^ 0x482362a7c061L);
                        Method sourceMethod = com.jetbrains.codeWithMe.model.a.d(-442196601292796121L, sourceKey);
                        Object source;
                        try {
                            source = sourceMethod.invoke(null, sourceArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] mapArgs = com.jetbrains.codeWithMe.model.a.a(source,
                                (Function<com.intellij.ide.f.I.B, u>) descriptor -> {
                            try {
                                long descriptorKey = 57463746728521L;
                                return new u(this, descriptor, descriptorKey ^ 0x7754f263639aL,
                                        new com.intellij.ide.f.I.F(descriptor,
                                        (String) com.jetbrains.codeWithMe.model.a.c(1217560976024593709L, descriptorKey).get(this),
                                        descriptorKey ^ 0x4c7086382ae2L,
                                        (File) com.jetbrains.codeWithMe.model.a.c(1217643393062174456L, descriptorKey).get(this)));
                            } catch (Throwable undeclared$) {
                                throw rethrow$(undeclared$);
                            }
                        });
                        Method mapMethod = com.jetbrains.codeWithMe.model.a.d(-463834444668083980L, sourceKey);
                        try {
                            return (Iterator) mapMethod.invoke(null, mapArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable undeclared$) {
                        throw rethrow$(undeclared$);
                    }
                }, (short) entriesLow);
                Method setEntries = com.jetbrains.codeWithMe.model.a.d(4300276028038771350L, key);
                try {
                    setEntries.invoke(this, entriesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] collectArgs = com.jetbrains.codeWithMe.model.a.a((char) collectHigh, collectMiddle, true, null,
                        (short) collectLow);
                Method collect = com.jetbrains.codeWithMe.model.a.d(4323174804433872710L, key);
                Collection collection;
                try {
                    collection = (Collection) collect.invoke(this, collectArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                com.jetbrains.codeWithMe.model.a.c(4322519287921476506L, key).setBoolean(this, true);
                Object current = collection;
                dispatch:
                {
                    if (key > 0L) {
                        if (flag == 0) {
                            Object[] emptyCheckArgs = com.jetbrains.codeWithMe.model.a.d();
                            Method isEmpty = com.jetbrains.codeWithMe.model.a.d(4317951044748579969L, key);
                            boolean empty;
                            try {
                                empty = (Boolean) isEmpty.invoke(collection, emptyCheckArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (empty) {
                                Object[] emptyArgs = com.jetbrains.codeWithMe.model.a.a(
                                        com.jetbrains.codeWithMe.model.a.c(4319357935412838366L, key).get(null), emptyKey);
                                Method onEmpty = com.jetbrains.codeWithMe.model.a.d(4300356229915169954L, key);
                                try {
                                    onEmpty.invoke(this, emptyArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (flag == 0) {
                                    break dispatch;
                                }
                            }
                            Object scheduler = com.jetbrains.codeWithMe.model.a.c(4323294617323851429L, key).get(this);
                            Object[] delayArgs = com.jetbrains.codeWithMe.model.a.a(delayKey);
                            Method delay = com.jetbrains.codeWithMe.model.a.d(4323334412483963966L, key);
                            long delayMs;
                            try {
                                delayMs = (Long) delay.invoke(null, delayArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // the delay is kept between 5 seconds and 15 minutes
                            Object[] scheduleArgs = com.jetbrains.codeWithMe.model.a.a(Math.min(Math.max(5000L, delayMs),
                                    900000L), this, scheduleKey);
                            Method schedule = com.jetbrains.codeWithMe.model.a.d(4316014458207406699L, key);
                            try {
                                schedule.invoke(scheduler, scheduleArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] iteratorArgs = com.jetbrains.codeWithMe.model.a.d();
                            Method iteratorMethod = com.jetbrains.codeWithMe.model.a.d(4267884234518692351L, key);
                            Object iterator;
                            try {
                                iterator = iteratorMethod.invoke(collection, iteratorArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] nextArgs = com.jetbrains.codeWithMe.model.a.d();
                            Method next = com.jetbrains.codeWithMe.model.a.d(4265770426398265581L, key);
                            try {
                                current = next.invoke(iterator, nextArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        u first = (u) current;
                        Object[] firstArgs = com.jetbrains.codeWithMe.model.a.a(entryKey);
                        Method targetMethod = com.jetbrains.codeWithMe.model.a.d(4319421520374272881L, key);
                        try {
                            current = targetMethod.invoke(first, firstArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    final com.intellij.ide.f.Y target = (com.intellij.ide.f.Y) current;
                    Object[] runArgs = com.jetbrains.codeWithMe.model.a.a(
                            com.jetbrains.codeWithMe.model.a.c(4093540131451905821L, key).get(this),
                            (com.intellij.ide.consent2.I8) application -> {
                        try {
                            long handlerKey = 18815393890274L;
                            Object[] handlerArgs = com.jetbrains.codeWithMe.model.a.a(application, target, null,
                                    handlerKey ^ 0xf9d63636e4eL);
                            Method handler = com.jetbrains.codeWithMe.model.a.d(9093713863673569948L, handlerKey);
                            try {
                                handler.invoke(this, handlerArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    }, runKey);
                    Method run = com.jetbrains.codeWithMe.model.a.d(4287466261611117124L, key);
                    try {
                        run.invoke(null, runArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected final void h_3(final long key) {
        try {
            long stateKey = key ^ 0x18005a90b4b5L;
            Object[] args = com.jetbrains.codeWithMe.model.a.a((char) (int) (stateKey >>> 48), (int) (stateKey << 16 >>> 32),
                    false, (short) (int) (stateKey << 48 >>> 48));
            Method method = com.jetbrains.codeWithMe.model.a.d(-2271445562147302265L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected final void F(final char keyHigh, final int keyMiddle, final short keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long stateKey = key ^ 0x29d732e545ceL;
            Object[] args = com.jetbrains.codeWithMe.model.a.a((char) (int) (stateKey >>> 48), (int) (stateKey << 16 >>> 32),
                    true, (short) (int) (stateKey << 48 >>> 48));
            Method method = com.jetbrains.codeWithMe.model.a.d(1225266744783234556L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void I(final char keyHigh, final int keyMiddle, final boolean value, final short keyLow) {
        final long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
        final int flag = t.e();
        try {
            Object future = com.jetbrains.codeWithMe.model.a.c(6109433414382799643L, key).get(this);
            Object[] getArgs = com.jetbrains.codeWithMe.model.a.a(10L, TimeUnit.MILLISECONDS);
            Method get = com.jetbrains.codeWithMe.model.a.d(6307005820753014568L, key);
            Object result;
            try {
                result = get.invoke(future, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            final Project project = (Project) result;
            if (flag == 0 && project == null) {
                return;
            }
            if (!project.isDisposed()) {
                final Application application = ApplicationManager.getApplication();
                if (keyLow <= 0) {
                    return;
                }
                if (flag == 0 && application == null) {
                    return;
                }
                Object[] laterArgs = com.jetbrains.codeWithMe.model.a.a((Runnable) () -> {
                    try {
                        long consumerKey = 28951183687750L;
                        try {
                            if (!project.isDisposed()) {
                                Object consumer = com.jetbrains.codeWithMe.model.a.c(210841320883554300L, consumerKey).get(this);
                                Object[] consumerArgs = com.jetbrains.codeWithMe.model.a.a(project, Boolean.valueOf(value));
                                Method accept = com.jetbrains.codeWithMe.model.a.d(81189157930683765L, consumerKey);
                                try {
                                    accept.invoke(consumer, consumerArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            throw b(e);
                        }
                    } catch (Throwable undeclared$) {
                        throw rethrow$(undeclared$);
                    }
                }, ModalityState.nonModal());
                Method invokeLater = com.jetbrains.codeWithMe.model.a.d(6340988808921253226L, key);
                try {
                    invokeLater.invoke(application, laterArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        }
        catch (Throwable ignored) {
            // failures while notifying are ignored
        }
    }

    @NotNull
    @Override
    public Deferred I_7(final long key) {
        try {
            final long superKey = key ^ 0L;
            final long asyncKey = key ^ 0x28acc10fb18eL;
            final int asyncHigh = (int) (asyncKey >>> 48);
            final int asyncMiddle = (int) (asyncKey << 16 >>> 32);
            final int asyncLow = (int) (asyncKey << 48 >>> 48);
            final int flag = t.F();
            final Deferred deferred = super.I_7(superKey);
            Object holder = com.jetbrains.codeWithMe.model.a.c(-671018638329452190L, key).get(this);
            Object[] checkArgs = com.jetbrains.codeWithMe.model.a.d();
            Method check = com.jetbrains.codeWithMe.model.a.d(-759341622693261789L, key);
            int state;
            try {
                state = ((Boolean) check.invoke(holder, checkArgs)).booleanValue() ? 1 : 0;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            boolean keepDeferred = false;
            if (flag != 0) {
                if (state == 0) {
                    keepDeferred = true;
                } else {
                    Object secondHolder = com.jetbrains.codeWithMe.model.a.c(-671018638329452190L, key).get(this);
                    Object[] secondArgs = com.jetbrains.codeWithMe.model.a.d();
                    Method secondCheck = com.jetbrains.codeWithMe.model.a.d(-724310483261413382L, key);
                    try {
                        state = ((Boolean) secondCheck.invoke(secondHolder, secondArgs)).booleanValue() ? 1 : 0;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
            if (!keepDeferred && key >= 0L) {
                if (state != 0) {
                    keepDeferred = true;
                } else {
                    state = (char) asyncHigh;
                }
            }
            if (!keepDeferred) {
                Object[] asyncArgs = com.jetbrains.codeWithMe.model.a.a((char) state, asyncMiddle, GlobalScope.INSTANCE,
                        deferred, (short) asyncLow, (Function<Object, Object>) value -> {
                    try {
                        long lambdaKey = 2183205518524L;
                        int lambdaFlag = t.F();
                        if (lambdaFlag == 0) {
                            return value;
                        }
                        if (value instanceof LicensingFacade) {
                            try {
                                Object future = com.jetbrains.codeWithMe.model.a.c(9085450512954384836L, lambdaKey)
                                        .get(this);
                                Object[] getArgs = com.jetbrains.codeWithMe.model.a.d();
                                Method get = com.jetbrains.codeWithMe.model.a.d(9032581111551179963L, lambdaKey);
                                Object projectValue;
                                try {
                                    projectValue = get.invoke(future, getArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                final Project project = (Project) projectValue;
                                Application application = ApplicationManager.getApplication();
                                Object[] laterArgs = com.jetbrains.codeWithMe.model.a.a((Runnable) () -> {
                                    try {
                                        long listenerKey = 87479486695233L;
                                        Object listener = com.jetbrains.codeWithMe.model.a.c(-4185094308109952527L,
                                                listenerKey).get(this);
                                        Object[] listenerArgs = com.jetbrains.codeWithMe.model.a.a(project,
                                                (LicensingFacade) value);
                                        Method accept = com.jetbrains.codeWithMe.model.a.d(-4168322519957403022L,
                                                listenerKey);
                                        try {
                                            accept.invoke(listener, listenerArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    } catch (Throwable undeclared$) {
                                        throw rethrow$(undeclared$);
                                    }
                                }, ModalityState.any());
                                Method invokeLater = com.jetbrains.codeWithMe.model.a.d(9016391108099551157L, lambdaKey);
                                try {
                                    invokeLater.invoke(application, laterArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            } catch (Throwable ignored) {
                                // failures while notifying are ignored
                            }
                        }
                        return value;
                    } catch (Throwable undeclared$) {
                        throw rethrow$(undeclared$);
                    }
                });
                Method asyncMethod = com.jetbrains.codeWithMe.model.a.d(-724294124467961608L, key);
                Deferred result;
                try {
                    result = (Deferred) asyncMethod.invoke(null, asyncArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (key >= 0L && result == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.a.a(5);
                    Method report = com.jetbrains.codeWithMe.model.a.d(-669915779738062360L, key);
                    try {
                        report.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            }
            if (deferred != null) {
                return deferred;
            }
            Object[] reportArgs = com.jetbrains.codeWithMe.model.a.a(4);
            Method report = com.jetbrains.codeWithMe.model.a.d(-669915779738062360L, key);
            try {
                report.invoke(null, reportArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return deferred;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void B_3(final long key) {
        try {
            final long releaseKey = key ^ 0x50996639fc7fL;
            final int releaseHigh = (int) (releaseKey >>> 48);
            final int releaseMiddle = (int) (releaseKey << 16 >>> 32);
            final int releaseLow = (int) (releaseKey << 48 >>> 48);
            final long superKey = key ^ 0L;
            try {
                com.jetbrains.codeWithMe.model.a.c(6395822202682227400L, key).setBoolean(this, false);
                Object[] args = com.jetbrains.codeWithMe.model.a.a(
                        com.jetbrains.codeWithMe.model.a.c(6625109751378743411L, key).get(this),
                        (char) releaseHigh, releaseMiddle, (short) releaseLow);
                Method method = com.jetbrains.codeWithMe.model.a.d(6605460098304682016L, key);
                try {
                    method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            finally {
                super.B_3(superKey);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
