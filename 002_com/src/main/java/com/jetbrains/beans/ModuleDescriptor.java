package com.jetbrains.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModuleDescriptor {

    private final String name;
    private final String description;
    private final String id;
    private final String path;
    private final List<ItemRef> items;

    private ModuleDescriptor(String name,
                             String description,
                             String id,
                             String path,
                             List<ItemRef> items) {
        this.name = name;
        this.description = description;
        this.id = id;
        this.path = path;
        this.items = Collections.unmodifiableList(items);
    }

    public static ModuleDescriptor parse(NodeList nodes, final long key) throws Exception {
        long textKey = key ^ 0x6e072b1ee20dL;
        long itemsKey = key ^ 0x296063c9d950L;
        String name = null;
        String description = null;
        String id = null;
        String path = null;
        List items = new ArrayList();

        for(int index = 0; index < nodes.getLength(); ++index) {
            Node node = nodes.item(index);
            if (node instanceof Element) {
                Element element = (Element)node;
                String tagName = element.getTagName();
                if (decodeString(-1763284710 - -(char) -11059, 1763284710 - (char) -10723, (int)key).equalsIgnoreCase(tagName)) {
                    name = readElementText(textKey, element);
                } else if (decodeString(-1763284710 - -(char) -11060, -1763284710 - -(char) -13369, (int)key).equalsIgnoreCase(tagName)) {
                    description = readElementText(textKey, element);
                } else if (decodeString(-1763284710 - -(char) -11057, -1763284710 - -(char) -23740, (int)key).equalsIgnoreCase(tagName)) {
                    id = readElementText(textKey, element);
                } else if (decodeString(-1763284710 - -(char) -11058, 1763284710 - (char) -16336, (int)key).equalsIgnoreCase(tagName)) {
                    path = readElementText(textKey, element);
                } else if (decodeString(-1763284710 - -(char) -11055, 1763284710 - (char) -1450, (int)key).equalsIgnoreCase(tagName)) {
                    items = parseItems(element.getChildNodes(), itemsKey);
                }
            }
        }

        if (name == null) {
            throw new Exception(decodeString(-1763284710 - -(char) -11056, 1763284710 - (char) -19307, (int)key));
        } else if (description == null) {
            throw new Exception(decodeString(-1763284710 - -(char) -11053, -1763284710 - -(char) -13959, (int)key));
        } else if (id == null) {
            throw new Exception(decodeString(-1763284710 - -(char) -11054, -1763284710 - -(char) -13138, (int)key));
        } else if (path == null) {
            throw new Exception(decodeString(-1763284710 - -(char) -11051, -1763284710 - -(char) -22699, (int)key));
        } else {
            return new ModuleDescriptor(name, description, id, path, items);
        }
    }

    private static String readElementText(final long key, Element element) {
        Node node = element.getFirstChild();
        String text = node == null ? null : node.getNodeValue();
        return text != null ? text.trim() : null;
    }

    private static List parseItems(NodeList nodes, final long key) {
        List result = new ArrayList();

        for(int index = 0; index < nodes.getLength(); ++index) {
            Node node = nodes.item(index);
            if (node instanceof Element) {
                Element element = (Element)node;
                if (decodeString(-181531950 - -(char) -9761, 181531950 - (char) -31107, (int)key).equalsIgnoreCase(element.getTagName())) {
                    String condition = element.getAttribute(decodeString(-181531950 - -(char) -9762, 181531950 - (char) -15345, (int)key));
                    // A present, non-empty value other than "true" excludes the element
                    if (condition != null && !condition.isEmpty() && !Boolean.parseBoolean(condition)) {
                        continue;
                    }

                    String first = element.getAttribute(decodeString(-181531950 - -(char) -9759, -181531950 - -31998, (int)key));
                    String last = element.getAttribute(decodeString(-181531950 - -(char) -9760, 181531950 - (char) -3205, (int)key));
                    if (first != null && last != null) {
                        result.add(new ItemRef(first,
                                element.getAttribute(decodeString(-181531950 - -(char) -9757, 181531950 - (char) -25019, (int)key)),
                                element.getAttribute(decodeString(-181531950 - -(char) -9758, 181531950 - (char) -12712, (int)key)),
                                last));
                    }
                }
            }
        }

        return result;
    }

    public String getName(long key) {
        return this.name;
    }

    public String getId(char keyHigh, int keyMiddle, short keyLow) {
        return this.id;
    }

    public String getDescription(long key) {
        return this.description;
    }

    public String getPath(long key) {
        return this.path;
    }

    public List getItems(long key) {
        return this.items;
    }
    private static final String[] encodedStrings;
private static final String[] decodedStrings;

    // Builds the table of encoded string constants from two masked data blocks
    static {
        String[] table = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\b';
        int position = -1;
        int mask = 78;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int salt;
                switch (charIndex % 7) {
                    case 0:
                        salt = 68;
                        break;
                    case 1:
                        salt = 3;
                        break;
                    case 2:
                        salt = 48;
                        break;
                    case 3:
                        salt = 102;
                        break;
                    case 4:
                        salt = 16;
                        break;
                    case 5:
                        salt = 44;
                        break;
                    default:
                        salt = 13;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (mask ^ salt));
                charIndex++;
            } while (charIndex < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '%';
            position = -1;
            mask = 125;
            secondBlock = true;
        }
        encodedStrings = table;
        decodedStrings = new String[15];
    }

    // Decodes the selected string constant once and caches it
    private static String decodeString(int index, int seed, int key) {
        int slot = (index ^ key ^ 0xffffaf77) & '\uffff';
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            char shift;
            switch (chars[0] & 255) {
                case 0:
                    shift = 3;
                    break;
                case 1:
                    shift = 'U';
                    break;
                case 2:
                    shift = 203;
                    break;
                case 3:
                    shift = 142;
                    break;
                case 4:
                    shift = 197;
                    break;
                case 5:
                    shift = 244;
                    break;
                case 6:
                    shift = 166;
                    break;
                case 7:
                    shift = 'e';
                    break;
                case 8:
                    shift = '+';
                    break;
                case 9:
                    shift = 253;
                    break;
                case 10:
                    shift = '\u001f';
                    break;
                case 11:
                    shift = 217;
                    break;
                case 12:
                    shift = 240;
                    break;
                case 13:
                    shift = '*';
                    break;
                case 14:
                    shift = 'n';
                    break;
                case 15:
                    shift = '\u0007';
                    break;
                case 16:
                    shift = 173;
                    break;
                case 17:
                    shift = 'g';
                    break;
                case 18:
                    shift = 'J';
                    break;
                case 19:
                    shift = 204;
                    break;
                case 20:
                    shift = '\u001e';
                    break;
                case 21:
                    shift = 233;
                    break;
                case 22:
                    shift = 232;
                    break;
                case 23:
                    shift = '3';
                    break;
                case 24:
                    shift = '\u001b';
                    break;
                case 25:
                    shift = '0';
                    break;
                case 26:
                    shift = 'E';
                    break;
                case 27:
                    shift = '\u0014';
                    break;
                case 28:
                    shift = ']';
                    break;
                case 29:
                    shift = 'u';
                    break;
                case 30:
                    shift = ' ';
                    break;
                case 31:
                    shift = 179;
                    break;
                case 32:
                    shift = 247;
                    break;
                case 33:
                    shift = 'N';
                    break;
                case 34:
                    shift = '-';
                    break;
                case 35:
                    shift = 251;
                    break;
                case 36:
                    shift = '\b';
                    break;
                case 37:
                    shift = '"';
                    break;
                case 38:
                    shift = 226;
                    break;
                case 39:
                    shift = 160;
                    break;
                case 40:
                    shift = '\u000e';
                    break;
                case 41:
                    shift = '\u007f';
                    break;
                case 42:
                    shift = 'Q';
                    break;
                case 43:
                    shift = 154;
                    break;
                case 44:
                    shift = ';';
                    break;
                case 45:
                    shift = '\u0005';
                    break;
                case 46:
                    shift = '\\';
                    break;
                case 47:
                    shift = 'w';
                    break;
                case 48:
                    shift = 'X';
                    break;
                case 49:
                    shift = '\t';
                    break;
                case 50:
                    shift = 218;
                    break;
                case 51:
                    shift = 148;
                    break;
                case 52:
                    shift = 'z';
                    break;
                case 53:
                    shift = 178;
                    break;
                case 54:
                    shift = 237;
                    break;
                case 55:
                    shift = 'f';
                    break;
                case 56:
                    shift = '\u001c';
                    break;
                case 57:
                    shift = 235;
                    break;
                case 58:
                    shift = '\u0015';
                    break;
                case 59:
                    shift = 198;
                    break;
                case 60:
                    shift = 212;
                    break;
                case 61:
                    shift = 'd';
                    break;
                case 62:
                    shift = 174;
                    break;
                case 63:
                    shift = '>';
                    break;
                case 64:
                    shift = 151;
                    break;
                case 65:
                    shift = 185;
                    break;
                case 66:
                    shift = '}';
                    break;
                case 67:
                    shift = 128;
                    break;
                case 68:
                    shift = '&';
                    break;
                case 69:
                    shift = 193;
                    break;
                case 70:
                    shift = 'B';
                    break;
                case 71:
                    shift = 147;
                    break;
                case 72:
                    shift = '/';
                    break;
                case 73:
                    shift = '\f';
                    break;
                case 74:
                    shift = 165;
                    break;
                case 75:
                    shift = 182;
                    break;
                case 76:
                    shift = 'R';
                    break;
                case 77:
                    shift = 215;
                    break;
                case 78:
                    shift = 246;
                    break;
                case 79:
                    shift = 229;
                    break;
                case 80:
                    shift = 205;
                    break;
                case 81:
                    shift = 231;
                    break;
                case 82:
                    shift = 'x';
                    break;
                case 83:
                    shift = '\u0013';
                    break;
                case 84:
                    shift = 189;
                    break;
                case 85:
                    shift = 239;
                    break;
                case 86:
                    shift = 254;
                    break;
                case 87:
                    shift = '\u0002';
                    break;
                case 88:
                    shift = '1';
                    break;
                case 89:
                    shift = '@';
                    break;
                case 90:
                    shift = 'M';
                    break;
                case 91:
                    shift = '4';
                    break;
                case 92:
                    shift = 'c';
                    break;
                case 93:
                    shift = '%';
                    break;
                case 94:
                    shift = '7';
                    break;
                case 95:
                    shift = 243;
                    break;
                case 96:
                    shift = '5';
                    break;
                case 97:
                    shift = 162;
                    break;
                case 98:
                    shift = '\r';
                    break;
                case 99:
                    shift = 242;
                    break;
                case 100:
                    shift = '^';
                    break;
                case 101:
                    shift = 228;
                    break;
                case 102:
                    shift = 238;
                    break;
                case 103:
                    shift = 153;
                    break;
                case 104:
                    shift = 139;
                    break;
                case 105:
                    shift = '8';
                    break;
                case 106:
                    shift = 159;
                    break;
                case 107:
                    shift = 190;
                    break;
                case 108:
                    shift = 145;
                    break;
                case 109:
                    shift = 248;
                    break;
                case 110:
                    shift = '\u000f';
                    break;
                case 111:
                    shift = 219;
                    break;
                case 112:
                    shift = '\u0018';
                    break;
                case 113:
                    shift = 167;
                    break;
                case 114:
                    shift = '{';
                    break;
                case 115:
                    shift = ':';
                    break;
                case 116:
                    shift = '\u0019';
                    break;
                case 117:
                    shift = 200;
                    break;
                case 118:
                    shift = 'o';
                    break;
                case 119:
                    shift = '!';
                    break;
                case 120:
                    shift = 133;
                    break;
                case 121:
                    shift = 176;
                    break;
                case 122:
                    shift = 175;
                    break;
                case 123:
                    shift = 192;
                    break;
                case 124:
                    shift = 207;
                    break;
                case 125:
                    shift = 234;
                    break;
                case 126:
                    shift = 196;
                    break;
                case 127:
                    shift = 'i';
                    break;
                case 128:
                    shift = 252;
                    break;
                case 129:
                    shift = 245;
                    break;
                case 130:
                    shift = 224;
                    break;
                case 131:
                    shift = '\u0001';
                    break;
                case 132:
                    shift = 'F';
                    break;
                case 133:
                    shift = 171;
                    break;
                case 134:
                    shift = 202;
                    break;
                case 135:
                    shift = '|';
                    break;
                case 136:
                    shift = '=';
                    break;
                case 137:
                    shift = 161;
                    break;
                case 138:
                    shift = 97;
                    break;
                case 139:
                    shift = '?';
                    break;
                case 140:
                    shift = 'I';
                    break;
                case 141:
                    shift = '\u0017';
                    break;
                case 142:
                    shift = 168;
                    break;
                case 143:
                    shift = '.';
                    break;
                case 144:
                    shift = 'H';
                    break;
                case 145:
                    shift = ',';
                    break;
                case 146:
                    shift = 249;
                    break;
                case 147:
                    shift = 195;
                    break;
                case 148:
                    shift = '\u0010';
                    break;
                case 149:
                    shift = 194;
                    break;
                case 150:
                    shift = '\u0016';
                    break;
                case 151:
                    shift = 0;
                    break;
                case 152:
                    shift = 146;
                    break;
                case 153:
                    shift = 137;
                    break;
                case 154:
                    shift = 't';
                    break;
                case 155:
                    shift = 188;
                    break;
                case 156:
                    shift = 181;
                    break;
                case 157:
                    shift = 140;
                    break;
                case 158:
                    shift = 144;
                    break;
                case 159:
                    shift = 141;
                    break;
                case 160:
                    shift = 199;
                    break;
                case 161:
                    shift = 'L';
                    break;
                case 162:
                    shift = 169;
                    break;
                case 163:
                    shift = 'j';
                    break;
                case 164:
                    shift = '$';
                    break;
                case 165:
                    shift = 213;
                    break;
                case 166:
                    shift = 'T';
                    break;
                case 167:
                    shift = '\u0011';
                    break;
                case 168:
                    shift = 150;
                    break;
                case 169:
                    shift = 220;
                    break;
                case 170:
                    shift = 209;
                    break;
                case 171:
                    shift = 180;
                    break;
                case 172:
                    shift = 131;
                    break;
                case 173:
                    shift = '\u0004';
                    break;
                case 174:
                    shift = 'l';
                    break;
                case 175:
                    shift = '\u001a';
                    break;
                case 176:
                    shift = 183;
                    break;
                case 177:
                    shift = '(';
                    break;
                case 178:
                    shift = 'D';
                    break;
                case 179:
                    shift = 134;
                    break;
                case 180:
                    shift = 186;
                    break;
                case 181:
                    shift = 'v';
                    break;
                case 182:
                    shift = 210;
                    break;
                case 183:
                    shift = 130;
                    break;
                case 184:
                    shift = 136;
                    break;
                case 185:
                    shift = '\u000b';
                    break;
                case 186:
                    shift = 211;
                    break;
                case 187:
                    shift = 241;
                    break;
                case 188:
                    shift = '#';
                    break;
                case 189:
                    shift = 'Y';
                    break;
                case 190:
                    shift = 129;
                    break;
                case 191:
                    shift = 'A';
                    break;
                case 192:
                    shift = '<';
                    break;
                case 193:
                    shift = 'C';
                    break;
                case 194:
                    shift = 158;
                    break;
                case 195:
                    shift = 132;
                    break;
                case 196:
                    shift = 164;
                    break;
                case 197:
                    shift = 157;
                    break;
                case 198:
                    shift = 191;
                    break;
                case 199:
                    shift = 221;
                    break;
                case 200:
                    shift = 135;
                    break;
                case 201:
                    shift = 'm';
                    break;
                case 202:
                    shift = 's';
                    break;
                case 203:
                    shift = 236;
                    break;
                case 204:
                    shift = 255;
                    break;
                case 205:
                    shift = 'K';
                    break;
                case 206:
                    shift = 'O';
                    break;
                case 207:
                    shift = 206;
                    break;
                case 208:
                    shift = 187;
                    break;
                case 209:
                    shift = 'Z';
                    break;
                case 210:
                    shift = 138;
                    break;
                case 211:
                    shift = 'G';
                    break;
                case 212:
                    shift = 170;
                    break;
                case 213:
                    shift = 227;
                    break;
                case 214:
                    shift = 'k';
                    break;
                case 215:
                    shift = 'r';
                    break;
                case 216:
                    shift = 'V';
                    break;
                case 217:
                    shift = 208;
                    break;
                case 218:
                    shift = 155;
                    break;
                case 219:
                    shift = 143;
                    break;
                case 220:
                    shift = 177;
                    break;
                case 221:
                    shift = '~';
                    break;
                case 222:
                    shift = '\'';
                    break;
                case 223:
                    shift = 172;
                    break;
                case 224:
                    shift = '2';
                    break;
                case 225:
                    shift = '\n';
                    break;
                case 226:
                    shift = '9';
                    break;
                case 227:
                    shift = 'S';
                    break;
                case 228:
                    shift = 156;
                    break;
                case 229:
                    shift = 'b';
                    break;
                case 230:
                    shift = '6';
                    break;
                case 231:
                    shift = 'y';
                    break;
                case 232:
                    shift = 216;
                    break;
                case 233:
                    shift = 'h';
                    break;
                case 234:
                    shift = 149;
                    break;
                case 235:
                    shift = 'q';
                    break;
                case 236:
                    shift = 152;
                    break;
                case 237:
                    shift = 'P';
                    break;
                case 238:
                    shift = 201;
                    break;
                case 239:
                    shift = 'W';
                    break;
                case 240:
                    shift = '\u0012';
                    break;
                case 241:
                    shift = 184;
                    break;
                case 242:
                    shift = 225;
                    break;
                case 243:
                    shift = '`';
                    break;
                case 244:
                    shift = 223;
                    break;
                case 245:
                    shift = 222;
                    break;
                case 246:
                    shift = 'p';
                    break;
                case 247:
                    shift = 230;
                    break;
                case 248:
                    shift = '_';
                    break;
                case 249:
                    shift = 214;
                    break;
                case 250:
                    shift = ')';
                    break;
                case 251:
                    shift = '\u001d';
                    break;
                case 252:
                    shift = 250;
                    break;
                case 253:
                    shift = '\u0006';
                    break;
                case 254:
                    shift = 163;
                    break;
                default:
                    shift = '[';
            }

            int mixed = seed ^ key;
            int evenMask = (mixed & 0xff) - shift;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((mixed & 0xffff) >>> 8) - shift;
            if (oddMask < 0) {
                oddMask += 256;
            }

            for(int charIndex = 0; charIndex < chars.length; ++charIndex) {
                if (charIndex % 2 == 0) {
                    chars[charIndex] = (char)(chars[charIndex] ^ evenMask);
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[charIndex]) & 0xff;
                } else {
                    chars[charIndex] = (char)(chars[charIndex] ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[charIndex]) & 0xff;
                }
            }

            decodedStrings[slot] = (new String(chars)).intern();
        }
        return decodedStrings[slot];
    }
}
