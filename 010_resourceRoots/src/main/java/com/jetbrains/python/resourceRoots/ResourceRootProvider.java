package com.jetbrains.python.resourceRoots;

import com.google.common.collect.FluentIterable;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager;
import com.intellij.ui.JBColor;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.python.PythonProBundle;
import com.jetbrains.python.module.PyContentEntriesEditor;
import com.jetbrains.python.module.PyRootTypeProvider;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ResourceRootProvider extends PyRootTypeProvider {
  private static final JBColor ROOTS_GROUP_COLOR;
  private final MultiMap<ContentEntry, VirtualFilePointer> roots = new MultiMap<>();
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  // Unpacks the string table: each segment is XOR-decoded with a repeating 7-byte key
  static {
    String[] decoded = new String[16];
    int count = 0;
    String packed = "";
    int keyLen = "".length();
    int winLen = 21;
    int offset = -1;
    boolean lastBlock = false;
    while (true) {
      offset++;
      char[] working = packed.substring(offset, offset + winLen).toCharArray();
      int h = 0;
      do {
        int mask;
        switch (h % 7) {
          case 0:
            mask = 0X3F;
            break;
          case 1:
            mask = 0X65;
            break;
          case 2:
            mask = 0X4F;
            break;
          case 3:
            mask = 0X2F;
            break;
          case 4:
            mask = 0XF;
            break;
          case 5:
            mask = 0X77;
            break;
          default:
            mask = 0X25;
            break;
        }
        working[h] = (char) (working[h] ^ mask);
        h += 1;
      } while (h < working.length);
      decoded[count++] = new String(working).intern();
      offset += winLen;
      if (offset < keyLen) {
        winLen = packed.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      keyLen = "".length();
      winLen = 5;
      offset = -1;
      lastBlock = true;
    }
    encryptedStrings = decoded;
    decryptedStrings = new String[16];
    ROOTS_GROUP_COLOR = new JBColor(0xCE7D03, 0xCE7D03);
  }

  public void reset(@NotNull Disposable disposable,
                    PyContentEntriesEditor editor,
                    @NotNull Module module) {
    roots.clear();
    final MultiMap<String, String> resourceRoots = getResourceRoots(module);
    if (resourceRoots == null) {
      return;
    }
    for (String file : resourceRoots.keySet()) {
      final ContentEntry entry = findEntry(file, editor);
      if (entry != null) {
        for (String root : resourceRoots.get(file)) {
          final VirtualFilePointer pointer = VirtualFilePointerManager.getInstance().create(root, disposable, DUMMY_LISTENER);
          roots.putValue(entry, pointer);
        }
      }
    }
  }

  public void apply(Module module) {
    setResourceRoots(collectRootUrls(), module);
  }

  @Nullable
  @Override
  public CustomShortcutSet getShortcut() {
    //noinspection MagicConstant
    return new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK));
  }

  public boolean isModified(Module module) {
    final MultiMap<String, String> resourceRoots = getResourceRoots(module);
    if (resourceRoots == null) {
      return false;
    }
    final MultiMap<String, String> newResourceRoots = collectRootUrls();
    if (!Comparing.haveEqualElements(resourceRoots.keySet(), newResourceRoots.keySet())) return true;
    for (String directory : resourceRoots.keySet()) {
      if (!Comparing.haveEqualElements(resourceRoots.get(directory), newResourceRoots.get(directory))) {
        return true;
      }
    }
    return false;
  }

  public MultiMap<ContentEntry, VirtualFilePointer> getRoots() {
    return roots;
  }

  @Override
  public Icon getIcon() {
    return AllIcons.Modules.ResourcesRoot;
  }

  @NotNull
  @Override
  public String getName() {
    return PythonProBundle.message(decrypt(0, 0xDF5A));
  }

  @NotNull
  @Override
  public String getDescription() {
    return PythonProBundle.message(decrypt(1, 0x5018));
  }

  @NotNull
  @Override
  public String getRootsGroupTitle() {
    return PythonProBundle.message(decrypt(2, 0xAB89));
  }

  @NotNull
  @Override
  public Color getRootsGroupColor() {
    return ROOTS_GROUP_COLOR;
  }

  @Override
  public ContentEntryEditingAction createRootEntryEditingAction(JTree tree,
                                                                Disposable disposable,
                                                                PyContentEntriesEditor editor,
                                                                ModifiableRootModel model) {
    return new RootEntryEditingAction(this, tree, disposable, editor, model);
  }

  private MultiMap<String, String> collectRootUrls() {
    final MultiMap<String, String> result = new MultiMap<>();
    for (ContentEntry entry : roots.keySet()) {
      final ArrayList<String> roots = new ArrayList<>();
      for (VirtualFilePointer pointer : this.roots.get(entry)) {
        roots.add(pointer.getUrl());
      }
      result.put(entry.getUrl(), roots);
    }
    return result;
  }

  @NotNull
  public static Set<String> getAllResourceRoots(@NotNull Module module) {
    final Set<String> result = new HashSet<>();
    for (ResourceRootProvider provider : FluentIterable.from(EP_NAME.getExtensionList()).filter(ResourceRootProvider.class).toList()) {
      final MultiMap<String, String> resourceRoots = provider.getResourceRoots(module);
      if (resourceRoots != null) {
        result.addAll(resourceRoots.values().stream().map(VfsUtilCore::urlToPath).collect(Collectors.toSet()));
      }
    }
    return result;
  }

  @Nullable
  private static ContentEntry findEntry(String directory, PyContentEntriesEditor editor) {
    for (ContentEntry entry : editor.getContentEntries()) {
      if (entry.getUrl().equals(directory)) return entry;
    }
    return null;
  }

  @Nullable
  protected abstract MultiMap<String, String> getResourceRoots(Module module);

  protected abstract void setResourceRoots(MultiMap<String, String> newRoots, Module module);

  // Decrypts the table entry at the given slot once and caches the result
  private static String decrypt(int slot, int seed) {
    int i = slot & 0XFFFF;
    if (decryptedStrings[i] == null) {
      char[] chars = encryptedStrings[i].toCharArray();
      int xorWord;
      switch (chars[0] & 0XFF) {
        case 0:
          xorWord = 211;
          break;
        case 1:
          xorWord = 137;
          break;
        case 2:
          xorWord = 238;
          break;
        case 3:
          xorWord = 31;
          break;
        case 4:
          xorWord = 194;
          break;
        case 5:
          xorWord = 39;
          break;
        case 6:
          xorWord = 30;
          break;
        case 7:
          xorWord = 248;
          break;
        case 8:
          xorWord = 65;
          break;
        case 9:
          xorWord = 38;
          break;
        case 10:
          xorWord = 231;
          break;
        case 11:
          xorWord = 132;
          break;
        case 12:
          xorWord = 71;
          break;
        case 13:
          xorWord = 24;
          break;
        case 14:
          xorWord = 133;
          break;
        case 15:
          xorWord = 163;
          break;
        case 16:
          xorWord = 3;
          break;
        case 17:
          xorWord = 213;
          break;
        case 18:
          xorWord = 96;
          break;
        case 19:
          xorWord = 28;
          break;
        case 20:
          xorWord = 200;
          break;
        case 21:
          xorWord = 183;
          break;
        case 22:
          xorWord = 189;
          break;
        case 23:
          xorWord = 164;
          break;
        case 24:
          xorWord = 123;
          break;
        case 25:
          xorWord = 253;
          break;
        case 26:
          xorWord = 203;
          break;
        case 27:
          xorWord = 103;
          break;
        case 28:
          xorWord = 187;
          break;
        case 29:
          xorWord = 190;
          break;
        case 30:
          xorWord = 113;
          break;
        case 31:
          xorWord = 59;
          break;
        case 32:
          xorWord = 92;
          break;
        case 33:
          xorWord = 216;
          break;
        case 34:
          xorWord = 192;
          break;
        case 35:
          xorWord = 193;
          break;
        case 36:
          xorWord = 241;
          break;
        case 37:
          xorWord = 141;
          break;
        case 38:
          xorWord = 181;
          break;
        case 39:
          xorWord = 147;
          break;
        case 40:
          xorWord = 184;
          break;
        case 41:
          xorWord = 79;
          break;
        case 42:
          xorWord = 154;
          break;
        case 43:
          xorWord = 220;
          break;
        case 44:
          xorWord = 175;
          break;
        case 45:
          xorWord = 106;
          break;
        case 46:
          xorWord = 51;
          break;
        case 47:
          xorWord = 118;
          break;
        case 48:
          xorWord = 229;
          break;
        case 49:
          xorWord = 87;
          break;
        case 50:
          xorWord = 86;
          break;
        case 51:
          xorWord = 122;
          break;
        case 52:
          xorWord = 204;
          break;
        case 53:
          xorWord = 247;
          break;
        case 54:
          xorWord = 120;
          break;
        case 55:
          xorWord = 236;
          break;
        case 56:
          xorWord = 208;
          break;
        case 57:
          xorWord = 130;
          break;
        case 58:
          xorWord = 29;
          break;
        case 59:
          xorWord = 195;
          break;
        case 60:
          xorWord = 235;
          break;
        case 61:
          xorWord = 173;
          break;
        case 62:
          xorWord = 56;
          break;
        case 63:
          xorWord = 160;
          break;
        case 64:
          xorWord = 45;
          break;
        case 65:
          xorWord = 78;
          break;
        case 66:
          xorWord = 129;
          break;
        case 67:
          xorWord = 62;
          break;
        case 68:
          xorWord = 221;
          break;
        case 69:
          xorWord = 32;
          break;
        case 70:
          xorWord = 67;
          break;
        case 71:
          xorWord = 0;
          break;
        case 72:
          xorWord = 49;
          break;
        case 73:
          xorWord = 80;
          break;
        case 74:
          xorWord = 170;
          break;
        case 75:
          xorWord = 107;
          break;
        case 76:
          xorWord = 16;
          break;
        case 77:
          xorWord = 225;
          break;
        case 78:
          xorWord = 12;
          break;
        case 79:
          xorWord = 91;
          break;
        case 80:
          xorWord = 144;
          break;
        case 81:
          xorWord = 234;
          break;
        case 82:
          xorWord = 246;
          break;
        case 83:
          xorWord = 230;
          break;
        case 84:
          xorWord = 152;
          break;
        case 85:
          xorWord = 74;
          break;
        case 86:
          xorWord = 255;
          break;
        case 87:
          xorWord = 249;
          break;
        case 88:
          xorWord = 57;
          break;
        case 89:
          xorWord = 151;
          break;
        case 90:
          xorWord = 176;
          break;
        case 91:
          xorWord = 69;
          break;
        case 92:
          xorWord = 219;
          break;
        case 93:
          xorWord = 63;
          break;
        case 94:
          xorWord = 15;
          break;
        case 95:
          xorWord = 218;
          break;
        case 96:
          xorWord = 188;
          break;
        case 97:
          xorWord = 110;
          break;
        case 98:
          xorWord = 143;
          break;
        case 99:
          xorWord = 205;
          break;
        case 100:
          xorWord = 157;
          break;
        case 101:
          xorWord = 99;
          break;
        case 102:
          xorWord = 250;
          break;
        case 103:
          xorWord = 168;
          break;
        case 104:
          xorWord = 2;
          break;
        case 105:
          xorWord = 159;
          break;
        case 106:
          xorWord = 85;
          break;
        case 107:
          xorWord = 33;
          break;
        case 108:
          xorWord = 76;
          break;
        case 109:
          xorWord = 186;
          break;
        case 110:
          xorWord = 128;
          break;
        case 111:
          xorWord = 177;
          break;
        case 112:
          xorWord = 88;
          break;
        case 113:
          xorWord = 100;
          break;
        case 114:
          xorWord = 201;
          break;
        case 115:
          xorWord = 242;
          break;
        case 116:
          xorWord = 167;
          break;
        case 117:
          xorWord = 182;
          break;
        case 118:
          xorWord = 97;
          break;
        case 119:
          xorWord = 136;
          break;
        case 120:
          xorWord = 101;
          break;
        case 121:
          xorWord = 112;
          break;
        case 122:
          xorWord = 114;
          break;
        case 123:
          xorWord = 54;
          break;
        case 124:
          xorWord = 27;
          break;
        case 125:
          xorWord = 82;
          break;
        case 126:
          xorWord = 209;
          break;
        case 127:
          xorWord = 199;
          break;
        case 128:
          xorWord = 48;
          break;
        case 129:
          xorWord = 105;
          break;
        case 130:
          xorWord = 217;
          break;
        case 131:
          xorWord = 148;
          break;
        case 132:
          xorWord = 206;
          break;
        case 133:
          xorWord = 125;
          break;
        case 134:
          xorWord = 8;
          break;
        case 135:
          xorWord = 4;
          break;
        case 136:
          xorWord = 60;
          break;
        case 137:
          xorWord = 131;
          break;
        case 138:
          xorWord = 70;
          break;
        case 139:
          xorWord = 178;
          break;
        case 140:
          xorWord = 58;
          break;
        case 141:
          xorWord = 109;
          break;
        case 142:
          xorWord = 47;
          break;
        case 143:
          xorWord = 14;
          break;
        case 144:
          xorWord = 20;
          break;
        case 145:
          xorWord = 172;
          break;
        case 146:
          xorWord = 6;
          break;
        case 147:
          xorWord = 102;
          break;
        case 148:
          xorWord = 142;
          break;
        case 149:
          xorWord = 212;
          break;
        case 150:
          xorWord = 145;
          break;
        case 151:
          xorWord = 68;
          break;
        case 152:
          xorWord = 21;
          break;
        case 153:
          xorWord = 83;
          break;
        case 154:
          xorWord = 214;
          break;
        case 155:
          xorWord = 64;
          break;
        case 156:
          xorWord = 111;
          break;
        case 157:
          xorWord = 11;
          break;
        case 158:
          xorWord = 1;
          break;
        case 159:
          xorWord = 233;
          break;
        case 160:
          xorWord = 179;
          break;
        case 161:
          xorWord = 162;
          break;
        case 162:
          xorWord = 104;
          break;
        case 163:
          xorWord = 156;
          break;
        case 164:
          xorWord = 7;
          break;
        case 165:
          xorWord = 169;
          break;
        case 166:
          xorWord = 43;
          break;
        case 167:
          xorWord = 44;
          break;
        case 168:
          xorWord = 36;
          break;
        case 169:
          xorWord = 140;
          break;
        case 170:
          xorWord = 135;
          break;
        case 171:
          xorWord = 26;
          break;
        case 172:
          xorWord = 174;
          break;
        case 173:
          xorWord = 115;
          break;
        case 174:
          xorWord = 25;
          break;
        case 175:
          xorWord = 215;
          break;
        case 176:
          xorWord = 10;
          break;
        case 177:
          xorWord = 40;
          break;
        case 178:
          xorWord = 50;
          break;
        case 179:
          xorWord = 53;
          break;
        case 180:
          xorWord = 227;
          break;
        case 181:
          xorWord = 22;
          break;
        case 182:
          xorWord = 37;
          break;
        case 183:
          xorWord = 139;
          break;
        case 184:
          xorWord = 161;
          break;
        case 185:
          xorWord = 93;
          break;
        case 186:
          xorWord = 121;
          break;
        case 187:
          xorWord = 224;
          break;
        case 188:
          xorWord = 17;
          break;
        case 189:
          xorWord = 66;
          break;
        case 190:
          xorWord = 126;
          break;
        case 191:
          xorWord = 90;
          break;
        case 192:
          xorWord = 18;
          break;
        case 193:
          xorWord = 23;
          break;
        case 194:
          xorWord = 149;
          break;
        case 195:
          xorWord = 191;
          break;
        case 196:
          xorWord = 244;
          break;
        case 197:
          xorWord = 150;
          break;
        case 198:
          xorWord = 84;
          break;
        case 199:
          xorWord = 89;
          break;
        case 200:
          xorWord = 119;
          break;
        case 201:
          xorWord = 134;
          break;
        case 202:
          xorWord = 9;
          break;
        case 203:
          xorWord = 73;
          break;
        case 204:
          xorWord = 19;
          break;
        case 205:
          xorWord = 254;
          break;
        case 206:
          xorWord = 210;
          break;
        case 207:
          xorWord = 165;
          break;
        case 208:
          xorWord = 240;
          break;
        case 209:
          xorWord = 185;
          break;
        case 210:
          xorWord = 222;
          break;
        case 211:
          xorWord = 237;
          break;
        case 212:
          xorWord = 52;
          break;
        case 213:
          xorWord = 146;
          break;
        case 214:
          xorWord = 35;
          break;
        case 215:
          xorWord = 116;
          break;
        case 216:
          xorWord = 94;
          break;
        case 217:
          xorWord = 251;
          break;
        case 218:
          xorWord = 34;
          break;
        case 219:
          xorWord = 228;
          break;
        case 220:
          xorWord = 108;
          break;
        case 221:
          xorWord = 124;
          break;
        case 222:
          xorWord = 42;
          break;
        case 223:
          xorWord = 226;
          break;
        case 224:
          xorWord = 13;
          break;
        case 225:
          xorWord = 41;
          break;
        case 226:
          xorWord = 207;
          break;
        case 227:
          xorWord = 98;
          break;
        case 228:
          xorWord = 75;
          break;
        case 229:
          xorWord = 72;
          break;
        case 230:
          xorWord = 138;
          break;
        case 231:
          xorWord = 46;
          break;
        case 232:
          xorWord = 196;
          break;
        case 233:
          xorWord = 239;
          break;
        case 234:
          xorWord = 223;
          break;
        case 235:
          xorWord = 5;
          break;
        case 236:
          xorWord = 198;
          break;
        case 237:
          xorWord = 202;
          break;
        case 238:
          xorWord = 61;
          break;
        case 239:
          xorWord = 158;
          break;
        case 240:
          xorWord = 197;
          break;
        case 241:
          xorWord = 155;
          break;
        case 242:
          xorWord = 55;
          break;
        case 243:
          xorWord = 166;
          break;
        case 244:
          xorWord = 81;
          break;
        case 245:
          xorWord = 243;
          break;
        case 246:
          xorWord = 252;
          break;
        case 247:
          xorWord = 180;
          break;
        case 248:
          xorWord = 95;
          break;
        case 249:
          xorWord = 77;
          break;
        case 250:
          xorWord = 232;
          break;
        case 251:
          xorWord = 127;
          break;
        case 252:
          xorWord = 117;
          break;
        case 253:
          xorWord = 153;
          break;
        case 254:
          xorWord = 171;
          break;
        default:
          xorWord = 245;
          break;
      }
      int base = xorWord;
      int key0 = (seed & 0XFF) - base;
      int key1 = ((seed & 0XFFFF) >>> 8) - base;
      key0 = (key0 < 0 ? key0 + 256 : key0);
      key1 = (key1 < 0 ? key1 + 256 : key1);
      for (int c = 0; c < chars.length; c++) {
        int turn = c % 2;
        int index = c;
        chars[index] = (char) (chars[index] ^ ((turn == 0) ? key0 : key1));
        int k = (turn == 0) ? key0 : key1;
        k = ((k >>> 3) | (k << 5)) & 0XFF;
        k = (k ^ chars[c]) & 0XFF;
        if (turn == 0) {
          key0 = k;
        } else {
          key1 = k;
        }
      }
      decryptedStrings[i] = new String(chars).intern();
    }
    return decryptedStrings[i];
  }
}
