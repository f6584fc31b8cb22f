/*
 * Builds a Swing panel with a labelled code field, several buttons and a LoadingDecorator overlay,
 * and wires it to a LicenseController backend. The constructor lays out the components, installs
 * listeners, and registers two consumers on the backend: one turns a change into a token, checks
 * it against a store, then refreshes the buttons and the field text; the other records two
 * activity flags and updates the overlay. Almost every field, method and message is reached
 * through ReflectionLookup with long keys, and each method XORs or splits its own key to get the
 * keys for its inner calls. Boolean flags on the instance carry state between these callbacks, and
 * checked exceptions leave through sneakyThrow.
 */
package com.intellij.ide.invite.ui;

import com.intellij.ide.licensing.StateCounter;
import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.consent2.SessionStore;
import com.intellij.ide.remote.proxy.ChangeEvent;
import com.intellij.ide.remote.proxy.LicenseController;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.LoadingDecorator;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StatusText;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class JoinSessionPanel extends FeatureFlags<LicenseController> {

  /**
   * Each panel gets its own SessionStore instance, created when the panel is constructed.
   */
  private final @NotNull SessionStore sessionHelper = new SessionStore();

  private final @NotNull JButton startButton;

  /**
   * Nullable, unlike the other buttons, so any code that reads this field has to allow for null.
   */
  private final @Nullable JButton stopButton;

  private final @NotNull JButton pasteButton;

  private final @NotNull JButton cancelButton;

  private final @NotNull JBTextField codeField;

  private final @NotNull JButton helpButton;

  private final @NotNull LoadingDecorator loadingDecorator;

  /**
   * None of these flags is read or written by name in this class; the reflective field lookups
   * below set and read boolean fields with setBoolean and getBoolean instead.
   */
  private boolean connecting;
  private boolean dirty;
  private boolean updatingText;
  private boolean listening;
  private boolean enabledState;
  private boolean pendingUpdate;
  private boolean shown;

  /**
   * Sixteen entries filled once by the static initializer, holding strings that have not yet gone
   * through decodeString.
   */
  private static final String[] strings;
  /**
   * Lazily filled by decodeString, one slot for each slot in strings, so each entry is decoded at
   * most once and then reused.
   */
  private static final String[] cache;

  // Decodes the string table; each part is split into chunks whose length is stored before the chunk.
  static {
    String[] decoded = new String[16];
    int count = 0;
    String data = "";
    int length = data.length();
    // The first chunk is 24 characters long; the length of each later chunk is read from the
    // character that follows the previous chunk.
    char chunk = '\u0018';
    int pos = -1;
    // This value is combined with a mask that depends on position, so the same stored character
    // decodes differently at different offsets within a chunk.
    int key = 33;
    boolean secondPart = false;
    while (true) {
      // pos starts at -1 so that this increment moves it to 0 for the first chunk, and for later
      // chunks it moves past the length character. Example: with a first chunk of 24, the chunk
      // covers [0,24), pos becomes 24, the length is read at 24, and the next chunk starts at 25.
      pos++;
      char[] chars = data.substring(pos, pos + chunk).toCharArray();
      int j = 0;
      do {
        int mask;
        // The mask repeats every seven characters. Example: at j = 0 in the first pass the XOR
        // value is 33 ^ 77 = 108, and at j = 7 the same 108 is used again.
        switch (j % 7) {
          case 0:
            mask = 77;
            break;
          case 1:
            mask = 120;
            break;
          case 2:
            mask = 15;
            break;
          case 3:
            mask = 4;
            break;
          case 4:
            mask = 22;
            break;
          case 5:
            mask = 103;
            break;
          default:
            mask = 98;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      // Interning means that equal decoded strings share one instance.
      decoded[count++] = new String(chars).intern();
      // After this addition pos points at the length character of the next chunk; once it reaches
      // the end of the data, the current pass is finished.
      if ((pos += chunk) < length) {
        chunk = data.charAt(pos);
        continue;
      }
      // There are exactly two passes. The second one stops the loop, and both passes append to the
      // same decoded array, so the count keeps increasing across the two of them.
      if (secondPart) {
        break;
      }
      // Resets the data, the first chunk length, the position and the key so that the second table
      // is read with key 36 rather than 33.
      secondPart = true;
      data = "";
      length = data.length();
      chunk = '\u0018';
      pos = -1;
      key = 36;
    }
    strings = decoded;
    // The cache is sized to match strings, so decodeString can use one slot index for both arrays.
    cache = new String[16];
  }

  /**
   * Builds the UI and registers the backend callbacks; key is a 64-bit value from which the
   * superclass arguments and every inner lookup key are derived.
   */
  JoinSessionPanel(@NotNull ActionHost actionHost, @NotNull LicenseController backend,
                   @NotNull Disposable parentDisposable, long key) {
    // Splits key ^ constant into three parts: the top 16 bits become a char, the middle 32 bits an
    // int and the low 16 bits a short. Example: 0x0001_0000_0002_0003 gives the char 1, the int 2
    // and the short 3. updateLoadingState puts a key back together the same way.
    super((char) ((key ^ 0x77a88d75b9a2L) >>> 48), (int) ((key ^ 0x77a88d75b9a2L) << 16 >>> 32),
          (short) ((key ^ 0x77a88d75b9a2L) << 48 >>> 48), backend);
    // Each derived key is the caller's key XORed with a fixed constant, so one input key
    // determines the key for every nested call.
    long panelKey = key ^ 0x18fed73f1ce5L;
    long messageKey = key ^ 0x3bacd51036feL;
    long nameKey = key ^ 0x4f38b9a1469L;
    long startKey = key ^ 0x526939467370L;
    long stopKey = key ^ 0x3acc3cde5571L;
    long buttonKey = key ^ 0x7560baaf0cb4L;
    long helpKey = key ^ 0x20d56d599387L;
    long rowKey = key ^ 0x5f03f6dd240L;
    long validationKey = key ^ 0x3ccb02fb2cbdL;
    long changeKey = key ^ 0x9bd95e4a433L;
    long stateKey = key ^ 0x36be2adac40aL;
    // Read once here and used at the end to decide whether StateCounter is updated.
    boolean primary = FeatureFlags.primaryFlag();
    try {
      // Members are resolved at runtime from encoded keys.
      Object[] panelArgs = ReflectionLookup.pack((char) (panelKey >>> 48), (int) (panelKey << 16 >>> 32),
          (short) (panelKey << 48 >>> 48), new GridBagLayout());
      Method createPanel = ReflectionLookup.method(1176442760889835523L, key);
      JBPanel panel;
      try {
        // Reflective calls wrap any exception the target throws in InvocationTargetException;
        // rethrowing getTargetException lets callers see the original exception type. Every
        // reflective call in this class follows this pattern.
        panel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A 1x1 GridLayout makes the decorator's component fill this panel completely.
      setLayout(new GridLayout(1, 1));
      // The third argument is the start delay in milliseconds, 300 here, and the decorator is tied
      // to parentDisposable for cleanup.
      loadingDecorator = new LoadingDecorator(panel, parentDisposable, 300);
      // The decorator is read back through a reflective field lookup cast to LoadingDecorator, so
      // this line has to come after the assignment above or the read would see null.
      LoadingDecorator decorator = (LoadingDecorator) ReflectionLookup.field(1240070998568866019L, key).get(this);
      Object[] loadingTextArgs = ReflectionLookup.pack(messageKey,
          decodeString(453240060 + 3587, 453240060 - 18903, (int) key), new Object[0]);
      Method loadingTextLookup = ReflectionLookup.method(1418359866889897536L, key);
      String loadingText;
      try {
        loadingText = (String) loadingTextLookup.invoke(null, loadingTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      decorator.setLoadingText(loadingText);
      // Adds the decorator's wrapping component to this panel rather than the inner panel, so the
      // overlay covers the whole content.
      this.add(((LoadingDecorator) ReflectionLookup.field(1240070998568866019L, key).get(this)).getComponent());
      // GroupLayout is bound to the inner panel; the horizontal and vertical groups are set empty
      // now and filled further down, after every component has been created.
      GroupLayout layout = new GroupLayout(panel);
      panel.setLayout(layout);
      GroupLayout.SequentialGroup find_horizontal = layout.createSequentialGroup();
      GroupLayout.SequentialGroup find_vertical = layout.createSequentialGroup();
      layout.setHorizontalGroup(find_horizontal);
      layout.setVerticalGroup(find_vertical);
      Object[] labelArgs = ReflectionLookup.pack(messageKey,
          decodeString(453240060 + 3586, -453240060 - 2258, (int) key), new Object[0]);
      Method labelLookup = ReflectionLookup.method(1418359866889897536L, key);
      String labelText;
      try {
        labelText = (String) labelLookup.invoke(null, labelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JLabel label = new JLabel(labelText);

      // Thirty columns sets the preferred width. The field is assigned before the reflective reads
      // below that cast a field to JBTextField, so those reads find it set.
      codeField = new JBTextField(30);
      Object[] nameArgs = ReflectionLookup.pack(ReflectionLookup.field(1239687847688728747L, key).get(this), nameKey);
      Method nameField = ReflectionLookup.method(1177515479877400365L, key);
      try {
        nameField.invoke(null, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The empty text is the hint that is shown while the field has no content.
      StatusText emptyText = ((JBTextField) ReflectionLookup.field(1239687847688728747L, key).get(this)).getEmptyText();
      Object[] hintArgs = ReflectionLookup.pack(messageKey,
          decodeString(453240060 + 3585, 453240060 - 2298, (int) key), new Object[0]);
      Method hintLookup = ReflectionLookup.method(1418359866889897536L, key);
      String hintText;
      try {
        hintText = (String) hintLookup.invoke(null, hintArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      emptyText.setText(hintText);
      // setLabelFor links the label to the field so that the label's mnemonic focuses it and
      // accessibility tools pair the two.
      label.setLabelFor((JBTextField) ReflectionLookup.field(1239687847688728747L, key).get(this));
      Object[] startTextArgs = ReflectionLookup.pack(messageKey,
          decodeString(453240060 + 3584, 453240060 - 16870, (int) key), new Object[0]);
      Method startTextLookup = ReflectionLookup.method(1418359866889897536L, key);
      Object startText;
      try {
        startText = startTextLookup.invoke(null, startTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The backend is passed to a static check before any button is created, so a failure here
      // stops construction before the buttons exist.
      Object[] backendArgs = ReflectionLookup.pack(backend);
      Method checkBackend = ReflectionLookup.method(1174209318595899470L, key);
      try {
        checkBackend.invoke(null, backendArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Runnable passed to the button factory calls backend.start() when it runs.
      Object[] startArgs = ReflectionLookup.pack(startText, startKey, (Runnable) () -> backend.start());
      Method createStartButton = ReflectionLookup.method(1282205401495964101L, key);
      JButton createdStart;
      try {
        createdStart = (JButton) createStartButton.invoke(this, startArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Right after this assignment, a button field resolved reflectively is disabled, so that
      // button starts disabled until later state enables it.
      startButton = createdStart;
      ((JButton) ReflectionLookup.field(1239652163992364568L, key).get(this)).setEnabled(false);
      Object[] stopArgs = ReflectionLookup.pack(stopKey);
      Method createStopButton = ReflectionLookup.method(1166687516116337383L, key);
      JButton createdStop;
      try {
        createdStop = (JButton) createStopButton.invoke(this, stopArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      stopButton = createdStop;
      Object[] pasteTextArgs = ReflectionLookup.pack(messageKey,
          decodeString(453240060 + 3583, 453240060 - 6633, (int) key), new Object[0]);
      Method pasteTextLookup = ReflectionLookup.method(1418359866889897536L, key);
      Object pasteText;
      try {
        pasteText = pasteTextLookup.invoke(null, pasteTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] pasteArgs = ReflectionLookup.pack(pasteText, buttonKey);
      Method createPasteButton = ReflectionLookup.method(1294419262263969100L, key);
      JButton createdPaste;
      try {
        createdPaste = (JButton) createPasteButton.invoke(this, pasteArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      pasteButton = createdPaste;
      Object[] cancelTextArgs = ReflectionLookup.pack(messageKey,
          decodeString(453240060 + 3582, 453240060 - 22335, (int) key), new Object[0]);
      Method cancelTextLookup = ReflectionLookup.method(1418359866889897536L, key);
      Object cancelText;
      try {
        cancelText = cancelTextLookup.invoke(null, cancelTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] cancelArgs = ReflectionLookup.pack(cancelText, buttonKey);
      Method createCancelButton = ReflectionLookup.method(1294419262263969100L, key);
      JButton createdCancel;
      try {
        createdCancel = (JButton) createCancelButton.invoke(this, cancelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // As with the start button, a reflectively read button field is disabled right after this
      // assignment.
      cancelButton = createdCancel;
      ((JButton) ReflectionLookup.field(1239890271160134906L, key).get(this)).setEnabled(false);
      Object[] helpArgs = ReflectionLookup.pack(helpKey);
      Method createHelpButton = ReflectionLookup.method(1239779809331844678L, key);
      JButton createdHelp;
      try {
        createdHelp = (JButton) createHelpButton.invoke(null, helpArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      helpButton = createdHelp;
      // Both rows are created by the same factory with the same split rowKey and an empty
      // component array.
      Object[] singleRowArgs = ReflectionLookup.pack((char) (rowKey >>> 48), (int) (rowKey << 16 >>> 32),
          (short) (rowKey << 48 >>> 48), new JComponent[]{});
      Method createSingleRow = ReflectionLookup.method(1183509437617067980L, key);
      JComponent singleButtonPanel;
      try {
        singleButtonPanel = (JComponent) createSingleRow.invoke(null, singleRowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
      // Uses the separator color from the IDE theme so that the line matches the current look.
      separator.setForeground(JBUI.CurrentTheme.LicenseDialog.LicenseServer.getSeparatorColor());
      Object[] buttonsRowArgs = ReflectionLookup.pack((char) (rowKey >>> 48), (int) (rowKey << 16 >>> 32),
          (short) (rowKey << 48 >>> 48), new JComponent[]{});
      Method createButtonsRow = ReflectionLookup.method(1183509437617067980L, key);
      JComponent buttonsPanel;
      try {
        buttonsPanel = (JComponent) createButtonsRow.invoke(null, buttonsRowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Horizontal layout: the label, a scaled 4-pixel gap, then one leading-aligned column
      // holding the field, the button row, the separator and the lower button row.
      find_horizontal.addComponent(label)
          .addGap(JBUI.scale(4))
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent((JBTextField) ReflectionLookup.field(1239687847688728747L, key).get(this))
                        .addComponent(singleButtonPanel)
                        .addComponent(separator)
                        .addComponent(buttonsPanel)
          );
      // In addComponent(c, -1, -1, -2), -1 is GroupLayout.DEFAULT_SIZE and -2 is PREFERRED_SIZE,
      // so each component is capped at its preferred height and does not stretch vertically. The
      // label and the field share a baseline group, and scaled 8-pixel gaps separate the rows.
      find_vertical.addGroup(
              layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(label, -1, -1, -2)
                        .addComponent((JBTextField) ReflectionLookup.field(1239687847688728747L, key).get(this),
                                      -1, -1, -2)
          )
          .addGap(JBUI.scale(8))
          .addComponent(singleButtonPanel, -1, -1, -2)
          .addGap(JBUI.scale(8))
          .addComponent(separator, -1, -1, -2)
          .addGap(JBUI.scale(8))
          .addComponent(buttonsPanel, -1, -1, -2);
      // Linking the horizontal size gives both rows and the separator the same width, which is the
      // widest of their preferred widths.
      layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{singleButtonPanel, separator, buttonsPanel});

      // Validation is installed on the text field before the document listener below is added, so
      // both are in place by the time the constructor returns.
      Object[] validationArgs = ReflectionLookup.pack(validationKey,
          ReflectionLookup.field(1239687847688728747L, key).get(this));
      Method installValidation = ReflectionLookup.method(1167757288066062404L, key);
      try {
        installValidation.invoke(this, validationArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      ((JBTextField) ReflectionLookup.field(1239687847688728747L, key).get(this)).getDocument()
          .addDocumentListener(new CodeTextListener(this));

      ((JButton) ReflectionLookup.field(1642462464685458508L, key).get(this)).addActionListener(event -> {
        // ActionListener cannot throw checked exceptions, so the reflective call is wrapped and
        // any Throwable is rethrown through sneakyThrow. The action key is fixed inside the lambda
        // instead of being derived from the constructor's key.
        try {
          long actionKey = 47833683175621L;
          Object[] actionArgs = ReflectionLookup.pack(actionKey ^ 0x6f5b774add11L);
          Method action = ReflectionLookup.method(-5996961710599067377L, actionKey);
          try {
            action.invoke(backend, actionArgs);
          } catch (InvocationTargetException inner) {
            throw inner.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });

      ((JButton) ReflectionLookup.field(1239890271160134906L, key).get(this)).addActionListener(event -> {
        // Same wrapping as the listener above, but the resolved method is invoked on this panel
        // rather than on the backend.
        try {
          long actionKey = 25036701698544L;
          Object[] actionArgs = ReflectionLookup.pack(actionKey ^ 0x30432b7611ffL);
          Method action = ReflectionLookup.method(1005653291677296493L, actionKey);
          try {
            action.invoke(this, actionArgs);
          } catch (InvocationTargetException inner) {
            throw inner.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });

      // Registers a change consumer on the backend. Its first argument is read from a static
      // field, which is why get(null) is used.
      Object[] changeArgs = ReflectionLookup.pack(ReflectionLookup.field(1206607166457715716L, key).get(null),
          changeKey, (Consumer<ChangeEvent>) change -> {
            try {
              long changeHandlerKey = 106520701192070L;
              long dataKey = changeHandlerKey ^ 0x67b1f2f819a0L;
              long tokenCheckKey = changeHandlerKey ^ 0x755a98cb50f2L;
              long buttonsKey = changeHandlerKey ^ 0x3a278ea46da0L;
              long textKey = changeHandlerKey ^ 0x89798020a5dL;
              // When the secondary flag is set, the handler returns straight away and changes
              // nothing.
              boolean secondaryMode = FeatureFlags.secondaryFlag();
              // The token defaults to the empty string, so a null change, or a change whose data
              // getter returns null, is still processed with "" as the token.
              String token = "";
              if (secondaryMode) {
                return;
              }
              if (change != null) {
                Object[] dataArgs = ReflectionLookup.pack(dataKey);
                Method getData = ReflectionLookup.method(5041291750344172594L, changeHandlerKey);
                String candidate;
                try {
                  candidate = (String) getData.invoke(change, dataArgs);
                } catch (InvocationTargetException inner) {
                  throw inner.getTargetException();
                }
                if (candidate != null) {
                  token = candidate;
                }
              }
              // The store object is read from a field and asked whether the token is held; the
              // Boolean result is written to a boolean field before the buttons are refreshed, so
              // the refresh sees the new value.
              Object store = ReflectionLookup.field(4865127319891830431L, changeHandlerKey).get(this);
              Object[] checkArgs = ReflectionLookup.pack(tokenCheckKey, token);
              Method check = ReflectionLookup.method(4865029619375407580L, changeHandlerKey);
              boolean hasTokenStored;
              try {
                hasTokenStored = (Boolean) check.invoke(store, checkArgs);
              } catch (InvocationTargetException inner) {
                throw inner.getTargetException();
              }
              ReflectionLookup.field(4866060049392544447L, changeHandlerKey).setBoolean(this, hasTokenStored);
              Object[] buttonsArgs = ReflectionLookup.pack(buttonsKey);
              Method refreshButtons = ReflectionLookup.method(4866137134089400997L, changeHandlerKey);
              try {
                refreshButtons.invoke(this, buttonsArgs);
              } catch (InvocationTargetException inner) {
                throw inner.getTargetException();
              }
              // The field text is applied last, after the button state has been updated from the
              // same token.
              Object[] textArgs = ReflectionLookup.pack(token, textKey);
              Method applyText = ReflectionLookup.method(4865265374255935640L, changeHandlerKey);
              try {
                applyText.invoke(this, textArgs);
              } catch (InvocationTargetException inner) {
                throw inner.getTargetException();
              }
            } catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          });
      Method setOnChange = ReflectionLookup.method(1201345631909152710L, key);
      try {
        setOnChange.invoke(backend, changeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Registers a consumer for a Pair of ChangeEvents; its two static arguments are read with
      // get(null).
      Object[] stateArgs = ReflectionLookup.pack(stateKey,
          ReflectionLookup.field(1199240168284850240L, key).get(null),
          ReflectionLookup.field(1206607166457715716L, key).get(null), (Consumer<Pair>) pair -> {
            try {
              long pairKey = 103449670273135L;
              long activeKey = pairKey ^ 0x67056a1b3003L;
              long loadingKey = pairKey ^ 0x6e29522ffb35L;
              ChangeEvent first = (ChangeEvent) pair.first;
              boolean primaryMode = FeatureFlags.primaryFlag();
              ChangeEvent second = (ChangeEvent) pair.second;
              boolean firstActive;
              // When the primary flag is set and an element is null, its active flag becomes false
              // without calling the getter.
              if (!primaryMode || first != null) {
                Object[] activeArgs = ReflectionLookup.pack(activeKey);
                Method isActive = ReflectionLookup.method(5340865535729449472L, pairKey);
                try {
                  firstActive = (Boolean) isActive.invoke(first, activeArgs);
                } catch (InvocationTargetException inner) {
                  throw inner.getTargetException();
                }
              } else {
                firstActive = false;
              }
              // Both activity results are stored in fields before the overlay update runs, because
              // that update reads fields rather than taking these values as arguments.
              ReflectionLookup.field(5506901793850364720L, pairKey).setBoolean(this, firstActive);
              boolean secondActive;
              if (!primaryMode || second != null) {
                Object[] activeArgs = ReflectionLookup.pack(activeKey);
                Method isActive = ReflectionLookup.method(5340865535729449472L, pairKey);
                try {
                  secondActive = (Boolean) isActive.invoke(second, activeArgs);
                } catch (InvocationTargetException inner) {
                  throw inner.getTargetException();
                }
              } else {
                secondActive = false;
              }
              ReflectionLookup.field(5506777313341956146L, pairKey).setBoolean(this, secondActive);
              // The loading update receives loadingKey split into char, int and short, which is
              // the form updateLoadingState takes.
              Object[] loadingArgs = ReflectionLookup.pack((char) (loadingKey >>> 48),
                  (int) (loadingKey << 16 >>> 32), (short) (loadingKey << 48 >>> 48));
              Method updateLoading = ReflectionLookup.method(5507258031778248456L, pairKey);
              try {
                updateLoading.invoke(this, loadingArgs);
              } catch (InvocationTargetException inner) {
                throw inner.getTargetException();
              }
            } catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          });
      Method setLoadingState = ReflectionLookup.method(1175808807814417987L, key);
      try {
        setLoadingState.invoke(backend, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Trace: with key > 0 and the primary flag set, the constructor returns without touching
      // StateCounter. With key > 0 and the flag clear, it stores StateCounter.get() + 1. With key
      // <= 0 it stores 2 if the flag is set and 1 otherwise.
      int counter = primary ? 1 : 0;
      if (key > 0L) {
        if (counter != 0) {
          // By this point every final field has been assigned, so returning early leaves the
          // object fully built.
          return;
        }
        counter = StateCounter.get();
      }
      counter++;
      StateCounter.set(counter);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sets a boolean field to true, updates the UI state, starts a load on the backend and attaches
   * a callback that resets that field.
   */
  private void beginLoading(long key) {
    try {
      long stateKey = key ^ 0x16b97636ab55L;
      long loadKey = key ^ 0x35b3594ea3b2L;
      // The flag is set before the state update runs, so that update already sees loading as in
      // progress.
      ReflectionLookup.field(2020748311886138352L, key).setBoolean(this, true);
      Object[] stateArgs = ReflectionLookup.pack((char) (stateKey >>> 48), (int) (stateKey << 16 >>> 32),
          (short) (stateKey << 48 >>> 48));
      Method updateState = ReflectionLookup.method(2021498927418074984L, key);
      try {
        updateState.invoke(this, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The backend is read through a field lookup; the load call returns an object that the
      // callback is attached to.
      LicenseController backend = (LicenseController) ReflectionLookup.field(1916164397055666273L, key).get(this);
      Object[] loadArgs = ReflectionLookup.pack(loadKey);
      Method load = ReflectionLookup.method(2021218190037646739L, key);
      Object future;
      try {
        future = load.invoke(backend, loadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The callback does not look at its result or error arguments, so it clears the flag and
      // refreshes in the same way whether loading succeeded or failed.
      Object[] callbackArgs = ReflectionLookup.pack((BiConsumer<Void, Throwable>) (result, error) -> {
        try {
          long callbackKey = 73499136604711L;
          long refreshKey = callbackKey ^ 0x72e7cb1b097dL;
          ReflectionLookup.field(-4745870706798220840L, callbackKey).setBoolean(this, false);
          Object[] refreshArgs = ReflectionLookup.pack((char) (refreshKey >>> 48), (int) (refreshKey << 16 >>> 32),
              (short) (refreshKey << 48 >>> 48));
          Method refresh = ReflectionLookup.method(-4745198827005557440L, callbackKey);
          try {
            refresh.invoke(this, refreshArgs);
          } catch (InvocationTargetException inner) {
            throw inner.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method attachCallback = ReflectionLookup.method(1947402133445789994L, key);
      try {
        attachCallback.invoke(future, callbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Takes its key as char, int and short instead of a long; i and s also steer the control flow
   * below.
   */
  private void updateLoadingState(char c, int i, short s) {
    try {
      // Puts the 64-bit key back together: the char in bits 48 to 63, the int in bits 16 to 47,
      // and the short in bits 0 to 15. The << 48 >>> 48 step drops the sign extension of a
      // negative short.
      long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
      long changedKey = key ^ 0x6af9d4dc997cL;
      boolean secondary = FeatureFlags.secondaryFlag();
      // Unless the secondary flag is set, the panel counts as loading if any of three boolean
      // fields is true.
      boolean isLoading = ReflectionLookup.field(-5235122132085217275L, key).getBoolean(this);
      if (!secondary) {
        isLoading = isLoading || ReflectionLookup.field(-5235031170592105721L, key).getBoolean(this)
            || ReflectionLookup.field(-5233687050250149723L, key).getBoolean(this);
      }
      boolean wasLoading = ReflectionLookup.field(-5233545982142468209L, key).getBoolean(this);
      // With i >= 0 and the secondary flag clear, the stored state changes only on a transition:
      // an unchanged value returns early, and a changed one is stored and then notified.
      if (i >= 0 && !secondary) {
        if (wasLoading == isLoading) {
          return;
        }
        ReflectionLookup.field(-5233545982142468209L, key).setBoolean(this, isLoading);
        Object[] changedArgs = ReflectionLookup.pack(changedKey);
        Method notifyChanged = ReflectionLookup.method(-5234399723107613063L, key);
        try {
          notifyChanged.invoke(this, changedArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        wasLoading = isLoading;
      }
      // Trace with the secondary flag clear: s < 0 and wasLoading true starts the overlay and
      // returns; s < 0 and wasLoading false stops it; s >= 0 and wasLoading false returns; s >= 0
      // and wasLoading true stops it.
      if (s < 0) {
        if (wasLoading) {
          ((LoadingDecorator) ReflectionLookup.field(-5718215776511676046L, key).get(this)).startLoading(false);
          if (!secondary) {
            return;
          }
        }
      } else if (!wasLoading) {
        // When s is not negative, the overlay is stopped only if loading was recorded as on.
        return;
      }
      ((LoadingDecorator) ReflectionLookup.field(-5718215776511676046L, key).get(this)).stopLoading();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sets the enabled state of the buttons and the text field from boolean fields; the sign of key
   * and the primary flag choose how each flag is combined.
   */
  private void updateButtons(long key) {
    try {
      boolean primary = FeatureFlags.primaryFlag();
      JButton firstButton = (JButton) ReflectionLookup.field(3015446811878432501L, key).get(this);
      boolean firstEnabled = ReflectionLookup.field(3325782923938318111L, key).getBoolean(this);
      // With the primary flag set, a negative key inverts the first button's flag; otherwise the
      // flag is ANDed with the negation of a second boolean field.
      if (primary) {
        if (key < 0L) {
          firstEnabled = !firstEnabled;
        } else {
          firstEnabled = firstEnabled && !ReflectionLookup.field(3324465016998278899L, key).getBoolean(this);
        }
      }
      firstButton.setEnabled(firstEnabled);
      JButton secondButton = (JButton) ReflectionLookup.field(3325370792319614113L, key).get(this);
      boolean secondEnabled = ReflectionLookup.field(3324465016998278899L, key).getBoolean(this);
      // With the primary flag set, the second button is enabled exactly when the shared boolean
      // field is false.
      if (primary) {
        secondEnabled = !secondEnabled;
      }
      secondButton.setEnabled(secondEnabled);
      Object fieldOwner = this;
      // The optional button is touched only for a non-negative key, with the primary flag set and
      // the field not null; the text field is also read through the lookup in this branch.
      if (key >= 0L) {
        if (primary && ReflectionLookup.field(3325459803625250310L, key).get(this) != null) {
          JButton optionalButton = (JButton) ReflectionLookup.field(3325459803625250310L, key).get(this);
          optionalButton.setEnabled(!ReflectionLookup.field(3324465016998278899L, key).getBoolean(this));
        }
        fieldOwner = ReflectionLookup.field(3015551869025830982L, key).get(fieldOwner);
      }
      JBTextField textField = (JBTextField) fieldOwner;
      boolean fieldEnabled = ReflectionLookup.field(3324465016998278899L, key).getBoolean(this);
      if (primary) {
        fieldEnabled = !fieldEnabled;
      }
      textField.setEnabled(fieldEnabled);
      JButton thirdButton = (JButton) ReflectionLookup.field(3015683682160628759L, key).get(this);
      boolean thirdEnabled = ReflectionLookup.field(3325782923938318111L, key).getBoolean(this);
      if (primary) {
        // This uses key <= 0 as its condition, whereas the first button uses key < 0, so a zero
        // key inverts the third button's flag but ANDs the first one's.
        if (key <= 0L) {
          thirdEnabled = !thirdEnabled;
        } else {
          thirdEnabled = thirdEnabled && !ReflectionLookup.field(3324465016998278899L, key).getBoolean(this);
        }
      }
      thirdButton.setEnabled(thirdEnabled);
      JButton fourthButton = (JButton) ReflectionLookup.field(3325596826406197197L, key).get(this);
      boolean fourthEnabled = ReflectionLookup.field(3324465016998278899L, key).getBoolean(this);
      if (primary) {
        fourthEnabled = !fourthEnabled;
      }
      // After its enabled state is set, the fourth button is made visible whatever that state is.
      fourthButton.setEnabled(fourthEnabled);
      ((JButton) ReflectionLookup.field(3325596826406197197L, key).get(this)).setVisible(true);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Converts the token into an event and sends it to the backend, with a boolean field guarding
   * against re-entry while a send is running.
   */
  private void startConnection(@NotNull String token, long key) {
    try {
      long eventKey = key ^ 0x15271eab2dfL;
      boolean primary = FeatureFlags.primaryFlag();
      boolean busy = ReflectionLookup.field(2642325853093167899L, key).getBoolean(this);
      // With the primary flag set, a call made while the guard is already true returns at once,
      // and a key <= 0 sets the guard and returns without sending.
      if (primary) {
        if (busy) {
          return;
        }
        if (key <= 0L) {
          ReflectionLookup.field(2642325853093167899L, key).setBoolean(this, true);
          return;
        }
        busy = ReflectionLookup.field(2642248728427702962L, key).getBoolean(this);
      }
      if (busy) {
        return;
      }
      // The guard is set before the send so that any nested call to this method during the send
      // returns early.
      ReflectionLookup.field(2642325853093167899L, key).setBoolean(this, true);
      try {
        LicenseController backend = (LicenseController) ReflectionLookup.field(2464275227463307460L, key).get(this);
        // The event type is read from a static field, and the token is converted by a static
        // method before both are passed to the backend.
        Object eventType = ReflectionLookup.field(2512915649054191205L, key).get(null);
        Object[] convertArgs = ReflectionLookup.pack(token);
        Method convert = ReflectionLookup.method(2511706078759399868L, key);
        Object event;
        try {
          event = convert.invoke(null, convertArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] sendArgs = ReflectionLookup.pack(eventType, eventKey, event);
        Method send = ReflectionLookup.method(2504771633189178849L, key);
        try {
          send.invoke(backend, sendArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } finally {
        // Clearing the guard in finally means a failed conversion or send does not leave later
        // calls blocked.
        ReflectionLookup.field(2642325853093167899L, key).setBoolean(this, false);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sets the code field's text, with a boolean field that is true only while setText runs.
   */
  private void setCodeText(@NotNull String text, long key) {
    try {
      boolean secondary = FeatureFlags.secondaryFlag();
      boolean busy = ReflectionLookup.field(5321603113337702339L, key).getBoolean(this);
      if (!secondary) {
        if (busy) {
          return;
        }
        // With the secondary flag clear and key <= 0, the guard is cleared and nothing is written
        // to the field.
        if (key <= 0L) {
          ReflectionLookup.field(5321603113337702339L, key).setBoolean(this, false);
          return;
        }
        busy = ReflectionLookup.field(5321684326675476074L, key).getBoolean(this);
      }
      if (busy) {
        return;
      }
      // setText on the field fires document events, and this guard is held across that whole call,
      // including any listener work it triggers.
      ReflectionLookup.field(5321603113337702339L, key).setBoolean(this, true);
      try {
        ((JBTextField) ReflectionLookup.field(5630720828391468987L, key).get(this)).setText(text);
      } finally {
        // Cleared in finally so that an exception thrown from setText or a listener still releases
        // the guard.
        ReflectionLookup.field(5321603113337702339L, key).setBoolean(this, false);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Overrides the superclass hook with an empty body, so any call to it has no effect in this
   * panel.
   */
  @Override
  void onLoadingStateChanged(char c, int i, short s) {
  }

  /**
   * Package-private: reads the backend through a field lookup and asks it to refresh, using key
   * XORed with a fixed constant.
   */
  void requestRefresh(long key) {
    try {
      long refreshKey = key ^ 0x3ebdc892af2eL;
      LicenseController backend = (LicenseController) ReflectionLookup.field(-3831234399760009182L, key).get(this);
      Object[] refreshArgs = ReflectionLookup.pack(refreshKey);
      Method refresh = ReflectionLookup.method(-3726590669001678032L, key);
      try {
        refresh.invoke(backend, refreshArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns the decoded string for a table slot and caches it, so later calls for the same slot
   * return the same interned instance.
   */
  private static String decodeString(int index, int seed, int key) {
    // The slot comes from index XOR key XOR a constant, masked to 16 bits; callers must pass
    // values whose slot falls inside the 16-entry tables.
    int slot = (index ^ key ^ 0xffffe034) & 0xffff;
    if (cache[slot] == null) {
      char[] chars = strings[slot].toCharArray();
      int shift;
      // Chooses the shift from the low byte of the first stored character, before that character
      // is itself XORed in the loop below.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 152;
          break;
        case 1:
          shift = 97;
          break;
        case 2:
          shift = 183;
          break;
        case 3:
          shift = 100;
          break;
        case 4:
          shift = 227;
          break;
        case 5:
          shift = 106;
          break;
        case 6:
          shift = 207;
          break;
        case 7:
          shift = 50;
          break;
        case 8:
          shift = 226;
          break;
        case 9:
          shift = 62;
          break;
        case 10:
          shift = 87;
          break;
        case 11:
          shift = 248;
          break;
        case 12:
          shift = 39;
          break;
        case 13:
          shift = 209;
          break;
        case 14:
          shift = 213;
          break;
        case 15:
          shift = 114;
          break;
        case 16:
          shift = 141;
          break;
        case 17:
          shift = 140;
          break;
        case 18:
          shift = 234;
          break;
        case 19:
          shift = 53;
          break;
        case 20:
          shift = 246;
          break;
        case 21:
          shift = 28;
          break;
        case 22:
          shift = 37;
          break;
        case 23:
          shift = 113;
          break;
        case 24:
          shift = 12;
          break;
        case 25:
          shift = 65;
          break;
        case 26:
          shift = 124;
          break;
        case 27:
          shift = 130;
          break;
        case 28:
          shift = 201;
          break;
        case 29:
          shift = 58;
          break;
        case 30:
          shift = 164;
          break;
        case 31:
          shift = 17;
          break;
        case 32:
          shift = 230;
          break;
        case 33:
          shift = 32;
          break;
        case 34:
          shift = 214;
          break;
        case 35:
          shift = 120;
          break;
        case 36:
          shift = 66;
          break;
        case 37:
          shift = 217;
          break;
        case 38:
          shift = 94;
          break;
        case 39:
          shift = 235;
          break;
        case 40:
          shift = 205;
          break;
        case 41:
          shift = 158;
          break;
        case 42:
          shift = 19;
          break;
        case 43:
          shift = 77;
          break;
        case 44:
          shift = 85;
          break;
        case 45:
          shift = 153;
          break;
        case 46:
          shift = 82;
          break;
        case 47:
          shift = 250;
          break;
        case 48:
          shift = 105;
          break;
        case 49:
          shift = 92;
          break;
        case 50:
          shift = 171;
          break;
        case 51:
          shift = 116;
          break;
        case 52:
          shift = 149;
          break;
        case 53:
          shift = 26;
          break;
        case 54:
          shift = 4;
          break;
        case 55:
          shift = 239;
          break;
        case 56:
          shift = 187;
          break;
        case 57:
          shift = 221;
          break;
        case 58:
          shift = 48;
          break;
        case 59:
          shift = 42;
          break;
        case 60:
          shift = 135;
          break;
        case 61:
          shift = 45;
          break;
        case 62:
          shift = 211;
          break;
        case 63:
          shift = 3;
          break;
        case 64:
          shift = 237;
          break;
        case 65:
          shift = 13;
          break;
        case 66:
          shift = 176;
          break;
        case 67:
          shift = 112;
          break;
        case 68:
          shift = 179;
          break;
        case 69:
          shift = 0;
          break;
        case 70:
          shift = 148;
          break;
        case 71:
          shift = 89;
          break;
        case 72:
          shift = 64;
          break;
        case 73:
          shift = 110;
          break;
        case 74:
          shift = 30;
          break;
        case 75:
          shift = 16;
          break;
        case 76:
          shift = 5;
          break;
        case 77:
          shift = 253;
          break;
        case 78:
          shift = 129;
          break;
        case 79:
          shift = 119;
          break;
        case 80:
          shift = 52;
          break;
        case 81:
          shift = 165;
          break;
        case 82:
          shift = 155;
          break;
        case 83:
          shift = 175;
          break;
        case 84:
          shift = 122;
          break;
        case 85:
          shift = 203;
          break;
        case 86:
          shift = 68;
          break;
        case 87:
          shift = 184;
          break;
        case 88:
          shift = 96;
          break;
        case 89:
          shift = 1;
          break;
        case 90:
          shift = 150;
          break;
        case 91:
          shift = 138;
          break;
        case 92:
          shift = 40;
          break;
        case 93:
          shift = 240;
          break;
        case 94:
          shift = 18;
          break;
        case 95:
          shift = 136;
          break;
        case 96:
          shift = 25;
          break;
        case 97:
          shift = 200;
          break;
        case 98:
          shift = 46;
          break;
        case 99:
          shift = 151;
          break;
        case 100:
          shift = 27;
          break;
        case 101:
          shift = 84;
          break;
        case 102:
          shift = 154;
          break;
        case 103:
          shift = 123;
          break;
        case 104:
          shift = 229;
          break;
        case 105:
          shift = 108;
          break;
        case 106:
          shift = 157;
          break;
        case 107:
          shift = 194;
          break;
        case 108:
          shift = 59;
          break;
        case 109:
          shift = 133;
          break;
        case 110:
          shift = 139;
          break;
        case 111:
          shift = 69;
          break;
        case 112:
          shift = 127;
          break;
        case 113:
          shift = 93;
          break;
        case 114:
          shift = 204;
          break;
        case 115:
          shift = 43;
          break;
        case 116:
          shift = 117;
          break;
        case 117:
          shift = 36;
          break;
        case 118:
          shift = 223;
          break;
        case 119:
          shift = 23;
          break;
        case 120:
          shift = 132;
          break;
        case 121:
          shift = 55;
          break;
        case 122:
          shift = 80;
          break;
        case 123:
          shift = 243;
          break;
        case 124:
          shift = 255;
          break;
        case 125:
          shift = 144;
          break;
        case 126:
          shift = 242;
          break;
        case 127:
          shift = 121;
          break;
        case 128:
          shift = 208;
          break;
        case 129:
          shift = 231;
          break;
        case 130:
          shift = 180;
          break;
        case 131:
          shift = 104;
          break;
        case 132:
          shift = 145;
          break;
        case 133:
          shift = 167;
          break;
        case 134:
          shift = 215;
          break;
        case 135:
          shift = 63;
          break;
        case 136:
          shift = 51;
          break;
        case 137:
          shift = 126;
          break;
        case 138:
          shift = 162;
          break;
        case 139:
          shift = 103;
          break;
        case 140:
          shift = 216;
          break;
        case 141:
          shift = 99;
          break;
        case 142:
          shift = 177;
          break;
        case 143:
          shift = 90;
          break;
        case 144:
          shift = 125;
          break;
        case 145:
          shift = 228;
          break;
        case 146:
          shift = 198;
          break;
        case 147:
          shift = 172;
          break;
        case 148:
          shift = 233;
          break;
        case 149:
          shift = 61;
          break;
        case 150:
          shift = 15;
          break;
        case 151:
          shift = 49;
          break;
        case 152:
          shift = 134;
          break;
        case 153:
          shift = 101;
          break;
        case 154:
          shift = 74;
          break;
        case 155:
          shift = 199;
          break;
        case 156:
          shift = 47;
          break;
        case 157:
          shift = 219;
          break;
        case 158:
          shift = 142;
          break;
        case 159:
          shift = 156;
          break;
        case 160:
          shift = 169;
          break;
        case 161:
          shift = 6;
          break;
        case 162:
          shift = 2;
          break;
        case 163:
          shift = 56;
          break;
        case 164:
          shift = 210;
          break;
        case 165:
          shift = 220;
          break;
        case 166:
          shift = 70;
          break;
        case 167:
          shift = 249;
          break;
        case 168:
          shift = 33;
          break;
        case 169:
          shift = 232;
          break;
        case 170:
          shift = 218;
          break;
        case 171:
          shift = 143;
          break;
        case 172:
          shift = 91;
          break;
        case 173:
          shift = 197;
          break;
        case 174:
          shift = 71;
          break;
        case 175:
          shift = 245;
          break;
        case 176:
          shift = 190;
          break;
        case 177:
          shift = 34;
          break;
        case 178:
          shift = 67;
          break;
        case 179:
          shift = 222;
          break;
        case 180:
          shift = 238;
          break;
        case 181:
          shift = 102;
          break;
        case 182:
          shift = 54;
          break;
        case 183:
          shift = 118;
          break;
        case 184:
          shift = 115;
          break;
        case 185:
          shift = 107;
          break;
        case 186:
          shift = 188;
          break;
        case 187:
          shift = 131;
          break;
        case 188:
          shift = 193;
          break;
        case 189:
          shift = 111;
          break;
        case 190:
          shift = 41;
          break;
        case 191:
          shift = 173;
          break;
        case 192:
          shift = 79;
          break;
        case 193:
          shift = 31;
          break;
        case 194:
          shift = 83;
          break;
        case 195:
          shift = 21;
          break;
        case 196:
          shift = 247;
          break;
        case 197:
          shift = 10;
          break;
        case 198:
          shift = 147;
          break;
        case 199:
          shift = 128;
          break;
        case 200:
          shift = 196;
          break;
        case 201:
          shift = 109;
          break;
        case 202:
          shift = 60;
          break;
        case 203:
          shift = 7;
          break;
        case 204:
          shift = 57;
          break;
        case 205:
          shift = 159;
          break;
        case 206:
          shift = 181;
          break;
        case 207:
          shift = 11;
          break;
        case 208:
          shift = 244;
          break;
        case 209:
          shift = 195;
          break;
        case 210:
          shift = 174;
          break;
        case 211:
          shift = 189;
          break;
        case 212:
          shift = 146;
          break;
        case 213:
          shift = 185;
          break;
        case 214:
          shift = 29;
          break;
        case 215:
          shift = 224;
          break;
        case 216:
          shift = 137;
          break;
        case 217:
          shift = 78;
          break;
        case 218:
          shift = 81;
          break;
        case 219:
          shift = 225;
          break;
        case 220:
          shift = 212;
          break;
        case 221:
          shift = 14;
          break;
        case 222:
          shift = 166;
          break;
        case 223:
          shift = 44;
          break;
        case 224:
          shift = 186;
          break;
        case 225:
          shift = 24;
          break;
        case 226:
          shift = 236;
          break;
        case 227:
          shift = 72;
          break;
        case 228:
          shift = 206;
          break;
        case 229:
          shift = 95;
          break;
        case 230:
          shift = 241;
          break;
        case 231:
          shift = 202;
          break;
        case 232:
          shift = 8;
          break;
        case 233:
          shift = 254;
          break;
        case 234:
          shift = 251;
          break;
        case 235:
          shift = 192;
          break;
        case 236:
          shift = 9;
          break;
        case 237:
          shift = 182;
          break;
        case 238:
          shift = 252;
          break;
        case 239:
          shift = 191;
          break;
        case 240:
          shift = 75;
          break;
        case 241:
          shift = 86;
          break;
        case 242:
          shift = 168;
          break;
        case 243:
          shift = 163;
          break;
        case 244:
          shift = 73;
          break;
        case 245:
          shift = 98;
          break;
        case 246:
          shift = 170;
          break;
        case 247:
          shift = 160;
          break;
        case 248:
          shift = 20;
          break;
        case 249:
          shift = 178;
          break;
        case 250:
          shift = 22;
          break;
        case 251:
          shift = 35;
          break;
        case 252:
          shift = 76;
          break;
        case 253:
          shift = 88;
          break;
        case 254:
          shift = 161;
          break;
        default:
          shift = 38;
          break;
      }
      // The seed mixed with key supplies two starting masks: its low byte for even positions and
      // its second byte for odd positions.
      int mixed = seed ^ key;
      // Subtraction is taken modulo 256. Example: with mixed = 0x1234 and shift = 0x40, evenMask =
      // 0x34 - 0x40 = -12 + 256 = 244, and oddMask = 0x12 - 0x40 = -46 + 256 = 210.
      int evenMask = (mixed & 0xff) - shift;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 0xffff) >>> 8) - shift;
      if (oddMask < 0) {
        oddMask += 256;
      }
      // Even and odd positions each carry their own mask, and each mask changes after every use,
      // so a character's output depends on all earlier characters at the same parity.
      for (int j = 0; j < chars.length; j++) {
        if (j % 2 == 0) {
          chars[j] = (char) (chars[j] ^ evenMask);
          // Rotates the 8-bit mask right by 3, XORs in the decoded character and keeps the low
          // byte. Example: 244 (11110100) rotates to 10011110, which is 158, before the XOR.
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[j]) & 0xff;
        } else {
          chars[j] = (char) (chars[j] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[j]) & 0xff;
        }
      }
      // Interned and stored, so that the work for a slot is done only on its first request.
      cache[slot] = new String(chars).intern();
    }
    return cache[slot];
  }

  /**
   * Because T is inferred as an unchecked type at each call site, a checked Throwable passes
   * through without being declared; the RuntimeException return type lets callers write throw
   * sneakyThrow(e), so the compiler treats the path as ending there.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
