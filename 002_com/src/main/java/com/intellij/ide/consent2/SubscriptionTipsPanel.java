/*
 * Builds a Swing panel with a subscription checkbox, a tips checkbox and a collapsible HTML
 * details pane that an arrow icon and a link toggle, then lets callers read back what the user
 * chose. Most text lookups, helper calls and field accesses go through ReflectionLookup, which
 * takes a numeric id plus a 64-bit key. Each method rebuilds that key from its char/int/short
 * arguments, or receives it as a long, and derives further keys from it by XOR. Literal strings
 * come from an encoded table that the static initializer fills and decodeString decodes on demand.
 * The constructor runs first and decides which checkboxes exist. After that, isTipsEnabled,
 * isSubscribed and collectPending read the flags and checkbox states, and addAction registers
 * runnables that the arrow toggle later runs.
 */
package com.intellij.ide.consent2;

import com.intellij.icons.AllIcons;
import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.consent.ClientSession;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBBox;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panel laid out with GridBagLayout. Its components and flags are fixed by the constructor; the
 * other methods only read them or append callbacks.
 */
class SubscriptionTipsPanel extends JPanel {
    /**
     * Created in the constructor before any early return, so this final field is set even when the
     * panel ends up with no rows.
     */
    private final JCheckBox subscribeCheckBox;
    /**
     * Created in the constructor before any early return. It is added to the layout only when
     * subscription tips are reported as available.
     */
    private final JCheckBox showTipsCheckBox;

    /**
     * Plain boolean state that starts false. The constructor and the query methods read and write
     * boolean fields through ReflectionLookup ids rather than by name.
     */
    private boolean tipsEnabled;
    private boolean subscribed;
    private boolean tipsShown;

    /**
     * Actions to do when some of the components from this panel changed its visibility state
     */
    private final List<Runnable> actions;

    /**
     * Encoded entries filled by the static initializer, 11 slots in all.
     */
    private static final String[] strings;
    /**
     * Decoded-string cache, the same size as the encoded table. It is indexed the way decodeString
     * computes its index, and a null slot means that entry has not been decoded yet.
     */
    private static final String[] stringCache;

    // Builds the encoded string table used by decodeString
    static {
        // Each decoded chunk goes into the next slot, and count tracks that slot.
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // This is only the length of the first chunk. Every later length is read from the
        // character that sits just before its chunk in the data.
        char chunkLength = '\u0015';
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk.
        // On later rounds the same increment skips the length character.
        int offset = -1;
        int key = 118;
        boolean secondBlock = false;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so position 7 uses the same mask as
                // position 0.
                switch (j % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                // Each character is XORed with key ^ mask. For example, key 118 and mask 126 give
                // 118 ^ 126 = 8 as the value applied at positions 0, 7, 14 and so on.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // When data remains after this chunk, the character at offset gives the next chunk's
            // length and the loop goes on.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // Only the second block ends the loop. Reaching the end of the first block switches to
            // the second block instead.
            if (secondBlock) {
                break;
            }
            // The second block resets the offset, uses key 86 and starts with a chunk length of
            // 22.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0016';
            offset = -1;
            key = 86;
            secondBlock = true;
        }
        strings = decoded;
        // The cache starts all null, so decodeString fills it lazily.
        stringCache = new String[11];
    }

    /**
     * Looks up a theme color by a decoded name. The fallback is a JBColor pairing a fixed RGB
     * value for light themes with DarculaColors.BLUE for dark themes. If key is non-negative and
     * the result is null, the method invokes a static method that it looks up by id with argument
     * 0. IllegalStateException is rethrown as it is, and any other Throwable leaves through
     * sneakyThrow without being wrapped.
     */
    @NotNull
    private static JBColor namedColor(long key) {
        try {
            try {
                JBColor color = JBColor.namedColor(decodeString(-1497605820 - -(char) -4952, 1497474750 + (char) -9051, (int) key),
                        new JBColor(new Color(2388147), DarculaColors.BLUE));
                if (key >= 0L && color == null) {
                    Object[] args = ReflectionLookup.args(0);
                    Method method = ReflectionLookup.method(-8060819392854760003L, key);
                    try {
                        method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping the reflective wrapper makes the invoked method's own
                        // exception reach the caller, instead of InvocationTargetException.
                        throw e.getTargetException();
                    }
                }
                return color;
            } catch (IllegalStateException e) {
                // passThrough returns its argument unchanged, so this rethrows the same
                // IllegalStateException object.
                throw passThrough(e);
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves this method unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * The three key parts join into one 64-bit key that every ReflectionLookup call below uses.
     * sessionState and client decide whether the panel gets content at all. An early return leaves
     * the panel with no child components, while both checkboxes and the action list are still
     * assigned.
     */
    SubscriptionTipsPanel(char keyHigh, SessionState sessionState, int keyMid, ClientSession client, short keyLow) {
        super(new GridBagLayout());
        // keyHigh fills bits 48 to 63, keyMid fills bits 16 to 47, and keyLow fills bits 0 to 15.
        // The shift pair cuts off the sign extension of the short. For example, keyHigh 1, keyMid
        // 2 and keyLow 3 give 0x0001000000020003.
        long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
        // Each call site gets its own key by XORing the base key with a fixed constant.
        long messageKey = key ^ 0x5b38871e380aL;
        long clientKey = key ^ 0x44223569d906L;
        long infoKey = key ^ 0x3b58e4c1c517L;
        // Splits infoKey back into the high 16 bits, middle 32 bits and low 16 bits, the reverse
        // of the packing above. This yields the char/int/short argument triple.
        int infoKeyHigh = (int) (infoKey >>> 48);
        int infoKeyMid = (int) (infoKey << 16 >>> 32);
        int infoKeyLow = (int) (infoKey << 48 >>> 48);
        long sameClientKey = key ^ 0x2a636f725114L;
        long paneKey = key ^ 0x2eb4d5ea807fL;
        long arrowKey = key ^ 0x2249cea782aL;
        try {
            // Three boolean fields are cleared before anything else, so every early return below
            // leaves them false.
            ReflectionLookup.field(2305545670501936163L, key).setBoolean(this, false);
            ReflectionLookup.field(2305013603401087355L, key).setBoolean(this, false);
            ReflectionLookup.field(2305467098868114561L, key).setBoolean(this, false);
            ConsentFrame[] states = NotificationHelper.getStates();
            // The list starts empty. addAction appends to it, and the arrow toggle runs its
            // entries.
            actions = new ArrayList<>();
            // Message key for the tips checkbox label. The product name that the looked-up method
            // returns for this client is passed to the message as its single parameter.
            String showTipsKey = decodeString(1225635570 + 4929, -1225635570 - -323, (int) key);
            Object[] showTipsParams = new Object[1];
            Object[] nameArgs = ReflectionLookup.args(client);
            Method nameMethod = ReflectionLookup.method(2165497844522281541L, key);
            String productName;
            try {
                // The invoking method's target is sessionState. The same invoke-then-unwrap
                // pattern repeats for every reflective call in this class.
                productName = (String) nameMethod.invoke(sessionState, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            showTipsParams[0] = productName;
            Object[] showTipsArgs = ReflectionLookup.args(messageKey, showTipsKey, showTipsParams);
            Method showTipsMessageMethod = ReflectionLookup.method(2115396999324534964L, key);
            String showTipsText;
            try {
                showTipsText = (String) showTipsMessageMethod.invoke(null, showTipsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The label text is resolved before the checkbox is created, and later label changes
            // are not reflected here.
            showTipsCheckBox = new JCheckBox(showTipsText);
            Object[] subscribeArgs = ReflectionLookup.args(messageKey,
                    decodeString(1225635570 + 4926, 1225635570 + 7282, (int) key), new Object[0]);
            Method subscribeMessageMethod = ReflectionLookup.method(2115396999324534964L, key);
            String subscribeText;
            try {
                subscribeText = (String) subscribeMessageMethod.invoke(null, subscribeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The subscription label comes from the same message method as the tips label, but
            // with no parameters.
            subscribeCheckBox = new JCheckBox(subscribeText);

            // Stays true unless the application info is consulted below and reports that tips are
            // unavailable.
            boolean tipsAvailable = true;
            Object[] currentClientArgs = ReflectionLookup.args(clientKey);
            Method currentClientMethod = ReflectionLookup.method(2172456248060655862L, key);
            ClientSession currentClient;
            try {
                currentClient = (ClientSession) currentClientMethod.invoke(sessionState, currentClientArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Uses equals, so a different object that counts as equal to the current client is
            // also treated as the same client.
            boolean sameClient = client.equals(currentClient);
            // Main branch, for a matching client with non-null states. Here the application info
            // can cancel the panel or turn tips off.
            if (states != null && sameClient) {
                Object[] infoArgs = ReflectionLookup.args((char) infoKeyHigh, infoKeyMid, (short) infoKeyLow);
                Method infoMethod = ReflectionLookup.method(2305120854550957586L, key);
                ApplicationInfoEx info;
                try {
                    info = (ApplicationInfoEx) infoMethod.invoke(null, infoArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The sign of keyMid picks the checks. Above 0, the form id and tips flag are
                // checked and the field is set. At exactly 0, only the field is set. Below 0,
                // neither happens.
                if (keyMid > 0) {
                    // With no subscription form id, the constructor returns before any row is
                    // added.
                    if (info.getSubscriptionFormId() == null) {
                        return;
                    }
                    tipsAvailable = info.areSubscriptionTipsAvailable();
                }
                if (keyMid >= 0) {
                    ReflectionLookup.field(2305467098868114561L, key).setBoolean(this, true);
                }
            } else {
                // When the clients differ, or states is null, a second looked-up method on
                // sessionState can still accept the client. That check runs only when states is
                // non-null.
                if (states != null) {
                    Object[] sameClientArgs = ReflectionLookup.args(client, sameClientKey);
                    Method sameClientMethod = ReflectionLookup.method(2226899194398708066L, key);
                    try {
                        sameClient = (Boolean) sameClientMethod.invoke(sessionState, sameClientArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // A client that is still not accepted leaves the panel empty.
                if (!sameClient) {
                    return;
                }
                ReflectionLookup.field(2305467098868114561L, key).setBoolean(this, true);
            }

            // Every row added below is anchored top-left, takes the full width and fills
            // horizontally. nextLine starts a new row for each component.
            GridBag bag = new GridBag()
                    .setDefaultAnchor(GridBagConstraints.NORTHWEST)
                    .setDefaultWeightX(1.0)
                    .setDefaultFill(GridBagConstraints.HORIZONTAL);
            // Starts as the states array only as a placeholder, then is replaced by the details
            // message text resolved in this block.
            Object detailsText = states;
            if (keyHigh >= '\0') {
                if (detailsText != null) {
                    if (tipsAvailable) {
                        // The tips checkbox row is added only when tips are available, with a 15
                        // pixel gap below it. Its flag field is set right after it is added.
                        add((JCheckBox) ReflectionLookup.field(2305174494408626134L, key).get(this),
                                bag.nextLine().insetBottom(15));
                        ReflectionLookup.field(2305545670501936163L, key).setBoolean(this, true);
                    }
                    // The subscription checkbox is added whenever states is non-null, and a second
                    // flag field records that it was added.
                    add((JCheckBox) ReflectionLookup.field(2305226935461180015L, key).get(this),
                            bag.nextLine());
                    ReflectionLookup.field(2305013603401087355L, key).setBoolean(this, true);
                }
                Object[] detailsArgs = ReflectionLookup.args(messageKey,
                        decodeString(1225635570 + 4927, -1225635570 - 4994, (int) key), new Object[0]);
                Method detailsMessageMethod = ReflectionLookup.method(2115396999324534964L, key);
                try {
                    detailsText = detailsMessageMethod.invoke(null, detailsArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // The details text is rendered as an HTML pane by the looked-up static builder, using
            // paneKey.
            Object[] detailsPaneArgs = ReflectionLookup.args(paneKey, detailsText);
            Method detailsPaneMethod = ReflectionLookup.method(2304766606483150555L, key);
            JEditorPane pane;
            try {
                pane = (JEditorPane) detailsPaneMethod.invoke(null, detailsPaneArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JEditorPane tipsPane = pane;
            // BrowserHyperlinkListener opens links in the details text in the system browser.
            tipsPane.addHyperlinkListener(new BrowserHyperlinkListener());
            // The details pane starts collapsed. Only the arrow runnable and the link listener can
            // show it.
            tipsPane.setVisible(false);
            // One flag is shared by the link listener and the arrow runnable, so both toggles see
            // the same expanded state.
            AtomicBoolean expanded = new AtomicBoolean(false);
            Object[] linkTextArgs = ReflectionLookup.args(messageKey,
                    decodeString(1225635570 + 4932, -1225635570 - 15660, (int) key), new Object[0]);
            Method linkTextMethod = ReflectionLookup.method(2115396999324534964L, key);
            Object linkText;
            try {
                linkText = linkTextMethod.invoke(null, linkTextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] linkPaneArgs = ReflectionLookup.args(paneKey, linkText);
            Method linkPaneMethod = ReflectionLookup.method(2304766606483150555L, key);
            JEditorPane linkPane;
            try {
                linkPane = (JEditorPane) linkPaneMethod.invoke(null, linkPaneArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JEditorPane subscriptionLabel = linkPane;
            // The link listener receives this panel, the shared flag and the details pane, so
            // clicking the link can reach the same pane as the arrow.
            subscriptionLabel.addHyperlinkListener(new ExpandLinkListener(this, expanded, tipsPane));
            subscriptionLabel.setFont(JBUI.Fonts.smallFont());
            // The runnable passed to the icon builder reads the flag and negates it when states is
            // non-null. It then writes the flag back, re-reads it to set the pane's visibility,
            // and runs every registered action so that listeners react to the size change.
            Object[] arrowArgs = ReflectionLookup.args(null, arrowKey, AllIcons.General.ArrowDown, (Runnable) () -> {
                try {
                    long toggleKey = 837422881716L;
                    ConsentFrame[] toggleStates = NotificationHelper.getStates();
                    Object[] getArgs = ReflectionLookup.noArgs();
                    Method getMethod = ReflectionLookup.method(1931027444389206366L, toggleKey);
                    boolean value;
                    try {
                        // The flag is read through a looked-up method on the AtomicBoolean, using
                        // a fixed key that does not depend on the constructor arguments.
                        value = (Boolean) getMethod.invoke(expanded, getArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // When states is null, the value is written back unchanged, so clicking does
                    // not change the pane's visibility.
                    if (toggleStates != null) {
                        value = !value;
                    }
                    Object[] setArgs = ReflectionLookup.args(value);
                    Method setMethod = ReflectionLookup.method(1888838840011018721L, toggleKey);
                    try {
                        setMethod.invoke(expanded, setArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] visibleArgs = ReflectionLookup.noArgs();
                    Method visibleMethod = ReflectionLookup.method(1931027444389206366L, toggleKey);
                    boolean visible;
                    try {
                        visible = (Boolean) visibleMethod.invoke(expanded, visibleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Visibility follows the value just stored in the flag, not the local
                    // variable.
                    tipsPane.setVisible(visible);
                    ((List) ReflectionLookup.field(1762399834282540446L, toggleKey).get(this))
                            .forEach((Consumer<Runnable>) Runnable::run);
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            // The static builder receives a null first argument, arrowKey, the ArrowDown icon and
            // the toggle runnable, and returns an ArrowIcon.
            Method arrowMethod = ReflectionLookup.method(2269456976109677295L, key);
            ArrowIcon icon;
            try {
                icon = (ArrowIcon) arrowMethod.invoke(null, arrowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The icon and link text sit side by side in one horizontal box, so they form a single
            // row.
            Box tipsRow = JBBox.createHorizontalBox();
            tipsRow.add(icon);
            tipsRow.add(subscriptionLabel);
            // The toggle row is added even when neither checkbox was, with a 15 pixel gap above
            // it.
            add(tipsRow, bag.nextLine().insetTop(15));
            // The hidden details pane sits directly under the toggle row, with a 10 pixel gap. It
            // takes space only once it is made visible.
            add(tipsPane, bag.nextLine().insetTop(10));
        } catch (Throwable t) {
            // A reflective failure anywhere in construction is rethrown unwrapped and leaves the
            // panel unusable.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the stored flag, replaced by the checkbox's selection only when key is positive,
     * states is non-null and the flag is true. For example, a false flag returns false whatever
     * the checkbox shows.
     */
    boolean isTipsEnabled(long key) {
        try {
            ConsentFrame[] states = NotificationHelper.getStates();
            // The flag and the checkbox are both read through ReflectionLookup ids tied to this
            // key.
            boolean enabled = ReflectionLookup.field(-6935588195481375646L, key).getBoolean(this);
            if (key > 0L && states != null && enabled) {
                enabled = ((JCheckBox) ReflectionLookup.field(-6936465746876575849L, key).get(this)).isSelected();
            }
            return enabled;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Packs its three parts into a key the same way as the constructor. It returns the stored
     * flag, or that checkbox's selection when states is non-null and the flag is true.
     */
    boolean isSubscribed(char keyHigh, int keyMid, short keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            ConsentFrame[] states = NotificationHelper.getStates();
            // A false flag means the checkbox was never added, so the method returns false without
            // reading it.
            boolean subscribed = ReflectionLookup.field(3038568051517820077L, key).getBoolean(this);
            if (states != null && subscribed) {
                subscribed = ((JCheckBox) ReflectionLookup.field(3038781364270483385L, key).get(this)).isSelected();
            }
            return subscribed;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the object held in a field and passes action to a method looked up on it by id.
     * Registered runnables are later run in order by the arrow toggle.
     */
    void addAction(long key, Runnable action) {
        try {
            Object target = ReflectionLookup.field(2755103272826504151L, key).get(this);
            Object[] args = ReflectionLookup.args(action);
            Method method = ReflectionLookup.method(2617421336379539696L, key);
            try {
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null when the field checked first is false. Otherwise it returns a list that gets
     * one decoded entry for each check that passes. That list can be empty.
     */
    @Nullable
    List collectPending(char keyHigh, int keyMid, short keyLow) {
        try {
            // Packs the three key parts the same way as the constructor.
            long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long tipsKey = key ^ 0x71de73e16b61L;
            // subscribedKey is split into the char/int/short form that the three-part key methods
            // take.
            long subscribedKey = key ^ 0x73279e1cdef6L;
            int subscribedKeyHigh = (int) (subscribedKey >>> 48);
            int subscribedKeyMid = (int) (subscribedKey << 16 >>> 32);
            int subscribedKeyLow = (int) (subscribedKey << 48 >>> 48);
            ConsentFrame[] states = NotificationHelper.getStates();
            // When this flag is false, the method returns null before any list is built, so
            // callers must handle null separately from an empty list.
            if (!ReflectionLookup.field(-801925400836534367L, key).getBoolean(this)) {
                return null;
            }
            ArrayList messages = new ArrayList<>();
            Object[] tipsArgs = ReflectionLookup.args(tipsKey);
            // The first check is a looked-up method on this panel, called with tipsKey.
            Method tipsMethod = ReflectionLookup.method(-771496694776174193L, key);
            boolean selected;
            try {
                selected = (Boolean) tipsMethod.invoke(this, tipsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Both the first entry and the second check depend on states being non-null. When
            // states is null, the method returns the list with no entries.
            if (keyHigh >= '\0' && states != null) {
                if (selected) {
                    Object[] addArgs = ReflectionLookup.args(decodeString(111802710 - (char) -10177,
                            -111802710 - -(char) -7110, (int) key));
                    Method addMethod = ReflectionLookup.method(-670789861007257070L, key);
                    try {
                        addMethod.invoke(messages, addArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // selected is overwritten here, so the second entry depends only on this second
                // check.
                Object[] subscribedArgs = ReflectionLookup.args((char) subscribedKeyHigh, subscribedKeyMid,
                        (short) subscribedKeyLow);
                Method subscribedMethod = ReflectionLookup.method(-771296789855791122L, key);
                try {
                    selected = (Boolean) subscribedMethod.invoke(this, subscribedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // Returns the list as built so far, with or without the first entry, when the second
            // check fails or states is null.
            if (states == null || !selected) {
                return messages;
            }
            // The second entry is added through the same looked-up method as the first, using a
            // different decoded string.
            Object[] addArgs = ReflectionLookup.args(decodeString(111802710 - (char) -10174,
                    -111802710 - -(char) -8320, (int) key));
            Method addMethod = ReflectionLookup.method(-670789861007257070L, key);
            try {
                ((Boolean) addMethod.invoke(messages, addArgs)).booleanValue();
                return messages;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Wraps the given text in an HTML document whose style tag sets the small UI font, the
     * disabled label foreground and a looked-up link color. The result is loaded into a read-only
     * HTML viewer pane.
     */
    private static JEditorPane createHtmlPane(@NlsContexts.DetailedDescription long key,
                                              @NlsContexts.DetailedDescription String text) {
        try {
            long colorKey = key ^ 0x7dfa3a5a0fa1L;
            // SwingHelper's HtmlViewerBuilder gives an HTML editor pane, and its content is set
            // below.
            JEditorPane pane = new SwingHelper.HtmlViewerBuilder().create();
            HtmlBuilder html = new HtmlBuilder();
            // The tag name comes from the decoded string table and wraps the CSS declaration.
            HtmlChunk.Element style = HtmlChunk.tag(decodeString(-1662622950 - -(char) -6352, -1662622950 - -(char) -16574,
                    (int) key));
            JBFont font = JBUI.Fonts.smallFont();
            Color foreground = UIUtil.getLabelDisabledForeground();
            Object[] colorArgs = ReflectionLookup.args(colorKey);
            // The link color comes from a static method looked up by id, which receives colorKey.
            Method colorMethod = ReflectionLookup.method(-6952503858686869488L, key);
            JBColor linkColor;
            try {
                linkColor = (JBColor) colorMethod.invoke(null, colorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // getCssFontDeclaration turns the font, text color and link color into CSS. The last
            // argument is null, so no extra property is set.
            html.append(style.addRaw(UIUtil.getCssFontDeclaration(font, foreground, linkColor, null)));
            // HtmlChunk.raw inserts the text without escaping, so any markup inside it is
            // rendered.
            html.append(HtmlChunk.raw(text).wrapWith(HtmlChunk.body()));
            // The final structure is html, then the style chunk, then body wrapping the text.
            pane.setText(html.wrapWith(HtmlChunk.html()).toString());
            return pane;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the running application's info when an Application exists. Otherwise it returns the
     * shadow instance when states is non-null, and null when states is null as well.
     */
    private static ApplicationInfoEx getApplicationInfo(char keyHigh, int keyMid, short keyLow) {
        long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
        ConsentFrame[] states = NotificationHelper.getStates();
        ApplicationInfo info = null;
        // ApplicationInfo.getInstance is used only once the Application exists.
        if (ApplicationManager.getApplication() != null) {
            info = ApplicationInfo.getInstance();
        }
        try {
            // getShadowInstance is the fallback only when states is non-null.
            if (states != null && info == null) {
                info = ApplicationInfoImpl.getShadowInstance();
            }
        } catch (IllegalStateException e) {
            throw passThrough(e);
        }
        // The cast assumes whichever instance was found implements ApplicationInfoEx. A null
        // result passes through the cast unchanged.
        return (ApplicationInfoEx) info;
    }

    /**
     * Formats a message from one decoded template and two decoded arguments, then throws it as
     * IllegalStateException.
     */
    private static void throwError(int code) {
        long key = 6984395864998L;
        String message = String.format(decodeString(-779080080 - -(char) -16589, 779080080 - (char) -18202, (int) key),
                decodeString(-779080080 - -(char) -16590, 779080080 - (char) -13363, (int) key),
                decodeString(-779080080 - -(char) -16591, -779080080 - -29913, (int) key));
        throw new IllegalStateException(message);
    }

    /**
     * Returns its argument unchanged, so call sites can write throw passThrough(e) and rethrow
     * that same object.
     */
    private static IllegalStateException passThrough(IllegalStateException cause) {
        return cause;
    }

    // Decodes an entry of the string table on first use and caches it
    private static String decodeString(int id, int seed, int key) {
        // The slot is the low 16 bits of id ^ key ^ 0xffffd60d. The same id and key always reach
        // the same slot.
        int index = (id ^ key ^ 0xffffd60d) & 0xffff;
        // Each entry is decoded once. Later calls with the same slot return the cached string
        // without any work.
        if (stringCache[index] == null) {
            char[] chars = strings[index].toCharArray();
            int base;
            // The low byte of the encoded entry's first character selects base from a fixed
            // 256-entry table.
            switch (chars[0] & 0xff) {
                case 0: base = 19; break;
                case 1: base = 240; break;
                case 2: base = 228; break;
                case 3: base = 56; break;
                case 4: base = 164; break;
                case 5: base = 204; break;
                case 6: base = 234; break;
                case 7: base = 218; break;
                case 8: base = 156; break;
                case 9: base = 97; break;
                case 10: base = 31; break;
                case 11: base = 247; break;
                case 12: base = 163; break;
                case 13: base = 243; break;
                case 14: base = 17; break;
                case 15: base = 147; break;
                case 16: base = 14; break;
                case 17: base = 184; break;
                case 18: base = 142; break;
                case 19: base = 91; break;
                case 20: base = 51; break;
                case 21: base = 0; break;
                case 22: base = 116; break;
                case 23: base = 59; break;
                case 24: base = 232; break;
                case 25: base = 126; break;
                case 26: base = 28; break;
                case 27: base = 141; break;
                case 28: base = 78; break;
                case 29: base = 155; break;
                case 30: base = 112; break;
                case 31: base = 84; break;
                case 32: base = 33; break;
                case 33: base = 6; break;
                case 34: base = 245; break;
                case 35: base = 1; break;
                case 36: base = 36; break;
                case 37: base = 94; break;
                case 38: base = 54; break;
                case 39: base = 79; break;
                case 40: base = 186; break;
                case 41: base = 254; break;
                case 42: base = 92; break;
                case 43: base = 120; break;
                case 44: base = 113; break;
                case 45: base = 203; break;
                case 46: base = 121; break;
                case 47: base = 88; break;
                case 48: base = 175; break;
                case 49: base = 7; break;
                case 50: base = 34; break;
                case 51: base = 144; break;
                case 52: base = 23; break;
                case 53: base = 40; break;
                case 54: base = 129; break;
                case 55: base = 42; break;
                case 56: base = 132; break;
                case 57: base = 171; break;
                case 58: base = 12; break;
                case 59: base = 201; break;
                case 60: base = 105; break;
                case 61: base = 172; break;
                case 62: base = 177; break;
                case 63: base = 60; break;
                case 64: base = 190; break;
                case 65: base = 87; break;
                case 66: base = 242; break;
                case 67: base = 150; break;
                case 68: base = 11; break;
                case 69: base = 152; break;
                case 70: base = 98; break;
                case 71: base = 101; break;
                case 72: base = 161; break;
                case 73: base = 153; break;
                case 74: base = 68; break;
                case 75: base = 200; break;
                case 76: base = 236; break;
                case 77: base = 69; break;
                case 78: base = 66; break;
                case 79: base = 217; break;
                case 80: base = 237; break;
                case 81: base = 62; break;
                case 82: base = 176; break;
                case 83: base = 85; break;
                case 84: base = 198; break;
                case 85: base = 151; break;
                case 86: base = 13; break;
                case 87: base = 246; break;
                case 88: base = 251; break;
                case 89: base = 73; break;
                case 90: base = 2; break;
                case 91: base = 119; break;
                case 92: base = 47; break;
                case 93: base = 55; break;
                case 94: base = 77; break;
                case 95: base = 174; break;
                case 96: base = 64; break;
                case 97: base = 241; break;
                case 98: base = 207; break;
                case 99: base = 58; break;
                case 100: base = 80; break;
                case 101: base = 225; break;
                case 102: base = 154; break;
                case 103: base = 57; break;
                case 104: base = 43; break;
                case 105: base = 96; break;
                case 106: base = 4; break;
                case 107: base = 134; break;
                case 108: base = 18; break;
                case 109: base = 187; break;
                case 110: base = 21; break;
                case 111: base = 95; break;
                case 112: base = 75; break;
                case 113: base = 25; break;
                case 114: base = 61; break;
                case 115: base = 127; break;
                case 116: base = 111; break;
                case 117: base = 110; break;
                case 118: base = 16; break;
                case 119: base = 238; break;
                case 120: base = 15; break;
                case 121: base = 149; break;
                case 122: base = 195; break;
                case 123: base = 90; break;
                case 124: base = 188; break;
                case 125: base = 252; break;
                case 126: base = 170; break;
                case 127: base = 157; break;
                case 128: base = 168; break;
                case 129: base = 133; break;
                case 130: base = 35; break;
                case 131: base = 50; break;
                case 132: base = 45; break;
                case 133: base = 99; break;
                case 134: base = 108; break;
                case 135: base = 211; break;
                case 136: base = 215; break;
                case 137: base = 53; break;
                case 138: base = 48; break;
                case 139: base = 165; break;
                case 140: base = 226; break;
                case 141: base = 166; break;
                case 142: base = 38; break;
                case 143: base = 197; break;
                case 144: base = 44; break;
                case 145: base = 235; break;
                case 146: base = 227; break;
                case 147: base = 115; break;
                case 148: base = 114; break;
                case 149: base = 244; break;
                case 150: base = 239; break;
                case 151: base = 117; break;
                case 152: base = 255; break;
                case 153: base = 29; break;
                case 154: base = 148; break;
                case 155: base = 41; break;
                case 156: base = 230; break;
                case 157: base = 182; break;
                case 158: base = 49; break;
                case 159: base = 167; break;
                case 160: base = 52; break;
                case 161: base = 83; break;
                case 162: base = 67; break;
                case 163: base = 102; break;
                case 164: base = 162; break;
                case 165: base = 39; break;
                case 166: base = 70; break;
                case 167: base = 10; break;
                case 168: base = 219; break;
                case 169: base = 128; break;
                case 170: base = 193; break;
                case 171: base = 20; break;
                case 172: base = 196; break;
                case 173: base = 22; break;
                case 174: base = 159; break;
                case 175: base = 233; break;
                case 176: base = 212; break;
                case 177: base = 160; break;
                case 178: base = 222; break;
                case 179: base = 37; break;
                case 180: base = 137; break;
                case 181: base = 135; break;
                case 182: base = 5; break;
                case 183: base = 104; break;
                case 184: base = 106; break;
                case 185: base = 249; break;
                case 186: base = 130; break;
                case 187: base = 63; break;
                case 188: base = 136; break;
                case 189: base = 209; break;
                case 190: base = 158; break;
                case 191: base = 214; break;
                case 192: base = 30; break;
                case 193: base = 65; break;
                case 194: base = 206; break;
                case 195: base = 139; break;
                case 196: base = 181; break;
                case 197: base = 103; break;
                case 198: base = 3; break;
                case 199: base = 118; break;
                case 200: base = 24; break;
                case 201: base = 221; break;
                case 202: base = 72; break;
                case 203: base = 81; break;
                case 204: base = 140; break;
                case 205: base = 216; break;
                case 206: base = 82; break;
                case 207: base = 138; break;
                case 208: base = 146; break;
                case 209: base = 199; break;
                case 210: base = 205; break;
                case 211: base = 9; break;
                case 212: base = 173; break;
                case 213: base = 179; break;
                case 214: base = 100; break;
                case 215: base = 213; break;
                case 216: base = 107; break;
                case 217: base = 125; break;
                case 218: base = 178; break;
                case 219: base = 202; break;
                case 220: base = 185; break;
                case 221: base = 250; break;
                case 222: base = 169; break;
                case 223: base = 191; break;
                case 224: base = 183; break;
                case 225: base = 194; break;
                case 226: base = 192; break;
                case 227: base = 229; break;
                case 228: base = 8; break;
                case 229: base = 109; break;
                case 230: base = 74; break;
                case 231: base = 123; break;
                case 232: base = 180; break;
                case 233: base = 71; break;
                case 234: base = 93; break;
                case 235: base = 89; break;
                case 236: base = 220; break;
                case 237: base = 248; break;
                case 238: base = 32; break;
                case 239: base = 76; break;
                case 240: base = 145; break;
                case 241: base = 26; break;
                case 242: base = 210; break;
                case 243: base = 208; break;
                case 244: base = 223; break;
                case 245: base = 27; break;
                case 246: base = 46; break;
                case 247: base = 224; break;
                case 248: base = 86; break;
                case 249: base = 122; break;
                case 250: base = 189; break;
                case 251: base = 143; break;
                case 252: base = 231; break;
                case 253: base = 131; break;
                case 254: base = 253; break;
                default: base = 124; break;
            }
            // Both starting keys come from seed ^ key. The even key uses its low byte and the odd
            // key uses its second byte.
            int mix = seed ^ key;
            // Subtracting base can go below zero, so 256 is added back. For example, a low byte of
            // 10 with base 30 gives -20, which becomes 236.
            int evenKey = (mix & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Masking to 16 bits and shifting right by 8 isolates the second byte of mix before
            // base is subtracted.
            int oddKey = ((mix & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys. Each key changes after every
            // character it decodes, so decoding must run from first to last.
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    // The next key is the current 8-bit key rotated right by 3 and XORed with the
                    // character just decoded. For example, a key of 1 rotates to 32 before that
                    // XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            // The decoded, interned string is stored in its slot, and the encoded entry is left
            // untouched.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /**
     * Throws any Throwable without declaring it. The unchecked cast to T is erased at run time, so
     * checked exceptions pass through unwrapped. The RuntimeException return type lets callers
     * write throw sneakyThrow(t), which Java's flow rules accept as ending the path.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
