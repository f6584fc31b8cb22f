package com.intellij.ide.invite.ui.panels;

import com.intellij.icons.AllIcons;
import com.intellij.ide.consent2.Controller;
import com.intellij.ide.invite.ui.EditorBannerPanel;
import com.intellij.ide.invite.ui.PanelType;
import com.intellij.ide.invite.ui.SharingFlags;
import com.intellij.ide.remote.proxy.Item;
import com.intellij.ide.remote.proxy.Listener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

class FlagChecker<T extends Item> extends PanelBase<T> implements Navigable {
  @NotNull
  private final Controller controller;
  @NotNull
  private final JComponent topComponent;
  @NotNull
  private final JComponent bottomComponent;
  @NotNull
  private final Disposable disposable;
  private static final String[] encodedStrings;
  private static final String[] stringCache;

  // Decodes the string table in two blocks; each entry is prefixed by its length.
  static {
    String[] decoded = new String[11];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\u000b';
    int position = -1;
    int xorKey = 12;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 62; break;
          case 1: mask = 108; break;
          case 2: mask = 7; break;
          case 3: mask = 11; break;
          case 4: mask = 2; break;
          case 5: mask = 75; break;
          default: mask = 14; break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      partLength = '\u0012';
      position = -1;
      xorKey = 64;
      lastBlock = true;
    }
    encodedStrings = decoded;
    stringCache = new String[11];
  }

  FlagChecker(@NotNull long seed, @NotNull Item item, @NotNull final Controller controller) throws IllegalAccessException {
    super((PanelType) ReflectionLookup.field(9213035315369080817L, seed).get(null),
          (char) ((seed ^ 0x2a2e62fc2411L) >>> 48),
          item,
          (int) ((seed ^ 0x2a2e62fc2411L) << 16 >>> 32),
          (short) ((seed ^ 0x2a2e62fc2411L) << 48 >>> 48));
    long topKey = seed ^ 0x371c6f77e973L;
    long bottomKey = seed ^ 0x5d3f12b8b977L;
    long layoutKey = seed ^ 0x1107728b933L;
    long contentKey = seed ^ 0x26d058295e89L;
    try {
      Object[] topArgs = ReflectionLookup.args(topKey);
      Method topFactory = ReflectionLookup.method(9103404430611090850L, seed);
      JComponent top;
      try {
        top = (JComponent) topFactory.invoke(null, topArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      topComponent = top;
      Object[] bottomArgs = ReflectionLookup.args(bottomKey);
      Method bottomFactory = ReflectionLookup.method(9103470082228753753L, seed);
      JComponent bottom;
      try {
        bottom = (JComponent) bottomFactory.invoke(null, bottomArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      bottomComponent = bottom;
      disposable = Disposer.newDisposable();
      this.controller = controller;
      ((JComponent) ReflectionLookup.field(9103336324541176557L, seed).get(this))
        .setBorder(JBUI.Borders.empty(8, 40, 0, 40));
      ((JComponent) ReflectionLookup.field(9103579613774261624L, seed).get(this))
        .setBorder(JBUI.Borders.empty(0, 4));

      final GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);

      final GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      final GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();

      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);

      Object[] layoutArgs = ReflectionLookup.args((char) (layoutKey >>> 48), (int) (layoutKey << 16 >>> 32),
                                                  (short) (layoutKey << 48 >>> 48));
      Method layoutMethod = ReflectionLookup.method(9103667941503742731L, seed);
      try {
        layoutMethod.invoke(this, layoutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] contentArgs = ReflectionLookup.args(contentKey);
      Method contentMethod = ReflectionLookup.method(9103685024939916926L, seed);
      try {
        contentMethod.invoke(this, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      horizontalGroup.
        addGap(JBUI.scale(4)). // Padding
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent((JComponent) ReflectionLookup.field(9103336324541176557L, seed).get(this))
      .addComponent((JComponent) ReflectionLookup.field(9103579613774261624L, seed).get(this))).
      addGap(JBUI.scale(4));
      verticalGroup.
        addComponent((JComponent) ReflectionLookup.field(9103336324541176557L, seed).get(this), -1, -1, GroupLayout.PREFERRED_SIZE)
        .addComponent((JComponent) ReflectionLookup.field(9103579613774261624L, seed).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  void reset(final char c, final int a1, final short a2) {
  }

  @Override
  public void removeNotify() {
    try {
      Disposer.dispose((Disposable) ReflectionLookup.field(-385210208847567943L, 132543457261908L).get(this));
      super.removeNotify();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void notifyChanged(final long seed) {
    try {
      long key = seed ^ 0x226d29ce4dcL;
      Item item = (Item) ReflectionLookup.field(-7216268122162370260L, seed).get(this);
      Object[] args = ReflectionLookup.args((char) (key >>> 48), (int) (key << 16 >>> 32), (short) (key << 48 >>> 48));
      Method method = ReflectionLookup.method(-7283143829924618221L, seed);
      try {
        method.invoke(item, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private static JComponent createPanel(final long seed) {
    try {
      long key = seed ^ 0x616eb71bc95L;
      boolean flag = SharingFlags.isPrimaryFlagSet();
      Object[] args = ReflectionLookup.args(key);
      Method factory = ReflectionLookup.method(-7616308878057585837L, seed);
      JBPanel panel;
      try {
        panel = (JBPanel) factory.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (seed < 0L) {
        return panel;
      }
      int code = 0;
      if (flag) {
        panel.setVisible(false);
        if (panel != null) {
          return panel;
        }
        code = 2;
      }
      Object[] reportArgs = ReflectionLookup.args(code);
      Method report = ReflectionLookup.method(-7555680576607378081L, seed);
      try {
        report.invoke(null, reportArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void rebuildWithBackButton(final char c, final int i, final short s) {
    try {
      final long seed = (long)c << 48 | (long)i << 32 >>> 16 | (long)s << 48 >>> 48;
      long key = seed ^ 0x50cc347e726fL;
      Item item = (Item) ReflectionLookup.field(-4174953841824484103L, seed).get(this);
      Object[] args = ReflectionLookup.args(ReflectionLookup.field(-4174001272655170774L, seed).get(null), key,
                                            (Consumer<Runnable>) runnable -> {
        try {
          long lambdaSeed = 104688114401197L;
          long textKey = lambdaSeed ^ 0x1ba9a832db98L;
          long buttonKey = lambdaSeed ^ 0x5565c78de1d2L;
          ((JComponent) ReflectionLookup.field(-262066107601430300L, lambdaSeed).get(this)).removeAll();
          final boolean flag = SharingFlags.isPrimaryFlagSet();
          final GroupLayout layout = new GroupLayout((JComponent) ReflectionLookup.field(-262066107601430300L, lambdaSeed).get(this));
          ((JComponent) ReflectionLookup.field(-262066107601430300L, lambdaSeed).get(this)).setLayout(layout);
          final GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
          final GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
          layout.setHorizontalGroup(horizontalGroup);
          layout.setVerticalGroup(verticalGroup);
          if (flag && runnable == null) {
            ((JComponent) ReflectionLookup.field(-262066107601430300L, lambdaSeed).get(this)).setVisible(false);
          }
          else {
            if (flag) {
              ((JComponent) ReflectionLookup.field(-262066107601430300L, lambdaSeed).get(this)).setVisible(true);
            }
            Object[] textArgs = ReflectionLookup.args(textKey,
                                                      decrypt(1713478110 - 23087, 1713478110 - 13819, (int) lambdaSeed),
                                                      new Object[0]);
            Method textMethod = ReflectionLookup.method(-87496052616828122L, lambdaSeed);
            Object text;
            try {
              text = textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] buttonArgs = ReflectionLookup.args(text, buttonKey);
            Method buttonFactory = ReflectionLookup.method(-247535868103350230L, lambdaSeed);
            final JButton backButton;
            try {
              backButton = (JButton) buttonFactory.invoke(this, buttonArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            backButton.putClientProperty(decrypt(1713478110 - 23088, -1713478110 - -16141, (int) lambdaSeed),
                                         new JBColor(671088640, 872415231));
            backButton.setIcon(AllIcons.Actions.Back);
            backButton.addActionListener(actionEvent -> runnable.run());
            horizontalGroup.addComponent(backButton);
            verticalGroup.addComponent(backButton);
            if (!flag) {
              ((JComponent) ReflectionLookup.field(-262066107601430300L, lambdaSeed).get(this)).setVisible(false);
            }
          }
          ((JComponent) ReflectionLookup.field(-262066107601430300L, lambdaSeed).get(this)).revalidate();
          ((JComponent) ReflectionLookup.field(-262066107601430300L, lambdaSeed).get(this)).repaint();
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method method = ReflectionLookup.method(-4111698442555534950L, seed);
      try {
        method.invoke(item, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private static JComponent createHolderPanel(final long seed) {
    try {
      long key = seed ^ 0x6c3596beec91L;
      Object[] args = ReflectionLookup.args(key);
      Method factory = ReflectionLookup.method(-4158786944669183145L, seed);
      JBPanel panel;
      try {
        panel = (JBPanel) factory.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (seed >= 0L && panel == null) {
        Object[] reportArgs = ReflectionLookup.args(3);
        Method report = ReflectionLookup.method(-4098066000347335333L, seed);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void rebuildComponents(final long seed) {
    try {
      long key = seed ^ 0x770c1b7f95d5L;
      Item item = (Item) ReflectionLookup.field(2429043673240425283L, seed).get(this);
      Object[] args = ReflectionLookup.args(ReflectionLookup.field(2427296207336835344L, seed).get(null), key,
                                            (Consumer<Listener>) listener -> {
        try {
          long lambdaSeed = 20589882198516L;
          long viewKey = lambdaSeed ^ 0x5d4024e2c3ffL;
          long modeKey = lambdaSeed ^ 0x206daf6c1dc4L;
          ((JComponent) ReflectionLookup.field(5334052542505785640L, lambdaSeed).get(this)).removeAll();
          final boolean sharingFlag = SharingFlags.isSecondaryFlagSet();
          final GroupLayout layout = new GroupLayout((JComponent) ReflectionLookup.field(5334052542505785640L, lambdaSeed).get(this));
          ((JComponent) ReflectionLookup.field(5334052542505785640L, lambdaSeed).get(this)).setLayout(layout);
          final GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
          final GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
          layout.setHorizontalGroup(horizontalGroup);
          layout.setVerticalGroup(verticalGroup);
          if (sharingFlag) {
            return;
          }
          if (listener != null) {
            Object[] viewArgs = ReflectionLookup.args(listener,
                                                      ReflectionLookup.field(5334317473757595304L, lambdaSeed).get(this),
                                                      ReflectionLookup.field(5334266845127758617L, lambdaSeed).get(this),
                                                      viewKey);
            Method viewFactory = ReflectionLookup.method(5379166238235377612L, lambdaSeed);
            final SharingFlags invisibleEditor;
            try {
              invisibleEditor = (SharingFlags) viewFactory.invoke(null, viewArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (invisibleEditor instanceof EditorBannerPanel) {
              final EditorBannerPanel editorBannerPanel = (EditorBannerPanel)invisibleEditor;
              Object[] modeArgs = ReflectionLookup.args(modeKey, true);
              Method modeMethod = ReflectionLookup.method(5334413279359463634L, lambdaSeed);
              try {
                modeMethod.invoke(editorBannerPanel, modeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            horizontalGroup.addComponent(invisibleEditor, -1, -1, 32767);
            verticalGroup.addComponent(invisibleEditor, -1, -1, 32767);
          }
          ((JComponent) ReflectionLookup.field(5334052542505785640L, lambdaSeed).get(this)).revalidate();
          ((JComponent) ReflectionLookup.field(5334052542505785640L, lambdaSeed).get(this)).repaint();
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method method = ReflectionLookup.method(2398861474768533024L, seed);
      try {
        method.invoke(item, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void throwError(int code) {
    String error;
    boolean useFlag = SharingFlags.isSecondaryFlagSet();
    switch (code) {
      case 2:
      case 3:
        error = decrypt(1796445420 - (char) -32116, 1796445420 - 30570, (int) 121305259889249L);
        break;
      default:
        error = decrypt(1796445420 - (char) -32117, -1796445420 - -28735, (int) 121305259889249L);
        break;
    }
    int argCount = code;
    if (!useFlag) {
      switch (code) {
        case 2:
        case 3:
          argCount = 2;
          break;
        default:
          argCount = 3;
      }
    }
    Object[] args = new Object[argCount];
    if (!useFlag) {
      switch (code) {
        case 1:
          args[0] = decrypt(1796445420 - (char) -32122, 1796445420 - 14329, (int) 121305259889249L);
          break;
        case 2:
        case 3:
          args[0] = decrypt(1796445420 - (char) -32121, -1796445420 - -31016, (int) 121305259889249L);
          break;
        default:
          args[0] = decrypt(1796445420 - (char) -32123, -1796445420 - -10903, (int) 121305259889249L);
      }
    }
    // With the flag set, each assignment falls through to the next one
    switch (code) {
      default:
        args[1] = decrypt(1796445420 - (char) -32120, 1796445420 - 8396, (int) 121305259889249L);
        if (!useFlag) {
          break;
        }
      case 2:
        args[1] = decrypt(1796445420 - (char) -32127, -1796445420 - -21072, (int) 121305259889249L);
        if (!useFlag) {
          break;
        }
      case 3:
        args[1] = decrypt(1796445420 - (char) -32126, -1796445420 - -10852, (int) 121305259889249L);
    }
    switch (code) {
      case 2:
      case 3:
        break;
      default:
        args[2] = decrypt(1796445420 - (char) -32125, 1796445420 - 32320, (int) 121305259889249L);
        break;
    }
    final String message = String.format(error, args);

    switch (code) {
      case 2:
      case 3:
        throw new IllegalStateException(message);
      default:
        throw new IllegalArgumentException(message);
    }
  }

  private static String decrypt(final int start, final int key, final int target) {
    int redirect = (start ^ target ^ 0xFFFFC002) & 0xFFFF;
    if (stringCache[redirect] == null) {
      char[] chars = encodedStrings[redirect].toCharArray();
      int lengthKey;
      switch (chars[0] & 0xFF) {
        case 0: lengthKey = 59; break;
        case 1: lengthKey = 6; break;
        case 2: lengthKey = 138; break;
        case 3: lengthKey = 21; break;
        case 4: lengthKey = 129; break;
        case 5: lengthKey = 174; break;
        case 6: lengthKey = 204; break;
        case 7: lengthKey = 124; break;
        case 8: lengthKey = 242; break;
        case 9: lengthKey = 74; break;
        case 10: lengthKey = 58; break;
        case 11: lengthKey = 217; break;
        case 12: lengthKey = 118; break;
        case 13: lengthKey = 81; break;
        case 14: lengthKey = 184; break;
        case 15: lengthKey = 48; break;
        case 16: lengthKey = 164; break;
        case 17: lengthKey = 126; break;
        case 18: lengthKey = 99; break;
        case 19: lengthKey = 127; break;
        case 20: lengthKey = 158; break;
        case 21: lengthKey = 250; break;
        case 22: lengthKey = 251; break;
        case 23: lengthKey = 254; break;
        case 24: lengthKey = 206; break;
        case 25: lengthKey = 187; break;
        case 26: lengthKey = 131; break;
        case 27: lengthKey = 49; break;
        case 28: lengthKey = 176; break;
        case 29: lengthKey = 57; break;
        case 30: lengthKey = 52; break;
        case 31: lengthKey = 91; break;
        case 32: lengthKey = 159; break;
        case 33: lengthKey = 178; break;
        case 34: lengthKey = 51; break;
        case 35: lengthKey = 31; break;
        case 36: lengthKey = 79; break;
        case 37: lengthKey = 173; break;
        case 38: lengthKey = 94; break;
        case 39: lengthKey = 143; break;
        case 40: lengthKey = 170; break;
        case 41: lengthKey = 238; break;
        case 42: lengthKey = 150; break;
        case 43: lengthKey = 194; break;
        case 44: lengthKey = 148; break;
        case 45: lengthKey = 66; break;
        case 46: lengthKey = 5; break;
        case 47: lengthKey = 141; break;
        case 48: lengthKey = 161; break;
        case 49: lengthKey = 92; break;
        case 50: lengthKey = 37; break;
        case 51: lengthKey = 34; break;
        case 52: lengthKey = 78; break;
        case 53: lengthKey = 73; break;
        case 54: lengthKey = 230; break;
        case 55: lengthKey = 111; break;
        case 56: lengthKey = 117; break;
        case 57: lengthKey = 182; break;
        case 58: lengthKey = 249; break;
        case 59: lengthKey = 97; break;
        case 60: lengthKey = 240; break;
        case 61: lengthKey = 134; break;
        case 62: lengthKey = 239; break;
        case 63: lengthKey = 64; break;
        case 64: lengthKey = 201; break;
        case 65: lengthKey = 30; break;
        case 66: lengthKey = 246; break;
        case 67: lengthKey = 16; break;
        case 68: lengthKey = 77; break;
        case 69: lengthKey = 86; break;
        case 70: lengthKey = 155; break;
        case 71: lengthKey = 101; break;
        case 72: lengthKey = 63; break;
        case 73: lengthKey = 2; break;
        case 74: lengthKey = 17; break;
        case 75: lengthKey = 25; break;
        case 76: lengthKey = 38; break;
        case 77: lengthKey = 88; break;
        case 78: lengthKey = 213; break;
        case 79: lengthKey = 107; break;
        case 80: lengthKey = 41; break;
        case 81: lengthKey = 120; break;
        case 82: lengthKey = 163; break;
        case 83: lengthKey = 146; break;
        case 84: lengthKey = 145; break;
        case 85: lengthKey = 96; break;
        case 86: lengthKey = 47; break;
        case 87: lengthKey = 180; break;
        case 88: lengthKey = 112; break;
        case 89: lengthKey = 121; break;
        case 90: lengthKey = 18; break;
        case 91: lengthKey = 142; break;
        case 92: lengthKey = 219; break;
        case 93: lengthKey = 36; break;
        case 94: lengthKey = 122; break;
        case 95: lengthKey = 224; break;
        case 96: lengthKey = 192; break;
        case 97: lengthKey = 167; break;
        case 98: lengthKey = 171; break;
        case 99: lengthKey = 227; break;
        case 100: lengthKey = 137; break;
        case 101: lengthKey = 114; break;
        case 102: lengthKey = 24; break;
        case 103: lengthKey = 232; break;
        case 104: lengthKey = 231; break;
        case 105: lengthKey = 196; break;
        case 106: lengthKey = 113; break;
        case 107: lengthKey = 169; break;
        case 108: lengthKey = 28; break;
        case 109: lengthKey = 234; break;
        case 110: lengthKey = 247; break;
        case 111: lengthKey = 179; break;
        case 112: lengthKey = 203; break;
        case 113: lengthKey = 72; break;
        case 114: lengthKey = 225; break;
        case 115: lengthKey = 211; break;
        case 116: lengthKey = 83; break;
        case 117: lengthKey = 151; break;
        case 118: lengthKey = 160; break;
        case 119: lengthKey = 68; break;
        case 120: lengthKey = 11; break;
        case 121: lengthKey = 190; break;
        case 122: lengthKey = 54; break;
        case 123: lengthKey = 40; break;
        case 124: lengthKey = 218; break;
        case 125: lengthKey = 105; break;
        case 126: lengthKey = 12; break;
        case 127: lengthKey = 198; break;
        case 128: lengthKey = 3; break;
        case 129: lengthKey = 214; break;
        case 130: lengthKey = 185; break;
        case 131: lengthKey = 50; break;
        case 132: lengthKey = 154; break;
        case 133: lengthKey = 20; break;
        case 134: lengthKey = 29; break;
        case 135: lengthKey = 98; break;
        case 136: lengthKey = 44; break;
        case 137: lengthKey = 60; break;
        case 138: lengthKey = 39; break;
        case 139: lengthKey = 235; break;
        case 140: lengthKey = 22; break;
        case 141: lengthKey = 149; break;
        case 142: lengthKey = 32; break;
        case 143: lengthKey = 183; break;
        case 144: lengthKey = 181; break;
        case 145: lengthKey = 9; break;
        case 146: lengthKey = 162; break;
        case 147: lengthKey = 195; break;
        case 148: lengthKey = 84; break;
        case 149: lengthKey = 209; break;
        case 150: lengthKey = 132; break;
        case 151: lengthKey = 8; break;
        case 152: lengthKey = 55; break;
        case 153: lengthKey = 253; break;
        case 154: lengthKey = 62; break;
        case 155: lengthKey = 220; break;
        case 156: lengthKey = 80; break;
        case 157: lengthKey = 130; break;
        case 158: lengthKey = 93; break;
        case 159: lengthKey = 165; break;
        case 160: lengthKey = 4; break;
        case 161: lengthKey = 35; break;
        case 162: lengthKey = 109; break;
        case 163: lengthKey = 100; break;
        case 164: lengthKey = 0; break;
        case 165: lengthKey = 115; break;
        case 166: lengthKey = 191; break;
        case 167: lengthKey = 106; break;
        case 168: lengthKey = 147; break;
        case 169: lengthKey = 43; break;
        case 170: lengthKey = 153; break;
        case 171: lengthKey = 135; break;
        case 172: lengthKey = 248; break;
        case 173: lengthKey = 33; break;
        case 174: lengthKey = 76; break;
        case 175: lengthKey = 125; break;
        case 176: lengthKey = 42; break;
        case 177: lengthKey = 202; break;
        case 178: lengthKey = 221; break;
        case 179: lengthKey = 216; break;
        case 180: lengthKey = 228; break;
        case 181: lengthKey = 53; break;
        case 182: lengthKey = 65; break;
        case 183: lengthKey = 188; break;
        case 184: lengthKey = 236; break;
        case 185: lengthKey = 67; break;
        case 186: lengthKey = 229; break;
        case 187: lengthKey = 70; break;
        case 188: lengthKey = 26; break;
        case 189: lengthKey = 208; break;
        case 190: lengthKey = 10; break;
        case 191: lengthKey = 199; break;
        case 192: lengthKey = 45; break;
        case 193: lengthKey = 207; break;
        case 194: lengthKey = 15; break;
        case 195: lengthKey = 13; break;
        case 196: lengthKey = 95; break;
        case 197: lengthKey = 27; break;
        case 198: lengthKey = 144; break;
        case 199: lengthKey = 172; break;
        case 200: lengthKey = 89; break;
        case 201: lengthKey = 189; break;
        case 202: lengthKey = 85; break;
        case 203: lengthKey = 186; break;
        case 204: lengthKey = 119; break;
        case 205: lengthKey = 244; break;
        case 206: lengthKey = 128; break;
        case 207: lengthKey = 19; break;
        case 208: lengthKey = 226; break;
        case 209: lengthKey = 7; break;
        case 210: lengthKey = 193; break;
        case 211: lengthKey = 139; break;
        case 212: lengthKey = 116; break;
        case 213: lengthKey = 104; break;
        case 214: lengthKey = 108; break;
        case 215: lengthKey = 222; break;
        case 216: lengthKey = 241; break;
        case 217: lengthKey = 156; break;
        case 218: lengthKey = 177; break;
        case 219: lengthKey = 157; break;
        case 220: lengthKey = 212; break;
        case 221: lengthKey = 71; break;
        case 222: lengthKey = 205; break;
        case 223: lengthKey = 166; break;
        case 224: lengthKey = 82; break;
        case 225: lengthKey = 23; break;
        case 226: lengthKey = 233; break;
        case 227: lengthKey = 255; break;
        case 228: lengthKey = 175; break;
        case 229: lengthKey = 123; break;
        case 230: lengthKey = 252; break;
        case 231: lengthKey = 103; break;
        case 232: lengthKey = 75; break;
        case 233: lengthKey = 237; break;
        case 234: lengthKey = 133; break;
        case 235: lengthKey = 243; break;
        case 236: lengthKey = 136; break;
        case 237: lengthKey = 46; break;
        case 238: lengthKey = 90; break;
        case 239: lengthKey = 152; break;
        case 240: lengthKey = 102; break;
        case 241: lengthKey = 61; break;
        case 242: lengthKey = 168; break;
        case 243: lengthKey = 87; break;
        case 244: lengthKey = 14; break;
        case 245: lengthKey = 215; break;
        case 246: lengthKey = 1; break;
        case 247: lengthKey = 69; break;
        case 248: lengthKey = 223; break;
        case 249: lengthKey = 56; break;
        case 250: lengthKey = 210; break;
        case 251: lengthKey = 197; break;
        case 252: lengthKey = 140; break;
        case 253: lengthKey = 245; break;
        case 254: lengthKey = 200; break;
        default: lengthKey = 110; break;
      }
      int A = lengthKey;
      int C;
      int a = (C = key ^ target) & 0xFF;
      a -= A;
      if (a < 0) a += + 0x100;
      int b = (C & 0xFFFF) >>> 8;
      b -= A;
      if (b < 0) b += 0x100;
      for (int i = 0 ; i < chars.length ; ++i) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ a);
          a = ((a << 5 | a >>> 3) ^ chars[i]) & 0xFF;
        } else {
          chars[i] = (char) (chars[i] ^ b);
          b = ((b << 5 | b >>> 3) ^ chars[i]) & 0xFF;
        }
      }
      stringCache[redirect] = new String(chars).intern();
    }

    return stringCache[redirect];
  }

  // Rethrows any throwable without declaring it.
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
