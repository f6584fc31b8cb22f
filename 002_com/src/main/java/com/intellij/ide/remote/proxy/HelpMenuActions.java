package com.intellij.ide.remote.proxy;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.remote.Account;
import com.intellij.ide.remote.ConsentEntry;
import com.intellij.ide.remote.ProductInfo;
import com.intellij.ide.remote.ServiceException;
import com.intellij.ide.remote.UrlBuilder;
import com.intellij.ide.remote.codewithme.AuthProvider;
import com.intellij.ide.remote.codewithme.ConsentRequest;
import com.intellij.ide.codewithme.ConsentSource;
import com.intellij.ide.remote.codewithme.ConsentState;
import com.intellij.ide.codewithme.LicensedAsset;
import com.intellij.ide.remote.codewithme.PrimaryEntry;
import com.intellij.ide.remote.codewithme.SecondaryEntry;
import com.intellij.ide.remote.session.ConsentModel;
import com.intellij.ide.remote.session.DefaultConsentModel;
import com.intellij.ide.consent2.SessionState;
import com.intellij.ide.remote.stats.EventGroup;
import com.intellij.ide.statistics.events.EventLogger;
import com.intellij.ide.remote.ui.ConsentConfig;
import com.intellij.ide.remote.ui.ConsentSettings;
import com.intellij.ide.consent2.SessionMode;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.shared.tokens.ConsentToken;
import com.intellij.util.net.HttpConfigurable;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HelpMenuActions {
    private static final Logger LOG;

    private final List<Consumer<String>> listeners;

    @NotNull
    private final ConsentConfig handler;

    @NotNull
    private final ConsentModel session;

    @NotNull
    private final EventLogger context;

    @NotNull
    private final Runnable onClose;

    @Nullable
    private SessionMode view;

    static {
        long l = 84877598702855L;
        String[] ss = new String[20];
        int i = 0;
        String s = "";
        int length = ""
                .length();
        char c1 = '\u0018';
        int i1 = -1;
        l1: while (true) {
            int i2 = 33;
            i1++;
            String s1 = s.substring(i1, i1 + c1);
            int i3 = -1;
            while (true) {
                int i4 = i3;
                int i5 = i3;
                char[] cs = s1.toCharArray();
                int length1 = cs.length;
                int i6 = 0;
                int i7 = length1;
                char[] cs1 = cs;
                int i8 = i2;
                int i9;
                if (length1 <= 1) {
                    i9 = 0;
                }
                else {
                    i9 = 1;
                }
                while (true) {
                    if (i9 != 0) {
                        int i10 = i7;
                        char[] cs2 = cs1;
                        int i11 = i8;
                        i7 = i10;
                        if (i10 <= i6) {
                            String s2 = new String(cs1).intern();
                            int i12 = i7;
                            switch (i4) {
                                case 0:
                                    ss[i++] = s2;
                                    if ((i1 += c1) < length) {
                                        c1 = s.charAt(i1);
                                        break;
                                    }
                                    stringTable = ss;
                                    stringCache = new String[20];
                                    LOG = Logger.getInstance(decodeString(-454943970 + -(char) -8686, 454943970 + (char) -15445,
                                            (int) l));
                                    break l1;
                                default:
                                    ss[i++] = s2;
                                    if ((i1 += c1) < length) {
                                        c1 = s.charAt(i1);
                                        continue l1;
                                    }
                                    s = "";
                                    length = ""
                                            .length();
                                    c1 = '\u000f';
                                    i1 = -1;
                                    break;
                            }
                            i2 = 102;
                            i1++;
                            s1 = s.substring(i1, i1 + c1);
                            i3 = 0;
                            break;
                        }
                        i9 = 0;
                        continue;
                    }
                    int i10 = i8;
                    char[] cs2 = cs1;
                    int i11 = i6;
                    while (true) {
                        char[] cs3 = cs2;
                        int i12 = i11;
                        int i13 = i10;
                        char c2 = cs2[i11];
                        int i14;
                        switch (i6 % 7) {
                            case 0:
                                i14 = 50;
                                break;
                            case 1:
                                i14 = 81;
                                break;
                            case 2:
                                i14 = 17;
                                break;
                            case 3:
                                i14 = 103;
                                break;
                            case 4:
                                i14 = 17;
                                break;
                            case 5:
                                i14 = 45;
                                break;
                            default:
                                i14 = 81;
                                break;
                        }
                        cs3[i12] = (char) (c2 ^ (i13 ^ i14));
                        i6++;
                        if (i8 != 0) {
                            i9 = 1;
                            break;
                        }
                        i10 = i8;
                        cs2 = cs1;
                        i11 = i8;
                    }
                }
            }
        }
    }

    public HelpMenuActions(@NotNull ConsentConfig handler, @NotNull EventLogger context, @NotNull long l, @NotNull Runnable
    runnable) {
        try {
            long l1 = l ^ 0x1d0689a5d5d4L;
            if (handler == null) {
                throwFormatted(0);
            }
            if (context == null) {
                throwFormatted(1);
            }
            if (runnable == null) {
                throwFormatted(2);
            }
            this.listeners = new ArrayList<>();
            this.handler = handler;
            Object[] os = ReflectionLookup.args(l1);
            Method method = ReflectionLookup.method(-4867745695025861840L, l);
            ConsentState state;
            try {
                state = (ConsentState) method.invoke(handler, os);
            } catch (InvocationTargetException e1) {
                throw e1.getTargetException();
            }
            this.session = new DefaultConsentModel(state,
                    (ConsentSource) ReflectionLookup.field(-4868237673153279443L, l).get(null));
            this.onClose = runnable;
            this.context = context;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Nullable
    public SessionMode getView(char c1, int i, short s) {
        try {
            return (SessionMode) ReflectionLookup
                    .field(-8323182762754037074L, (long) c1 << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48)
                    .get(this);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NlsSafe
    @NotNull
    public String getFullApplicationName2(long l) {
        try {
            try {
                String fullApplicationName = ApplicationInfoImpl.getShadowInstance().getFullApplicationName();
                if (l > 0L && fullApplicationName == null) {
                    Object[] os = ReflectionLookup.args(3);
                    Method method = ReflectionLookup.method(1737144429869659679L, l);
                    try {
                        method.invoke(null, os);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return fullApplicationName;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NotNull
    public String getVersionName2(long l) {
        try {
            try {
                String versionName = ApplicationInfoImpl.getShadowInstance().getVersionName();
                if (l > 0L && versionName == null) {
                    Object[] os = ReflectionLookup.args(4);
                    Method method = ReflectionLookup.method(-8847727949036098766L, l);
                    try {
                        method.invoke(null, os);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return versionName;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public List createActions(long l) {
        try {
            long l1 = l ^ 0x60c622b1d939L;
            long l2 = l ^ 0x3ff15dea7b98L;
            long l3 = l ^ 0x7fdc90c63835L;
            long l4 = l ^ 0x5432703b67daL;
            Object[] os = ReflectionLookup.args(l1, decodeString(-324922530 - -27056, 324922530 - 23981, (int) l),
                    new Object[0]);
            Method method = ReflectionLookup.method(-258854026965849721L, l);
            String s;
            try {
                s = (String) method.invoke(null, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            AbstractAction action = new TicketBase(this, s);
            int f = FlagProvider.flag();
            Object[] os1 = ReflectionLookup.args(l1, decodeString(-324922530 - -27057, -324922530 - -19900, (int) l),
                    new Object[0]);
            Method method1 = ReflectionLookup.method(-258854026965849721L, l);
            String s1;
            try {
                s1 = (String) method1.invoke(null, os1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            FeedbackAction feedbackAction = new FeedbackAction(this, s1);
            String s2 = decodeString(-324922530 - -27054, -324922530 - -16954, (int) l);
            Object[] os2 = new Object[1];
            // the version name is fetched through the reflective lookup of getVersionName2
            Object[] os3 = ReflectionLookup.args(l2);
            Method method2 = ReflectionLookup.method(-103145811706375258L, l);
            String s3;
            try {
                s3 = (String) method2.invoke(this, os3);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            os2[0] = s3;
            Object[] os4 = ReflectionLookup.args(l1, s2, os2);
            Method method3 = ReflectionLookup.method(-258854026965849721L, l);
            String s4;
            try {
                s4 = (String) method3.invoke(null, os4);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            AbstractAction action1 = new ContactAction(this, s4);
            int i = f;
            Object o = ReflectionLookup.field(-103030049763695119L, l).get(this);
            Object[] os5 = ReflectionLookup.args(l3);
            Method method4 = ReflectionLookup.method(-66104236016641595L, l);
            Account account;
            try {
                account = (Account) method4.invoke(o, os5);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (i == 0) {
                if (account != null) {
                    Object[] os6 = ReflectionLookup.args(l4);
                    Method method5 = ReflectionLookup.method(-12269161747957860L, l);
                    boolean enabled;
                    try {
                        enabled = ((Boolean) method5.invoke(account, os6)).booleanValue();
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (enabled) {
                        action1.putValue(decodeString(-324922530 - -27055, -324922530 - -1628, (int) l), true);
                        Object[] os7 = ReflectionLookup.args(new Action[]{action1, feedbackAction});
                        Method method6 = ReflectionLookup.method(-71591214771005688L, l);
                        try {
                            return (List) method6.invoke(null, os7);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }
                action.putValue(decodeString(-324922530 - -27052, -324922530 - -2907, (int) l), true);
            }
            Action[] actions = new Action[2];
            actions[0] = action;
            actions[1] = feedbackAction;
            Object[] os8 = ReflectionLookup.args(actions);
            Method method7 = ReflectionLookup.method(-71591214771005688L, l);
            try {
                return (List) method7.invoke(null, os8);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void openBrowser(long l) {
        try {
            long l1 = l ^ 0x5b40f34d2838L;
            long l2 = l ^ 0x2cd680fbe46cL;
            int i = (int) (l2 >>> 48);
            int i1 = (int) (l2 << 16 >>> 32);
            int i2 = (int) (l2 << 48 >>> 48);
            long l3 = l ^ 0x267c429e0afL;
            long l4 = l ^ 0x5af6daad122eL;
            long l5 = l ^ 0x4f9c84c7efd7L;
            Object o = ReflectionLookup.field(-3119109960371094202L, l).get(this);
            Object[] os = ReflectionLookup.args(ReflectionLookup.field(-3119272483950749189L, l).get(null), l1,
                    ReflectionLookup.field(-3118784659886030837L, l).get(null));
            Method method = ReflectionLookup.method(-3119228283912496244L, l);
            try {
                method.invoke(o, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os1 = ReflectionLookup.args((char) i, i1, (short) i2);
            Method method1 = ReflectionLookup.method(-2998804568380064631L, l);
            Object o1;
            try {
                o1 = method1.invoke(null, os1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os2 = ReflectionLookup.args(l3);
            Method method2 = ReflectionLookup.method(-2984927065429158932L, l);
            UrlBuilder urlBuilder;
            try {
                urlBuilder = (UrlBuilder) method2.invoke(o1, os2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object o2 = ReflectionLookup.field(-3131457917592547350L, l).get(this);
            Object[] os3 = ReflectionLookup.args(l4);
            Method method3 = ReflectionLookup.method(-3094531880771423266L, l);
            Object o3;
            try {
                o3 = method3.invoke(o2, os3);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os4 = ReflectionLookup.args(o3, false, l5);
            Method method4 = ReflectionLookup.method(-2985851638132643601L, l);
            String s;
            try {
                s = (String) method4.invoke(urlBuilder, os4);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            BrowserUtil.browse(s);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void loadAsync(Runnable runnable, long l, Runnable runnable1) {
        try {
            long l1 = l ^ 0x36efc9922490L;
            long l2 = l ^ 0x7d76cd11d308L;
            int i = (int) (l2 >>> 48);
            int i1 = (int) (l2 << 16 >>> 32);
            int i2 = (int) (l2 << 48 >>> 48);
            Object o = ReflectionLookup.field(9176917895394432682L, l).get(this);
            Object[] os = ReflectionLookup.args(l1);
            Method method = ReflectionLookup.method(9176514487598334700L, l);
            try {
                method.invoke(o, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            runnable.run();
            Object[] os1 = ReflectionLookup.args((char) i, (Callable<CachePair>) () -> {
                try {
                    long l3 = 124125657351710L;
                    Object[] os2 = ReflectionLookup.args(l3 ^ 0x10e3f03db985L);
                    Method method2 = ReflectionLookup.method(-4198031657844905436L, l3);
                    try {
                        return (CachePair) method2.invoke(this, os2);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, (Consumer<CachePair>) pair -> {
                try {
                    long l3 = 120024516240200L;
                    long l4 = l3 ^ 0x29b6534b877dL;
                    long l5 = l3 ^ 0x409f4d2d3385L;
                    int i3 = (int) (l5 >>> 48);
                    int i4 = (int) (l5 << 16 >>> 32);
                    int i5 = (int) (l5 << 48 >>> 48);
                    long l6 = l3 ^ 0x36ace13c6671L;
                    long l7 = l3 ^ 0x40d95ee5295eL;
                    long l8 = l3 ^ 0x4173d91b9d17L;
                    long l9 = l3 ^ 0x30bf3482c11dL;
                    int f = FlagProvider.flag();
                    if (f != 0) {
                        return;
                    }
                    if ((ConsentToken) ReflectionLookup.field(-6856858500332344093L, l3).get(pair) == null) {
                        ((Logger) ReflectionLookup.field(-6856984290709715283L, l3).get(null))
                                .error(decodeString(-1655151960 - 16219, 1655151960 + 24621, (int) l3));
                        Object[] os2 = ReflectionLookup.args(l4,
                                decodeString(-1655151960 - 16230, -1655151960 - -5138, (int) l3), new Object[0]);
                        Method method2 = ReflectionLookup.method(-6761006047407687741L, l3);
                        Object o2;
                        try {
                            o2 = method2.invoke(null, os2);
                        } catch (InvocationTargetException e2) {
                            throw e2.getTargetException();
                        }
                        Object[] os3 = ReflectionLookup.args(o2, (char) i3,
                                ReflectionLookup.field(-6857091782052391463L, l3).get(null), i4, (short) i5);
                        Method method3 = ReflectionLookup.method(-6856789054133231985L, l3);
                        try {
                            method3.invoke(this, os3);
                            return;
                        } catch (InvocationTargetException e2) {
                            throw e2.getTargetException();
                        }
                    }
                    try {
                        Object o2 = ReflectionLookup.field(-6857363995052033099L, l3).get(this);
                        Object o3 = ReflectionLookup.field(-6857363995052033099L, l3).get(this);
                        Object[] os2 = ReflectionLookup.args(l6);
                        Method method2 = ReflectionLookup.method(-6822548830757714047L, l3);
                        Object o4;
                        try {
                            o4 = method2.invoke(o3, os2);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        Object[] os3 = ReflectionLookup.args(o4, l7,
                                ReflectionLookup.field(-6852135877493518730L, l3).get(pair));
                        Method method3 = ReflectionLookup.method(-6735682470524065671L, l3);
                        try {
                            method3.invoke(o2, os3);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        ((Runnable) ReflectionLookup.field(-6852162988832851081L, l3).get(this)).run();
                        Object[] os4 = ReflectionLookup.args(l8);
                        Method method4 = ReflectionLookup.method(-6851990991766319439L, l3);
                        try {
                            method4.invoke(this, os4);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        Object o5 = ReflectionLookup.field(-6857363995052033099L, l3).get(this);
                        Object[] os5 = ReflectionLookup.args(l9, false);
                        Method method5 = ReflectionLookup.method(-6856907042960331892L, l3);
                        try {
                            method5.invoke(o5, os5);
                            return;
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                    } catch (Exception e1) {
                        ((Logger) ReflectionLookup.field(-6856984290709715283L, l3).get(null)).error(e1);
                        Object[] os2 = ReflectionLookup.args(e1.getMessage(), (char) i3,
                                ReflectionLookup.field(-6857091782052391463L, l3).get(null), i4, (short) i5);
                        Method method2 = ReflectionLookup.method(-6856789054133231985L, l3);
                        try {
                            method2.invoke(this, os2);
                        } catch (InvocationTargetException e2) {
                            throw e2.getTargetException();
                        }
                    } finally {
                        runnable1.run();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, i1, (short) i2, (Consumer<Exception>) error -> {
                try {
                    long l3 = 7598266908951L;
                    long l4 = l3 ^ 0x63cda8e1321aL;
                    int i3 = (int) (l4 >>> 48);
                    int i4 = (int) (l4 << 16 >>> 32);
                    int i5 = (int) (l4 << 48 >>> 48);
                    long l5 = l3 ^ 0x2b5f338a91daL;
                    int i6 = (int) (l5 >>> 48);
                    int i7 = (int) (l5 << 16 >>> 32);
                    int i8 = (int) (l5 << 48 >>> 48);
                    ((Logger) ReflectionLookup.field(182522084586939634L, l3).get(null)).error(error);
                    int i9 = FlagProvider.flagValue();
                    String message = error.getMessage();
                    int i10 = i9;
                    boolean z1;
                    l1: {
                        l2: {
                            z1 = error instanceof ServiceException;
                            if (i10 == 0) {
                                break l1;
                            }
                            if (!z1) {
                                break l2;
                            }
                            ServiceException serviceError = (ServiceException) error;
                            Object[] os2 = ReflectionLookup.args((char) i3, i4, (short) i5);
                            Method method2 = ReflectionLookup.method(49150966516955907L, l3);
                            String s;
                            try {
                                s = (String) method2.invoke(serviceError, os2);
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                            z1 = StringUtil.isEmpty(s);
                            if (i10 == 0) {
                                break l1;
                            }
                            if (z1) {
                                break l2;
                            }
                            Object[] os3 = ReflectionLookup.args((char) i3, i4, (short) i5);
                            Method method3 = ReflectionLookup.method(49150966516955907L, l3);
                            try {
                                message = (String) method3.invoke(serviceError, os3);
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                        }
                        z1 = error instanceof ConfigError;
                    }
                    EventGroup group;
                    if (z1) {
                        group = (EventGroup) ReflectionLookup.field(195554957200932265L, l3).get(null);
                    }
                    else {
                        group = (EventGroup) ReflectionLookup.field(182919816890546054L, l3).get(null);
                    }
                    Object[] os4 = ReflectionLookup.args(message, (char) i6, group, i7, (short) i8);
                    Method method4 = ReflectionLookup.method(182573284603051216L, l3);
                    try {
                        method4.invoke(this, os4);
                    } catch (InvocationTargetException e2) {
                        throw e2.getTargetException();
                    }
                    runnable1.run();
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            Method method1 = ReflectionLookup.method(9176217897698796506L, l);
            try {
                method1.invoke(null, os1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void openProductPage(long l) {
        try {
            long l1 = l ^ 0x1ff62710d24L;
            int i = (int) (l1 >>> 48);
            int i1 = (int) (l1 << 16 >>> 32);
            int i2 = (int) (l1 << 48 >>> 48);
            long l2 = l ^ 0x32fc4ed6fd14L;
            long l3 = l ^ 0x7c4fcfcf0500L;
            long l4 = l ^ 0x77df3827fb66L;
            long l5 = l ^ 0x225837f8d714L;
            long l6 = l ^ 0x18abf9cadadL;
            long l7 = l ^ 0x3c4c1eead070L;
            long l8 = l ^ 0x2f4e26a309e7L;
            long l9 = l ^ 0x316d795a5977L;
            long l10 = l ^ 0x1eb5ea304e21L;
            int i3 = FlagProvider.flagValue();
            Object[] os = ReflectionLookup.args((char) i, i1, (short) i2);
            Method method = ReflectionLookup.method(4551509797579118017L, l);
            ProductInfo productInfo;
            try {
                productInfo = (ProductInfo) method.invoke(null, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            int i4 = i3;
            Object[] os1 = ReflectionLookup.args(l2);
            Method method1 = ReflectionLookup.method(4551948118216728948L, l);
            Object o;
            try {
                o = method1.invoke(productInfo, os1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os2 = ReflectionLookup.args(l3);
            Method method2 = ReflectionLookup.method(4610491437381412198L, l);
            int intValue;
            try {
                intValue = (Integer) method2.invoke(o, os2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String s = Integer.toString(intValue);
            Object o1 = ReflectionLookup.field(4450399433431262882L, l).get(this);
            Object[] os3 = ReflectionLookup.args(l4);
            Method method3 = ReflectionLookup.method(4343210084624865942L, l);
            Account account;
            try {
                account = (Account) method3.invoke(o1, os3);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String s1;
            Object o2 = account;
            if (l <= 0L) {
                s1 = (String) o2;
            }
            else if (i4 != 0 && o2 == null) {
                s1 = null;
            }
            else {
                Object[] os4 = ReflectionLookup.args(l5);
                Method method4 = ReflectionLookup.method(4551895237431346037L, l);
                try {
                    s1 = (String) method4.invoke(o2, os4);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String s2 = s1;
            Object o3 = ReflectionLookup.field(4449852705514944860L, l).get(this);
            Object[] os5 = ReflectionLookup.args(l6);
            Method method5 = ReflectionLookup.method(4355250284667344300L, l);
            Object o4;
            try {
                o4 = method5.invoke(o3, os5);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os6 = ReflectionLookup.args(l7);
            Method method6 = ReflectionLookup.method(4346311439526799763L, l);
            String s3;
            try {
                s3 = (String) method6.invoke(o4, os6);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os7 = ReflectionLookup.args(l8);
            Method method7 = ReflectionLookup.method(4601347928969165476L, l);
            Object o5;
            try {
                o5 = method7.invoke(productInfo, os7);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os8 = ReflectionLookup.args(l9);
            Method method8 = ReflectionLookup.method(4352030102216318303L, l);
            Object o6;
            try {
                o6 = method8.invoke(o5, os8);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os9 = ReflectionLookup.args(s2, s, s3, l10);
            Method method9 = ReflectionLookup.method(4327958899319105732L, l);
            String url;
            try {
                url = (String) method9.invoke(o6, os9);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (i4 != 0 && url == null) {
                return;
            }
            BrowserUtil.browse(url);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void editProxySettings(char c1, int i, JComponent jComponent, short s) {
        try {
            long l = (long) c1 << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
            long l1 = l ^ 0x3be6eb8273b7L;
            int i1 = (int) (l1 >>> 48);
            int i2 = (int) (l1 << 16 >>> 32);
            int i3 = (int) (l1 << 48 >>> 48);
            Object o = ReflectionLookup.field(-1742696857720025568L, l).get(this);
            Object[] os = ReflectionLookup.args(ReflectionLookup.field(-1742859763543364963L, l).get(null),
                    (char) i1, i2, (short) i3);
            Method method = ReflectionLookup.method(-1742042527122164365L, l);
            try {
                method.invoke(o, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            HttpConfigurable.editConfigurable(jComponent);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void addListener(Consumer consumer, long l) {
        try {
            Object o = ReflectionLookup.field(-6013588465053534699L, l).get(this);
            Object[] os = ReflectionLookup.args(consumer);
            Method method = ReflectionLookup.method(-5856412741889308133L, l);
            try {
                method.invoke(o, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private CachePair loadContext(long l) throws ServiceException {
        try {
            long l1 = l ^ 0x5bfc20fb3de4L;
            int i = (int) (l1 >>> 48);
            int i1 = (int) (l1 << 16 >>> 32);
            int i2 = (int) (l1 << 48 >>> 48);
            long l2 = l ^ 0x80baa1dfad4L;
            long l3 = l ^ 0x249880675baeL;
            long l4 = l ^ 0xad712ad2e55L;
            long l5 = l ^ 0x4dd7b5abec69L;
            long l6 = l ^ 0x543a65e1fc89L;
            long l7 = l ^ 0x50cdd8acc1b8L;
            int i3 = (int) (l7 >>> 48);
            int i4 = (int) (l7 << 16 >>> 32);
            int i5 = (int) (l7 << 48 >>> 48);
            long l8 = l ^ 0x2e9b4cd1cd2cL;
            int i6 = (int) (l8 >>> 48);
            int i7 = (int) (l8 << 16 >>> 32);
            int i8 = (int) (l8 << 48 >>> 48);
            long l9 = l ^ 0x4e572ddfd70dL;
            long l10 = l ^ 0x7ab3ec2f7e3eL;
            long l11 = l ^ 0x22cea6caaea0L;
            int i9 = (int) (l11 >>> 48);
            int i10 = (int) (l11 << 16 >>> 32);
            int i11 = (int) (l11 << 48 >>> 48);
            int i12 = FlagProvider.flagValue();
            if (i12 != 0) {
                Object o = ReflectionLookup.field(8936620678278297752L, l).get(this);
                Object[] os = ReflectionLookup.args((char) i, i1, (short) i2);
                Method method = ReflectionLookup.method(9067067671530265198L, l);
                SessionState state;
                try {
                    state = (SessionState) method.invoke(o, os);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (state == (SessionState) ReflectionLookup.field(9069763272733659875L, l).get(null)) {
                    Object[] os1 = ReflectionLookup.args(l2, ReflectionLookup.field(8937027226783868774L, l).get(this));
                    Method method1 = ReflectionLookup.method(8936583108294780982L, l);
                    PrimaryEntry primary;
                    try {
                        primary = (PrimaryEntry) method1.invoke(null, os1);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (primary == null) {
                        Object[] os2 = ReflectionLookup.args(l3,
                                decodeString(1316336010 - (char) -19986, 1316204940 + (char) -700, (int) l), new Object[0]);
                        Method method2 = ReflectionLookup.method(9151061541868792592L, l);
                        String s;
                        try {
                            s = (String) method2.invoke(null, os2);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        throw new ConfigError(l4, s);
                    }
                    Object o1 = ReflectionLookup.field(8936620678278297752L, l).get(this);
                    Object[] os3 = ReflectionLookup.args(l5);
                    Method method3 = ReflectionLookup.method(9058068512516559976L, l);
                    ConsentSettings settings;
                    try {
                        settings = (ConsentSettings) method3.invoke(o1, os3);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    AuthProvider provider = (AuthProvider) ReflectionLookup.field(9082510914524441708L, l).get(null);
                    Object[] os4 = ReflectionLookup.emptyArgs();
                    Method method4 = ReflectionLookup.method(9095256239384718886L, l);
                    List list;
                    try {
                        list = (List) method4.invoke(null, os4);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] os5 = ReflectionLookup.args((char) i3, i4, (short) i5,
                            new ConsentRequest(l6, settings, provider, list));
                    Method method5 = ReflectionLookup.method(9082105317837338405L, l);
                    try {
                        method5.invoke(primary, os5);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] os6 = ReflectionLookup.args((char) i6, i7, (short) i8);
                    Method method6 = ReflectionLookup.method(9082340501890953086L, l);
                    LicensedAsset asset;
                    try {
                        asset = (LicensedAsset) method6.invoke(primary, os6);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return new CachePair(primary, asset);
                }
            }
            Object[] os7 = ReflectionLookup.args(ReflectionLookup.field(8937027226783868774L, l).get(this), l9);
            Method method7 = ReflectionLookup.method(8936805742027795462L, l);
            SecondaryEntry secondary;
            try {
                secondary = (SecondaryEntry) method7.invoke(null, os7);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object o2 = secondary;
            if (l >= 0L) {
                if (i12 != 0) {
                    if (secondary == null) {
                        Object[] os8 = ReflectionLookup.args(l3,
                                decodeString(1316336010 - (char) -19989, -1316336010 - -(char) -8506, (int) l),
                                new Object[0]);
                        Method method8 = ReflectionLookup.method(9151061541868792592L, l);
                        String s;
                        try {
                            s = (String) method8.invoke(null, os8);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        throw new ConfigError(l4, s);
                    }
                    Object[] os9 = ReflectionLookup.args(l10);
                    Method method9 = ReflectionLookup.method(9085918282644528771L, l);
                    Object o3;
                    try {
                        o3 = method9.invoke(secondary, os9);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] os10 = ReflectionLookup.args(o3, (char) i9, i10, (short) i11);
                    Method method10 = ReflectionLookup.method(9085567283561110903L, l);
                    try {
                        method10.invoke(secondary, os10);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] os11 = ReflectionLookup.emptyArgs();
                Method method11 = ReflectionLookup.method(9085955369396424412L, l);
                try {
                    o2 = method11.invoke(secondary, os11);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            ConsentToken token = (ConsentToken) o2;
            return new CachePair(secondary, token);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void notifyListeners(String message, char c1, EventGroup eventGroup, int i, short s) {
        try {
            long l = (long) c1 << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
            long l1 = l ^ 0x774fcf779320L;
            Object o = ReflectionLookup.field(-7823703899909457252L, l).get(this);
            Object[] os = ReflectionLookup.args(eventGroup, l1);
            Method method = ReflectionLookup.method(-7823225056669017580L, l);
            try {
                method.invoke(o, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ((List) ReflectionLookup.field(-7831720453048383026L, l).get(this))
                    .forEach((Consumer<Consumer>) consumer -> {
                        try {
                            long l2 = 126406405027583L;
                            Object[] os1 = ReflectionLookup.args(message);
                            Method method1 = ReflectionLookup.method(8613993274715233862L, l2);
                            try {
                                method1.invoke(consumer, os1);
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                        } catch (Throwable t) {
                            throw sneakyThrow(t);
                        }
                    });
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static PrimaryEntry findPrimaryEntry(long l, ConsentConfig consentConfig) {
        try {
            long l1 = l ^ 0x3389980d4076L;
            long l2 = l ^ 0x5ecfd55c56caL;
            Object[] os = ReflectionLookup.args(l1);
            Method method = ReflectionLookup.method(-8694644549699559034L, l);
            Object o;
            try {
                o = method.invoke(consentConfig, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os1 = ReflectionLookup.args(o, l2);
            Method method1 = ReflectionLookup.method(-8690015754269008203L, l);
            Object o1;
            try {
                o1 = method1.invoke(consentConfig, os1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os2 = ReflectionLookup.emptyArgs();
            Method method2 = ReflectionLookup.method(-8891828588360831273L, l);
            Object o2;
            try {
                o2 = method2.invoke(o1, os2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os3 = ReflectionLookup.args((Predicate<ConsentEntry>) entry -> entry instanceof PrimaryEntry);
            Method method3 = ReflectionLookup.method(-8891989675031956037L, l);
            Object o3;
            try {
                o3 = method3.invoke(o2, os3);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os4 = ReflectionLookup.args((Function<ConsentEntry, PrimaryEntry>) entry -> (PrimaryEntry) entry);
            Method method4 = ReflectionLookup.method(-8896685869316833653L, l);
            Object o4;
            try {
                o4 = method4.invoke(o3, os4);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os5 = ReflectionLookup.emptyArgs();
            Method method5 = ReflectionLookup.method(-8731906923241576427L, l);
            Object o5;
            try {
                o5 = method5.invoke(o4, os5);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os6 = ReflectionLookup.args(null);
            Method method6 = ReflectionLookup.method(-8765333132008910881L, l);
            Object o6;
            try {
                o6 = method6.invoke(o5, os6);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (PrimaryEntry) o6;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static SecondaryEntry findSecondaryEntry(ConsentConfig consentConfig, long l) {
        try {
            long l1 = l ^ 0x75d51fcf6dafL;
            long l2 = l ^ 0x1893529e7b13L;
            Object[] os = ReflectionLookup.args(l1);
            Method method = ReflectionLookup.method(-6156653213146870689L, l);
            Object o;
            try {
                o = method.invoke(consentConfig, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os1 = ReflectionLookup.args(o, l2);
            Method method1 = ReflectionLookup.method(-6143021036528110740L, l);
            Object o1;
            try {
                o1 = method1.invoke(consentConfig, os1);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os2 = ReflectionLookup.emptyArgs();
            Method method2 = ReflectionLookup.method(-6250812260540431602L, l);
            Object o2;
            try {
                o2 = method2.invoke(o1, os2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os3 = ReflectionLookup.args((Predicate<ConsentEntry>) entry -> entry instanceof SecondaryEntry);
            Method method3 = ReflectionLookup.method(-6250986541292365726L, l);
            Object o3;
            try {
                o3 = method3.invoke(o2, os3);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os4 = ReflectionLookup.args((Function<ConsentEntry, SecondaryEntry>) entry -> (SecondaryEntry) entry);
            Method method4 = ReflectionLookup.method(-6245972570426584238L, l);
            Object o4;
            try {
                o4 = method4.invoke(o3, os4);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os5 = ReflectionLookup.emptyArgs();
            Method method5 = ReflectionLookup.method(-6121712723887962676L, l);
            Object o5;
            try {
                o5 = method5.invoke(o4, os5);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] os6 = ReflectionLookup.args(null);
            Method method6 = ReflectionLookup.method(-6088301918484454906L, l);
            Object o6;
            try {
                o6 = method6.invoke(o5, os6);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (SecondaryEntry) o6;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static void runInBackground(char c1, Callable callable, Consumer consumer, int i,
            short s, Consumer consumer1) {
        try {
            long l = (long) c1 << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
            Application application = ApplicationManager.getApplication();
            Object[] os = ReflectionLookup.args((Runnable) () -> {
                try {
                    long l1 = 115603029685226L;
                    try {
                        Object[] os1 = ReflectionLookup.emptyArgs();
                        Method method1 = ReflectionLookup.method(-1132096746443333012L, l1);
                        Object result;
                        try {
                            result = method1.invoke(callable, os1);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        SwingUtilities.invokeLater(() -> {
                            try {
                                long l2 = 430777524718L;
                                Object[] os2 = ReflectionLookup.args(result);
                                Method method2 = ReflectionLookup.method(6961016557502220631L, l2);
                                try {
                                    method2.invoke(consumer, os2);
                                } catch (InvocationTargetException e2) {
                                    throw e2.getTargetException();
                                }
                            } catch (Throwable t) {
                                throw sneakyThrow(t);
                            }
                        });
                    } catch (Exception e1) {
                        SwingUtilities.invokeLater(() -> {
                            try {
                                long l2 = 44285894825822L;
                                Object[] os2 = ReflectionLookup.args(e1);
                                Method method2 = ReflectionLookup.method(-7626186748366110745L, l2);
                                try {
                                    method2.invoke(consumer1, os2);
                                } catch (InvocationTargetException e3) {
                                    throw e3.getTargetException();
                                }
                            } catch (Throwable t) {
                                throw sneakyThrow(t);
                            }
                        });
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            Method method = ReflectionLookup.method(-5958759410384222340L, l);
            try {
                method.invoke(application, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static void throwFormatted(int i) {
        try {
            long l = 82640007987075L;
            int i1 = FlagProvider.flagValue();
            String s;
            l1: {
                try {
                    switch (i) {
                        case 3:
                        case 4:
                            break;
                        default:
                            s = decodeString(-542236590 - -24377, 542236590 - 5630, (int) l);
                            break l1;
                    }
                } catch (IllegalArgumentException e) {
                    throw unwrap(e);
                }
                s = decodeString(-542236590 - -24376, 542236590 - 24302, (int) l);
            }
            int i2;
            l3: {
                IllegalArgumentException e;
                try {
                    i2 = i;
                    if (i1 == 0) {
                        break l3;
                    }
                    switch (i2) {
                        case 3:
                        case 4:
                            i2 = 2;
                            break l3;
                        default:
                            break;
                    }
                } catch (IllegalArgumentException e1) {
                    try {
                        throw unwrap(e1);
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                        throw unwrap(e);
                    }
                }
                try {
                    i2 = 3;
                    break l3;
                } catch (IllegalArgumentException e1) {
                    e = e1;
                }
                throw unwrap(e);
            }
            Object[] os;
            l5: {
                IllegalArgumentException e;
                l6: {
                    IllegalArgumentException e1;
                    l7: {
                        l8: {
                            IllegalArgumentException e2;
                            l9: {
                                l10: {
                                    IllegalArgumentException e3;
                                    l11: {
                                        try {
                                            os = new Object[i2];
                                            if (i1 == 0) {
                                                break l5;
                                            }
                                            switch (i) {
                                                case 1:
                                                    break l10;
                                                case 2:
                                                    break l8;
                                                case 3:
                                                case 4:
                                                    break l6;
                                                default:
                                                    break;
                                            }
                                        } catch (IllegalArgumentException e4) {
                                            try {
                                                throw unwrap(e4);
                                            } catch (IllegalArgumentException e5) {
                                                e3 = e5;
                                                break l11;
                                            }
                                        }
                                        try {
                                            try {
                                                os[0] = decodeString(-542236590 - -24379, 542236590 - 3260, (int) l);
                                                if (i1 == 0) {
                                                    break l10;
                                                }
                                                break l5;
                                            } catch (IllegalArgumentException e4) {
                                                e3 = e4;
                                            }
                                        } catch (IllegalArgumentException e4) {
                                            e2 = e4;
                                            break l9;
                                        }
                                    }
                                    try {
                                        throw unwrap(e3);
                                    } catch (IllegalArgumentException e4) {
                                        e2 = e4;
                                        break l9;
                                    }
                                }
                                try {
                                    try {
                                        os[0] = decodeString(-542236590 - -24378, 542236590 - 647, (int) l);
                                        if (i1 == 0) {
                                            break l8;
                                        }
                                        break l5;
                                    } catch (IllegalArgumentException e3) {
                                        e2 = e3;
                                    }
                                } catch (IllegalArgumentException e3) {
                                    e1 = e3;
                                    break l7;
                                }
                            }
                            try {
                                throw unwrap(e2);
                            } catch (IllegalArgumentException e3) {
                                e1 = e3;
                                break l7;
                            }
                        }
                        try {
                            try {
                                os[0] = decodeString(-542236590 - -24381, 542236590 - 23788, (int) l);
                                if (i1 == 0) {
                                    break l6;
                                }
                                break l5;
                            } catch (IllegalArgumentException e2) {
                                e1 = e2;
                            }
                        } catch (IllegalArgumentException e2) {
                            e = e2;
                            throw unwrap(e);
                        }
                    }
                    try {
                        throw unwrap(e1);
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                        throw unwrap(e);
                    }
                }
                try {
                    os[0] = decodeString(-542236590 - -24380, -542236590 - -12796, (int) l);
                    break l5;
                } catch (IllegalArgumentException e1) {
                    e = e1;
                }
                throw unwrap(e);
            }
            l13: {
                IllegalArgumentException e;
                l14: {
                    IllegalArgumentException e1;
                    l15: {
                        try {
                            switch (i) {
                                case 3:
                                    break;
                                case 4:
                                    break l14;
                                default:
                                    os[1] = decodeString(-542236590 - -24383, -542236590 - -23774, (int) l);
                                    if (i1 == 0) {
                                        break;
                                    }
                                    break l13;
                            }
                        } catch (IllegalArgumentException e2) {
                            try {
                                throw unwrap(e2);
                            } catch (IllegalArgumentException e3) {
                                e1 = e3;
                                break l15;
                            }
                        }
                        try {
                            try {
                                os[1] = decodeString(-542236590 - -24382, -542236590 - -1030, (int) l);
                                if (i1 == 0) {
                                    break l14;
                                }
                                break l13;
                            } catch (IllegalArgumentException e2) {
                                e1 = e2;
                            }
                        } catch (IllegalArgumentException e2) {
                            e = e2;
                            throw unwrap(e);
                        }
                    }
                    try {
                        throw unwrap(e1);
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                        throw unwrap(e);
                    }
                }
                try {
                    os[1] = decodeString(-542236590 - -24385, -542236590 - -9887, (int) l);
                    break l13;
                } catch (IllegalArgumentException e1) {
                    e = e1;
                }
                throw unwrap(e);
            }
            try {
                switch (i) {
                    case 3:
                    case 4:
                        break;
                    default:
                        os[2] = decodeString(-542236590 - -24384, -542236590 - 3438, (int) l);
                        break;
                }
            } catch (IllegalArgumentException e) {
                try {
                    throw unwrap(e);
                } catch (IllegalArgumentException e1) {
                    throw unwrap(e1);
                }
            }
            RuntimeException e;
            l18: {
                String s1;
                try {
                    s1 = String.format(s, os);
                    switch (i) {
                        case 3:
                        case 4:
                            break;
                        default:
                            e = new IllegalArgumentException(s1);
                            break l18;
                    }
                } catch (IllegalArgumentException e1) {
                    throw unwrap(e1);
                }
                e = new IllegalStateException(s1);
            }
            throw e;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static String decodeString(int n1, int n2, int n3) {
        int n4 = (n1 ^ n3 ^ 0xffff8002) & 0xffff;
        if (stringCache[n4] == null) {
            char[] c1 = stringTable[n4].toCharArray();
            int n5;
            switch (c1[0] & 0xff) {
                case 0: {
                    n5 = 38;
                    break;
                }
                case 1: {
                    n5 = 12;
                    break;
                }
                case 2: {
                    n5 = 250;
                    break;
                }
                case 3: {
                    n5 = 206;
                    break;
                }
                case 4: {
                    n5 = 70;
                    break;
                }
                case 5: {
                    n5 = 77;
                    break;
                }
                case 6: {
                    n5 = 249;
                    break;
                }
                case 7: {
                    n5 = 111;
                    break;
                }
                case 8: {
                    n5 = 27;
                    break;
                }
                case 9: {
                    n5 = 127;
                    break;
                }
                case 10: {
                    n5 = 201;
                    break;
                }
                case 11: {
                    n5 = 246;
                    break;
                }
                case 12: {
                    n5 = 210;
                    break;
                }
                case 13: {
                    n5 = 5;
                    break;
                }
                case 14: {
                    n5 = 65;
                    break;
                }
                case 15: {
                    n5 = 91;
                    break;
                }
                case 16: {
                    n5 = 119;
                    break;
                }
                case 17: {
                    n5 = 89;
                    break;
                }
                case 18: {
                    n5 = 60;
                    break;
                }
                case 19: {
                    n5 = 15;
                    break;
                }
                case 20: {
                    n5 = 24;
                    break;
                }
                case 21: {
                    n5 = 105;
                    break;
                }
                case 22: {
                    n5 = 197;
                    break;
                }
                case 23: {
                    n5 = 189;
                    break;
                }
                case 24: {
                    n5 = 169;
                    break;
                }
                case 25: {
                    n5 = 86;
                    break;
                }
                case 26: {
                    n5 = 160;
                    break;
                }
                case 27: {
                    n5 = 131;
                    break;
                }
                case 28: {
                    n5 = 216;
                    break;
                }
                case 29: {
                    n5 = 117;
                    break;
                }
                case 30: {
                    n5 = 181;
                    break;
                }
                case 31: {
                    n5 = 50;
                    break;
                }
                case 32: {
                    n5 = 104;
                    break;
                }
                case 33: {
                    n5 = 173;
                    break;
                }
                case 34: {
                    n5 = 26;
                    break;
                }
                case 35: {
                    n5 = 84;
                    break;
                }
                case 36: {
                    n5 = 230;
                    break;
                }
                case 37: {
                    n5 = 32;
                    break;
                }
                case 38: {
                    n5 = 103;
                    break;
                }
                case 39: {
                    n5 = 125;
                    break;
                }
                case 40: {
                    n5 = 66;
                    break;
                }
                case 41: {
                    n5 = 205;
                    break;
                }
                case 42: {
                    n5 = 71;
                    break;
                }
                case 43: {
                    n5 = 151;
                    break;
                }
                case 44: {
                    n5 = 176;
                    break;
                }
                case 45: {
                    n5 = 150;
                    break;
                }
                case 46: {
                    n5 = 175;
                    break;
                }
                case 47: {
                    n5 = 75;
                    break;
                }
                case 48: {
                    n5 = 242;
                    break;
                }
                case 49: {
                    n5 = 149;
                    break;
                }
                case 50: {
                    n5 = 155;
                    break;
                }
                case 51: {
                    n5 = 147;
                    break;
                }
                case 52: {
                    n5 = 100;
                    break;
                }
                case 53: {
                    n5 = 187;
                    break;
                }
                case 54: {
                    n5 = 79;
                    break;
                }
                case 55: {
                    n5 = 225;
                    break;
                }
                case 56: {
                    n5 = 227;
                    break;
                }
                case 57: {
                    n5 = 146;
                    break;
                }
                case 58: {
                    n5 = 159;
                    break;
                }
                case 59: {
                    n5 = 46;
                    break;
                }
                case 60: {
                    n5 = 74;
                    break;
                }
                case 61: {
                    n5 = 0;
                    break;
                }
                case 62: {
                    n5 = 118;
                    break;
                }
                case 63: {
                    n5 = 158;
                    break;
                }
                case 64: {
                    n5 = 49;
                    break;
                }
                case 65: {
                    n5 = 140;
                    break;
                }
                case 66: {
                    n5 = 185;
                    break;
                }
                case 67: {
                    n5 = 139;
                    break;
                }
                case 68: {
                    n5 = 113;
                    break;
                }
                case 69: {
                    n5 = 156;
                    break;
                }
                case 70: {
                    n5 = 73;
                    break;
                }
                case 71: {
                    n5 = 95;
                    break;
                }
                case 72: {
                    n5 = 40;
                    break;
                }
                case 73: {
                    n5 = 30;
                    break;
                }
                case 74: {
                    n5 = 13;
                    break;
                }
                case 75: {
                    n5 = 164;
                    break;
                }
                case 76: {
                    n5 = 224;
                    break;
                }
                case 77: {
                    n5 = 116;
                    break;
                }
                case 78: {
                    n5 = 29;
                    break;
                }
                case 79: {
                    n5 = 253;
                    break;
                }
                case 80: {
                    n5 = 122;
                    break;
                }
                case 81: {
                    n5 = 39;
                    break;
                }
                case 82: {
                    n5 = 192;
                    break;
                }
                case 83: {
                    n5 = 154;
                    break;
                }
                case 84: {
                    n5 = 191;
                    break;
                }
                case 85: {
                    n5 = 34;
                    break;
                }
                case 86: {
                    n5 = 106;
                    break;
                }
                case 87: {
                    n5 = 168;
                    break;
                }
                case 88: {
                    n5 = 236;
                    break;
                }
                case 89: {
                    n5 = 138;
                    break;
                }
                case 90: {
                    n5 = 43;
                    break;
                }
                case 91: {
                    n5 = 58;
                    break;
                }
                case 92: {
                    n5 = 219;
                    break;
                }
                case 93: {
                    n5 = 81;
                    break;
                }
                case 94: {
                    n5 = 19;
                    break;
                }
                case 95: {
                    n5 = 8;
                    break;
                }
                case 96: {
                    n5 = 102;
                    break;
                }
                case 97: {
                    n5 = 203;
                    break;
                }
                case 98: {
                    n5 = 16;
                    break;
                }
                case 99: {
                    n5 = 182;
                    break;
                }
                case 100: {
                    n5 = 178;
                    break;
                }
                case 101: {
                    n5 = 9;
                    break;
                }
                case 102: {
                    n5 = 212;
                    break;
                }
                case 103: {
                    n5 = 47;
                    break;
                }
                case 104: {
                    n5 = 124;
                    break;
                }
                case 105: {
                    n5 = 143;
                    break;
                }
                case 106: {
                    n5 = 110;
                    break;
                }
                case 107: {
                    n5 = 107;
                    break;
                }
                case 108: {
                    n5 = 6;
                    break;
                }
                case 109: {
                    n5 = 59;
                    break;
                }
                case 110: {
                    n5 = 228;
                    break;
                }
                case 111: {
                    n5 = 67;
                    break;
                }
                case 112: {
                    n5 = 162;
                    break;
                }
                case 113: {
                    n5 = 229;
                    break;
                }
                case 114: {
                    n5 = 69;
                    break;
                }
                case 115: {
                    n5 = 94;
                    break;
                }
                case 116: {
                    n5 = 72;
                    break;
                }
                case 117: {
                    n5 = 14;
                    break;
                }
                case 118: {
                    n5 = 194;
                    break;
                }
                case 119: {
                    n5 = 190;
                    break;
                }
                case 120: {
                    n5 = 240;
                    break;
                }
                case 121: {
                    n5 = 133;
                    break;
                }
                case 122: {
                    n5 = 21;
                    break;
                }
                case 123: {
                    n5 = 61;
                    break;
                }
                case 124: {
                    n5 = 48;
                    break;
                }
                case 125: {
                    n5 = 234;
                    break;
                }
                case 126: {
                    n5 = 20;
                    break;
                }
                case 127: {
                    n5 = 198;
                    break;
                }
                case 128: {
                    n5 = 135;
                    break;
                }
                case 129: {
                    n5 = 248;
                    break;
                }
                case 130: {
                    n5 = 93;
                    break;
                }
                case 131: {
                    n5 = 214;
                    break;
                }
                case 132: {
                    n5 = 148;
                    break;
                }
                case 133: {
                    n5 = 142;
                    break;
                }
                case 134: {
                    n5 = 87;
                    break;
                }
                case 135: {
                    n5 = 90;
                    break;
                }
                case 136: {
                    n5 = 126;
                    break;
                }
                case 137: {
                    n5 = 129;
                    break;
                }
                case 138: {
                    n5 = 213;
                    break;
                }
                case 139: {
                    n5 = 130;
                    break;
                }
                case 140: {
                    n5 = 68;
                    break;
                }
                case 141: {
                    n5 = 134;
                    break;
                }
                case 142: {
                    n5 = 56;
                    break;
                }
                case 143: {
                    n5 = 172;
                    break;
                }
                case 144: {
                    n5 = 51;
                    break;
                }
                case 145: {
                    n5 = 217;
                    break;
                }
                case 146: {
                    n5 = 195;
                    break;
                }
                case 147: {
                    n5 = 123;
                    break;
                }
                case 148: {
                    n5 = 99;
                    break;
                }
                case 149: {
                    n5 = 101;
                    break;
                }
                case 150: {
                    n5 = 109;
                    break;
                }
                case 151: {
                    n5 = 4;
                    break;
                }
                case 152: {
                    n5 = 44;
                    break;
                }
                case 153: {
                    n5 = 200;
                    break;
                }
                case 154: {
                    n5 = 193;
                    break;
                }
                case 155: {
                    n5 = 180;
                    break;
                }
                case 156: {
                    n5 = 54;
                    break;
                }
                case 157: {
                    n5 = 36;
                    break;
                }
                case 158: {
                    n5 = 18;
                    break;
                }
                case 159: {
                    n5 = 196;
                    break;
                }
                case 160: {
                    n5 = 222;
                    break;
                }
                case 161: {
                    n5 = 163;
                    break;
                }
                case 162: {
                    n5 = 231;
                    break;
                }
                case 163: {
                    n5 = 161;
                    break;
                }
                case 164: {
                    n5 = 241;
                    break;
                }
                case 165: {
                    n5 = 28;
                    break;
                }
                case 166: {
                    n5 = 137;
                    break;
                }
                case 167: {
                    n5 = 76;
                    break;
                }
                case 168: {
                    n5 = 221;
                    break;
                }
                case 169: {
                    n5 = 108;
                    break;
                }
                case 170: {
                    n5 = 112;
                    break;
                }
                case 171: {
                    n5 = 166;
                    break;
                }
                case 172: {
                    n5 = 23;
                    break;
                }
                case 173: {
                    n5 = 80;
                    break;
                }
                case 174: {
                    n5 = 184;
                    break;
                }
                case 175: {
                    n5 = 174;
                    break;
                }
                case 176: {
                    n5 = 121;
                    break;
                }
                case 177: {
                    n5 = 97;
                    break;
                }
                case 178: {
                    n5 = 252;
                    break;
                }
                case 179: {
                    n5 = 208;
                    break;
                }
                case 180: {
                    n5 = 55;
                    break;
                }
                case 181: {
                    n5 = 96;
                    break;
                }
                case 182: {
                    n5 = 114;
                    break;
                }
                case 183: {
                    n5 = 170;
                    break;
                }
                case 184: {
                    n5 = 152;
                    break;
                }
                case 185: {
                    n5 = 238;
                    break;
                }
                case 186: {
                    n5 = 177;
                    break;
                }
                case 187: {
                    n5 = 136;
                    break;
                }
                case 188: {
                    n5 = 235;
                    break;
                }
                case 189: {
                    n5 = 45;
                    break;
                }
                case 190: {
                    n5 = 153;
                    break;
                }
                case 191: {
                    n5 = 232;
                    break;
                }
                case 192: {
                    n5 = 202;
                    break;
                }
                case 193: {
                    n5 = 245;
                    break;
                }
                case 194: {
                    n5 = 247;
                    break;
                }
                case 195: {
                    n5 = 53;
                    break;
                }
                case 196: {
                    n5 = 226;
                    break;
                }
                case 197: {
                    n5 = 1;
                    break;
                }
                case 198: {
                    n5 = 243;
                    break;
                }
                case 199: {
                    n5 = 215;
                    break;
                }
                case 200: {
                    n5 = 144;
                    break;
                }
                case 201: {
                    n5 = 207;
                    break;
                }
                case 202: {
                    n5 = 244;
                    break;
                }
                case 203: {
                    n5 = 98;
                    break;
                }
                case 204: {
                    n5 = 25;
                    break;
                }
                case 205: {
                    n5 = 188;
                    break;
                }
                case 206: {
                    n5 = 115;
                    break;
                }
                case 207: {
                    n5 = 239;
                    break;
                }
                case 208: {
                    n5 = 64;
                    break;
                }
                case 209: {
                    n5 = 42;
                    break;
                }
                case 210: {
                    n5 = 183;
                    break;
                }
                case 211: {
                    n5 = 57;
                    break;
                }
                case 212: {
                    n5 = 255;
                    break;
                }
                case 213: {
                    n5 = 254;
                    break;
                }
                case 214: {
                    n5 = 179;
                    break;
                }
                case 215: {
                    n5 = 10;
                    break;
                }
                case 216: {
                    n5 = 171;
                    break;
                }
                case 217: {
                    n5 = 82;
                    break;
                }
                case 218: {
                    n5 = 218;
                    break;
                }
                case 219: {
                    n5 = 31;
                    break;
                }
                case 220: {
                    n5 = 128;
                    break;
                }
                case 221: {
                    n5 = 220;
                    break;
                }
                case 222: {
                    n5 = 63;
                    break;
                }
                case 223: {
                    n5 = 209;
                    break;
                }
                case 224: {
                    n5 = 41;
                    break;
                }
                case 225: {
                    n5 = 204;
                    break;
                }
                case 226: {
                    n5 = 165;
                    break;
                }
                case 227: {
                    n5 = 251;
                    break;
                }
                case 228: {
                    n5 = 92;
                    break;
                }
                case 229: {
                    n5 = 52;
                    break;
                }
                case 230: {
                    n5 = 78;
                    break;
                }
                case 231: {
                    n5 = 199;
                    break;
                }
                case 232: {
                    n5 = 233;
                    break;
                }
                case 233: {
                    n5 = 132;
                    break;
                }
                case 234: {
                    n5 = 145;
                    break;
                }
                case 235: {
                    n5 = 88;
                    break;
                }
                case 236: {
                    n5 = 62;
                    break;
                }
                case 237: {
                    n5 = 141;
                    break;
                }
                case 238: {
                    n5 = 85;
                    break;
                }
                case 239: {
                    n5 = 35;
                    break;
                }
                case 240: {
                    n5 = 33;
                    break;
                }
                case 241: {
                    n5 = 83;
                    break;
                }
                case 242: {
                    n5 = 22;
                    break;
                }
                case 243: {
                    n5 = 157;
                    break;
                }
                case 244: {
                    n5 = 223;
                    break;
                }
                case 245: {
                    n5 = 17;
                    break;
                }
                case 246: {
                    n5 = 120;
                    break;
                }
                case 247: {
                    n5 = 7;
                    break;
                }
                case 248: {
                    n5 = 167;
                    break;
                }
                case 249: {
                    n5 = 237;
                    break;
                }
                case 250: {
                    n5 = 211;
                    break;
                }
                case 251: {
                    n5 = 186;
                    break;
                }
                case 252: {
                    n5 = 11;
                    break;
                }
                case 253: {
                    n5 = 37;
                    break;
                }
                case 254: {
                    n5 = 3;
                    break;
                }
                default: {
                    n5 = 2;
                    break;
                }
            }
            int n6 = n5;
            int n7;
            int n8 = ((n7 = n2 ^ n3) & 0xFF) - n6;
            if (n8 < 0) {
                n8 += 256;
            }
            int n9 = ((n7 & 0xFFFF) >>> 8) - n6;
            if (n9 < 0) {
                n9 += 256;
            }
            for (int i = 0; i < c1.length; ++i) {
                if (i % 2 == 0) {
                    c1[i] = (char) (c1[i] ^ n8);
                    n8 = ((n8 >>> 3 | n8 << 5) ^ c1[i]) & 0xff;
                    continue;
                }
                c1[i] = (char) (c1[i] ^ n9);
                n9 = ((n9 >>> 3 | n9 << 5) ^ c1[i]) & 0xff;
            }
            stringCache[n4] = new String(c1).intern();
        }
        return stringCache[n4];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final String[] stringTable;
    private static final String[] stringCache;
}
