/*
 * Builds a consent settings panel for the remote proxy owner, laying out an HTML text pane, a
 * button row, a status label and two card-switch sections in one GridBag column. Almost every
 * collaborator is reached through ReflectionLookup, which turns a numeric id plus the caller's
 * long key into a Method or Field that is then invoked. The key handed to each method is XORed
 * with per-call constants to derive the sub-keys passed further down, so every method depends on
 * receiving the right key from its caller. Texts come from a 31-entry table that the static
 * initializer fills once and decodeString6 unscrambles and caches entry by entry. Each reflective
 * call unwraps InvocationTargetException, and every method routes any Throwable through rethrow,
 * so callers see the callee's own exception unchecked.
 */
package com.intellij.ide.invite.ui;

import com.intellij.ide.invite.TextResolver;
import com.intellij.ide.consent2.BasePanel;
import com.intellij.ide.invite.consent.model.ConsentModel;
import com.intellij.ide.invite.consent.model.ConsentState;
import com.intellij.ide.remote.proxy.ConsentText;
import com.intellij.ide.remote.proxy.PanelOwner;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.ReflectionLookup;

/**
 * Settings panel; most members are reached by numeric ids through {@link ReflectionLookup},
 * each id being resolved with the caller's key.
 */
class SettingsPanel extends EditorBannerPanel<PanelOwner> {
    /**
     * Holds the 31 table entries in scrambled form; filled once by the static initializer and read
     * only by decodeString6, which indexes it with the same index it uses for decodedStrings6.
     */
    private static String[] encodedStrings;
    /**
     * Lazily filled cache parallel to encodedStrings: slot i stays null until decodeString6 first
     * unscrambles entry i, and it is allocated only at the very end of the static initializer, so
     * decodeString6 must not run before that initializer completes.
     */
    private static String[] decodedStrings6;

    // Builds the encoded string table from the packed chunks.
    static {
        // Fixed at 31 slots, the same size as the cache; count is the next free slot, and the
        // packed sources must yield exactly that many chunks or the store overflows the array.
        String[] strings = new String[31];
        int count = 0;
        // First packed source; each chunk's length is stored as a char just before the chunk,
        // except the first chunk, whose length is the literal below.
        String source = "";
        int sourceLength = ""
                .length();
        // Length of the first chunk of the first source; after each chunk, the next length is read
        // from the char at the offset just past it.
        char chunkLength = '\u001f';
        // Starts one before the source so the increment below lands on index 0, the start of the
        // first chunk.
        int offset = -1;
        // Outer loop, one pass per chunk of the first source; it is left only by the labelled
        // break once the second source is exhausted.
        l1:
        while (true) {
            // Per-source mask mixed into every char of the chunk; the first source uses this value
            // and the second source uses 80.
            int mask = 125;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            // State -1 marks chunks of the first source and state 0 chunks of the second; the
            // switch below uses it to decide whether running out of input means moving to the
            // second source or finishing.
            int state = -1;
            while (true) {
                int currentState = state;
                // The chunk's chars are unscrambled in place in this array, which then becomes the
                // stored string.
                char[] chars = chunk.toCharArray();
                int charsLength = chars.length;
                int pos = 0;
                int len = charsLength;
                char[] target = chars;
                int chunkKey = mask;
                int flag;
                // A chunk longer than one char begins with the end check, which fails at position
                // 0 and clears the flag; a one-char chunk goes straight to the XOR step.
                if (charsLength <= 1) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                // Alternates between the end check (flag set) and XORing one char (flag clear)
                // until every char of the chunk has been processed once.
                while (true) {
                    if (flag != 0) {
                        // Once pos reaches the chunk length every char is done, so the finished
                        // string is interned and stored.
                        if (len <= pos) {
                            String result = new String(target).intern();
                            // For state 0 (second source), running out of chunks publishes the
                            // table and cache and leaves the whole initializer.
                            switch (currentState) {
                                case 0:
                                    strings[count++] = result;
                                    // Skips past the chunk just consumed; if input remains, the
                                    // char there is the next chunk's length, and the increment
                                    // before the next substring steps over that length char.
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    // The table is published and the cache allocated only after
                                    // all 31 chunks are stored.
                                    encodedStrings = strings;
                                    decodedStrings6 = new String[31];
                                    break l1;
                                // For state -1 (first source), a remaining chunk restarts the
                                // outer loop with mask 125; an exhausted source switches to the
                                // second source, whose first chunk length is 26 and whose offset
                                // restarts at -1.
                                default:
                                    strings[count++] = result;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue l1;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '\u001a';
                                    offset = -1;
                                    break;
                            }
                            // Reached for every chunk of the second source: switch to its mask,
                            // step over the length char, cut the next chunk and mark state 0 so
                            // the next completion is handled by case 0.
                            mask = 80;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            // Breaking out here returns to the middle loop, which re-reads the new
                            // chunk and resets pos, len and the flag for it.
                            state = 0;
                            break;
                        }
                        flag = 0;
                        continue;
                    }
                    // Processes the char at pos; the key part cycles through seven values by
                    // position, so chars at positions 0, 7, 14 share the same part.
                    int index = pos;
                    while (true) {
                        char ch = target[index];
                        int keyPart;
                        // Position modulo 7 picks the key part; for example pos 9 gives 9 % 7 = 2
                        // and the third value in the cycle.
                        switch (pos % 7) {
                            case 0:
                                keyPart = 82;
                                break;
                            case 1:
                                keyPart = 113;
                                break;
                            case 2:
                                keyPart = 38;
                                break;
                            case 3:
                                keyPart = 72;
                                break;
                            case 4:
                                keyPart = 57;
                                break;
                            case 5:
                                keyPart = 6;
                                break;
                            default:
                                keyPart = 92;
                                break;
                        }
                        // Each char is XORed with the source mask combined with the position's key
                        // part; applying the same XOR again would restore the input.
                        target[index] = (char) (ch ^ (chunkKey ^ keyPart));
                        pos++;
                        // The mask is never zero for either source, so after every char the flag
                        // is set and control returns to the end check before the next char.
                        if (chunkKey != 0) {
                            flag = 1;
                            break;
                        }
                        index = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Passes a key derived from the caller's key to the superclass along with the owner and a text
     * resolved through TextResolver from table entry text; the same caller key both derives the
     * resolver key and selects and unscrambles the table entry, so a different key picks a
     * different entry or garbled text.
     */
    SettingsPanel(@NotNull PanelOwner parent, long key) {
        super(key ^ 0x4920a2ab8de9L, parent, TextResolver.resolve(key ^ 0x64f84ae98205L,
                decodeString6(2063959290 - 743, 2063959290 + 28024, (int) key)));
    }

    /**
     * Assembles the full content panel: an HTML pane, a row panel, a card switcher wrapping the
     * toggle row, and a final section that takes the remaining height; each step fetches its
     * helper reflectively with the caller's key and passes sub-keys derived by XOR with fixed
     * constants.
     */
    @Override
    @NotNull
    JPanel createContentPanel(long key) {
        try {
            // Sub-keys that go to methods taking (char, int, short) are split into their top 16
            // bits, middle 32 bits and bottom 16 bits; createEmptyPanel shows how such a triple is
            // put back into one long.
            long panelKey = key ^ 0x3731c06009d8L;
            int panelKeyHigh = (int) (panelKey >>> 48);
            int panelKeyMiddle = (int) (panelKey << 16 >>> 32);
            int panelKeyLow = (int) (panelKey << 48 >>> 48);
            long textKey = key ^ 0x1463c24f23c3L;
            long buttonKey = key ^ 0x7da62e19664dL;
            long rowKey = key ^ 0x1e2d84f934dL;
            int rowKeyHigh = (int) (rowKey >>> 48);
            int rowKeyMiddle = (int) (rowKey << 16 >>> 32);
            int rowKeyLow = (int) (rowKey << 48 >>> 48);
            long listenerKey = key ^ 0x267282bbb10eL;
            long closeKey = key ^ 0x15032b81404cL;
            long buttonRowKey = key ^ 0x2a3f2832c77dL;
            int buttonRowKeyHigh = (int) (buttonRowKey >>> 48);
            int buttonRowKeyMiddle = (int) (buttonRowKey << 16 >>> 32);
            int buttonRowKeyLow = (int) (buttonRowKey << 48 >>> 48);
            long labelRowKey = key ^ 0x1ee79d8c001fL;
            long toggleKey = key ^ 0x61e3cea59baL;
            long switchKey = key ^ 0x73e11f992151L;
            int switchKeyHigh = (int) (switchKey >>> 48);
            int switchKeyMiddle = (int) (switchKey << 16 >>> 32);
            int switchKeyLow = (int) (switchKey << 48 >>> 48);
            long sectionKey = key ^ 0x17c209c3c123L;

            // The split sub-key plus a GridBagLayout make up the arguments of a static helper
            // whose JBPanel result becomes the outer panel.
            Object[] panelArgs = ReflectionLookup.args((char) panelKeyHigh, panelKeyMiddle, (short) panelKeyLow,
                    new GridBagLayout());
            // Each lookup pairs a fixed id with the caller's key; the reflective invoke is wrapped
            // so that an InvocationTargetException is replaced by the exception the target itself
            // threw.
            Method createPanel = ReflectionLookup.method(391461023920698686L, key);
            JBPanel createdPanel;
            try {
                createdPanel = (JBPanel) createPanel.invoke(null, panelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBPanel panel = createdPanel;
            // Column defaults for every row: fill both ways, anchor top-left and take all
            // horizontal extra space.
            GridBag bag = new GridBag()
                    .setDefaultFill(GridBagConstraints.BOTH)
                    .setDefaultAnchor(GridBagConstraints.NORTHWEST)
                    .setDefaultWeightX(1.0);

            // Text for the first button comes from a static lookup taking a sub-key, a table entry
            // and an empty argument array; the same lookup id is reused below for the HTML, label,
            // title and description texts.
            Object[] buttonTextArgs = ReflectionLookup.args(textKey,
                    decodeString6(-207352740 + -(char) -6008, 207352740 + (char) -23914, (int) key), new Object[0]);
            Method buttonTextLookup = ReflectionLookup.method(473486023737447293L, key);
            Object buttonText;
            try {
                buttonText = buttonTextLookup.invoke(null, buttonTextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The owner field is read reflectively from this instance; the button's action lambda
            // captures this reference.
            PanelOwner owner = (PanelOwner) ReflectionLookup.field(391499976395716504L, key).get(this);
            Object[] ownerArgs = ReflectionLookup.args(owner);
            // A static call on the owner runs before the button is created, so anything it
            // prepares is in place when the button exists.
            Method prepareOwner = ReflectionLookup.method(393659146563724659L, key);
            try {
                prepareOwner.invoke(null, ownerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The button's action calls showPolicy on the owner captured above each time it fires.
            Object[] buttonArgs = ReflectionLookup.args(buttonText, buttonKey, (Runnable) () -> owner.showPolicy());
            Method createButton = ReflectionLookup.method(357579649613438200L, key);
            JButton createdButton;
            try {
                // Invoked on this instance, so the button factory is an instance method of this
                // class or its superclass.
                createdButton = (JButton) createButton.invoke(this, buttonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JButton button = createdButton;

            // The HTML pane gets a stylesheet that starts from the IDE default and then layers two
            // more sheets loaded from table entries; later sheets are added on top of earlier
            // ones.
            JEditorPane editorPane = new SwingHelper.HtmlViewerBuilder().create();
            StyleSheet style = StyleSheetUtil.getDefaultStyleSheet();
            style.addStyleSheet(StyleSheetUtil.loadStyleSheet(decodeString6(-207352740 + -(char) -6011,
                    207352740 + (char) -3957, (int) key)));
            style.addStyleSheet(StyleSheetUtil.loadStyleSheet(decodeString6(-207352740 + -(char) -6010,
                    207483810 - (char) -1406, (int) key)));
            // The editor kit is set before setText so the HTML is parsed with the combined
            // stylesheet.
            editorPane.setEditorKit(new HTMLEditorKitBuilder().withStyleSheet(style).build());
            Object[] htmlArgs = ReflectionLookup.args(textKey,
                    decodeString6(-207352740 + -(char) -6005, 207352740 + (char) -24504, (int) key), new Object[0]);
            Method htmlLookup = ReflectionLookup.method(473486023737447293L, key);
            String htmlText;
            try {
                htmlText = (String) htmlLookup.invoke(null, htmlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Links in the HTML open through BrowserHyperlinkListener.
            editorPane.setText(htmlText);
            editorPane.addHyperlinkListener(new BrowserHyperlinkListener());

            // These (char, int, short) arguments match the signature of createEmptyPanel, which
            // rebuilds the sub-key from them.
            Object[] rowArgs = ReflectionLookup.args((char) rowKeyHigh, rowKeyMiddle, (short) rowKeyLow);
            Method createRow = ReflectionLookup.method(284662466180681528L, key);
            JPanel createdRow;
            try {
                createdRow = (JPanel) createRow.invoke(this, rowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JPanel common = createdRow;

            Object[] labelTextArgs = ReflectionLookup.args(textKey,
                    decodeString6(-207352740 + -(char) -6004, -207352740 + -(char) -15337, (int) key), new Object[0]);
            Method labelTextLookup = ReflectionLookup.method(473486023737447293L, key);
            String labelText;
            try {
                labelText = (String) labelTextLookup.invoke(null, labelTextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Starts hidden; only the consent-state listener registered below ever makes it
            // visible, and it shows a spinning default icon next to its text.
            JLabel errorLabel = new JLabel(labelText, AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
            // The 14-pixel top border separates the label from the button row it is paired with.
            errorLabel.setBorder(JBUI.Borders.emptyTop(14));
            errorLabel.setVisible(false);

            PanelOwner stateOwner = (PanelOwner) ReflectionLookup.field(391499976395716504L, key).get(this);
            // The listener is registered on the owner under a static field's value; it receives
            // each new state and sets the label's visibility from it.
            Object[] listenerArgs = ReflectionLookup.args(ReflectionLookup.field(403531055209946493L, key)
                    .get(null), listenerKey, (Consumer<ConsentState>) state -> {
                try {
                    // Inside the lambda the key is a fixed constant rather than the caller's key,
                    // because the lambda runs later, outside this call.
                    long stateKey = 120421417736982L;
                    long stateArgsKey = stateKey ^ 0x5496e111a37aL;
                    // When the strict flag is on, a null state hides the label instead of being
                    // invoked upon; with the flag off, the reflective call is made on the state as
                    // given.
                    boolean strict = SharingFlags.isStrict();
                    boolean visible;
                    if (strict && state == null) {
                        visible = false;
                    } else {
                        // Otherwise the label's visibility is the boolean returned by a reflective
                        // no-key-other-than-sub-key call on the state object.
                        Object[] stateArgs = ReflectionLookup.args(stateArgsKey);
                        Method isError = ReflectionLookup.method(-2781074492690192007L, stateKey);
                        try {
                            visible = (Boolean) isError.invoke(state, stateArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    errorLabel.setVisible(visible);
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            });
            Method addListener = ReflectionLookup.method(401144394959721211L, key);
            try {
                addListener.invoke(stateOwner, listenerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Button order is fixed: the policy button first, then the close button made by an
            // instance helper with its own sub-key.
            JComponent[] buttons = new JComponent[2];
            buttons[0] = button;
            Object[] closeArgs = ReflectionLookup.args(closeKey);
            Method createClose = ReflectionLookup.method(364166850828851162L, key);
            JButton closeButton;
            try {
                closeButton = (JButton) createClose.invoke(this, closeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            buttons[1] = closeButton;
            // A static helper lays out the two buttons using a split sub-key; its result is paired
            // with the error label next.
            Object[] buttonRowArgs = ReflectionLookup.args((char) buttonRowKeyHigh, buttonRowKeyMiddle,
                    (short) buttonRowKeyLow, buttons);
            Method createButtonRow = ReflectionLookup.method(383232987768275697L, key);
            Object buttonRow;
            try {
                buttonRow = createButtonRow.invoke(null, buttonRowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The (component, long, component) arguments invoked statically match createPairPanel,
            // which stacks the button row above the error label.
            Object[] labelRowArgs = ReflectionLookup.args(buttonRow, labelRowKey, errorLabel);
            Method createLabelRow = ReflectionLookup.method(284586079053973833L, key);
            JPanel createdLabelRow;
            try {
                createdLabelRow = (JPanel) createLabelRow.invoke(null, labelRowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JPanel labelRow = createdLabelRow;

            // The settings object and the owner, cast to ConsentModel, feed the card switcher; the
            // owner field read here is the same one read at every other use in this method.
            Object settings = ReflectionLookup.field(390873675800089800L, key).get(this);
            Object ownerModel = ReflectionLookup.field(391499976395716504L, key).get(this);
            char switchKeyChar = (char) switchKeyHigh;
            ConsentModel model = (ConsentModel) ownerModel;
            // A fresh empty JBPanel is passed to the switcher alongside the toggle row.
            JBPanel placeholder = new JBPanel();
            // The (owner, long, button) arguments invoked on this match createToggleRow, which
            // ties the button's enabled state to a boolean listener on the owner.
            Object[] toggleArgs = ReflectionLookup.args((PanelOwner) ReflectionLookup.field(391499976395716504L,
                    key).get(this), toggleKey, button);
            Method createToggle = ReflectionLookup.method(284839849867639531L, key);
            Object toggleRow;
            try {
                toggleRow = createToggle.invoke(this, toggleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The switcher receives the settings, the model, the placeholder, the toggle row and
            // the split switch sub-key, with the remaining slots given as null or false.
            Object[] switcherArgs = ReflectionLookup.args(settings, switchKeyChar, model, placeholder, switchKeyMiddle,
                    toggleRow, null, (short) switchKeyLow, null, false);
            Method createSwitcher = ReflectionLookup.method(292699057568372124L, key);
            CardSwitchPanel switcher;
            try {
                switcher = (CardSwitchPanel) createSwitcher.invoke(null, switcherArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The first two rows span the whole line; the switcher row is added without coverLine.
            panel.add(editorPane, bag.nextLine().next().coverLine());
            panel.add(common, bag.nextLine().next().coverLine());
            panel.add(switcher, bag.nextLine().next());

            // The final section gets the model, the label row, a title and a description from the
            // table, and the flags passed alongside them.
            ConsentModel sectionModel = (ConsentModel) ReflectionLookup.field(391499976395716504L, key).get(this);
            Object[] titleArgs = ReflectionLookup.args(textKey,
                    decodeString6(-207352740 + -(char) -6007, 207352740 + (char) -2499, (int) key), new Object[0]);
            Method titleLookup = ReflectionLookup.method(473486023737447293L, key);
            Object title;
            try {
                title = titleLookup.invoke(null, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] descriptionArgs = ReflectionLookup.args(textKey,
                    decodeString6(-207352740 + -(char) -6006, 207352740 + (char) -7871, (int) key), new Object[0]);
            Method descriptionLookup = ReflectionLookup.method(473486023737447293L, key);
            Object description;
            try {
                description = descriptionLookup.invoke(null, descriptionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] sectionArgs = ReflectionLookup.args(sectionModel, labelRow, title, true, sectionKey, description,
                    true, null, false);
            Method createSection = ReflectionLookup.method(391211643165022399L, key);
            CardSwitchPanel switcher2;
            try {
                switcher2 = (CardSwitchPanel) createSection.invoke(this, sectionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // This last row alone has weighty 1.0, so it absorbs all extra vertical space, and its
            // 16-pixel top inset separates it from the switcher above.
            panel.add(switcher2, bag.nextLine().next().coverLine().insetTop(16).weighty(1.0));

            return panel;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @NotNull
    private JPanel createEmptyPanel(char keyHigh, int keyMiddle, short keyLow) {
        try {
            // Reassembles the key from its three parts: the char supplies bits 48 to 63, the int
            // shifted left 32 then right 16 lands in bits 16 to 47 with its sign bits shifted out,
            // and the short masked to 16 bits fills bits 0 to 15; for example 0x0001, 0x00000002,
            // 0x0003 gives 0x0001000000020003.
            long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            Object[] panelArgs = ReflectionLookup.args(key ^ 0x47469da4bcf9L);
            // A static helper creates the JBPanel from a sub-key of the rebuilt key.
            Method createPanel = ReflectionLookup.method(-7628765450747493569L, key);
            JBPanel createdPanel;
            try {
                createdPanel = (JBPanel) createPanel.invoke(null, panelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBPanel panel1 = createdPanel;
            // An empty GroupLayout is installed with a horizontal sequence and a baseline-aligned
            // vertical group, so components added to those groups later sit in one row on a shared
            // baseline.
            GroupLayout layout = new GroupLayout(panel1);
            GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
            GroupLayout.ParallelGroup verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
            layout.setHorizontalGroup(horizontalGroup);
            layout.setVerticalGroup(verticalGroup);
            panel1.setLayout(layout);
            return panel1;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @NotNull
    private static JPanel createPairPanel(@NotNull JComponent component, @NotNull long key,
            @NotNull JComponent component2) {
        try {
            long panelKey = key ^ 0x5843d8672fabL;
            // The flag picks which component is the fallback; for any non-negative key the
            // reflective call below replaces it with a new panel.
            boolean useFirst = SharingFlags.isAlternate();
            Object created = useFirst ? component : component2;
            if (key >= 0L) {
                Object[] panelArgs = ReflectionLookup.args(panelKey);
                Method createPanel = ReflectionLookup.method(392711711593844845L, key);
                try {
                    created = createPanel.invoke(null, panelArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            JBPanel panel = (JBPanel) created;
            // Both components share one leading-aligned column horizontally and are stacked one
            // after the other vertically.
            GroupLayout layout = new GroupLayout(panel);
            panel.setLayout(layout);
            GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup(horizontalGroup);
            layout.setVerticalGroup(verticalGroup);
            horizontalGroup.addComponent(component).addComponent(component2);
            // The trailing gap may grow from 0 to Short.MAX_VALUE, so extra height goes below the
            // second component and both stay at the top.
            verticalGroup.addComponent(component).addComponent(component2).addGap(0, 0, Short.MAX_VALUE);
            return panel;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @NotNull
    private JComponent createToggleRow(@NotNull PanelOwner parent, @NotNull long key, @NotNull JButton button) {
        try {
            long panelKey = key ^ 0x40ba7901760eL;
            long toggleListenerKey = key ^ 0x206cbe51e8b4L;
            long rowKey = key ^ 0x2a8d19f1e7f2L;
            long infoKey = key ^ 0xeb63eaec838L;
            int infoKeyHigh = (int) (infoKey >>> 48);
            int infoKeyMiddle = (int) (infoKey << 16 >>> 32);
            int infoKeyLow = (int) (infoKey << 48 >>> 48);
            long infoRowKey = key ^ 0x17e9bf8c4e99L;

            // The button is only the starting value; for a non-negative key the reflective call
            // replaces it with a new panel before the cast to JBPanel.
            Object created = button;
            if (key >= 0L) {
                Object[] panelArgs = ReflectionLookup.args(panelKey);
                Method createPanel = ReflectionLookup.method(6689580206313277896L, key);
                try {
                    created = createPanel.invoke(null, panelArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            JBPanel panel1 = (JBPanel) created;
            // A leading-aligned horizontal column and a vertical sequence are installed empty; the
            // row helpers called below append to these same groups.
            GroupLayout layout = new GroupLayout(panel1);
            GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup(horizontalGroup);
            layout.setVerticalGroup(verticalGroup);
            panel1.setLayout(layout);

            // Registers a boolean listener on the owner that enables or disables the button; each
            // value the owner sends sets button.setEnabled to that value.
            Object[] toggleArgs = ReflectionLookup.args(ReflectionLookup.field(6749692252551310221L, key)
                    .get(null), toggleListenerKey, (Consumer<Boolean>) b -> button.setEnabled(b));
            Method addToggleListener = ReflectionLookup.method(6641438005336525633L, key);
            try {
                addToggleListener.invoke(parent, toggleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // These arguments, invoked on this, match addCheckBoxRow, which appends a checkbox and
            // its text to the groups created above.
            Object[] rowArgs = ReflectionLookup.args(parent, layout, rowKey, horizontalGroup, verticalGroup);
            Method addRow = ReflectionLookup.method(6506125304541851506L, key);
            try {
                addRow.invoke(this, rowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A split sub-key and a static field's value ask the owner for a ConsentText; the row
            // built from it is optional.
            Object[] infoArgs = ReflectionLookup.args((char) infoKeyHigh, infoKeyMiddle,
                    ReflectionLookup.field(6747676614942107774L, key).get(null), (short) infoKeyLow);
            Method infoLookup = ReflectionLookup.method(6640707919911151967L, key);
            Object info;
            try {
                info = infoLookup.invoke(parent, infoArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ConsentText rememberCheckBox = (ConsentText) info;
            // The second row is added only for a strictly positive key and a non-null result;
            // otherwise the panel holds just the first row.
            if (key > 0L && rememberCheckBox != null) {
                Object[] infoRowArgs = ReflectionLookup.args(parent, layout, infoRowKey, horizontalGroup,
                        verticalGroup, rememberCheckBox);
                Method addInfoRow = ReflectionLookup.method(6506081585454653638L, key);
                try {
                    addInfoRow.invoke(null, infoRowArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return panel1;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void addCheckBoxRow(@NotNull PanelOwner parent,
                                @NotNull GroupLayout layout,
                                @NotNull long key,
                                @NotNull GroupLayout.ParallelGroup horizontalGroup,
                                @NotNull GroupLayout.SequentialGroup verticalGroup) {
        try {
            long descriptionKey = key ^ 0x38f0e7549d8bL;
            long checkBoxKey = key ^ 0x5b9718af2bbaL;
            long bindKey = key ^ 0xae1a7a00f46L;
            long registerKey = key ^ 0x3f9730bf87c8L;
            long infoKey = key ^ 0x243b275f2fcaL;
            int infoKeyHigh = (int) (infoKey >>> 48);
            int infoKeyMiddle = (int) (infoKey << 16 >>> 32);
            int infoKeyLow = (int) (infoKey << 48 >>> 48);
            long textPanelKey = key ^ 0x7451a0a211c1L;

            // The vertical group is only the starting value; for a positive key it is replaced by
            // the resolved description string before the cast to String.
            Object resolved = verticalGroup;
            if (key > 0L) {
                Object[] descriptionArgs = ReflectionLookup.args(descriptionKey,
                        decodeString6(-692573880 - -29773, 692573880 - (char) -11279, (int) key), new Object[0]);
                Method descriptionLookup = ReflectionLookup.method(-5126779090180756171L, key);
                try {
                    resolved = descriptionLookup.invoke(null, descriptionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String description = (String) resolved;
            // The description string and a sub-key go to a static checkbox factory.
            Object[] checkBoxArgs = ReflectionLookup.args(description + "", checkBoxKey);
            Method createCheckBox = ReflectionLookup.method(-4964944914946935174L, key);
            JCheckBox createdCheckBox;
            try {
                createdCheckBox = (JCheckBox) createCheckBox.invoke(null, checkBoxArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JCheckBox checkbox = createdCheckBox;
            // Binds the checkbox to a boolean on the owner so each value it sends sets the
            // selection; setSelected does not fire ActionListeners in Swing, so this update does
            // not loop back through the listener below.
            Object[] bindArgs = ReflectionLookup.args(ReflectionLookup.field(-5018817742103966593L,
                    key).get(null), bindKey, (Consumer<Boolean>) b -> checkbox.setSelected(b));
            Method bind = ReflectionLookup.method(-4910882783830922061L, key);
            try {
                bind.invoke(parent, bindArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A user click sends the checkbox's new selection back to the owner, completing the
            // two-way binding.
            checkbox.addActionListener(event -> {
                try {
                    // The lambda uses a fixed key because it runs later, after this method has
                    // returned.
                    long actionKey = 94970638524992L;
                    Object[] stateArgs = ReflectionLookup.args(ReflectionLookup.field(7036797269364168577L,
                            actionKey).get(null), actionKey ^ 0x39aab678f035L, Boolean.valueOf(checkbox.isSelected()));
                    Method setState = ReflectionLookup.method(6928933708915609355L, actionKey);
                    try {
                        setState.invoke(parent, stateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            });
            // An instance helper is handed the checkbox with its own sub-key.
            Object[] registerArgs = ReflectionLookup.args(registerKey, checkbox);
            Method register = ReflectionLookup.method(-4953477672475184335L, key);
            try {
                register.invoke(this, registerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The text next to the checkbox is a ConsentText fetched from the owner with a split
            // sub-key and a static field's value, then wrapped in a BasePanel.
            Object[] infoArgs = ReflectionLookup.args((char) infoKeyHigh, infoKeyMiddle,
                    ReflectionLookup.field(-5019773296164932043L, key).get(null), (short) infoKeyLow);
            Method infoLookup = ReflectionLookup.method(-4910434158148546899L, key);
            Object info;
            try {
                info = infoLookup.invoke(parent, infoArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            BasePanel textPanel = new BasePanel(textPanelKey, (ConsentText) info);
            // Checkbox and text sit side by side as one horizontal sequence inside the caller's
            // leading column.
            horizontalGroup.addGroup(layout.createSequentialGroup()
                    .addComponent(checkbox)
                    .addComponent(textPanel));
            // A scaled 14-pixel gap precedes the row, and the checkbox and text are aligned on a
            // shared baseline.
            verticalGroup
                    .addGap(JBUI.scale(14))
                    .addGroup(layout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(checkbox)
                            .addComponent(textPanel));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static void addCheckBoxRowWithInfo(@NotNull PanelOwner parent,
                                               @NotNull GroupLayout layout,
                                               @NotNull long key,
                                               @NotNull GroupLayout.ParallelGroup horizontalGroup,
                                               @NotNull GroupLayout.SequentialGroup verticalGroup,
                                               @NotNull ConsentText checkBoxRow) {
        try {
            long descriptionKey = key ^ 0x594412934e0L;
            long checkBoxKey = key ^ 0x66f3bed282d1L;
            long bindKey = key ^ 0x378501dda62dL;
            long textPanelKey = key ^ 0x493506dfb8aaL;

            // The checkBoxRow argument is only the starting value; for a non-negative key it is
            // replaced by the resolved description string before the cast to String.
            Object resolved = checkBoxRow;
            if (key >= 0L) {
                Object[] descriptionArgs = ReflectionLookup.args(descriptionKey,
                        decodeString6(1891995450 - 23099, 1891995450 - 9056, (int) key), new Object[0]);
                Method descriptionLookup = ReflectionLookup.method(1274862773664056414L, key);
                try {
                    resolved = descriptionLookup.invoke(null, descriptionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String description = (String) resolved;
            Object[] checkBoxArgs = ReflectionLookup.args(description + "", checkBoxKey);
            Method createCheckBox = ReflectionLookup.method(1329623481860038417L, key);
            JCheckBox createdCheckBox;
            try {
                createdCheckBox = (JCheckBox) createCheckBox.invoke(null, checkBoxArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JCheckBox checkbox = createdCheckBox;
            Object[] bindArgs = ReflectionLookup.args(ReflectionLookup.field(1386532980412501601L,
                    key).get(null), bindKey, (Consumer<Boolean>) b -> checkbox.setSelected(b));
            Method bind = ReflectionLookup.method(1347200004511532504L, key);
            try {
                bind.invoke(parent, bindArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // As in addCheckBoxRow, a click sends the selection to the owner, while the binding
            // above pushes the owner's value into the checkbox.
            checkbox.addActionListener(event -> {
                try {
                    long actionKey = 116679080321037L;
                    Object[] stateArgs = ReflectionLookup.args(ReflectionLookup.field(-6636652789751710023L,
                            actionKey).get(null), actionKey ^ 0x5d4d2763278L, Boolean.valueOf(checkbox.isSelected()));
                    Method setState = ReflectionLookup.method(-6744782551741903546L, actionKey);
                    try {
                        setState.invoke(parent, stateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            });
            // Unlike addCheckBoxRow, the text comes directly from the caller's ConsentText, and
            // the checkbox is not passed to any registration helper.
            BasePanel textPanel = new BasePanel(textPanelKey, checkBoxRow);
            horizontalGroup.addGroup(layout.createSequentialGroup()
                    .addComponent(checkbox)
                    .addComponent(textPanel));
            // The smaller scaled 3-pixel gap keeps this row close to the one above it.
            verticalGroup
                    .addGap(JBUI.scale(3))
                    .addGroup(layout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(checkbox)
                            .addComponent(textPanel));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decodes one entry of the string table on first use and caches it.
    private static String decodeString6(int id, int salt, int key) {
        // The entry index mixes the id with the low 32 bits of the caller's key, keeping 16 bits;
        // it must fall within the 31-entry table, so the same id gives a different entry under a
        // different key.
        int index = (id ^ key ^ 0x2423) & 0xffff;
        // Each entry is unscrambled at most once; later calls return the cached interned string.
        if (decodedStrings6[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The low byte of the entry's first char selects a seed from a 256-value table; every
            // byte value from 0 to 255 maps to a seed.
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 2;
                    break;
                case 1:
                    seed = 137;
                    break;
                case 2:
                    seed = 184;
                    break;
                case 3:
                    seed = 77;
                    break;
                case 4:
                    seed = 86;
                    break;
                case 5:
                    seed = 55;
                    break;
                case 6:
                    seed = 57;
                    break;
                case 7:
                    seed = 174;
                    break;
                case 8:
                    seed = 240;
                    break;
                case 9:
                    seed = 78;
                    break;
                case 10:
                    seed = 247;
                    break;
                case 11:
                    seed = 227;
                    break;
                case 12:
                    seed = 254;
                    break;
                case 13:
                    seed = 169;
                    break;
                case 14:
                    seed = 183;
                    break;
                case 15:
                    seed = 84;
                    break;
                case 16:
                    seed = 115;
                    break;
                case 17:
                    seed = 148;
                    break;
                case 18:
                    seed = 52;
                    break;
                case 19:
                    seed = 147;
                    break;
                case 20:
                    seed = 202;
                    break;
                case 21:
                    seed = 108;
                    break;
                case 22:
                    seed = 66;
                    break;
                case 23:
                    seed = 93;
                    break;
                case 24:
                    seed = 54;
                    break;
                case 25:
                    seed = 229;
                    break;
                case 26:
                    seed = 243;
                    break;
                case 27:
                    seed = 189;
                    break;
                case 28:
                    seed = 29;
                    break;
                case 29:
                    seed = 143;
                    break;
                case 30:
                    seed = 224;
                    break;
                case 31:
                    seed = 98;
                    break;
                case 32:
                    seed = 156;
                    break;
                case 33:
                    seed = 34;
                    break;
                case 34:
                    seed = 205;
                    break;
                case 35:
                    seed = 216;
                    break;
                case 36:
                    seed = 134;
                    break;
                case 37:
                    seed = 89;
                    break;
                case 38:
                    seed = 75;
                    break;
                case 39:
                    seed = 87;
                    break;
                case 40:
                    seed = 11;
                    break;
                case 41:
                    seed = 139;
                    break;
                case 42:
                    seed = 251;
                    break;
                case 43:
                    seed = 201;
                    break;
                case 44:
                    seed = 22;
                    break;
                case 45:
                    seed = 253;
                    break;
                case 46:
                    seed = 73;
                    break;
                case 47:
                    seed = 76;
                    break;
                case 48:
                    seed = 112;
                    break;
                case 49:
                    seed = 228;
                    break;
                case 50:
                    seed = 103;
                    break;
                case 51:
                    seed = 44;
                    break;
                case 52:
                    seed = 222;
                    break;
                case 53:
                    seed = 88;
                    break;
                case 54:
                    seed = 255;
                    break;
                case 55:
                    seed = 239;
                    break;
                case 56:
                    seed = 79;
                    break;
                case 57:
                    seed = 226;
                    break;
                case 58:
                    seed = 213;
                    break;
                case 59:
                    seed = 97;
                    break;
                case 60:
                    seed = 225;
                    break;
                case 61:
                    seed = 160;
                    break;
                case 62:
                    seed = 214;
                    break;
                case 63:
                    seed = 67;
                    break;
                case 64:
                    seed = 41;
                    break;
                case 65:
                    seed = 237;
                    break;
                case 66:
                    seed = 238;
                    break;
                case 67:
                    seed = 162;
                    break;
                case 68:
                    seed = 249;
                    break;
                case 69:
                    seed = 241;
                    break;
                case 70:
                    seed = 135;
                    break;
                case 71:
                    seed = 197;
                    break;
                case 72:
                    seed = 32;
                    break;
                case 73:
                    seed = 170;
                    break;
                case 74:
                    seed = 50;
                    break;
                case 75:
                    seed = 15;
                    break;
                case 76:
                    seed = 132;
                    break;
                case 77:
                    seed = 49;
                    break;
                case 78:
                    seed = 1;
                    break;
                case 79:
                    seed = 7;
                    break;
                case 80:
                    seed = 233;
                    break;
                case 81:
                    seed = 101;
                    break;
                case 82:
                    seed = 83;
                    break;
                case 83:
                    seed = 178;
                    break;
                case 84:
                    seed = 25;
                    break;
                case 85:
                    seed = 62;
                    break;
                case 86:
                    seed = 204;
                    break;
                case 87:
                    seed = 123;
                    break;
                case 88:
                    seed = 121;
                    break;
                case 89:
                    seed = 152;
                    break;
                case 90:
                    seed = 124;
                    break;
                case 91:
                    seed = 209;
                    break;
                case 92:
                    seed = 18;
                    break;
                case 93:
                    seed = 104;
                    break;
                case 94:
                    seed = 221;
                    break;
                case 95:
                    seed = 33;
                    break;
                case 96:
                    seed = 107;
                    break;
                case 97:
                    seed = 106;
                    break;
                case 98:
                    seed = 230;
                    break;
                case 99:
                    seed = 69;
                    break;
                case 100:
                    seed = 110;
                    break;
                case 101:
                    seed = 53;
                    break;
                case 102:
                    seed = 5;
                    break;
                case 103:
                    seed = 138;
                    break;
                case 104:
                    seed = 194;
                    break;
                case 105:
                    seed = 130;
                    break;
                case 106:
                    seed = 65;
                    break;
                case 107:
                    seed = 145;
                    break;
                case 108:
                    seed = 149;
                    break;
                case 109:
                    seed = 181;
                    break;
                case 110:
                    seed = 151;
                    break;
                case 111:
                    seed = 118;
                    break;
                case 112:
                    seed = 71;
                    break;
                case 113:
                    seed = 232;
                    break;
                case 114:
                    seed = 245;
                    break;
                case 115:
                    seed = 113;
                    break;
                case 116:
                    seed = 179;
                    break;
                case 117:
                    seed = 133;
                    break;
                case 118:
                    seed = 206;
                    break;
                case 119:
                    seed = 140;
                    break;
                case 120:
                    seed = 207;
                    break;
                case 121:
                    seed = 111;
                    break;
                case 122:
                    seed = 91;
                    break;
                case 123:
                    seed = 74;
                    break;
                case 124:
                    seed = 47;
                    break;
                case 125:
                    seed = 250;
                    break;
                case 126:
                    seed = 190;
                    break;
                case 127:
                    seed = 244;
                    break;
                case 128:
                    seed = 23;
                    break;
                case 129:
                    seed = 43;
                    break;
                case 130:
                    seed = 120;
                    break;
                case 131:
                    seed = 96;
                    break;
                case 132:
                    seed = 176;
                    break;
                case 133:
                    seed = 211;
                    break;
                case 134:
                    seed = 215;
                    break;
                case 135:
                    seed = 64;
                    break;
                case 136:
                    seed = 168;
                    break;
                case 137:
                    seed = 119;
                    break;
                case 138:
                    seed = 142;
                    break;
                case 139:
                    seed = 36;
                    break;
                case 140:
                    seed = 127;
                    break;
                case 141:
                    seed = 99;
                    break;
                case 142:
                    seed = 196;
                    break;
                case 143:
                    seed = 27;
                    break;
                case 144:
                    seed = 212;
                    break;
                case 145:
                    seed = 231;
                    break;
                case 146:
                    seed = 39;
                    break;
                case 147:
                    seed = 182;
                    break;
                case 148:
                    seed = 136;
                    break;
                case 149:
                    seed = 20;
                    break;
                case 150:
                    seed = 164;
                    break;
                case 151:
                    seed = 146;
                    break;
                case 152:
                    seed = 92;
                    break;
                case 153:
                    seed = 161;
                    break;
                case 154:
                    seed = 63;
                    break;
                case 155:
                    seed = 117;
                    break;
                case 156:
                    seed = 81;
                    break;
                case 157:
                    seed = 155;
                    break;
                case 158:
                    seed = 186;
                    break;
                case 159:
                    seed = 60;
                    break;
                case 160:
                    seed = 114;
                    break;
                case 161:
                    seed = 35;
                    break;
                case 162:
                    seed = 72;
                    break;
                case 163:
                    seed = 172;
                    break;
                case 164:
                    seed = 166;
                    break;
                case 165:
                    seed = 191;
                    break;
                case 166:
                    seed = 185;
                    break;
                case 167:
                    seed = 198;
                    break;
                case 168:
                    seed = 193;
                    break;
                case 169:
                    seed = 116;
                    break;
                case 170:
                    seed = 13;
                    break;
                case 171:
                    seed = 4;
                    break;
                case 172:
                    seed = 199;
                    break;
                case 173:
                    seed = 8;
                    break;
                case 174:
                    seed = 173;
                    break;
                case 175:
                    seed = 125;
                    break;
                case 176:
                    seed = 177;
                    break;
                case 177:
                    seed = 12;
                    break;
                case 178:
                    seed = 17;
                    break;
                case 179:
                    seed = 31;
                    break;
                case 180:
                    seed = 70;
                    break;
                case 181:
                    seed = 165;
                    break;
                case 182:
                    seed = 163;
                    break;
                case 183:
                    seed = 217;
                    break;
                case 184:
                    seed = 6;
                    break;
                case 185:
                    seed = 37;
                    break;
                case 186:
                    seed = 19;
                    break;
                case 187:
                    seed = 159;
                    break;
                case 188:
                    seed = 38;
                    break;
                case 189:
                    seed = 219;
                    break;
                case 190:
                    seed = 59;
                    break;
                case 191:
                    seed = 94;
                    break;
                case 192:
                    seed = 131;
                    break;
                case 193:
                    seed = 220;
                    break;
                case 194:
                    seed = 200;
                    break;
                case 195:
                    seed = 188;
                    break;
                case 196:
                    seed = 122;
                    break;
                case 197:
                    seed = 128;
                    break;
                case 198:
                    seed = 248;
                    break;
                case 199:
                    seed = 235;
                    break;
                case 200:
                    seed = 95;
                    break;
                case 201:
                    seed = 21;
                    break;
                case 202:
                    seed = 10;
                    break;
                case 203:
                    seed = 195;
                    break;
                case 204:
                    seed = 150;
                    break;
                case 205:
                    seed = 180;
                    break;
                case 206:
                    seed = 157;
                    break;
                case 207:
                    seed = 175;
                    break;
                case 208:
                    seed = 26;
                    break;
                case 209:
                    seed = 24;
                    break;
                case 210:
                    seed = 223;
                    break;
                case 211:
                    seed = 109;
                    break;
                case 212:
                    seed = 0;
                    break;
                case 213:
                    seed = 68;
                    break;
                case 214:
                    seed = 102;
                    break;
                case 215:
                    seed = 85;
                    break;
                case 216:
                    seed = 82;
                    break;
                case 217:
                    seed = 100;
                    break;
                case 218:
                    seed = 42;
                    break;
                case 219:
                    seed = 236;
                    break;
                case 220:
                    seed = 80;
                    break;
                case 221:
                    seed = 153;
                    break;
                case 222:
                    seed = 46;
                    break;
                case 223:
                    seed = 246;
                    break;
                case 224:
                    seed = 144;
                    break;
                case 225:
                    seed = 141;
                    break;
                case 226:
                    seed = 218;
                    break;
                case 227:
                    seed = 14;
                    break;
                case 228:
                    seed = 234;
                    break;
                case 229:
                    seed = 171;
                    break;
                case 230:
                    seed = 40;
                    break;
                case 231:
                    seed = 58;
                    break;
                case 232:
                    seed = 192;
                    break;
                case 233:
                    seed = 3;
                    break;
                case 234:
                    seed = 56;
                    break;
                case 235:
                    seed = 187;
                    break;
                case 236:
                    seed = 167;
                    break;
                case 237:
                    seed = 208;
                    break;
                case 238:
                    seed = 16;
                    break;
                case 239:
                    seed = 28;
                    break;
                case 240:
                    seed = 48;
                    break;
                case 241:
                    seed = 61;
                    break;
                case 242:
                    seed = 90;
                    break;
                case 243:
                    seed = 158;
                    break;
                case 244:
                    seed = 210;
                    break;
                case 245:
                    seed = 203;
                    break;
                case 246:
                    seed = 126;
                    break;
                case 247:
                    seed = 129;
                    break;
                case 248:
                    seed = 9;
                    break;
                case 249:
                    seed = 242;
                    break;
                case 250:
                    seed = 252;
                    break;
                case 251:
                    seed = 45;
                    break;
                case 252:
                    seed = 154;
                    break;
                case 253:
                    seed = 51;
                    break;
                case 254:
                    seed = 30;
                    break;
                default:
                    seed = 105;
                    break;
            }

            // The salt XOR the key supplies two starting keys: its low byte for even positions and
            // its second byte for odd positions, each reduced by the seed modulo 256, so for a low
            // byte of 10 and a seed of 30 the even key is 10 - 30 + 256 = 236.
            int mixed = salt ^ key;
            int evenKey = (mixed & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // The first char is unscrambled too, even though it also chose the seed.
            for (int pos = 0; pos < chars.length; pos++) {
                char ch = chars[pos];
                if (pos % 2 == 0) {
                    chars[pos] = (char) (ch ^ evenKey);
                    // After each char the key for that parity is rotated right by 3 within 8 bits
                    // and mixed with the char just produced; for example a key of 1 becomes 32
                    // before the XOR, so each output depends on every earlier output of the same
                    // parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }

            // Interning makes every call for this entry return the identical String instance.
            decodedStrings6[index] = new String(chars).intern();
        }

        return decodedStrings6[index];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable, checked or not, be thrown without a throws
        // clause; the method never returns normally, and the RuntimeException return type only
        // lets callers write throw rethrow(t) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
