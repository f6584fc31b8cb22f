package com.intellij.ide.invite.ui;

import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.consent2.Controller;
import com.intellij.ide.consent2.SessionState;
import com.intellij.ide.remote.proxy.ItemSource;
import com.intellij.ide.remote.proxy.Listener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;

import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ItemListPanel extends PanelBase<ItemSource> implements Navigable {
    @NotNull
    private final Controller controller;
    @NotNull
    private final DefaultListModel<ClientSession> model = new DefaultListModel<>();
    @NotNull
    private final ItemList list;
    @NotNull
    private final JPanel footer;
    @NotNull
    private final Disposable disposable;
    private static final String[] strings;
    private static final String[] decodedStrings;

    // unpacks the string table used by decodeString
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '"';
        int pos = -1;
        int key = 18;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0006';
            pos = -1;
            key = 58;
            lastBlock = true;
        }
        strings = decoded;
        decodedStrings = new String[9];
    }

    ItemListPanel(@NotNull ItemSource source, @NotNull SessionState state, @NotNull long key, @NotNull Controller controller) throws IllegalAccessException {
        char c = (char) ((key ^ 0x1a876061a1d0L) >>> 48);
        int i = (int) ((key ^ 0x1a876061a1d0L) << 16 >>> 32);
        short s = (short) ((key ^ 0x1a876061a1d0L) << 48 >>> 48);
        long footerKey = key ^ 0x1a3869bd027L;
        long listKey = key ^ 0x6a3dbf058b65L;
        long installKey = key ^ 0x6c3b5fb5fec7L;
        long messageKey = key ^ 0x5364013fdc50L;
        long scrollKey = key ^ 0x2d025b107576L;
        long subscribeKey = key ^ 0x617541cb4e9dL;
        if (source == null) {
            throwBadArgument(0);
        }
        if (state == null) {
            throwBadArgument(1);
        }
        if (controller == null) {
            throwBadArgument(2);
        }
        super((ActionHost) ReflectionLookup.field(-365568821134153828L, key).get(null), (char) c, source, (int) i, (short) s);
        try {
            Object[] footerArgs = ReflectionLookup.args(footerKey);
            Method createFooter = ReflectionLookup.method(-360454164849676319L, key);
            JBPanel jBPanel;
            try {
                jBPanel = (JBPanel) createFooter.invoke(null, footerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.footer = jBPanel;
            this.disposable = Disposer.newDisposable();
            this.controller = controller;
            this.list = new ItemList((DefaultListModel) ReflectionLookup.field(-303807141548181489L, key).get(this), state, listKey);
            Object[] installArgs = ReflectionLookup.args(ReflectionLookup.field(-303740149002392067L, key).get(this), installKey);
            Method install = ReflectionLookup.method(-362248537872638589L, key);
            try {
                install.invoke(null, installArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ((ItemList) ReflectionLookup.field(-303740149002392067L, key).get(this)).setSelectionMode(0);
            ((ItemList) ReflectionLookup.field(-303740149002392067L, key).get(this)).setExpandableItemsEnabled(true);
            AccessibleContext accessibleContext = ((ItemList) ReflectionLookup.field(-303740149002392067L, key).get(this)).getAccessibleContext();
            Object[] messageArgs = ReflectionLookup.args(messageKey, decodeString(-819187500 - 4328, 819187500 - 19589, (int) key), new Object[0]);
            Method message = ReflectionLookup.method(-504000735238984466L, key);
            String str;
            try {
                str = (String) message.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            accessibleContext.setAccessibleName(str);
            Object[] scrollArgs = ReflectionLookup.args(scrollKey, ReflectionLookup.field(-303740149002392067L, key).get(this));
            Method createScroll = ReflectionLookup.method(-387793294886497414L, key);
            JScrollPane jScrollPane;
            try {
                jScrollPane = (JScrollPane) createScroll.invoke(null, scrollArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JScrollPane jScrollPane2 = jScrollPane;
            jScrollPane2.setHorizontalScrollBarPolicy(31);
            jScrollPane2.setBorder(JBUI.Borders.compound(JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 1), JBUI.Borders.emptyTop(4)));
            ((JPanel) ReflectionLookup.field(-302994440929740543L, key).get(this)).setBorder(JBUI.Borders.compound(JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 0), JBUI.Borders.emptyRight(20)));
            GroupLayout groupLayout = new GroupLayout(this);
            setLayout(groupLayout);
            GroupLayout.SequentialGroup createSequentialGroup = groupLayout.createSequentialGroup();
            GroupLayout.ParallelGroup createParallelGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
            groupLayout.setHorizontalGroup(createSequentialGroup);
            groupLayout.setVerticalGroup(createParallelGroup);
            createSequentialGroup.addComponent(jScrollPane2, -2, -2, -2).addComponent((JPanel) ReflectionLookup.field(-302994440929740543L, key).get(this));
            createParallelGroup.addComponent(jScrollPane2).addComponent((JPanel) ReflectionLookup.field(-302994440929740543L, key).get(this));
            ((ItemList) ReflectionLookup.field(-303740149002392067L, key).get(this)).getSelectionModel().addListSelectionListener(listSelectionEvent -> {
                try {
                    long lambdaKey = 97763399248908L;
                    Object[] openArgs = ReflectionLookup.args(ReflectionLookup.field(3401551457815288927L, lambdaKey).get(null), lambdaKey ^ 0x3720f5fbbe79L, (ClientSession) ((ItemList) ReflectionLookup.field(3432212274290162068L, lambdaKey).get(this)).getSelectedValue());
                    Method open = ReflectionLookup.method(3342949608482816327L, lambdaKey);
                    try {
                        open.invoke(source, openArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            });
            Object[] itemsArgs = ReflectionLookup.args(ReflectionLookup.field(-334313569247497151L, key).get(null), subscribeKey, (Consumer<List>) list -> {
                try {
                    long lambdaKey = 111877476479093L;
                    long applyKey = lambdaKey ^ 0xb1bb3a6e6f6L;
                    boolean enabled = SharingFlags.isFlagEnabled();
                    List items = list;
                    if (enabled && items == null) {
                        Object[] emptyArgs = ReflectionLookup.noArgs();
                        Method emptyList = ReflectionLookup.method(8206767094317785629L, lambdaKey);
                        try {
                            items = (List) emptyList.invoke(null, emptyArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    Object[] applyArgs = ReflectionLookup.args(items, applyKey);
                    Method apply = ReflectionLookup.method(8348447149702614388L, lambdaKey);
                    try {
                        apply.invoke(this, applyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            });
            Method subscribeItems = ReflectionLookup.method(-431675186702029464L, key);
            try {
                subscribeItems.invoke(source, itemsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] selectionArgs = ReflectionLookup.args(ReflectionLookup.field(-333844620109281226L, key).get(null), subscribeKey, (Consumer<ClientSession>) clientSession -> {
                try {
                    long lambdaKey = 63864043386556L;
                    Object[] selectArgs = ReflectionLookup.args(lambdaKey ^ 0x34a0373347aeL, clientSession);
                    Method select = ReflectionLookup.method(-5400941006619511428L, lambdaKey);
                    try {
                        select.invoke(this, selectArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            });
            Method subscribeSelection = ReflectionLookup.method(-431675186702029464L, key);
            try {
                subscribeSelection.invoke(source, selectionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] rowsArgs = ReflectionLookup.args(ReflectionLookup.field(-333954294592183852L, key).get(null), subscribeKey, (Consumer<Listener>) listener -> {
                try {
                    long lambdaKey = 129547488083042L;
                    long rowKey = lambdaKey ^ 0x76a317f0466L;
                    Object[] addArgs = ReflectionLookup.args((char) (rowKey >>> 48), (int) (rowKey << 16 >>> 32), (short) (rowKey << 48 >>> 48), listener);
                    Method add = ReflectionLookup.method(4597521492391082589L, lambdaKey);
                    try {
                        add.invoke(this, addArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            });
            Method subscribeRows = ReflectionLookup.method(-431675186702029464L, key);
            try {
                subscribeRows.invoke(source, rowsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    void setup(char c, int i, short s) {
    }

    @Override
    public void removeNotify() {
        try {
            Disposer.dispose((Disposable) ReflectionLookup.field(-1908564734737317887L, 18859100399148L).get(this));
            super.removeNotify();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void refresh(long client) {
        try {
            char c = (char) ((client ^ 0x226d29ce4dcL) >>> 48);
            int i = (int) ((client ^ 0x226d29ce4dcL) << 16 >>> 32);
            short s = (short) ((client ^ 0x226d29ce4dcL) << 48 >>> 48);
            ItemSource source = (ItemSource) ReflectionLookup.field(-7216268122162370260L, client).get(this);
            Object[] refreshArgs = ReflectionLookup.args(c, i, s);
            Method method = ReflectionLookup.method(-7283143829924618221L, client);
            try {
                method.invoke(source, refreshArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private void setItems(@NotNull List list, long key) {
        try {
            char c = (char) ((key ^ 0x368fc37f00f7L) >>> 48);
            int i = (int) ((key ^ 0x368fc37f00f7L) << 16 >>> 32);
            short s = (short) ((key ^ 0x368fc37f00f7L) << 48 >>> 48);
            long resetKey = key ^ 0x2d387bc05fc9L;
            boolean bypassed = SharingFlags.isBypassed();
            Object target = list;
            if (!bypassed) {
                if (list == null) {
                    Object[] checkArgs = ReflectionLookup.args(3);
                    Method check = ReflectionLookup.method(-7697363082018421556L, key);
                    try {
                        check.invoke(null, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                ItemSource source = (ItemSource) ReflectionLookup.field(-7774377336440854803L, key).get(this);
                Object[] selectedArgs = ReflectionLookup.args((char) c, (int) i, ReflectionLookup.field(-7657373676387604784L, key).get(null), (short) s);
                Method selected = ReflectionLookup.method(-7717005292365635184L, key);
                try {
                    target = selected.invoke(source, selectedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            ClientSession cSession = (ClientSession) target;
            ((DefaultListModel) ReflectionLookup.field(-7696985861476296983L, key).get(this)).clear();
            ((DefaultListModel) ReflectionLookup.field(-7696985861476296983L, key).get(this)).addAll(list);
            Object itemList = ReflectionLookup.field(-7697042289100897509L, key).get(this);
            Object[] resetArgs = ReflectionLookup.args(resetKey);
            Method reset = ReflectionLookup.method(-7697448958437315920L, key);
            try {
                reset.invoke(itemList, resetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // keep the previous selection when it is still listed, otherwise select the first row
            boolean booleanValue;
            if (key <= 0L) {
                booleanValue = (Boolean) target;
            } else {
                boolean checkEmpty = true;
                booleanValue = false;
                if (cSession != null) {
                    Object[] containsArgs = ReflectionLookup.args(cSession);
                    Method contains = ReflectionLookup.method(-7743481705550119346L, key);
                    try {
                        booleanValue = (Boolean) contains.invoke(list, containsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (bypassed) {
                        checkEmpty = false;
                    } else if (booleanValue) {
                        ((ItemList) ReflectionLookup.field(-7697042289100897509L, key).get(this)).setSelectedValue(cSession, true);
                        return;
                    }
                }
                if (checkEmpty) {
                    Object[] emptyArgs = ReflectionLookup.noArgs();
                    Method isEmpty = ReflectionLookup.method(-7557114493071023469L, key);
                    try {
                        booleanValue = (Boolean) isEmpty.invoke(list, emptyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
            if (!booleanValue) {
                ((ItemList) ReflectionLookup.field(-7697042289100897509L, key).get(this)).setSelectedIndex(0);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private void selectItem(@Nullable long key, @Nullable ClientSession session) {
        try {
            try {
                Object target = session;
                if (key >= 0L) {
                    if (target == null) {
                        return;
                    }
                    target = ReflectionLookup.field(-954766698227030902L, key).get(this);
                }
                ((ItemList) target).setSelectedValue(session, true);
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private void addRow(@Nullable char c, int i, short s, @Nullable Listener listener) {
        try {
            long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
            long rowKey = key ^ 0x3d414102b20fL;
            boolean enabled = SharingFlags.isFlagEnabled();
            ((JPanel) ReflectionLookup.field(4299505439694403936L, key).get(this)).removeAll();
            GroupLayout groupLayout = new GroupLayout((JPanel) ReflectionLookup.field(4299505439694403936L, key).get(this));
            ((JPanel) ReflectionLookup.field(4299505439694403936L, key).get(this)).setLayout(groupLayout);
            GroupLayout.SequentialGroup createSequentialGroup = groupLayout.createSequentialGroup();
            GroupLayout.SequentialGroup createSequentialGroup2 = groupLayout.createSequentialGroup();
            groupLayout.setHorizontalGroup(createSequentialGroup);
            groupLayout.setVerticalGroup(createSequentialGroup2);
            createSequentialGroup.addGap(JBUI.scale(20));
            createSequentialGroup2.addGap(JBUI.scale(20));
            if (!enabled) {
                return;
            }
            Object repaintTarget = listener;
            if (c >= '\0') {
                if (listener != null) {
                    Object[] rowArgs = ReflectionLookup.args(listener, ReflectionLookup.field(4299778316467993950L, key).get(this), ReflectionLookup.field(4299541136388841001L, key).get(this), rowKey);
                    Method createRow = ReflectionLookup.method(4275819511257189948L, key);
                    SharingFlags flags;
                    try {
                        flags = (SharingFlags) createRow.invoke(null, rowArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    SharingFlags flags2 = flags;
                    createSequentialGroup.addComponent(flags2);
                    createSequentialGroup2.addComponent(flags2);
                }
                createSequentialGroup2.addGap(JBUI.scale(8));
                ((JPanel) ReflectionLookup.field(4299505439694403936L, key).get(this)).revalidate();
                repaintTarget = ReflectionLookup.field(4299505439694403936L, key).get(this);
            }
            ((JPanel) repaintTarget).repaint();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static void throwBadArgument(int arg) {
        long key = 62409821913581L;
        boolean bypassed = SharingFlags.isBypassed();
        String format = decodeString(347859780 - 1247, 347859780 - 12700, (int) key);
        Object[] formatArgs = new Object[3];
        if (!bypassed) {
            switch (arg) {
                case 1:
                    formatArgs[0] = decodeString(347859780 - 1245, -347859780 - -5990, (int) key);
                    break;
                case 2:
                    formatArgs[0] = decodeString(347859780 - 1252, 347859780 - 3340, (int) key);
                    break;
                case 3:
                    formatArgs[0] = decodeString(347859780 - 1251, 347859780 - 8246, (int) key);
                    break;
                default:
                    formatArgs[0] = decodeString(347859780 - 1246, -347859780 - 3247, (int) key);
                    break;
            }
        }
        formatArgs[1] = decodeString(347859780 - 1250, 347859780 - 8225, (int) key);
        if (!bypassed) {
            if (arg == 3) {
                formatArgs[2] = decodeString(347859780 - 1240, -347859780 - -24271, (int) key);
            } else {
                formatArgs[2] = decodeString(347859780 - 1249, 347859780 - 22631, (int) key);
            }
        }
        String text = String.format(format, formatArgs);
        throw new IllegalArgumentException(text);
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException iae) {
        return iae;
    }

    private static String decodeString(int id, int seed, int key) {
        int index = (id ^ key ^ 0xffffe789) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] charArray = strings[index].toCharArray();
            int mask;
            switch (charArray[0] & 0xff) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 196;
                    break;
                case 6:
                    mask = 234;
                    break;
                case 7:
                    mask = 57;
                    break;
                case 8:
                    mask = 193;
                    break;
                case 9:
                    mask = 212;
                    break;
                case 10:
                    mask = 182;
                    break;
                case 11:
                    mask = 14;
                    break;
                case 12:
                    mask = 195;
                    break;
                case 13:
                    mask = 98;
                    break;
                case 14:
                    mask = 136;
                    break;
                case 15:
                    mask = 96;
                    break;
                case 16:
                    mask = 72;
                    break;
                case 17:
                    mask = 232;
                    break;
                case 18:
                    mask = 135;
                    break;
                case 19:
                    mask = 138;
                    break;
                case 20:
                    mask = 89;
                    break;
                case 21:
                    mask = 40;
                    break;
                case 22:
                    mask = 205;
                    break;
                case 23:
                    mask = 11;
                    break;
                case 24:
                    mask = 109;
                    break;
                case 25:
                    mask = 15;
                    break;
                case 26:
                    mask = 112;
                    break;
                case 27:
                    mask = 239;
                    break;
                case 28:
                    mask = 126;
                    break;
                case 29:
                    mask = 217;
                    break;
                case 30:
                    mask = 129;
                    break;
                case 31:
                    mask = 242;
                    break;
                case 32:
                    mask = 12;
                    break;
                case 33:
                    mask = 171;
                    break;
                case 34:
                    mask = 194;
                    break;
                case 35:
                    mask = 19;
                    break;
                case 36:
                    mask = 65;
                    break;
                case 37:
                    mask = 192;
                    break;
                case 38:
                    mask = 176;
                    break;
                case 39:
                    mask = 213;
                    break;
                case 40:
                    mask = 71;
                    break;
                case 41:
                    mask = 25;
                    break;
                case 42:
                    mask = 104;
                    break;
                case 43:
                    mask = 36;
                    break;
                case 44:
                    mask = 116;
                    break;
                case 45:
                    mask = 70;
                    break;
                case 46:
                    mask = 18;
                    break;
                case 47:
                    mask = 225;
                    break;
                case 48:
                    mask = 114;
                    break;
                case 49:
                    mask = 183;
                    break;
                case 50:
                    mask = 159;
                    break;
                case 51:
                    mask = 147;
                    break;
                case 52:
                    mask = 37;
                    break;
                case 53:
                    mask = 16;
                    break;
                case 54:
                    mask = 206;
                    break;
                case 55:
                    mask = 224;
                    break;
                case 56:
                    mask = 94;
                    break;
                case 57:
                    mask = 8;
                    break;
                case 58:
                    mask = 42;
                    break;
                case 59:
                    mask = 4;
                    break;
                case 60:
                    mask = 185;
                    break;
                case 61:
                    mask = 255;
                    break;
                case 62:
                    mask = 141;
                    break;
                case 63:
                    mask = 68;
                    break;
                case 64:
                    mask = 137;
                    break;
                case 65:
                    mask = 35;
                    break;
                case 66:
                    mask = 219;
                    break;
                case 67:
                    mask = 90;
                    break;
                case 68:
                    mask = 82;
                    break;
                case 69:
                    mask = 95;
                    break;
                case 70:
                    mask = 41;
                    break;
                case 71:
                    mask = 117;
                    break;
                case 72:
                    mask = 7;
                    break;
                case 73:
                    mask = 170;
                    break;
                case 74:
                    mask = 87;
                    break;
                case 75:
                    mask = 220;
                    break;
                case 76:
                    mask = 163;
                    break;
                case 77:
                    mask = 127;
                    break;
                case 78:
                    mask = 113;
                    break;
                case 79:
                    mask = 66;
                    break;
                case 80:
                    mask = 79;
                    break;
                case 81:
                    mask = 140;
                    break;
                case 82:
                    mask = 144;
                    break;
                case 83:
                    mask = 198;
                    break;
                case 84:
                    mask = 63;
                    break;
                case 85:
                    mask = 238;
                    break;
                case 86:
                    mask = 155;
                    break;
                case 87:
                    mask = 153;
                    break;
                case 88:
                    mask = 99;
                    break;
                case 89:
                    mask = 93;
                    break;
                case 90:
                    mask = 202;
                    break;
                case 91:
                    mask = 92;
                    break;
                case 92:
                    mask = 243;
                    break;
                case 93:
                    mask = 151;
                    break;
                case 94:
                    mask = 241;
                    break;
                case 95:
                    mask = 85;
                    break;
                case 96:
                    mask = 250;
                    break;
                case 97:
                    mask = 103;
                    break;
                case 98:
                    mask = 2;
                    break;
                case 99:
                    mask = 102;
                    break;
                case 100:
                    mask = 160;
                    break;
                case 101:
                    mask = 237;
                    break;
                case 102:
                    mask = 29;
                    break;
                case 103:
                    mask = 186;
                    break;
                case 104:
                    mask = 199;
                    break;
                case 105:
                    mask = 34;
                    break;
                case 106:
                    mask = 201;
                    break;
                case 107:
                    mask = 215;
                    break;
                case 108:
                    mask = 154;
                    break;
                case 109:
                    mask = 118;
                    break;
                case 110:
                    mask = 197;
                    break;
                case 111:
                    mask = 161;
                    break;
                case 112:
                    mask = 6;
                    break;
                case 113:
                    mask = 142;
                    break;
                case 114:
                    mask = 143;
                    break;
                case 115:
                    mask = 150;
                    break;
                case 116:
                    mask = 55;
                    break;
                case 117:
                    mask = 124;
                    break;
                case 118:
                    mask = 179;
                    break;
                case 119:
                    mask = 17;
                    break;
                case 120:
                    mask = 81;
                    break;
                case 121:
                    mask = 164;
                    break;
                case 122:
                    mask = 60;
                    break;
                case 123:
                    mask = 130;
                    break;
                case 124:
                    mask = 111;
                    break;
                case 125:
                    mask = 175;
                    break;
                case 126:
                    mask = 177;
                    break;
                case 127:
                    mask = 56;
                    break;
                case 128:
                    mask = 139;
                    break;
                case 129:
                    mask = 216;
                    break;
                case 130:
                    mask = 88;
                    break;
                case 131:
                    mask = 227;
                    break;
                case 132:
                    mask = 74;
                    break;
                case 133:
                    mask = 190;
                    break;
                case 134:
                    mask = 172;
                    break;
                case 135:
                    mask = 106;
                    break;
                case 136:
                    mask = 77;
                    break;
                case 137:
                    mask = 173;
                    break;
                case 138:
                    mask = 152;
                    break;
                case 139:
                    mask = 204;
                    break;
                case 140:
                    mask = 247;
                    break;
                case 141:
                    mask = 200;
                    break;
                case 142:
                    mask = 132;
                    break;
                case 143:
                    mask = 54;
                    break;
                case 144:
                    mask = 178;
                    break;
                case 145:
                    mask = 226;
                    break;
                case 146:
                    mask = 38;
                    break;
                case 147:
                    mask = 221;
                    break;
                case 148:
                    mask = 121;
                    break;
                case 149:
                    mask = 20;
                    break;
                case 150:
                    mask = 47;
                    break;
                case 151:
                    mask = 64;
                    break;
                case 152:
                    mask = 115;
                    break;
                case 153:
                    mask = 52;
                    break;
                case 154:
                    mask = 169;
                    break;
                case 155:
                    mask = 108;
                    break;
                case 156:
                    mask = 233;
                    break;
                case 157:
                    mask = 149;
                    break;
                case 158:
                    mask = 223;
                    break;
                case 159:
                    mask = 214;
                    break;
                case 160:
                    mask = 210;
                    break;
                case 161:
                    mask = 211;
                    break;
                case 162:
                    mask = 0;
                    break;
                case 163:
                    mask = 128;
                    break;
                case 164:
                    mask = 31;
                    break;
                case 165:
                    mask = 203;
                    break;
                case 166:
                    mask = 156;
                    break;
                case 167:
                    mask = 252;
                    break;
                case 168:
                    mask = 184;
                    break;
                case 169:
                    mask = 208;
                    break;
                case 170:
                    mask = 43;
                    break;
                case 171:
                    mask = 125;
                    break;
                case 172:
                    mask = 188;
                    break;
                case 173:
                    mask = 209;
                    break;
                case 174:
                    mask = 207;
                    break;
                case 175:
                    mask = 78;
                    break;
                case 176:
                    mask = 165;
                    break;
                case 177:
                    mask = 28;
                    break;
                case 178:
                    mask = 191;
                    break;
                case 179:
                    mask = 166;
                    break;
                case 180:
                    mask = 134;
                    break;
                case 181:
                    mask = 228;
                    break;
                case 182:
                    mask = 189;
                    break;
                case 183:
                    mask = 158;
                    break;
                case 184:
                    mask = 218;
                    break;
                case 185:
                    mask = 22;
                    break;
                case 186:
                    mask = 32;
                    break;
                case 187:
                    mask = 167;
                    break;
                case 188:
                    mask = 230;
                    break;
                case 189:
                    mask = 133;
                    break;
                case 190:
                    mask = 1;
                    break;
                case 191:
                    mask = 97;
                    break;
                case 192:
                    mask = 240;
                    break;
                case 193:
                    mask = 107;
                    break;
                case 194:
                    mask = 131;
                    break;
                case 195:
                    mask = 251;
                    break;
                case 196:
                    mask = 119;
                    break;
                case 197:
                    mask = 120;
                    break;
                case 198:
                    mask = 48;
                    break;
                case 199:
                    mask = 181;
                    break;
                case 200:
                    mask = 231;
                    break;
                case 201:
                    mask = 67;
                    break;
                case 202:
                    mask = 246;
                    break;
                case 203:
                    mask = 248;
                    break;
                case 204:
                    mask = 73;
                    break;
                case 205:
                    mask = 222;
                    break;
                case 206:
                    mask = 46;
                    break;
                case 207:
                    mask = 105;
                    break;
                case 208:
                    mask = 235;
                    break;
                case 209:
                    mask = 245;
                    break;
                case 210:
                    mask = 23;
                    break;
                case 211:
                    mask = 253;
                    break;
                case 212:
                    mask = 76;
                    break;
                case 213:
                    mask = 187;
                    break;
                case 214:
                    mask = 27;
                    break;
                case 215:
                    mask = 110;
                    break;
                case 216:
                    mask = 75;
                    break;
                case 217:
                    mask = 236;
                    break;
                case 218:
                    mask = 145;
                    break;
                case 219:
                    mask = 148;
                    break;
                case 220:
                    mask = 157;
                    break;
                case 221:
                    mask = 9;
                    break;
                case 222:
                    mask = 30;
                    break;
                case 223:
                    mask = 24;
                    break;
                case 224:
                    mask = 168;
                    break;
                case 225:
                    mask = 123;
                    break;
                case 226:
                    mask = 146;
                    break;
                case 227:
                    mask = 122;
                    break;
                case 228:
                    mask = 49;
                    break;
                case 229:
                    mask = 180;
                    break;
                case 230:
                    mask = 83;
                    break;
                case 231:
                    mask = 229;
                    break;
                case 232:
                    mask = 3;
                    break;
                case 233:
                    mask = 61;
                    break;
                case 234:
                    mask = 50;
                    break;
                case 235:
                    mask = 10;
                    break;
                case 236:
                    mask = 59;
                    break;
                case 237:
                    mask = 53;
                    break;
                case 238:
                    mask = 244;
                    break;
                case 239:
                    mask = 51;
                    break;
                case 240:
                    mask = 249;
                    break;
                case 241:
                    mask = 162;
                    break;
                case 242:
                    mask = 174;
                    break;
                case 243:
                    mask = 21;
                    break;
                case 244:
                    mask = 254;
                    break;
                case 245:
                    mask = 84;
                    break;
                case 246:
                    mask = 91;
                    break;
                case 247:
                    mask = 101;
                    break;
                case 248:
                    mask = 26;
                    break;
                case 249:
                    mask = 33;
                    break;
                case 250:
                    mask = 69;
                    break;
                case 251:
                    mask = 39;
                    break;
                case 252:
                    mask = 5;
                    break;
                case 253:
                    mask = 86;
                    break;
                case 254:
                    mask = 62;
                    break;
                default:
                    mask = 80;
                    break;
            }
            int mixed = seed ^ key;
            int evenKey = (mixed & 0xff) - mask;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - mask;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < charArray.length; pos++) {
                if (pos % 2 == 0) {
                    charArray[pos] = (char) (charArray[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[pos]) & 0xff;
                } else {
                    charArray[pos] = (char) (charArray[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[pos]) & 0xff;
                }
            }
            decodedStrings[index] = new String(charArray).intern();
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
