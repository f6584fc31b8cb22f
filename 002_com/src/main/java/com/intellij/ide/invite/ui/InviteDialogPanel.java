package com.intellij.ide.invite.ui;

import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.remote.proxy.ChangeEvent;
import com.intellij.ide.remote.proxy.ScreenModel;
import com.intellij.ide.consent.CardKey;
import com.intellij.ui.components.JBPanel;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.JComponent;

import com.jetbrains.codeWithMe.model.ReflectionLookup;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class InviteDialogPanel<T extends JBPanel<?>> extends SharingFlags<ScreenModel> {

  private final @NotNull T cardPanel;
  private final @NotNull JComponent defaultComponent;
  private final @Nullable JComponent fallbackComponent;
  private final @Nullable Consumer<ChangeEvent<CardKey>> listener;
  private final boolean visible;
  private static final String[] ENCRYPTED;
  private static final String[] DECRYPTED;

  // Unpacks the encrypted string table; each chunk is prefixed by its length.
  static {
    String[] decoded = new String[17];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\n';
    int pos = -1;
    int key = 106;
    boolean lastBlob = false;
    while (true) {
      pos++;
      char[] chunk = blob.substring(pos, pos + chunkLength).toCharArray();
      for (int n = 0; n < chunk.length; n++) {
        int salt;
        switch (n % 7) {
          case 0:
            salt = 8;
            break;
          case 1:
            salt = 108;
            break;
          case 2:
            salt = 68;
            break;
          case 3:
            salt = 57;
            break;
          case 4:
            salt = 67;
            break;
          case 5:
            salt = 89;
            break;
          default:
            salt = 31;
            break;
        }
        chunk[n] = (char) (chunk[n] ^ (key ^ salt));
      }
      decoded[count++] = new String(chunk).intern();
      pos += chunkLength;
      if (pos < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      chunkLength = '\u0006';
      pos = -1;
      key = 9;
      lastBlob = true;
    }
    ENCRYPTED = decoded;
    DECRYPTED = new String[17];
  }

  InviteDialogPanel(@NotNull ActionHost host, @NotNull ScreenModel panel, @NotNull JBPanel cardPanel, @NotNull JComponent defaultComponent, @Nullable JComponent fallbackComponent, @Nullable Consumer listener, boolean visible, long key) {
    long mixed = key ^ 0x2a3817526e00L;
    int part1 = (int)(mixed >>> 48);
    int part2 = (int)(mixed << 16 >>> 32);
    int part3 = (int)(mixed << 48 >>> 48);
    if (host == null) {
      reportNull(0);
    }

    if (panel == null) {
      reportNull(1);
    }

    if (cardPanel == null) {
      reportNull(2);
    }

    if (defaultComponent == null) {
      reportNull(3);
    }

    super((char)part1, part2, (short)part3, panel);
    this.cardPanel = (T) cardPanel;
    this.defaultComponent = defaultComponent;
    this.fallbackComponent = fallbackComponent;
    this.listener = listener;
    this.visible = visible;
  }

  @NotNull JBPanel getCardPanel(long key) {
    try {
      try {
        JBPanel panel = (JBPanel)ReflectionLookup.field(-174274904964939577L, key).get(this);
        if (key > 0L && panel == null) {
          Object[] params = ReflectionLookup.args(4);

          try {
            Method method = ReflectionLookup.method(-168318494910525352L, key);

            try {
              method.invoke((Object)null, params);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalArgumentException e) {
            throw identity(e);
          }
        }

        return panel;
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  void setupCards(char high, int mid, short low) {
    try {
      long callKey = (long)high << 48 | (long)mid << 32 >>> 16 | (long)low << 48 >>> 48;
      long listenerKey = callKey ^ 0x79482abfd029L;
      boolean bypass = SharingFlags.bypassFlag();
      CardLayout l = new CardLayout();

      try {
        this.setLayout(l);
        this.add(((CardKey)ReflectionLookup.field(7247946791616339828L, callKey).get((Object)null)).name(), (JBPanel)ReflectionLookup.field(7119813715637002141L, callKey).get(this));

        if (!bypass && ReflectionLookup.field(7119857840854438811L, callKey).getBoolean(this)) {
          JComponent component = (JComponent)ReflectionLookup.field(7129500068670420840L, callKey).get(this);
          if (low >= 0) {
            if (component != (JBPanel)ReflectionLookup.field(7119813715637002141L, callKey).get(this)) {
              this.add(((CardKey)ReflectionLookup.field(7247464315739999145L, callKey).get((Object)null)).name(), (JComponent)ReflectionLookup.field(7129500068670420840L, callKey).get(this));
            }
            component = (JComponent)ReflectionLookup.field(7129587386720286126L, callKey).get(this);
          }

          if (mid > 0 && component != null) {
            this.add(decode(1537713240 - 12001, 1537713240 - 17167, (int)callKey), (JComponent)ReflectionLookup.field(7129587386720286126L, callKey).get(this));
          }
        }

        ScreenModel options = (ScreenModel)ReflectionLookup.field(7226513913434052287L, callKey).get(this);
        Object[] subscribeArgs = ReflectionLookup.args(ReflectionLookup.field(7255074250607460281L, callKey).get((Object)null), listenerKey, (Consumer<ChangeEvent>)(event -> {
          try {
            long lambdaKey = 110999350803578L;
            long checkKey = lambdaKey ^ 0x5de7261d8416L;
            long cardKey = lambdaKey ^ 0x59882bc6547cL;
            int cardHigh = (int)(cardKey >>> 48);
            int cardMid = (int)(cardKey << 16 >>> 32);
            int cardLow = (int)(cardKey << 48 >>> 48);
            long valueKey = lambdaKey ^ 0x63a4b6a9a25cL;
            boolean active = SharingFlags.activeFlag();

            update: {
              Object value = event;
              if (active) {
                Method check = ReflectionLookup.method(-140832003032281579L, lambdaKey);
                boolean noValue;
                try {
                  noValue = (Boolean)check.invoke(event, ReflectionLookup.args(checkKey));
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }

                if (noValue) {
                  // Without a value the fallback card is shown if there is one, else the main card.
                  if ((JComponent)ReflectionLookup.field(-551116157069168891L, lambdaKey).get(this) != null) {
                    Object[] showArgs = ReflectionLookup.args(this, l, decode(216003360 - 835, -216003360 - -12445, (int)lambdaKey), ReflectionLookup.field(-551116157069168891L, lambdaKey).get(this), (char)cardHigh, cardMid, (short)cardLow, ReflectionLookup.field(-547825305141638864L, lambdaKey).getBoolean(this));
                    Method show = ReflectionLookup.method(-550879718920585858L, lambdaKey);
                    try {
                      show.invoke((Object)null, showArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    break update;
                  }

                  Object[] showArgs = ReflectionLookup.args(this, l, ((CardKey)ReflectionLookup.field(-126511976879634977L, lambdaKey).get((Object)null)).name(), ReflectionLookup.field(-547816377180240586L, lambdaKey).get(this), (char)cardHigh, cardMid, (short)cardLow, ReflectionLookup.field(-547825305141638864L, lambdaKey).getBoolean(this));
                  Method show = ReflectionLookup.method(-550879718920585858L, lambdaKey);
                  try {
                    show.invoke((Object)null, showArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  break update;
                }

                Method read = ReflectionLookup.method(-141229836293201970L, lambdaKey);
                try {
                  value = read.invoke(event, ReflectionLookup.args(valueKey));
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }

              CardKey card = (CardKey)value;
              if (card == null) {
                break update;
              }

              switch (((int[])ReflectionLookup.field(-550938918030557320L, lambdaKey).get((Object)null))[card.ordinal()]) {
                case 1: {
                  Object[] showArgs = ReflectionLookup.args(this, l, ((CardKey)ReflectionLookup.field(-126511976879634977L, lambdaKey).get((Object)null)).name(), ReflectionLookup.field(-547816377180240586L, lambdaKey).get(this), (char)cardHigh, cardMid, (short)cardLow, ReflectionLookup.field(-547825305141638864L, lambdaKey).getBoolean(this));
                  Method show = ReflectionLookup.method(-550879718920585858L, lambdaKey);
                  try {
                    show.invoke((Object)null, showArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (active) {
                    break update;
                  }
                }
                case 2: {
                  // The default card only exists when it differs from the main panel.
                  if (active && (JComponent)ReflectionLookup.field(-550994157175198269L, lambdaKey).get(this) != (JBPanel)ReflectionLookup.field(-547816377180240586L, lambdaKey).get(this)) {
                    Object[] showArgs = ReflectionLookup.args(this, l, ((CardKey)ReflectionLookup.field(-126310421929389822L, lambdaKey).get((Object)null)).name(), ReflectionLookup.field(-550994157175198269L, lambdaKey).get(this), (char)cardHigh, cardMid, (short)cardLow, ReflectionLookup.field(-547825305141638864L, lambdaKey).getBoolean(this));
                    Method show = ReflectionLookup.method(-550879718920585858L, lambdaKey);
                    try {
                      show.invoke((Object)null, showArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    break update;
                  }

                  Object[] showArgs = ReflectionLookup.args(this, l, ((CardKey)ReflectionLookup.field(-126511976879634977L, lambdaKey).get((Object)null)).name(), ReflectionLookup.field(-547816377180240586L, lambdaKey).get(this), (char)cardHigh, cardMid, (short)cardLow, ReflectionLookup.field(-547825305141638864L, lambdaKey).getBoolean(this));
                  Method show = ReflectionLookup.method(-550879718920585858L, lambdaKey);
                  try {
                    show.invoke((Object)null, showArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  break update;
                }
                default:
                  break update;
              }
            }

            Consumer consumer = (Consumer)ReflectionLookup.field(-550730992133921763L, lambdaKey).get(this);
            if (active) {
              if (consumer == null) {
                return;
              }

              consumer = (Consumer)ReflectionLookup.field(-550730992133921763L, lambdaKey).get(this);
            }

            Object[] acceptArgs = ReflectionLookup.args(event);
            Method accept = ReflectionLookup.method(-212202180126387005L, lambdaKey);
            try {
              accept.invoke(consumer, acceptArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw rethrow(t);
          }
        }));
        Method subscribe = ReflectionLookup.method(7257121478958838748L, callKey);
        try {
          subscribe.invoke(options, subscribeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void showCard(@NotNull JComponent container, @NotNull CardLayout l, @NotNull String nextCardName, @NotNull JComponent next, char high, int mid, short low, boolean visible) {
    try {
      long key = (long)high << 48 | (long)mid << 32 >>> 16 | (long)low << 48 >>> 48;
      boolean active = SharingFlags.activeFlag();

      try {
        if (container == null) {
          Object[] params = ReflectionLookup.args(5);
          Method method = ReflectionLookup.method(-6041789191678361131L, key);
          try {
            method.invoke((Object)null, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }

      try {
        if (high >= 0 && l == null) {
          Object[] params = ReflectionLookup.args(6);
          Method method = ReflectionLookup.method(-6041789191678361131L, key);
          try {
            method.invoke((Object)null, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }

      try {
        if (high >= 0 && nextCardName == null) {
          Object[] params = ReflectionLookup.args(7);
          Method method = ReflectionLookup.method(-6041789191678361131L, key);
          try {
            method.invoke((Object)null, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }

      try {
        if (high >= 0 && next == null) {
          Object[] params = ReflectionLookup.args(8);
          Method method = ReflectionLookup.method(-6041789191678361131L, key);
          try {
            method.invoke((Object)null, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }

      try {
        if (high < 0) {
          return;
        }

        if (visible) {
          l.show(container, nextCardName);
          if (active) {
            return;
          }
        }

        // Replaces the container's content with the single given card.
        container.removeAll();
        container.add(nextCardName, next);
        container.revalidate();
        container.repaint();
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Builds the failure message for the given check position and throws it.
  private static void reportNull(int argIndex) {
    long key = 4826444913674L;
    boolean bypass = SharingFlags.bypassFlag();
    String format;
    if (argIndex == 4) {
      format = decode(-1098366600 - -(char) -29129, -1098366600 - -17361, (int)key);
    } else {
      format = decode(-1098366600 - -(char) -29130, 1098366600 - (char) -28735, (int)key);
    }

    int size;
    if (bypass) {
      size = argIndex;
    } else if (argIndex == 4) {
      size = 2;
    } else {
      size = 3;
    }

    Object[] params = new Object[size];
    if (!bypass) {
      switch (argIndex) {
        case 1:
          params[0] = decode(-1098366600 - -(char) -29135, -1098366600 - -20654, (int)key);
          break;
        case 2:
          params[0] = decode(-1098366600 - -(char) -29134, -1098366600 - -(char) -30545, (int)key);
          break;
        case 3:
          params[0] = decode(-1098366600 - -(char) -29133, 1098366600 - 23079, (int)key);
          break;
        case 4:
          params[0] = decode(-1098366600 - -(char) -29140, 1098366600 - 18242, (int)key);
          break;
        case 5:
          params[0] = decode(-1098366600 - -(char) -29139, 1098366600 - 31125, (int)key);
          break;
        case 6:
          params[0] = decode(-1098366600 - -(char) -29138, 1098366600 - (char) -20883, (int)key);
          break;
        case 7:
          params[0] = decode(-1098366600 - -(char) -29137, -1098366600 - -28325, (int)key);
          break;
        case 8:
          params[0] = decode(-1098366600 - -(char) -29144, 1098366600 - 31673, (int)key);
          break;
        default:
          params[0] = decode(-1098366600 - -(char) -29136, 1098366600 - (char) -29157, (int)key);
          break;
      }
    }

    if (argIndex != 4) {
      params[1] = decode(-1098366600 - -(char) -29143, -1098366600 - -18705, (int)key);
    }
    if (argIndex == 4 || bypass) {
      params[1] = decode(-1098366600 - -(char) -29142, 1098366600 - 26261, (int)key);
    }

    if (argIndex < 4 || argIndex > 8) {
      params[2] = decode(-1098366600 - -(char) -29141, 1098366600 - (char) -20422, (int)key);
    }
    if ((argIndex >= 5 && argIndex <= 8) || bypass) {
      params[2] = decode(-1098366600 - -(char) -29116, -1098366600 - -(char) -20049, (int)key);
    }

    String message = String.format(format, params);
    RuntimeException e;
    if (argIndex == 4) {
      e = new IllegalStateException(message);
    } else {
      e = new IllegalArgumentException(message);
    }
    throw e;
  }

  private static IllegalArgumentException identity(IllegalArgumentException e) {
    return e;
  }

  // Decrypts the string at the slot derived from the arguments and caches it.
  private static String decode(int index, int seed, int mask) {
    int hash = (index ^ mask ^ 0x13a6) & 0xffff;

    if (DECRYPTED[hash] == null) {
      char[] charArray = ENCRYPTED[hash].toCharArray();
      int l = charArray[0] & 0xff;
      int k;
      switch (l) {
        case 0:
          k = 153;
          break;
        case 1:
          k = 204;
          break;
        case 2:
          k = 46;
          break;
        case 3:
          k = 34;
          break;
        case 4:
          k = 5;
          break;
        case 5:
          k = 141;
          break;
        case 6:
          k = 156;
          break;
        case 7:
          k = 99;
          break;
        case 8:
          k = 13;
          break;
        case 9:
          k = 171;
          break;
        case 10:
          k = 147;
          break;
        case 11:
          k = 243;
          break;
        case 12:
          k = 193;
          break;
        case 13:
          k = 119;
          break;
        case 14:
          k = 15;
          break;
        case 15:
          k = 209;
          break;
        case 16:
          k = 175;
          break;
        case 17:
          k = 233;
          break;
        case 18:
          k = 58;
          break;
        case 19:
          k = 131;
          break;
        case 20:
          k = 255;
          break;
        case 21:
          k = 144;
          break;
        case 22:
          k = 4;
          break;
        case 23:
          k = 158;
          break;
        case 24:
          k = 25;
          break;
        case 25:
          k = 118;
          break;
        case 26:
          k = 110;
          break;
        case 27:
          k = 155;
          break;
        case 28:
          k = 183;
          break;
        case 29:
          k = 116;
          break;
        case 30:
          k = 167;
          break;
        case 31:
          k = 101;
          break;
        case 32:
          k = 188;
          break;
        case 33:
          k = 17;
          break;
        case 34:
          k = 61;
          break;
        case 35:
          k = 190;
          break;
        case 36:
          k = 221;
          break;
        case 37:
          k = 185;
          break;
        case 38:
          k = 248;
          break;
        case 39:
          k = 224;
          break;
        case 40:
          k = 78;
          break;
        case 41:
          k = 60;
          break;
        case 42:
          k = 206;
          break;
        case 43:
          k = 151;
          break;
        case 44:
          k = 56;
          break;
        case 45:
          k = 81;
          break;
        case 46:
          k = 168;
          break;
        case 47:
          k = 194;
          break;
        case 48:
          k = 6;
          break;
        case 49:
          k = 225;
          break;
        case 50:
          k = 109;
          break;
        case 51:
          k = 240;
          break;
        case 52:
          k = 11;
          break;
        case 53:
          k = 160;
          break;
        case 54:
          k = 228;
          break;
        case 55:
          k = 37;
          break;
        case 56:
          k = 79;
          break;
        case 57:
          k = 136;
          break;
        case 58:
          k = 191;
          break;
        case 59:
          k = 124;
          break;
        case 60:
          k = 127;
          break;
        case 61:
          k = 169;
          break;
        case 62:
          k = 246;
          break;
        case 63:
          k = 14;
          break;
        case 64:
          k = 210;
          break;
        case 65:
          k = 142;
          break;
        case 66:
          k = 252;
          break;
        case 67:
          k = 251;
          break;
        case 68:
          k = 179;
          break;
        case 69:
          k = 19;
          break;
        case 70:
          k = 244;
          break;
        case 71:
          k = 203;
          break;
        case 72:
          k = 180;
          break;
        case 73:
          k = 112;
          break;
        case 74:
          k = 123;
          break;
        case 75:
          k = 47;
          break;
        case 76:
          k = 241;
          break;
        case 77:
          k = 135;
          break;
        case 78:
          k = 247;
          break;
        case 79:
          k = 71;
          break;
        case 80:
          k = 235;
          break;
        case 81:
          k = 195;
          break;
        case 82:
          k = 65;
          break;
        case 83:
          k = 177;
          break;
        case 84:
          k = 42;
          break;
        case 85:
          k = 139;
          break;
        case 86:
          k = 165;
          break;
        case 87:
          k = 130;
          break;
        case 88:
          k = 231;
          break;
        case 89:
          k = 29;
          break;
        case 90:
          k = 146;
          break;
        case 91:
          k = 70;
          break;
        case 92:
          k = 133;
          break;
        case 93:
          k = 166;
          break;
        case 94:
          k = 173;
          break;
        case 95:
          k = 108;
          break;
        case 96:
          k = 53;
          break;
        case 97:
          k = 174;
          break;
        case 98:
          k = 63;
          break;
        case 99:
          k = 140;
          break;
        case 100:
          k = 143;
          break;
        case 101:
          k = 254;
          break;
        case 102:
          k = 103;
          break;
        case 103:
          k = 39;
          break;
        case 104:
          k = 94;
          break;
        case 105:
          k = 121;
          break;
        case 106:
          k = 20;
          break;
        case 107:
          k = 223;
          break;
        case 108:
          k = 218;
          break;
        case 109:
          k = 28;
          break;
        case 110:
          k = 134;
          break;
        case 111:
          k = 31;
          break;
        case 112:
          k = 44;
          break;
        case 113:
          k = 187;
          break;
        case 114:
          k = 215;
          break;
        case 115:
          k = 111;
          break;
        case 116:
          k = 9;
          break;
        case 117:
          k = 75;
          break;
        case 118:
          k = 181;
          break;
        case 119:
          k = 7;
          break;
        case 120:
          k = 205;
          break;
        case 121:
          k = 66;
          break;
        case 122:
          k = 74;
          break;
        case 123:
          k = 154;
          break;
        case 124:
          k = 138;
          break;
        case 125:
          k = 72;
          break;
        case 126:
          k = 150;
          break;
        case 127:
          k = 88;
          break;
        case 128:
          k = 164;
          break;
        case 129:
          k = 137;
          break;
        case 130:
          k = 24;
          break;
        case 131:
          k = 40;
          break;
        case 132:
          k = 159;
          break;
        case 133:
          k = 196;
          break;
        case 134:
          k = 222;
          break;
        case 135:
          k = 10;
          break;
        case 136:
          k = 113;
          break;
        case 137:
          k = 242;
          break;
        case 138:
          k = 102;
          break;
        case 139:
          k = 234;
          break;
        case 140:
          k = 97;
          break;
        case 141:
          k = 68;
          break;
        case 142:
          k = 50;
          break;
        case 143:
          k = 30;
          break;
        case 144:
          k = 178;
          break;
        case 145:
          k = 214;
          break;
        case 146:
          k = 77;
          break;
        case 147:
          k = 199;
          break;
        case 148:
          k = 91;
          break;
        case 149:
          k = 33;
          break;
        case 150:
          k = 162;
          break;
        case 151:
          k = 69;
          break;
        case 152:
          k = 250;
          break;
        case 153:
          k = 192;
          break;
        case 154:
          k = 92;
          break;
        case 155:
          k = 157;
          break;
        case 156:
          k = 220;
          break;
        case 157:
          k = 249;
          break;
        case 158:
          k = 211;
          break;
        case 159:
          k = 229;
          break;
        case 160:
          k = 1;
          break;
        case 161:
          k = 152;
          break;
        case 162:
          k = 82;
          break;
        case 163:
          k = 73;
          break;
        case 164:
          k = 54;
          break;
        case 165:
          k = 227;
          break;
        case 166:
          k = 87;
          break;
        case 167:
          k = 83;
          break;
        case 168:
          k = 36;
          break;
        case 169:
          k = 86;
          break;
        case 170:
          k = 170;
          break;
        case 171:
          k = 201;
          break;
        case 172:
          k = 96;
          break;
        case 173:
          k = 232;
          break;
        case 174:
          k = 51;
          break;
        case 175:
          k = 216;
          break;
        case 176:
          k = 176;
          break;
        case 177:
          k = 238;
          break;
        case 178:
          k = 114;
          break;
        case 179:
          k = 80;
          break;
        case 180:
          k = 48;
          break;
        case 181:
          k = 237;
          break;
        case 182:
          k = 22;
          break;
        case 183:
          k = 230;
          break;
        case 184:
          k = 126;
          break;
        case 185:
          k = 98;
          break;
        case 186:
          k = 226;
          break;
        case 187:
          k = 148;
          break;
        case 188:
          k = 236;
          break;
        case 189:
          k = 149;
          break;
        case 190:
          k = 253;
          break;
        case 191:
          k = 145;
          break;
        case 192:
          k = 105;
          break;
        case 193:
          k = 219;
          break;
        case 194:
          k = 120;
          break;
        case 195:
          k = 172;
          break;
        case 196:
          k = 43;
          break;
        case 197:
          k = 208;
          break;
        case 198:
          k = 67;
          break;
        case 199:
          k = 85;
          break;
        case 200:
          k = 161;
          break;
        case 201:
          k = 197;
          break;
        case 202:
          k = 12;
          break;
        case 203:
          k = 200;
          break;
        case 204:
          k = 64;
          break;
        case 205:
          k = 128;
          break;
        case 206:
          k = 27;
          break;
        case 207:
          k = 104;
          break;
        case 208:
          k = 132;
          break;
        case 209:
          k = 38;
          break;
        case 210:
          k = 23;
          break;
        case 211:
          k = 198;
          break;
        case 212:
          k = 95;
          break;
        case 213:
          k = 84;
          break;
        case 214:
          k = 245;
          break;
        case 215:
          k = 89;
          break;
        case 216:
          k = 115;
          break;
        case 217:
          k = 0;
          break;
        case 218:
          k = 186;
          break;
        case 219:
          k = 107;
          break;
        case 220:
          k = 59;
          break;
        case 221:
          k = 26;
          break;
        case 222:
          k = 90;
          break;
        case 223:
          k = 217;
          break;
        case 224:
          k = 18;
          break;
        case 225:
          k = 163;
          break;
        case 226:
          k = 2;
          break;
        case 227:
          k = 41;
          break;
        case 228:
          k = 239;
          break;
        case 229:
          k = 8;
          break;
        case 230:
          k = 55;
          break;
        case 231:
          k = 125;
          break;
        case 232:
          k = 21;
          break;
        case 233:
          k = 213;
          break;
        case 234:
          k = 49;
          break;
        case 235:
          k = 45;
          break;
        case 236:
          k = 93;
          break;
        case 237:
          k = 122;
          break;
        case 238:
          k = 16;
          break;
        case 239:
          k = 57;
          break;
        case 240:
          k = 100;
          break;
        case 241:
          k = 207;
          break;
        case 242:
          k = 129;
          break;
        case 243:
          k = 184;
          break;
        case 244:
          k = 202;
          break;
        case 245:
          k = 32;
          break;
        case 246:
          k = 3;
          break;
        case 247:
          k = 117;
          break;
        case 248:
          k = 76;
          break;
        case 249:
          k = 52;
          break;
        case 250:
          k = 182;
          break;
        case 251:
          k = 189;
          break;
        case 252:
          k = 62;
          break;
        case 253:
          k = 212;
          break;
        case 254:
          k = 106;
          break;
        default:
          k = 35;
      }

      int generator = k;
      int first = seed ^ mask;
      int hash1 = (first & 0xff) - generator;
      if (hash1 < 0) {
        hash1 += 256;
      }
      int hash2 = ((first & 0xffff) >>> 8) - generator;
      if (hash2 < 0) {
        hash2 += 256;
      }

      for (int n = 0; n < charArray.length; n++) {
        if (n % 2 == 0) {
          charArray[n] = (char) (charArray[n] ^ hash1);
          hash1 = ((hash1 >>> 3 | hash1 << 5) ^ charArray[n]) & 0xff;
        } else {
          charArray[n] = (char) (charArray[n] ^ hash2);
          hash2 = ((hash2 >>> 3 | hash2 << 5) ^ charArray[n]) & 0xff;
        }
      }
      DECRYPTED[hash] = new String(charArray).intern();
    }
    return DECRYPTED[hash];
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
