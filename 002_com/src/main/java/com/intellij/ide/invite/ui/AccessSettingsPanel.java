/*
 * Builds the Swing content of an access-settings banner for a participant model. The content is an
 * HTML description, a consent-text component, a column of permission checkboxes and a card-switch
 * section with a footer and an action button. Model listeners keep a switch control and the
 * button's enabled state in step with the model, and checkbox toggles and button clicks are
 * written back to the same model. Most members and message keys are resolved through
 * ReflectionLookup with longs derived by XOR from the key given to each method. String arguments
 * come from decode, which lazily decodes and caches entries of a table filled once by the static
 * initializer. Reflective failures are unwrapped and rethrown unchecked through sneakyThrow.
 */
package com.intellij.ide.invite.ui;

import com.intellij.ide.invite.ConsentRegistry;
import com.intellij.ide.invite.settings.ConsentTextPanel;
import com.intellij.ide.remote.proxy.ScreenModel;
import com.intellij.ide.remote.proxy.ConsentText;
import com.intellij.ide.remote.proxy.ParticipantModel;
import com.intellij.ide.remote.proxy.PermissionItem;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the base panel a derived key, the model after a null check, and the result of a
 * ConsentRegistry lookup. It supplies its body by overriding createContentPanel.
 */
class AccessSettingsPanel extends EditorBannerPanel<ParticipantModel> {

  /**
   * Filled exactly once by the static initializer with 18 transformed chunks; decode reads an
   * entry by slot and never writes here.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Parallel cache of the same length 18 whose slots start as null; decode fills a slot the first
   * time it is asked for it and returns the stored string afterwards.
   */
  private static final String[] DECODED_STRINGS;

  // Fills the encoded string table that decode() works on.
  static {
    // count is the next free index in strings and advances by one per finished chunk, so the table
    // can take at most 18 chunks.
    String[] strings = new String[18];
    int count = 0;
    String source = "";
    int sourceLength = ""
        .length();
    // Only the first chunk's length comes from this literal. Each later length is the source
    // character stored just before that chunk.
    char chunkLength = '\u001f';
    // Starts at -1 because every pass of the outer loop first increments position, which steps
    // over the length character; for the first chunk that increment lands on 0.
    int position = -1;
    outer:
    while (true) {
      // XOR seed for chunks of the first source string; the second source string is processed with
      // 22 instead.
      int seed = 64;
      position++;
      String chunk = source.substring(position, position + chunkLength);
      // -1 while the first source string is processed, 0 for the second; the switch below uses it
      // to choose between moving on to the second source and finishing.
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int modeCopy = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int mask = seed;
        int pending;
        // pending decides which half of the next loop runs: the check for a fully transformed
        // chunk, or the transform of the next character.
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        // Alternates between transforming one character (pending == 0) and checking whether index
        // has reached the chunk length (pending != 0).
        while (true) {
          if (pending != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int maskCopy = mask;
            limit = limitCopy;
            // index has covered every character, so the chunk is finished and is interned before
            // it is stored.
            if (limitCopy <= index) {
              String decodedString = new String(buffer).intern();
              int remaining = limit;
              // After storing, both branches look for another length character at position; if
              // there is one it becomes the next chunkLength.
              switch (currentMode) {
                // Second-source chunk: with more input it breaks to the reset below and keeps seed
                // 22. At the end of the input it publishes both arrays and leaves the whole
                // initializer.
                case 0:
                  strings[count++] = decodedString;
                  // position now points at the length character of the next chunk, or past the end
                  // of the input.
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    break;
                  }
                  // Only reached once every chunk is stored, so decode never sees a partly filled
                  // table.
                  ENCODED_STRINGS = strings;
                  DECODED_STRINGS = new String[18];
                  break outer;
                // First-source chunk: with more input the outer loop restarts with seed 64.
                // Otherwise the state is reset to read the second source string with chunk length
                // 21, starting again at position -1.
                default:
                  strings[count++] = decodedString;
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    continue outer;
                  }
                  source = "";
                  sourceLength = ""
                      .length();
                  chunkLength = '\u0015';
                  position = -1;
                  break;
              }
              // Shared by both branches of the switch: it loads the next chunk under seed 22 and
              // mode 0, then leaves the transform loop so the chunk is set up again from the top.
              seed = 22;
              position++;
              chunk = source.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int maskValue = mask;
          char[] target = buffer;
          int offset = index;
          while (true) {
            char[] targetRef = target;
            int slot = offset;
            int xorMask = maskValue;
            char original = target[offset];
            int salt;
            // The salt cycles with period 7 over the character index, so characters 0 and 7 of a
            // chunk use the same salt.
            switch (index % 7) {
              case 0:
                salt = 76;
                break;
              case 1:
                salt = 39;
                break;
              case 2:
                salt = 120;
                break;
              case 3:
                salt = 107;
                break;
              case 4:
                salt = 65;
                break;
              case 5:
                salt = 72;
                break;
              default:
                salt = 57;
                break;
            }
            // Each character is XORed with the seed combined with its positional salt. Applying
            // the same XOR again gives back the input.
            targetRef[slot] = (char) (original ^ (xorMask ^ salt));
            index++;
            // With a non-zero mask, control returns to the completion check after every character,
            // so each step transforms exactly one character.
            if (mask != 0) {
              pending = 1;
              break;
            }
            maskValue = mask;
            target = buffer;
            offset = mask;
          }
        }
      }
    }
  }

  /**
   * The three key parts are joined back into one long. It is XORed with one constant for the base
   * panel and another for the registry lookup, and its low 32 bits feed decode for the registry
   * name.
   */
  AccessSettingsPanel(@NotNull ParticipantModel model, char keyHigh, int keyMiddle, short keyLow) {
    super(joinKey(keyHigh, keyMiddle, keyLow) ^ 0x552b2b1a6506L, checkModel(model),
        ConsentRegistry.find(joinKey(keyHigh, keyMiddle, keyLow) ^ 0x78f3c3586aeaL,
            decode(223081140 - 27669, -223081140 - -17222, (int) joinKey(keyHigh, keyMiddle, keyLow))));
  }

  // Rebuilds the key that was split into three constructor arguments.
  private static long joinKey(char keyHigh, int keyMiddle, short keyLow) {
    // Places keyHigh in bits 48–63, keyMiddle in bits 16–47 and the low 16 bits of keyLow in bits
    // 0–15. Example: (0x0001, 0x00020003, 0x0004) gives 0x0001000200030004. The shift pair on
    // keyLow removes sign extension, so a keyLow of (short) -1 adds only 0xFFFF.
    return (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
  }

  /**
   * Runs inside the super(...) arguments, so a null model is rejected before the base constructor
   * sees it. fail does not return normally; for index 0 it builds an IllegalArgumentException.
   */
  private static ParticipantModel checkModel(ParticipantModel model) {
    if (model == null) {
      fail(0);
    }
    return model;
  }

  /**
   * Builds the full banner body from a single key. Every member key below is derived from it, so a
   * different key resolves different members.
   */
  @Override
  @NotNull
  JPanel createContentPanel(long key) {
    try {
      // Each derived key is key XORed with a fixed constant and is handed to the callee that needs
      // it.
      long panelKey = key ^ 0x46a445eb2fb4L;
      long messageKey = key ^ 0x1463c24f23c3L;
      long wrapperKey = key ^ 0x24f53865990cL;
      long optionsKey = key ^ 0x7a153563ac41L;
      long buttonKey = key ^ 0x77fb716d7d26L;
      long footerKey = key ^ 0x2a3f2832c77dL;
      // Splits footerKey into the char, int and short parts that joinKey reassembles (bits 48–63,
      // 16–47 and 0–15), because the footer factory takes its key in that split form.
      int footerHigh = (int) (footerKey >>> 48);
      int footerMiddle = (int) (footerKey << 16 >>> 32);
      int footerLow = (int) (footerKey << 48 >>> 48);
      long cardsKey = key ^ 0x17c209c3c123L;
      long listenerKey = key ^ 0x267282bbb10eL;
      long registerKey = key ^ 0xc5de4f6b43bL;
      // Members are resolved reflectively from encoded keys.
      Object[] panelArgs = ReflectionLookup.args(panelKey);
      // A null receiver means a static method. The catch unwraps InvocationTargetException so that
      // the callee's own exception, not the reflection wrapper, reaches the outer handler; every
      // reflective call below follows the same pattern.
      Method panelFactory = ReflectionLookup.method(390739902651945074L, key);
      JBPanel createdPanel;
      try {
        createdPanel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JBPanel panel = createdPanel;
      // One leading parallel group for the horizontal axis and one sequential group for the
      // vertical axis stack the components top to bottom, all aligned on the left edge.
      GroupLayout layout = new GroupLayout(panel);
      GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
      // The viewer is given an HTML editor kit built on the default style sheet before any text is
      // set, so the text set below is shown as styled HTML.
      JEditorPane description = new SwingHelper.HtmlViewerBuilder().create();
      StyleSheet defaultStyleSheet = StyleSheetUtil.getDefaultStyleSheet();
      description.setEditorKit(new HTMLEditorKitBuilder().withStyleSheet(defaultStyleSheet).build());
      // Message texts are fetched through one lookup method (the same method id for description,
      // button text, title and hint), each with a decoded key and an empty parameter array.
      Object[] descriptionArgs = ReflectionLookup.args(messageKey,
          decode(207352740 + (char) -9197, 207352740 + (char) -7056, (int) key), new Object[0]);
      Method descriptionLookup = ReflectionLookup.method(473486023737447293L, key);
      String descriptionText;
      try {
        descriptionText = (String) descriptionLookup.invoke(null, descriptionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      description.setText(descriptionText);
      // The consent-text wrapper is built from the model field read from this instance.
      Object[] wrapperArgs = ReflectionLookup.args(wrapperKey,
          (ParticipantModel) ReflectionLookup.field(391499976395716504L, key).get(this));
      Method wrapperFactory = ReflectionLookup.method(386867186498631582L, key);
      JComponent createdWrapper;
      try {
        createdWrapper = (JComponent) wrapperFactory.invoke(null, wrapperArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JComponent wrapper = createdWrapper;
      Object[] optionsArgs = ReflectionLookup.args(optionsKey);
      Method optionsFactory = ReflectionLookup.method(386786349113408794L, key);
      JComponent createdOptions;
      try {
        // Invoked with this as the receiver, so the options panel comes from an instance method of
        // this object.
        createdOptions = (JComponent) optionsFactory.invoke(this, optionsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JComponent options = createdOptions;
      Object[] buttonTextArgs = ReflectionLookup.args(messageKey,
          decode(207352740 + (char) -9200, -207352740 + -(char) -8254, (int) key), new Object[0]);
      Method buttonTextLookup = ReflectionLookup.method(473486023737447293L, key);
      Object buttonText;
      try {
        buttonText = buttonTextLookup.invoke(null, buttonTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The button factory receives the looked-up text and a field value of this instance.
      Object[] buttonArgs = ReflectionLookup.args(buttonKey, buttonText,
          ReflectionLookup.field(390873675800089800L, key).get(this));
      Method buttonFactory = ReflectionLookup.method(384136922384552540L, key);
      JButton createdButton;
      try {
        createdButton = (JButton) buttonFactory.invoke(null, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JButton button = createdButton;
      // The footer key travels in its three split parts, with an empty component array as the last
      // argument.
      Object[] footerArgs = ReflectionLookup.args((char) footerHigh, footerMiddle, (short) footerLow, new JComponent[]{});
      Method footerFactory = ReflectionLookup.method(383232987768275697L, key);
      JComponent createdFooter;
      try {
        createdFooter = (JComponent) footerFactory.invoke(null, footerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JComponent footer = createdFooter;
      // The footer gets a blank top border of 18 pixels, scaled by JBUI for the current screen
      // scale.
      footer.setBorder(JBUI.Borders.emptyTop(18));
      // The same field id is read again here; the cast to ScreenModel determines how the card
      // factory receives it.
      ScreenModel consentOptions = (ScreenModel) ReflectionLookup.field(391499976395716504L, key).get(this);
      Object[] titleArgs = ReflectionLookup.args(messageKey,
          decode(207352740 + (char) -9199, 207352740 + (char) -13360, (int) key), new Object[0]);
      Method titleLookup = ReflectionLookup.method(473486023737447293L, key);
      Object title;
      try {
        title = titleLookup.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] hintArgs = ReflectionLookup.args(messageKey,
          decode(207352740 + (char) -9202, 207352740 + (char) -27827, (int) key), new Object[0]);
      Method hintLookup = ReflectionLookup.method(473486023737447293L, key);
      Object hint;
      try {
        hint = hintLookup.invoke(null, hintArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Card-switch arguments: the options model, the footer, the title, the hint, the derived
      // cardsKey and several fixed flags, one of them null.
      Object[] cardsArgs = ReflectionLookup.args(consentOptions, footer, title, true, cardsKey, hint, true, null, false);
      Method cardsFactory = ReflectionLookup.method(391211643165022399L, key);
      CardSwitchPanel cards;
      try {
        cards = (CardSwitchPanel) cardsFactory.invoke(this, cardsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ParticipantModel stateModel = (ParticipantModel) ReflectionLookup.field(391499976395716504L, key).get(this);
      // This listener receives Booleans from the model and copies each one onto the switch control
      // held by cards, so the switch follows the model.
      Object[] stateListenerArgs = ReflectionLookup.args(ReflectionLookup.field(383098021781117697L, key).get(null),
          listenerKey, (Consumer<Boolean>) value -> {
            try {
              // The lambda runs later and outside this call, so it resolves its members with its
              // own fixed key and not with key.
              long toggleKey = 90593069602646L;
              Object[] switchArgs = ReflectionLookup.args(toggleKey ^ 0x2c9d232f6eddL);
              Method switchGetter = ReflectionLookup.method(-7652786862361047340L, toggleKey);
              Object switchResult;
              try {
                switchResult = switchGetter.invoke(cards, switchArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              SwitchControl control = (SwitchControl) switchResult;
              Object[] valueArgs = ReflectionLookup.args(value.booleanValue());
              Method valueSetter = ReflectionLookup.method(-7638323894517698936L, toggleKey);
              try {
                valueSetter.invoke(control, valueArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable thrown) {
              // Consumer.accept cannot declare checked exceptions, so anything thrown inside is
              // rethrown unchecked.
              throw sneakyThrow(thrown);
            }
          });
      Method stateListenerRegistration = ReflectionLookup.method(401144394959721211L, key);
      try {
        stateListenerRegistration.invoke(stateModel, stateListenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ParticipantModel enabledModel = (ParticipantModel) ReflectionLookup.field(391499976395716504L, key).get(this);
      // The second listener is registered the same way as the first, with its own static field,
      // and turns each Boolean into button.setEnabled.
      Object[] enabledListenerArgs = ReflectionLookup.args(ReflectionLookup.field(383198855556164788L, key).get(null),
          listenerKey, (Consumer<Boolean>) value -> button.setEnabled(value));
      Method enabledListenerRegistration = ReflectionLookup.method(401144394959721211L, key);
      try {
        enabledListenerRegistration.invoke(enabledModel, enabledListenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A click calls a model method on the instance field, with a key derived from a fixed
      // constant.
      button.addActionListener(event -> {
        try {
          long actionKey = 54884793877116L;
          long actionArgKey = actionKey ^ 0x31453938f70L;
          ParticipantModel actionModel =
              (ParticipantModel) ReflectionLookup.field(-9159052593830006254L, actionKey).get(this);
          Object[] actionArgs = ReflectionLookup.args(actionArgKey);
          Method action = ReflectionLookup.method(-9163372622678534013L, actionKey);
          try {
            action.invoke(actionModel, actionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      // Hands the button and registerKey to an instance method of this panel.
      Object[] registerArgs = ReflectionLookup.args(button, registerKey);
      Method registerButton = ReflectionLookup.method(383362864055002691L, key);
      try {
        registerButton.invoke(this, registerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The horizontal group puts the four main components in one left-aligned column; the label,
      // checkboxes and footer live inside options and cards.
      horizontal.addComponent(description).addComponent(wrapper).addComponent(options).addComponent(cards);
      // The size triple (-1, -1, -2) means default minimum, default preferred and a maximum of the
      // preferred size, so description and cards never grow taller. The last gap (0, 0, 32767)
      // stretches to absorb any extra height, which keeps the content at the top.
      vertical.addComponent(description, -1, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(wrapper).addGap(JBUI.scale(26)).addComponent(options).addGap(JBUI.scale(8))
          .addComponent(cards, -1, -1, -2).addGap(0, 0, 32767);
      // Both groups must be set before the layout is installed on the panel.
      layout.setHorizontalGroup(horizontal);
      layout.setVerticalGroup(vertical);
      panel.setLayout(layout);
      // Only runs when key is positive and panel is null; in that case the failure method receives
      // index 1.
      if (key > 0L && panel == null) {
        Object[] failArgs = ReflectionLookup.args(1);
        Method failMethod = ReflectionLookup.method(382908431037705105L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return panel;
    } catch (Throwable thrown) {
      // Covers the unwrapped reflective exceptions too, so callers only see unchecked throwables.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds the column of a bold title label followed by one checkbox for each permission item of
   * the model.
   */
  @NotNull
  private JComponent buildOptionsPanel(long key) {
    try {
      // itemsKey is split into char, int and short parts, in the same layout that joinKey
      // reassembles, for the item lookup.
      long panelKey = key ^ 0x3cb1708883f5L;
      long messageKey = key ^ 0x6e76f72c8f82L;
      long itemsKey = key ^ 0x72bd37273dc3L;
      int itemsHigh = (int) (itemsKey >>> 48);
      int itemsMiddle = (int) (itemsKey << 16 >>> 32);
      int itemsLow = (int) (itemsKey << 48 >>> 48);
      Object[] panelArgs = ReflectionLookup.args(panelKey);
      Method panelFactory = ReflectionLookup.method(-6256249980265137101L, key);
      JBPanel createdPanel;
      try {
        createdPanel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JBPanel panel = createdPanel;
      GroupLayout layout = new GroupLayout(panel);
      // Read once; the two loops below use it to decide whether to keep iterating.
      boolean active = FeatureFlags.isActive();
      GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
      // The title text comes from the message lookup with a decoded key and no parameters.
      Object[] titleArgs = ReflectionLookup.args(messageKey, decode(960480960 - 25294, -960480960 - -28298, (int) key),
          new Object[0]);
      Method titleLookup = ReflectionLookup.method(-6137470527723782340L, key);
      String title;
      try {
        title = (String) titleLookup.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JLabel label = new JLabel(title);
      label.setFont(JBFont.regular().asBold());
      // Permission items come from the model field through a lookup that takes the split key and a
      // static field value.
      ParticipantModel model = (ParticipantModel) ReflectionLookup.field(-6255612916096017447L, key).get(this);
      Object[] itemsArgs = ReflectionLookup.args((char) itemsHigh, itemsMiddle,
          ReflectionLookup.field(-6263704044587871157L, key).get(null), (short) itemsLow);
      Method itemsLookup = ReflectionLookup.method(-6209350491992449884L, key);
      Object items;
      try {
        items = itemsLookup.invoke(model, itemsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Each item becomes a JCheckBox through toCheckBox; ContainerUtil.map keeps the item order,
      // so the boxes appear in model order.
      List checkBoxes = ContainerUtil.map((Collection) items, item -> toCheckBox((PermissionItem) item));
      horizontal.addComponent(label);
      Object[] iteratorArgs = ReflectionLookup.noArgs();
      Method iteratorMethod = ReflectionLookup.method(-6133434968030240846L, key);
      Iterator boxes;
      try {
        boxes = (Iterator) iteratorMethod.invoke(checkBoxes, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The first pass fills the horizontal group, the second one the vertical group.
      Object secondPass;
      // When key is non-negative and isActive() is false, this loop adds every box to the
      // horizontal group, then adds the label to the vertical group and gets a fresh iterator for
      // the second pass.
      while (true) {
        Object[] hasNextArgs = ReflectionLookup.noArgs();
        Method hasNextMethod = ReflectionLookup.method(-6133064032744304102L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(boxes, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (hasNext) {
          Object[] nextArgs = ReflectionLookup.noArgs();
          Method nextMethod = ReflectionLookup.method(-6133611756077760193L, key);
          Object next;
          try {
            next = nextMethod.invoke(boxes, nextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          JCheckBox box = (JCheckBox) next;
          // secondPass holds this group only for the moment; on the normal path it is replaced by
          // the new iterator before the loop ends.
          secondPass = horizontal.addComponent(box);
          if (key < 0L) {
            break;
          }
          if (!active) {
            continue;
          }
        } else {
          // The label goes into the vertical group only after the horizontal pass is done, so it
          // heads the column.
          vertical.addComponent(label);
        }
        // A second iterator is needed because the first one is used up by the horizontal pass.
        Object[] restartArgs = ReflectionLookup.noArgs();
        Method restartMethod = ReflectionLookup.method(-6133434968030240846L, key);
        try {
          secondPass = restartMethod.invoke(checkBoxes, restartArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        break;
      }
      // Example: with boxes A and B, the vertical group becomes label, gap, A, gap, B, while the
      // horizontal group holds label, A and B in parallel.
      Iterator rows = (Iterator) secondPass;
      while (true) {
        Object[] hasNextArgs = ReflectionLookup.noArgs();
        Method hasNextMethod = ReflectionLookup.method(-6133064032744304102L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(rows, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (hasNext) {
          Object[] nextArgs = ReflectionLookup.noArgs();
          Method nextMethod = ReflectionLookup.method(-6133611756077760193L, key);
          Object next;
          try {
            next = nextMethod.invoke(rows, nextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          JCheckBox box = (JCheckBox) next;
          // A related-size gap goes before every box, the first one included, which separates the
          // label from the first box.
          vertical.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
          vertical.addComponent(box);
          if (key < 0L || active) {
            break;
          }
          continue;
        }
        // The layout is installed only after the iterator is exhausted, once both groups are
        // complete.
        layout.setHorizontalGroup(horizontal);
        layout.setVerticalGroup(vertical);
        panel.setLayout(layout);
        break;
      }
      // Only runs for a null panel with a non-negative key; the failure method receives index 2.
      if (key >= 0L && panel == null) {
        Object[] failArgs = ReflectionLookup.args(2);
        Method failMethod = ReflectionLookup.method(-6264182565739788336L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Creates one checkbox for a permission item, selects it when the model's selection contains the
   * item, and writes later toggles back to the model.
   */
  @NotNull
  private JCheckBox createCheckBox(@NotNull PermissionItem item, long key) {
    try {
      long checkBoxKey = key ^ 0x32d5ba821539L;
      long selectionKey = key ^ 0x4d7985721149L;
      int selectionHigh = (int) (selectionKey >>> 48);
      int selectionMiddle = (int) (selectionKey << 16 >>> 32);
      int selectionLow = (int) (selectionKey << 48 >>> 48);
      // Read once, and it gates both the null check and the wiring below.
      boolean enabled = FeatureFlags.isFlagEnabled();
      // A null item is only reported when the flag is on; it leads to the failure method with
      // index 3.
      if (enabled && item == null) {
        Object[] failArgs = ReflectionLookup.args(3);
        Method failMethod = ReflectionLookup.method(-8819428086556152998L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The box label is read from the item with a no-argument getter.
      Object[] textArgs = ReflectionLookup.noArgs();
      Method textGetter = ReflectionLookup.method(-8819182606567278050L, key);
      Object text;
      try {
        text = textGetter.invoke(item, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A static factory builds the box from that text and checkBoxKey.
      Object[] boxArgs = ReflectionLookup.args(text, checkBoxKey);
      Method boxFactory = ReflectionLookup.method(-8819295306931140359L, key);
      JCheckBox box;
      try {
        box = (JCheckBox) boxFactory.invoke(null, boxArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The selection set is fetched from the model with the split selectionKey and a static field
      // value.
      ParticipantModel model = (ParticipantModel) ReflectionLookup.field(-8816457115828390061L, key).get(this);
      Object[] selectionArgs = ReflectionLookup.args((char) selectionHigh, selectionMiddle,
          ReflectionLookup.field(-8819383697703444199L, key).get(null), (short) selectionLow);
      Method selectionLookup = ReflectionLookup.method(-8837809159275433938L, key);
      Object selection;
      try {
        selection = selectionLookup.invoke(model, selectionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Set selected = (Set) selection;
      Object[] containsArgs = ReflectionLookup.args(item);
      Method containsMethod = ReflectionLookup.method(-8719507432931751120L, key);
      int state;
      try {
        // state is 1 when the set contains the item and 0 otherwise.
        state = ((Boolean) containsMethod.invoke(selected, containsArgs)).booleanValue() ? 1 : 0;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (enabled) {
        // The initial selection mirrors the model before the listener is added, so setting it here
        // does not fire a model update.
        box.setSelected(state != 0);
        // Each click sends the item, the box's new selected state and a derived key to the model.
        // The read happens inside the listener, so it sees the state after the toggle.
        box.addActionListener(event -> {
          try {
            long toggleKey = 91093973103882L;
            long toggleArgKey = toggleKey ^ 0x4b4d90a17f45L;
            ParticipantModel toggleModel =
                (ParticipantModel) ReflectionLookup.field(8616196440028906852L, toggleKey).get(this);
            Object[] toggleArgs = ReflectionLookup.args(item, box.isSelected(), toggleArgKey);
            Method toggle = ReflectionLookup.method(8620659518630722182L, toggleKey);
            try {
              toggle.invoke(toggleModel, toggleArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        });
        // The normal exit: flag on and a box built. For a null box, state becomes 4 before the
        // failure call.
        if (box != null) {
          return box;
        }
        state = 4;
      }
      // Reached when the flag is off or the box is null; the failure method receives state as its
      // index.
      Object[] failArgs = ReflectionLookup.args(state);
      Method failMethod = ReflectionLookup.method(-8819428086556152998L, key);
      try {
        failMethod.invoke(null, failArgs);
        return box;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Wraps the model's consent text in a ConsentTextPanel keyed by panelKey.
   */
  @NotNull
  private static JComponent createWrapper(@NotNull long key, @NotNull ParticipantModel model) {
    try {
      // textKey is split into char, int and short parts for the text lookup, in the same layout
      // joinKey uses.
      long textKey = key ^ 0x2c5d3a21088eL;
      int textHigh = (int) (textKey >>> 48);
      int textMiddle = (int) (textKey << 16 >>> 32);
      int textLow = (int) (textKey << 48 >>> 48);
      long panelKey = key ^ 0x7c37bddc3685L;
      // A null model leads to the failure method with index 5.
      if (model == null) {
        Object[] failArgs = ReflectionLookup.args(5);
        Method failMethod = ReflectionLookup.method(-7179729817613061475L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The consent text is read from the model, and the result is cast to ConsentText for the
      // panel constructor.
      Object[] textArgs = ReflectionLookup.args((char) textHigh, textMiddle,
          ReflectionLookup.field(-7182449468070334966L, key).get(null), (short) textLow);
      Method textLookup = ReflectionLookup.method(-7161099164344735255L, key);
      Object text;
      try {
        text = textLookup.invoke(model, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new ConsentTextPanel(panelKey, (ConsentText) text);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Mapping function for ContainerUtil.map. It receives only the item, so it builds its key from a
   * fixed constant and forwards the item to an instance method of this panel.
   */
  private JCheckBox toCheckBox(PermissionItem item) {
    try {
      long lambdaKey = 50129755521748L;
      Object[] boxArgs = ReflectionLookup.args(item, lambdaKey ^ 0x38bacad0c5e9L);
      Method boxFactory = ReflectionLookup.method(4647050301518802337L, lambdaKey);
      try {
        return (JCheckBox) boxFactory.invoke(this, boxArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Always ends by throwing. Indexes 1, 2 and 4 give an IllegalStateException; every other index
   * gives an IllegalArgumentException. The message is built by String.format from a format string
   * and arguments that both depend on the index.
   */
  private static void fail(int index) {
    long key = 128095054092773L;
    boolean enabled = FeatureFlags.isFlagEnabled();
    String format;
    // Indexes 1, 2 and 4 share one decoded format; every other index uses the second one.
    switch (index) {
      case 1:
      case 2:
      case 4:
        format = decode(-1949404110 + -(char) -7536, 1949404110 + 29758, (int) key);
        break;
      default:
        format = decode(-1949404110 + -(char) -7537, -1949404110 + -(char) -22126, (int) key);
        break;
    }
    // With the flag on, the array has two slots for 1, 2 and 4 and three for every other index.
    // With the flag off, its length is the index itself.
    int size;
    if (!enabled) {
      size = index;
    } else {
      switch (index) {
        case 1:
        case 2:
        case 4:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }
    Object[] args = new Object[size];
    // args[0] is only written when the flag is on, and is chosen by index group: {1, 2, 4}, 3, or
    // anything else.
    if (enabled) {
      switch (index) {
        case 1:
        case 2:
        case 4:
          args[0] = decode(-1949404110 + -(char) -7546, -1949404110 + -(char) -25463, (int) key);
          break;
        case 3:
          args[0] = decode(-1949404110 + -(char) -7549, -1949404110 + -(char) -31189, (int) key);
          break;
        default:
          args[0] = decode(-1949404110 + -(char) -7547, 1949404110 + (char) -25765, (int) key);
          break;
      }
    }
    // Without the flag each case falls through to the following ones.
    switch (index) {
      // With the flag on, each index writes only its own args[1]. Index 3 has no case here, so it
      // takes the default value.
      default:
        args[1] = decode(-1949404110 + -(char) -7548, 1949404110 + (char) -19379, (int) key);
        if (enabled) {
          break;
        }
      case 1:
        args[1] = decode(-1949404110 + -(char) -7543, 1949404110 + (char) -19390, (int) key);
        if (enabled) {
          break;
        }
      case 2:
        args[1] = decode(-1949404110 + -(char) -7542, 1949404110 + (char) -12141, (int) key);
        if (enabled) {
          break;
        }
      case 4:
        args[1] = decode(-1949404110 + -(char) -7545, -1949404110 + -(char) -14807, (int) key);
    }
    // With the flag on, 1, 2 and 4 break before any write, matching their two-slot array. Index 3
    // gets its own value and 5 gets another; other indexes take the default.
    switch (index) {
      default:
        args[2] = decode(-1949404110 + -(char) -7544, -1949404110 + -(char) -31964, (int) key);
        if (enabled) {
          break;
        }
      // For fail(0) with the flag on: three slots, every argument from the default branches, then
      // an IllegalArgumentException.
      case 1:
      case 2:
      case 4:
        if (enabled) {
          break;
        }
      case 3:
        args[2] = decode(-1949404110 + -(char) -7555, -1949404110 - 31776, (int) key);
        if (enabled) {
          break;
        }
      case 5:
        args[2] = decode(-1949404110 + -(char) -7554, -1949404110 + -(char) -4437, (int) key);
    }
    // String.format places args in order; the format decides how many of them appear in the
    // message.
    String message = String.format(format, args);
    RuntimeException exception;
    // The type of exception depends only on the index, not on the flag.
    switch (index) {
      case 1:
      case 2:
      case 4:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
        break;
    }
    throw exception;
  }

  /**
   * Returns the cached string for a slot, decoding it on the first request. A later call for the
   * same slot returns the cached value even with a different seed or key.
   */
  private static String decode(int index, int seed, int key) {
    // The slot is the low 16 bits of index XOR key XOR a constant. It must land inside the
    // 18-entry tables.
    int slot = (index ^ key ^ 0xffffc840) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int shift;
      // The low byte of the first encoded character selects a base value from a fixed 256-entry
      // table; the base offsets both key bytes below.
      switch (chars[0] & 0xff) {
        case 0: shift = 158; break;
        case 1: shift = 168; break;
        case 2: shift = 0; break;
        case 3: shift = 128; break;
        case 4: shift = 163; break;
        case 5: shift = 179; break;
        case 6: shift = 72; break;
        case 7: shift = 254; break;
        case 8: shift = 54; break;
        case 9: shift = 246; break;
        case 10: shift = 142; break;
        case 11: shift = 2; break;
        case 12: shift = 71; break;
        case 13: shift = 5; break;
        case 14: shift = 149; break;
        case 15: shift = 15; break;
        case 16: shift = 82; break;
        case 17: shift = 4; break;
        case 18: shift = 48; break;
        case 19: shift = 249; break;
        case 20: shift = 205; break;
        case 21: shift = 188; break;
        case 22: shift = 52; break;
        case 23: shift = 202; break;
        case 24: shift = 44; break;
        case 25: shift = 88; break;
        case 26: shift = 56; break;
        case 27: shift = 135; break;
        case 28: shift = 105; break;
        case 29: shift = 108; break;
        case 30: shift = 100; break;
        case 31: shift = 63; break;
        case 32: shift = 17; break;
        case 33: shift = 66; break;
        case 34: shift = 11; break;
        case 35: shift = 78; break;
        case 36: shift = 107; break;
        case 37: shift = 160; break;
        case 38: shift = 136; break;
        case 39: shift = 139; break;
        case 40: shift = 110; break;
        case 41: shift = 212; break;
        case 42: shift = 106; break;
        case 43: shift = 248; break;
        case 44: shift = 1; break;
        case 45: shift = 111; break;
        case 46: shift = 217; break;
        case 47: shift = 225; break;
        case 48: shift = 98; break;
        case 49: shift = 207; break;
        case 50: shift = 223; break;
        case 51: shift = 155; break;
        case 52: shift = 176; break;
        case 53: shift = 238; break;
        case 54: shift = 200; break;
        case 55: shift = 43; break;
        case 56: shift = 90; break;
        case 57: shift = 199; break;
        case 58: shift = 57; break;
        case 59: shift = 224; break;
        case 60: shift = 132; break;
        case 61: shift = 233; break;
        case 62: shift = 80; break;
        case 63: shift = 83; break;
        case 64: shift = 101; break;
        case 65: shift = 201; break;
        case 66: shift = 165; break;
        case 67: shift = 141; break;
        case 68: shift = 50; break;
        case 69: shift = 46; break;
        case 70: shift = 157; break;
        case 71: shift = 35; break;
        case 72: shift = 65; break;
        case 73: shift = 120; break;
        case 74: shift = 213; break;
        case 75: shift = 7; break;
        case 76: shift = 129; break;
        case 77: shift = 183; break;
        case 78: shift = 22; break;
        case 79: shift = 55; break;
        case 80: shift = 75; break;
        case 81: shift = 190; break;
        case 82: shift = 73; break;
        case 83: shift = 172; break;
        case 84: shift = 174; break;
        case 85: shift = 164; break;
        case 86: shift = 175; break;
        case 87: shift = 140; break;
        case 88: shift = 159; break;
        case 89: shift = 59; break;
        case 90: shift = 87; break;
        case 91: shift = 97; break;
        case 92: shift = 8; break;
        case 93: shift = 70; break;
        case 94: shift = 214; break;
        case 95: shift = 40; break;
        case 96: shift = 204; break;
        case 97: shift = 68; break;
        case 98: shift = 187; break;
        case 99: shift = 130; break;
        case 100: shift = 18; break;
        case 101: shift = 41; break;
        case 102: shift = 119; break;
        case 103: shift = 34; break;
        case 104: shift = 244; break;
        case 105: shift = 232; break;
        case 106: shift = 36; break;
        case 107: shift = 62; break;
        case 108: shift = 195; break;
        case 109: shift = 104; break;
        case 110: shift = 192; break;
        case 111: shift = 144; break;
        case 112: shift = 116; break;
        case 113: shift = 20; break;
        case 114: shift = 79; break;
        case 115: shift = 177; break;
        case 116: shift = 236; break;
        case 117: shift = 198; break;
        case 118: shift = 118; break;
        case 119: shift = 96; break;
        case 120: shift = 219; break;
        case 121: shift = 185; break;
        case 122: shift = 209; break;
        case 123: shift = 203; break;
        case 124: shift = 24; break;
        case 125: shift = 252; break;
        case 126: shift = 45; break;
        case 127: shift = 76; break;
        case 128: shift = 220; break;
        case 129: shift = 182; break;
        case 130: shift = 234; break;
        case 131: shift = 92; break;
        case 132: shift = 186; break;
        case 133: shift = 122; break;
        case 134: shift = 32; break;
        case 135: shift = 133; break;
        case 136: shift = 253; break;
        case 137: shift = 196; break;
        case 138: shift = 241; break;
        case 139: shift = 12; break;
        case 140: shift = 184; break;
        case 141: shift = 30; break;
        case 142: shift = 169; break;
        case 143: shift = 154; break;
        case 144: shift = 61; break;
        case 145: shift = 64; break;
        case 146: shift = 148; break;
        case 147: shift = 31; break;
        case 148: shift = 125; break;
        case 149: shift = 197; break;
        case 150: shift = 14; break;
        case 151: shift = 95; break;
        case 152: shift = 21; break;
        case 153: shift = 178; break;
        case 154: shift = 94; break;
        case 155: shift = 60; break;
        case 156: shift = 26; break;
        case 157: shift = 134; break;
        case 158: shift = 146; break;
        case 159: shift = 137; break;
        case 160: shift = 235; break;
        case 161: shift = 208; break;
        case 162: shift = 69; break;
        case 163: shift = 113; break;
        case 164: shift = 89; break;
        case 165: shift = 171; break;
        case 166: shift = 47; break;
        case 167: shift = 167; break;
        case 168: shift = 242; break;
        case 169: shift = 42; break;
        case 170: shift = 131; break;
        case 171: shift = 10; break;
        case 172: shift = 86; break;
        case 173: shift = 243; break;
        case 174: shift = 102; break;
        case 175: shift = 38; break;
        case 176: shift = 138; break;
        case 177: shift = 240; break;
        case 178: shift = 3; break;
        case 179: shift = 37; break;
        case 180: shift = 227; break;
        case 181: shift = 84; break;
        case 182: shift = 123; break;
        case 183: shift = 180; break;
        case 184: shift = 247; break;
        case 185: shift = 124; break;
        case 186: shift = 114; break;
        case 187: shift = 150; break;
        case 188: shift = 16; break;
        case 189: shift = 230; break;
        case 190: shift = 156; break;
        case 191: shift = 147; break;
        case 192: shift = 53; break;
        case 193: shift = 153; break;
        case 194: shift = 93; break;
        case 195: shift = 221; break;
        case 196: shift = 115; break;
        case 197: shift = 117; break;
        case 198: shift = 49; break;
        case 199: shift = 166; break;
        case 200: shift = 162; break;
        case 201: shift = 77; break;
        case 202: shift = 6; break;
        case 203: shift = 39; break;
        case 204: shift = 103; break;
        case 205: shift = 27; break;
        case 206: shift = 181; break;
        case 207: shift = 211; break;
        case 208: shift = 161; break;
        case 209: shift = 218; break;
        case 210: shift = 121; break;
        case 211: shift = 145; break;
        case 212: shift = 250; break;
        case 213: shift = 74; break;
        case 214: shift = 210; break;
        case 215: shift = 67; break;
        case 216: shift = 9; break;
        case 217: shift = 151; break;
        case 218: shift = 194; break;
        case 219: shift = 29; break;
        case 220: shift = 143; break;
        case 221: shift = 170; break;
        case 222: shift = 189; break;
        case 223: shift = 222; break;
        case 224: shift = 206; break;
        case 225: shift = 239; break;
        case 226: shift = 229; break;
        case 227: shift = 152; break;
        case 228: shift = 19; break;
        case 229: shift = 127; break;
        case 230: shift = 23; break;
        case 231: shift = 237; break;
        case 232: shift = 25; break;
        case 233: shift = 245; break;
        case 234: shift = 99; break;
        case 235: shift = 91; break;
        case 236: shift = 226; break;
        case 237: shift = 228; break;
        case 238: shift = 216; break;
        case 239: shift = 58; break;
        case 240: shift = 173; break;
        case 241: shift = 85; break;
        case 242: shift = 112; break;
        case 243: shift = 231; break;
        case 244: shift = 51; break;
        case 245: shift = 13; break;
        case 246: shift = 193; break;
        case 247: shift = 215; break;
        case 248: shift = 191; break;
        case 249: shift = 251; break;
        case 250: shift = 28; break;
        case 251: shift = 81; break;
        case 252: shift = 255; break;
        case 253: shift = 33; break;
        case 254: shift = 109; break;
        default: shift = 126; break;
      }
      // base is the value chosen by the table lookup above.
      int base = shift;
      int mixed;
      // even is the low byte of seed ^ key minus base, taken modulo 256. Example: a low byte of 16
      // with base 20 gives -4, which becomes 252.
      int even = ((mixed = seed ^ key) & 0xff) - base;
      if (even < 0) {
        even += 256;
      }
      // odd is the second byte of seed ^ key minus base, with the same wrap into 0–255.
      int odd = ((mixed & 0xffff) >>> 8) - base;
      if (odd < 0) {
        odd += 256;
      }
      // Characters at even positions are XORed with even and those at odd positions with odd, so
      // each half of the string runs its own key stream.
      for (int i = 0; i < chars.length; i++) {
        int parity = i % 2;
        int at = i;
        char c = chars[at];
        if (parity == 0) {
          chars[at] = (char) (c ^ even);
          // After each character the key is rotated right by 3 within 8 bits and XORed with the
          // character just produced. Example: a key of 0x01 rotates to 0x20. Each output therefore
          // depends on all earlier outputs of the same parity.
          even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
        } else {
          chars[at] = (char) (c ^ odd);
          odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
        }
      }
      // The string is interned and stored, so every later call for this slot skips the work above.
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T is erased, so the original throwable propagates unchanged. The
    // RuntimeException return type lets callers write throw sneakyThrow(...), which marks the path
    // as ending.
    throw (T) thrown;
  }
}
