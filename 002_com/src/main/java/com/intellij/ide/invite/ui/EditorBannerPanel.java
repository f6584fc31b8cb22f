package com.intellij.ide.invite.ui;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.remote.proxy.ActionRequest;
import com.intellij.ide.remote.proxy.BannerAction;
import com.intellij.ide.remote.proxy.FlagProvider;
import com.intellij.ide.remote.proxy.Listener;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.InlineBanner;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.accessibility.AccessibleAnnouncerUtil;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorBannerPanel<T extends Listener>
  extends LicenseBasePanel<T> {

  private final @NlsContexts.DialogTitle @Nullable String title;
  private JLabel label;

  EditorBannerPanel(long key, @NotNull Listener listener) {
    this(key ^ 0x30a5bac7eec7L, listener, null);
  }

  EditorBannerPanel(long key, @NotNull Listener listener, @NlsContexts.DialogTitle @Nullable String title) {
    super((char) ((key ^ 0x749dcec1195dL) >>> 48), listener, (int) ((key ^ 0x749dcec1195dL) << 16 >>> 32),
          (short) ((key ^ 0x749dcec1195dL) << 48 >>> 48));

    this.title = title;
    setLayout(new BorderLayout());
  }

  static @NotNull JBFont createTitleFont(long key) {
    return JBFont.regular().biggerOn(7.0F).asBold();
  }

  void setLabelVisible(long key, boolean visible) {
    label.setVisible(visible && label.getText() != null);
  }

  @Override
  final void buildLayout(char keyHigh, int keyMiddle, short keyLow) {
    long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long titleKey = key ^ 0x3cb55f5fcd13L;
    long contentKey = key ^ 0x5f3aa8046127L;
    long wrapperKey = key ^ 0x3b6fa5275d83L;

    label = createTitleLabel((char) (titleKey >>> 48), (int) (titleKey << 16 >>> 32), (short) (titleKey << 48 >>> 48));
    add(label, decodeString(-1537713240 - -32414, -1537713240 - -(char) -26817, (int) key));

    JPanel contentPanel = createContentPanel(contentKey);
    add(contentPanel, decodeString(-1537713240 - -32415, 1537713240 - 15097, (int) key));

    JPanel wrapper = createWrapperPanel((char) (wrapperKey >>> 48), (int) (wrapperKey << 16 >>> 32),
                                        (short) (wrapperKey << 48 >>> 48), contentPanel);
    if (wrapper != null) {
      add(wrapper, decodeString(-1537713240 - -32412, -1537713240 - -(char) -28374, (int) key));
    }
  }

  @NotNull JLabel createTitleLabel(char keyHigh, int keyMiddle, short keyLow) {
    long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long fontKey = key ^ 0x4ba4032cd12eL;
    long marginKey = key ^ 0x6730791475e7L;

    JLabel label = new JLabel(title);
    label.setFont(createTitleFont(fontKey));
    int leftMargin = getLeftMargin(marginKey);
    label.setBorder(JBUI.Borders.empty(24, leftMargin, 20, 0));
    label.setVisible(false);
    return label;
  }

  abstract @NotNull JPanel createContentPanel(long key);

  protected boolean isBannerEnabled() {
    return false;
  }

  @Nullable JPanel createWrapperPanel(char keyHigh, int keyMiddle, short keyLow, @Nullable JPanel contentPanel) {
    long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long panelKey = key ^ 0x22f148c81310L;
    long listenerKey = key ^ 0x7d2430a6ed93L;

    final JBPanel wrapper = createBannersPanel(panelKey);
    myListener.updateMessages(listenerKey, FlagProvider.ERROR, FlagProvider.INFO, (Consumer<Pair>) pair -> {
      long updateKey = 50227084012505L ^ 0x1feb708e8ff9L;
      ActionRequest error = (ActionRequest) pair.first;
      ActionRequest info = (ActionRequest) pair.second;
      // an error message takes precedence over an informational one
      if (error != null) {
        updateBanners(error, wrapper, contentPanel, updateKey, FlagProvider.ERROR, EditorNotificationPanel.Status.Error);
        return;
      }
      if (info != null) {
        updateBanners(info, wrapper, contentPanel, updateKey, FlagProvider.INFO, EditorNotificationPanel.Status.Info);
        return;
      }
      updateBanners(null, wrapper, contentPanel, updateKey, null, null);
    });
    wrapper.setBorder(JBUI.Borders.empty(1));

    return wrapper;
  }

  private void updateBanners(@Nullable @NlsSafe ActionRequest request, @NotNull JPanel wrapper, @Nullable JComponent contentPanel,
                             long key, @Nullable FlagProvider flags, @Nullable EditorNotificationPanel.Status status) {
    long marginKey = key ^ 0x66066ae27a05L;
    long setupKey = key ^ 0x49857868a282L;

    wrapper.removeAll();

    GroupLayout layout = new GroupLayout(wrapper);
    wrapper.setLayout(layout);

    GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
    GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
    layout.setHorizontalGroup(horizontal);
    layout.setVerticalGroup(vertical);

    int leftMargin = isBannerEnabled() ? 0 : getLeftMargin(marginKey);
    if (contentPanel != null) {
      contentPanel.setBorder(JBUI.Borders.empty(0, leftMargin));
    }

    if (request != null && flags != null && status != null) {
      int textWidth = switch (host) {
        case DIALOG -> 450;
        case POPUP -> 320;
      };

      int bannerWidth = JBUI.scale(switch (host) {
        case DIALOG -> 660;
        case POPUP -> 480;
      });

      String text = request.text();
      String html = HtmlChunk.raw(text)
        .wrapWith(HtmlChunk.div(decodeString(-386787570 + -(char) -422, -386787570 + -(char) -23289, (int) key)
                                + textWidth
                                + decodeString(-386787570 + -(char) -421, -386787570 + -(char) -403, (int) key)))
        .wrapWith(HtmlChunk.html()).toString();

      InlineBanner banner = new PanelInlineBanner(this, html, status);
      for (BannerAction callback : request.actions()) {
        banner.addAction(callback.label(), () -> {
          long holderKey = 65023476661821L ^ 0x637784dde849L;
          callback.handler().perform(myListener.createHolder((char) (holderKey >>> 48), (int) (holderKey << 16 >>> 32),
                                                             Listener.BANNER_ACTION, (short) (holderKey << 48 >>> 48)));
        });
      }
      setupBanner(banner, setupKey);

      boolean closable = request.closable();
      if (closable) {
        banner.setCloseAction(() -> myListener.setFlagValue(flags, 17952308012825L ^ 0x7f997da5b56cL, null));
      }
      banner.showCloseButton(closable);

      horizontal
        .addComponent(banner, bannerWidth, bannerWidth, bannerWidth);
      vertical
        .addComponent(banner);

      if (contentPanel != null && isBannerOverlaid()) {
        // keep the content below the banners, whatever their current height
        contentPanel.setBorder(JBUI.Borders.empty(JBInsets.create(() -> new Insets(wrapper.getHeight(), leftMargin, 0, leftMargin),
                                                                  new Insets(0, 0, 0, 0))));
      }

      if (AccessibleAnnouncerUtil.isAnnouncingAvailable()) {
        AccessibleAnnouncerUtil.announce(banner,
                                         IdeBundle.message(decodeString(-386787570 + -(char) -420, -386787570 + -(char) -24769, (int) key))
                                         + decodeString(-386787570 + -(char) -419, -386787570 + -(char) -17785, (int) key) + text,
                                         false);
      }
    }

    revalidate();
    repaint();
  }

  private static final String[] strings;
  private static final String[] decodedStrings;

  // Unpacks the string table from its packed blobs.
  static {
    String[] decoded = new String[17];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    char partLength = '\u0005';
    int position = -1;
    int xorKey = 34;
    boolean lastBlob = false;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 70;
            break;
          case 1:
            mask = 89;
            break;
          case 2:
            mask = 34;
            break;
          case 3:
            mask = 21;
            break;
          case 4:
            mask = 102;
            break;
          case 5:
            mask = 81;
            break;
          default:
            mask = 28;
            break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();

      if ((position += partLength) < blobLength) {
        partLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = blob.length();
      partLength = '\u0006';
      position = -1;
      xorKey = 6;
      lastBlob = true;
    }
    strings = decoded;
    decodedStrings = new String[17];
  }

  // Decodes and caches one entry of the string table.
  private static String decodeString(int indexSeed, int keySeed, int key) {
    int slot = (indexSeed ^ key ^ -17257) & 0xFFFF;
    if (decodedStrings[slot] == null) {
      char[] obfuscatedStringChars = strings[slot].toCharArray();
      int charOffset;
      switch (obfuscatedStringChars[0] & 255) {
        case 0:
          charOffset = 48;
          break;
        case 1:
          charOffset = 138;
          break;
        case 2:
          charOffset = 17;
          break;
        case 3:
          charOffset = 223;
          break;
        case 4:
          charOffset = 82;
          break;
        case 5:
          charOffset = 68;
          break;
        case 6:
          charOffset = 182;
          break;
        case 7:
          charOffset = 88;
          break;
        case 8:
          charOffset = 93;
          break;
        case 9:
          charOffset = 117;
          break;
        case 10:
          charOffset = 167;
          break;
        case 11:
          charOffset = 204;
          break;
        case 12:
          charOffset = 146;
          break;
        case 13:
          charOffset = 203;
          break;
        case 14:
          charOffset = 164;
          break;
        case 15:
          charOffset = 152;
          break;
        case 16:
          charOffset = 251;
          break;
        case 17:
          charOffset = 35;
          break;
        case 18:
          charOffset = 1;
          break;
        case 19:
          charOffset = 121;
          break;
        case 20:
          charOffset = 5;
          break;
        case 21:
          charOffset = 97;
          break;
        case 22:
          charOffset = 54;
          break;
        case 23:
          charOffset = 142;
          break;
        case 24:
          charOffset = 71;
          break;
        case 25:
          charOffset = 37;
          break;
        case 26:
          charOffset = 172;
          break;
        case 27:
          charOffset = 78;
          break;
        case 28:
          charOffset = 46;
          break;
        case 29:
          charOffset = 134;
          break;
        case 30:
          charOffset = 83;
          break;
        case 31:
          charOffset = 56;
          break;
        case 32:
          charOffset = 254;
          break;
        case 33:
          charOffset = 124;
          break;
        case 34:
          charOffset = 19;
          break;
        case 35:
          charOffset = 180;
          break;
        case 36:
          charOffset = 126;
          break;
        case 37:
          charOffset = 231;
          break;
        case 38:
          charOffset = 127;
          break;
        case 39:
          charOffset = 32;
          break;
        case 40:
          charOffset = 249;
          break;
        case 41:
          charOffset = 137;
          break;
        case 42:
          charOffset = 220;
          break;
        case 43:
          charOffset = 229;
          break;
        case 44:
          charOffset = 7;
          break;
        case 45:
          charOffset = 133;
          break;
        case 46:
          charOffset = 103;
          break;
        case 47:
          charOffset = 158;
          break;
        case 48:
          charOffset = 79;
          break;
        case 49:
          charOffset = 178;
          break;
        case 50:
          charOffset = 34;
          break;
        case 51:
          charOffset = 227;
          break;
        case 52:
          charOffset = 156;
          break;
        case 53:
          charOffset = 165;
          break;
        case 54:
          charOffset = 9;
          break;
        case 55:
          charOffset = 14;
          break;
        case 56:
          charOffset = 215;
          break;
        case 57:
          charOffset = 81;
          break;
        case 58:
          charOffset = 114;
          break;
        case 59:
          charOffset = 125;
          break;
        case 60:
          charOffset = 234;
          break;
        case 61:
          charOffset = 45;
          break;
        case 62:
          charOffset = 159;
          break;
        case 63:
          charOffset = 212;
          break;
        case 64:
          charOffset = 115;
          break;
        case 65:
          charOffset = 186;
          break;
        case 66:
          charOffset = 241;
          break;
        case 67:
          charOffset = 150;
          break;
        case 68:
          charOffset = 64;
          break;
        case 69:
          charOffset = 39;
          break;
        case 70:
          charOffset = 253;
          break;
        case 71:
          charOffset = 106;
          break;
        case 72:
          charOffset = 2;
          break;
        case 73:
          charOffset = 12;
          break;
        case 74:
          charOffset = 61;
          break;
        case 75:
          charOffset = 21;
          break;
        case 76:
          charOffset = 238;
          break;
        case 77:
          charOffset = 77;
          break;
        case 78:
          charOffset = 112;
          break;
        case 79:
          charOffset = 42;
          break;
        case 80:
          charOffset = 60;
          break;
        case 81:
          charOffset = 29;
          break;
        case 82:
          charOffset = 224;
          break;
        case 83:
          charOffset = 24;
          break;
        case 84:
          charOffset = 173;
          break;
        case 85:
          charOffset = 233;
          break;
        case 86:
          charOffset = 232;
          break;
        case 87:
          charOffset = 27;
          break;
        case 88:
          charOffset = 95;
          break;
        case 89:
          charOffset = 129;
          break;
        case 90:
          charOffset = 58;
          break;
        case 91:
          charOffset = 139;
          break;
        case 92:
          charOffset = 36;
          break;
        case 93:
          charOffset = 0;
          break;
        case 94:
          charOffset = 183;
          break;
        case 95:
          charOffset = 207;
          break;
        case 96:
          charOffset = 206;
          break;
        case 97:
          charOffset = 151;
          break;
        case 98:
          charOffset = 102;
          break;
        case 99:
          charOffset = 237;
          break;
        case 100:
          charOffset = 147;
          break;
        case 101:
          charOffset = 110;
          break;
        case 102:
          charOffset = 174;
          break;
        case 103:
          charOffset = 16;
          break;
        case 104:
          charOffset = 201;
          break;
        case 105:
          charOffset = 177;
          break;
        case 106:
          charOffset = 108;
          break;
        case 107:
          charOffset = 236;
          break;
        case 108:
          charOffset = 222;
          break;
        case 109:
          charOffset = 143;
          break;
        case 110:
          charOffset = 226;
          break;
        case 111:
          charOffset = 98;
          break;
        case 112:
          charOffset = 107;
          break;
        case 113:
          charOffset = 135;
          break;
        case 114:
          charOffset = 119;
          break;
        case 115:
          charOffset = 59;
          break;
        case 116:
          charOffset = 15;
          break;
        case 117:
          charOffset = 23;
          break;
        case 118:
          charOffset = 250;
          break;
        case 119:
          charOffset = 166;
          break;
        case 120:
          charOffset = 72;
          break;
        case 121:
          charOffset = 228;
          break;
        case 122:
          charOffset = 171;
          break;
        case 123:
          charOffset = 216;
          break;
        case 124:
          charOffset = 144;
          break;
        case 125:
          charOffset = 18;
          break;
        case 126:
          charOffset = 101;
          break;
        case 127:
          charOffset = 99;
          break;
        case 128:
          charOffset = 211;
          break;
        case 129:
          charOffset = 44;
          break;
        case 130:
          charOffset = 122;
          break;
        case 131:
          charOffset = 187;
          break;
        case 132:
          charOffset = 190;
          break;
        case 133:
          charOffset = 169;
          break;
        case 134:
          charOffset = 154;
          break;
        case 135:
          charOffset = 70;
          break;
        case 136:
          charOffset = 168;
          break;
        case 137:
          charOffset = 239;
          break;
        case 138:
          charOffset = 118;
          break;
        case 139:
          charOffset = 116;
          break;
        case 140:
          charOffset = 69;
          break;
        case 141:
          charOffset = 47;
          break;
        case 142:
          charOffset = 181;
          break;
        case 143:
          charOffset = 52;
          break;
        case 144:
          charOffset = 184;
          break;
        case 145:
          charOffset = 153;
          break;
        case 146:
          charOffset = 149;
          break;
        case 147:
          charOffset = 160;
          break;
        case 148:
          charOffset = 87;
          break;
        case 149:
          charOffset = 49;
          break;
        case 150:
          charOffset = 6;
          break;
        case 151:
          charOffset = 243;
          break;
        case 152:
          charOffset = 194;
          break;
        case 153:
          charOffset = 84;
          break;
        case 154:
          charOffset = 193;
          break;
        case 155:
          charOffset = 198;
          break;
        case 156:
          charOffset = 140;
          break;
        case 157:
          charOffset = 38;
          break;
        case 158:
          charOffset = 230;
          break;
        case 159:
          charOffset = 248;
          break;
        case 160:
          charOffset = 62;
          break;
        case 161:
          charOffset = 245;
          break;
        case 162:
          charOffset = 252;
          break;
        case 163:
          charOffset = 244;
          break;
        case 164:
          charOffset = 176;
          break;
        case 165:
          charOffset = 11;
          break;
        case 166:
          charOffset = 92;
          break;
        case 167:
          charOffset = 33;
          break;
        case 168:
          charOffset = 94;
          break;
        case 169:
          charOffset = 225;
          break;
        case 170:
          charOffset = 80;
          break;
        case 171:
          charOffset = 188;
          break;
        case 172:
          charOffset = 196;
          break;
        case 173:
          charOffset = 202;
          break;
        case 174:
          charOffset = 113;
          break;
        case 175:
          charOffset = 123;
          break;
        case 176:
          charOffset = 132;
          break;
        case 177:
          charOffset = 13;
          break;
        case 178:
          charOffset = 162;
          break;
        case 179:
          charOffset = 210;
          break;
        case 180:
          charOffset = 247;
          break;
        case 181:
          charOffset = 189;
          break;
        case 182:
          charOffset = 199;
          break;
        case 183:
          charOffset = 170;
          break;
        case 184:
          charOffset = 96;
          break;
        case 185:
          charOffset = 179;
          break;
        case 186:
          charOffset = 8;
          break;
        case 187:
          charOffset = 30;
          break;
        case 188:
          charOffset = 214;
          break;
        case 189:
          charOffset = 185;
          break;
        case 190:
          charOffset = 104;
          break;
        case 191:
          charOffset = 109;
          break;
        case 192:
          charOffset = 66;
          break;
        case 193:
          charOffset = 191;
          break;
        case 194:
          charOffset = 120;
          break;
        case 195:
          charOffset = 197;
          break;
        case 196:
          charOffset = 218;
          break;
        case 197:
          charOffset = 25;
          break;
        case 198:
          charOffset = 205;
          break;
        case 199:
          charOffset = 175;
          break;
        case 200:
          charOffset = 130;
          break;
        case 201:
          charOffset = 192;
          break;
        case 202:
          charOffset = 157;
          break;
        case 203:
          charOffset = 131;
          break;
        case 204:
          charOffset = 22;
          break;
        case 205:
          charOffset = 155;
          break;
        case 206:
          charOffset = 31;
          break;
        case 207:
          charOffset = 255;
          break;
        case 208:
          charOffset = 105;
          break;
        case 209:
          charOffset = 53;
          break;
        case 210:
          charOffset = 235;
          break;
        case 211:
          charOffset = 67;
          break;
        case 212:
          charOffset = 246;
          break;
        case 213:
          charOffset = 195;
          break;
        case 214:
          charOffset = 240;
          break;
        case 215:
          charOffset = 128;
          break;
        case 216:
          charOffset = 75;
          break;
        case 217:
          charOffset = 26;
          break;
        case 218:
          charOffset = 40;
          break;
        case 219:
          charOffset = 221;
          break;
        case 220:
          charOffset = 148;
          break;
        case 221:
          charOffset = 90;
          break;
        case 222:
          charOffset = 208;
          break;
        case 223:
          charOffset = 20;
          break;
        case 224:
          charOffset = 63;
          break;
        case 225:
          charOffset = 100;
          break;
        case 226:
          charOffset = 163;
          break;
        case 227:
          charOffset = 51;
          break;
        case 228:
          charOffset = 43;
          break;
        case 229:
          charOffset = 55;
          break;
        case 230:
          charOffset = 141;
          break;
        case 231:
          charOffset = 4;
          break;
        case 232:
          charOffset = 73;
          break;
        case 233:
          charOffset = 76;
          break;
        case 234:
          charOffset = 111;
          break;
        case 235:
          charOffset = 219;
          break;
        case 236:
          charOffset = 217;
          break;
        case 237:
          charOffset = 65;
          break;
        case 238:
          charOffset = 91;
          break;
        case 239:
          charOffset = 136;
          break;
        case 240:
          charOffset = 161;
          break;
        case 241:
          charOffset = 213;
          break;
        case 242:
          charOffset = 10;
          break;
        case 243:
          charOffset = 85;
          break;
        case 244:
          charOffset = 242;
          break;
        case 245:
          charOffset = 200;
          break;
        case 246:
          charOffset = 28;
          break;
        case 247:
          charOffset = 50;
          break;
        case 248:
          charOffset = 209;
          break;
        case 249:
          charOffset = 145;
          break;
        case 250:
          charOffset = 86;
          break;
        case 251:
          charOffset = 41;
          break;
        case 252:
          charOffset = 57;
          break;
        case 253:
          charOffset = 89;
          break;
        case 254:
          charOffset = 74;
          break;
        default:
          charOffset = 3;
      }

      int seed = (keySeed ^ key) & 65535;
      int evenKey = ((seed & 255) - charOffset + 256) & 255;
      int oddKey = ((seed >>> 8) - charOffset + 256) & 255;
      for (int position = 0; position < obfuscatedStringChars.length; position++) {
        if (position % 2 == 0) {
          obfuscatedStringChars[position] ^= evenKey;
          evenKey = (evenKey >>> 3 | evenKey << 5) ^ obfuscatedStringChars[position];
          evenKey &= 255;
        }
        else {
          obfuscatedStringChars[position] ^= oddKey;
          oddKey = (oddKey >>> 3 | oddKey << 5) ^ obfuscatedStringChars[position];
          oddKey &= 255;
        }
      }
      decodedStrings[slot] = new String(obfuscatedStringChars).intern();
    }
    return decodedStrings[slot];
  }
}
