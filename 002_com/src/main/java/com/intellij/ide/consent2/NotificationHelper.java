package com.intellij.ide.consent2;

import com.intellij.consent.token.ConsentToken;
import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.codewithme.NotificationActionSource;
import com.intellij.ide.codewithme.NotificationConfig;
import com.intellij.ide.codewithme.NotificationGroupHolder;
import com.intellij.ide.ui.InProductNotificationDialog;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import com.jetbrains.beans.ValueHolder;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

public final class NotificationHelper {
  private static ConsentFrame[] states;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    String[] strings = new String[21];
    ConsentFrame[] initialStates = new ConsentFrame[4];
    int index = 0;
    setStates(initialStates);
    String source = "";
    int sourceLength = "".length();
    char step = '\u000b';
    int pos = -1;
    outer: while (true) {
      int bound = 78;
      pos++;
      String chunk = source.substring(pos, pos + step);
      int mode = -1;
      while (true) {
        int mode1 = mode;
        int mode2 = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int k = 0;
        int charCount2 = charCount;
        char[] chars2 = chars;
        int bound2 = bound;
        int loopFlag;
        if (charCount <= 1) {
          loopFlag = 0;
        } else {
          loopFlag = 1;
        }
        while (true) {
          if (loopFlag != 0) {
            int limit = charCount2;
            char[] chars3 = chars2;
            int bound3 = bound2;
            charCount2 = limit;
            if (limit <= k) {
              String decoded = new String(chars2).intern();
              int unused = charCount2;
              switch (mode1) {
                case 0:
                  strings[index++] = decoded;
                  if ((pos += step) < sourceLength) {
                    step = source.charAt(pos);
                    break;
                  }
                  encodedStrings = strings;
                  decodedStrings = new String[21];
                  break outer;
                default:
                  strings[index++] = decoded;
                  if ((pos += step) < sourceLength) {
                    step = source.charAt(pos);
                    continue outer;
                  }
                  source = "";
                  sourceLength = "".length();
                  step = '\u0018';
                  pos = -1;
                  break;
              }
              bound = 76;
              pos++;
              chunk = source.substring(pos, pos + step);
              mode = 0;
              break;
            }
            loopFlag = 0;
            continue;
          }
          int limit = bound2;
          char[] chars3 = chars2;
          int index2 = k;
          while (true) {
            char[] chars4 = chars3;
            int index3 = index2;
            int limit2 = limit;
            char ch = chars3[index2];
            int mask;
            switch (k % 7) {
              case 0:
                mask = 108;
                break;
              case 1:
                mask = 71;
                break;
              case 2:
                mask = 91;
                break;
              case 3:
                mask = 84;
                break;
              case 4:
                mask = 82;
                break;
              case 5:
                mask = 27;
                break;
              default:
                mask = 100;
                break;
            }
            chars4[index3] = (char) (ch ^ (limit2 ^ mask));
            k++;
            if (bound2 != 0) {
              loopFlag = 1;
              break;
            }
            limit = bound2;
            chars3 = chars2;
            index2 = bound2;
          }
        }
      }
    }
  }

  public static void installFocusTraversalKeys(JTextArea textArea, long key) {
    try {
      {
        Object[] keyArgs = ReflectionLookup.args(KeyStroke.getKeyStroke(decodeString(905300490 - (char) -27719, -905300490 - -(char) -31777, (int)key)));
        Method keysMethod = ReflectionLookup.findMethod(66470157364045682L, key);
        Set<AWTKeyStroke> keys;
        try {
          keys = (Set<AWTKeyStroke>)keysMethod.invoke(null, keyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);
      }
      {
        Object[] keyArgs = ReflectionLookup.args(KeyStroke.getKeyStroke(decodeString(905300490 - (char) -27718, 905300490 - (char) -30515, (int)key)));
        Method keysMethod = ReflectionLookup.findMethod(66470157364045682L, key);
        Set<AWTKeyStroke> keys;
        try {
          keys = (Set<AWTKeyStroke>)keysMethod.invoke(null, keyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static void notifyWithActions(@NlsContexts.NotificationTitle char msgId, @NlsContexts.NotificationContent int finalMsgId, @NlsContexts.NotificationTitle String title, @NlsContexts.NotificationContent String content, short msgType, NotificationType actionType) {
    try {
      long key = ((long)msgId << 48) | (((long)finalMsgId << 32) >>> 16) | (((long)msgType << 48) >>> 48);
      long parseKey = key ^ 0x6def3337b3afL;
      long showKey = key ^ 0x18082d40808fL;
      int showKeyHigh = (int) (showKey >>> 48);
      int showKeyMid = (int) (showKey << 16 >>> 32);
      int showKeyLow = (int) (showKey << 48 >>> 48);
      long groupKey = key ^ 0x21de474566faL;
      int groupKeyHigh = (int) (groupKey >>> 48);
      int groupKeyMid = (int) (groupKey << 16 >>> 32);
      int groupKeyLow = (int) (groupKey << 48 >>> 48);
      long titleKey = key ^ 0x66928b7c3149L;
      int titleKeyHigh = (int) (titleKey >>> 48);
      int titleKeyMid = (int) (titleKey << 16 >>> 32);
      int titleKeyLow = (int) (titleKey << 48 >>> 48);
      long contentKey = key ^ 0x20de19653789L;
      long typeKey = key ^ 0x3d51be2c8973L;

      Object[] parseArgs = ReflectionLookup.args(title, content, parseKey);
      Method parseMethod = ReflectionLookup.findMethod(7905832637465214957L, key);
      NotificationConfig config;
      try {
        config = (NotificationConfig)parseMethod.invoke(null, parseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (config == null) {
        // No configuration: show the notification as it is, without actions
        Object[] showArgs = ReflectionLookup.args(title, content, (char) showKeyHigh, actionType, showKeyMid,
                                                  (Function<Notification, Notification>) notification -> notification,
                                                  (short) showKeyLow);
        Method showMethod = ReflectionLookup.findMethod(7932945843326660114L, key);
        try {
          showMethod.invoke(null, showArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }

      Object[] groupArgs = ReflectionLookup.args((char) groupKeyHigh, groupKeyMid, (short) groupKeyLow);
      Method groupMethod = ReflectionLookup.findMethod(7904336860048398983L, key);
      NotificationGroupHolder groupHolder;
      try {
        groupHolder = (NotificationGroupHolder)groupMethod.invoke(config, groupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] titleArgs = ReflectionLookup.args((char) titleKeyHigh, titleKeyMid, (short) titleKeyLow);
      Method titleMethod = ReflectionLookup.findMethod(7905545720847077540L, key);
      String notificationTitle;
      try {
        notificationTitle = (String)titleMethod.invoke(config, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] contentArgs = ReflectionLookup.args(contentKey);
      Method contentMethod = ReflectionLookup.findMethod(7905610482569725224L, key);
      String notificationContent;
      try {
        notificationContent = (String)contentMethod.invoke(config, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Without a group the given type is used
      NotificationType notificationType;
      if (groupHolder == null) {
        notificationType = actionType;
      } else {
        Object[] typeArgs = ReflectionLookup.args(typeKey);
        Method typeMethod = ReflectionLookup.findMethod(7905650454724377604L, key);
        try {
          notificationType = (NotificationType)typeMethod.invoke(groupHolder, typeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Function<Notification, Notification> actions = notification -> {
        try {
          long lambdaKey = 9471919499961L;
          long sourcesKey = lambdaKey ^ 0x52ad7580a393L;
          long actionKey = lambdaKey ^ 0x4742248d6d15L;
          Object[] sourcesArgs = ReflectionLookup.args(sourcesKey);
          Method sourcesMethod = ReflectionLookup.findMethod(-6297213837722424978L, lambdaKey);
          Object sources;
          try {
            sources = sourcesMethod.invoke(config, sourcesArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] iteratorArgs = ReflectionLookup.noArgs();
          Method iteratorMethod = ReflectionLookup.findMethod(-6059954569157701341L, lambdaKey);
          Iterator iterator;
          try {
            iterator = (Iterator)iteratorMethod.invoke(sources, iteratorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          while (true) {
            Object[] hasNextArgs = ReflectionLookup.noArgs();
            Method hasNextMethod = ReflectionLookup.findMethod(-6058229125961215212L, lambdaKey);
            boolean hasNext;
            try {
              hasNext = (Boolean)hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!hasNext) {
              break;
            }
            Object[] nextArgs = ReflectionLookup.noArgs();
            Method nextMethod = ReflectionLookup.findMethod(-6057575770145537999L, lambdaKey);
            Object next;
            try {
              next = nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            NotificationActionSource actionSource = (NotificationActionSource)next;
            Object[] actionArgs = ReflectionLookup.args(actionKey);
            Method actionMethod = ReflectionLookup.findMethod(-6297703224308623115L, lambdaKey);
            NotificationAction action;
            try {
              action = (NotificationAction)actionMethod.invoke(actionSource, actionArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            notification.addAction(action);
          }
          return notification;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      };

      Object[] showArgs = ReflectionLookup.args(notificationTitle, notificationContent, (char) showKeyHigh, notificationType,
                                                showKeyMid, actions, (short) showKeyLow);
      Method showMethod = ReflectionLookup.findMethod(7932945843326660114L, key);
      try {
        showMethod.invoke(null, showArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  private static NotificationConfig parseNotificationConfig(@NlsContexts.NotificationTitle String title,
                                                            String content,
                                                            long key) {
    try {
      Element element = JDOMUtil.load(content);
      if (!decodeString(1520149860 + 17180, -1520149860 - 3801, (int)key).equals(element.getName())) {
        return null;
      }
      final Namespace namespace = element.getNamespace();
      String brand = element.getChildText(decodeString(1520149860 + 17181, -1520149860 - 17914, (int)key),
                                          namespace);
      if (brand == null) {
        return null;
      }
      String secondaryText = element.getChildText(decodeString(1520149860 + 17186, -1520149860 - 18375, (int)key),
                                                  namespace);
      String groupIdName = element.getChildText(decodeString(1520149860 + 17187, -1520149860 - -4496,
                                                             (int)key), namespace);
      NotificationGroupHolder groupHolder;
      if (decodeString(1520149860 + 17184, -1520149860 - 9976, (int)key).equals(groupIdName)) {
        groupHolder = (NotificationGroupHolder)ReflectionLookup.findField(-2440976638442564496L, key).get(null);
      }
      else if (decodeString(1520149860 + 17185, -1520149860 - -3087, (int)key).equals(groupIdName)) {
        groupHolder = (NotificationGroupHolder)ReflectionLookup.findField(-2441203806800237634L, key).get(null);
      }
      else if (decodeString(1520149860 + 17190, -1520149860 - -5927, (int)key).equals(groupIdName)) {
        groupHolder = (NotificationGroupHolder)ReflectionLookup.findField(-2441110869542442405L, key).get(null);
      }
      else {
        groupHolder = null;
      }
      Element actionsElement = element.getChild(decodeString(1520149860 + 17191, 1520149860 + 3748, (int)key), namespace);
      List actions;
      if (actionsElement != null) {
        actions = new ArrayList<>();
        List children = actionsElement.getChildren(decodeString(1520149860 + 17188, -1520149860 - 4365, (int)key), namespace);
        Object[] iteratorArgs = ReflectionLookup.noArgs();
        Method iteratorMethod = ReflectionLookup.findMethod(-2491623666274375624L, key);
        Iterator iterator;
        try {
          iterator = (Iterator)iteratorMethod.invoke(children, iteratorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        while (true) {
          Object[] hasNextArgs = ReflectionLookup.noArgs();
          Method hasNextMethod = ReflectionLookup.findMethod(-2492554518125451888L, key);
          boolean hasNext;
          try {
            hasNext = (Boolean)hasNextMethod.invoke(iterator, hasNextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!hasNext) {
            break;
          }
          Object[] nextArgs = ReflectionLookup.noArgs();
          Method nextMethod = ReflectionLookup.findMethod(-2491800642905426251L, key);
          Object next;
          try {
            next = nextMethod.invoke(iterator, nextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Element actionElement = (Element)next;
          String actionTitle = actionElement.getChildText(decodeString(1520149860 + 17189, -1520149860 - 5542, (int)key), namespace);
          if (actionTitle != null) {
            String actionUrl = actionElement.getChildText(decodeString(1520149860 + 17194, -1520149860 - -2841, (int)key), namespace);
            if (actionUrl != null) {
              Object[] addArgs = ReflectionLookup.args(new ChildTextPair(actionTitle, actionUrl));
              Method addMethod = ReflectionLookup.findMethod(-2480689030741116624L, key);
              try {
                addMethod.invoke(actions, addArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          }
        }
      }
      else {
        Object[] emptyArgs = ReflectionLookup.noArgs();
        Method emptyListMethod = ReflectionLookup.findMethod(-2477316604195582592L, key);
        try {
          actions = (List)emptyListMethod.invoke(null, emptyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return new NotificationData(groupHolder, secondaryText, title, brand, actions);
    }
    catch (Throwable ignore) {
      return null;
    }
  }

  public static void showInProductDialog(ConsentToken tokenValue, NotificationConfig config, long key) {
    try {
      long activeKey = key ^ 0x1e6d667b5758L;
      long delayKey = key ^ 0x544a1ae550a4L;
      long titleKey = key ^ 0x56ef52b5e64aL;
      int titleKeyHigh = (int) (titleKey >>> 48);
      int titleKeyMid = (int) (titleKey << 16 >>> 32);
      int titleKeyLow = (int) (titleKey << 48 >>> 48);
      long contentKey = key ^ 0x10a3c0ace08aL;
      long groupKey = key ^ 0x11a39e8cb1f9L;
      int groupKeyHigh = (int) (groupKey >>> 48);
      int groupKeyMid = (int) (groupKey << 16 >>> 32);
      int groupKeyLow = (int) (groupKey << 48 >>> 48);
      long typeKey = key ^ 0xd2c67e55e70L;
      long showKey = key ^ 0x2875f489578cL;
      int showKeyHigh = (int) (showKey >>> 48);
      int showKeyMid = (int) (showKey << 16 >>> 32);
      int showKeyLow = (int) (showKey << 48 >>> 48);

      Object[] activeArgs = ReflectionLookup.args(activeKey);
      Method activeMethod = ReflectionLookup.findMethod(-5007366351558779902L, key);
      boolean active;
      try {
        active = (Boolean)activeMethod.invoke(tokenValue, activeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (active) {
        Object[] delayArgs = ReflectionLookup.args(delayKey);
        Method delayMethod = ReflectionLookup.findMethod(-4993749959881036975L, key);
        int delay;
        try {
          delay = (Integer)delayMethod.invoke(config, delayArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The dialog replaces the notification when it is enabled
        if (delay >= 0 && InProductNotificationDialog.enabled()) {
          final Application app = ApplicationManager.getApplication();
          Object[] invokeArgs = ReflectionLookup.args((Runnable) () -> {
            try {
              long dialogKey = 103977219875693L;
              Object[] dialogIdArgs = ReflectionLookup.args(dialogKey ^ 0x2dbebfc18b58L);
              Method dialogIdMethod = ReflectionLookup.findMethod(7011782644321988781L, dialogKey);
              int dialogId;
              try {
                dialogId = (Integer)dialogIdMethod.invoke(config, dialogIdArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] dialogTimeArgs = ReflectionLookup.noArgs();
              Method dialogTimeMethod = ReflectionLookup.findMethod(7125088493902633801L, dialogKey);
              long dialogTime;
              try {
                dialogTime = (Long)dialogTimeMethod.invoke(null, dialogTimeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              final InProductNotificationDialog dialog = new InProductNotificationDialog(/*parent*/null, dialogId, dialogTime);
              dialog.show();
              dialog.handleAction();
            } catch (Throwable undeclared$) {
              throw rethrow$(undeclared$);
            }
          }, ModalityState.nonModal());
          Method invokeMethod = ReflectionLookup.findMethod(-5112287715046036584L, key);
          try {
            invokeMethod.invoke(app, invokeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
      }

      Object[] titleArgs = ReflectionLookup.args((char) titleKeyHigh, titleKeyMid, (short) titleKeyLow);
      Method titleMethod = ReflectionLookup.findMethod(-4993063105769846873L, key);
      Object title;
      try {
        title = titleMethod.invoke(config, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contentArgs = ReflectionLookup.args(contentKey);
      Method contentMethod = ReflectionLookup.findMethod(-4992962956990508501L, key);
      Object content;
      try {
        content = contentMethod.invoke(config, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] groupArgs = ReflectionLookup.args((char) groupKeyHigh, groupKeyMid, (short) groupKeyLow);
      Method groupMethod = ReflectionLookup.findMethod(-4993673936915935868L, key);
      Object groupHolder;
      try {
        groupHolder = groupMethod.invoke(config, groupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Without a group the notification is informational
      Object type;
      if (groupHolder == null) {
        type = NotificationType.INFORMATION;
      } else {
        Object[] typeArgs = ReflectionLookup.args(typeKey);
        Method typeMethod = ReflectionLookup.findMethod(-4992887463316182265L, key);
        try {
          type = typeMethod.invoke(groupHolder, typeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] showArgs = ReflectionLookup.args(title, content, (char) showKeyHigh, type, showKeyMid,
                                                (Function<Notification, Notification>) notification -> {
        try {
          long lambdaKey = 58434091562710L;
          long sourcesKey = lambdaKey ^ 0x6f1510a03ffcL;
          long actionKey = lambdaKey ^ 0x7afa41adf17aL;
          Object[] sourcesArgs = ReflectionLookup.args(sourcesKey);
          Method sourcesMethod = ReflectionLookup.findMethod(3815939597121221889L, lambdaKey);
          Object sources;
          try {
            sources = sourcesMethod.invoke(config, sourcesArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] iteratorArgs = ReflectionLookup.noArgs();
          Method iteratorMethod = ReflectionLookup.findMethod(4001882392460070220L, lambdaKey);
          Iterator iterator;
          try {
            iterator = (Iterator)iteratorMethod.invoke(sources, iteratorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          while (true) {
            Object[] hasNextArgs = ReflectionLookup.noArgs();
            Method hasNextMethod = ReflectionLookup.findMethod(4000292739475869563L, lambdaKey);
            boolean hasNext;
            try {
              hasNext = (Boolean)hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!hasNext) {
              break;
            }
            Object[] nextArgs = ReflectionLookup.noArgs();
            Method nextMethod = ReflectionLookup.findMethod(3999222127530531934L, lambdaKey);
            Object next;
            try {
              next = nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            NotificationActionSource actionSource = (NotificationActionSource)next;
            Object[] actionArgs = ReflectionLookup.args(actionKey);
            Method actionMethod = ReflectionLookup.findMethod(3816006771762267290L, lambdaKey);
            NotificationAction action;
            try {
              action = (NotificationAction)actionMethod.invoke(actionSource, actionArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            notification.addAction(action);
          }
          return notification;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      }, (short) showKeyLow);
      Method showMethod = ReflectionLookup.findMethod(-5110375791679735535L, key);
      try {
        showMethod.invoke(null, showArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static void showNotification(@NlsContexts.NotificationTitle String title,
                                      @NlsContexts.NotificationContent String content,
                                      char msgId,
                                      NotificationType notificationType,
                                      int finalMsgId,
                                      Function<Notification, Notification> actions,
                                      short msgType) {
    try {
      long key = ((long)msgId << 48) | (((long)finalMsgId << 32) >>> 16) | (((long)msgType << 48) >>> 48);
      Object[] readyArgs = ReflectionLookup.args((AppAction) application -> {
        try {
          long lambdaKey = 87341179076664L;
          long expireKey = lambdaKey ^ 0x22cb9351e807L;
          int expireKeyHigh = (int) (expireKey >>> 48);
          int expireKeyMid = (int) (expireKey << 16 >>> 32);
          int expireKeyLow = (int) (expireKey << 48 >>> 48);
          long notificationKey = lambdaKey ^ 0x272cd608da60L;
          // Expire earlier notifications with the same type, title and content
          Object[] expireArgs = ReflectionLookup.args((char) expireKeyHigh, expireKeyMid,
                                                      (Predicate<Notification>) notification -> {
            try {
              long predicateKey = 86403394879589L;
              Object[] typeArgs = ReflectionLookup.args(notificationType, notification.getType());
              Method typeEqualsMethod = ReflectionLookup.findMethod(-4480598320811015742L, predicateKey);
              boolean matches;
              try {
                matches = (Boolean)typeEqualsMethod.invoke(null, typeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (!matches) {
                return false;
              }
              Object[] titleArgs = ReflectionLookup.args(title, notification.getTitle());
              Method titleEqualsMethod = ReflectionLookup.findMethod(-4480598320811015742L, predicateKey);
              try {
                matches = (Boolean)titleEqualsMethod.invoke(null, titleArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (!matches) {
                return false;
              }
              Object[] contentArgs = ReflectionLookup.args(content, notification.getContent());
              Method contentEqualsMethod = ReflectionLookup.findMethod(-4480598320811015742L, predicateKey);
              try {
                matches = (Boolean)contentEqualsMethod.invoke(null, contentArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              return matches;
            } catch (Throwable undeclared$) {
              throw rethrow$(undeclared$);
            }
          }, (short) expireKeyLow);
          Method expireMethod = ReflectionLookup.findMethod(152165617588990060L, lambdaKey);
          try {
            expireMethod.invoke(null, expireArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] applyArgs = ReflectionLookup.args(new ExpirableNotification(notificationKey, title, content, notificationType));
          Method applyMethod = ReflectionLookup.findMethod(111458815411806099L, lambdaKey);
          Object result;
          try {
            result = applyMethod.invoke(actions, applyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Notifications.Bus.notify((Notification)result);
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      }, key ^ 0x70faa048356bL);
      Method readyMethod = ReflectionLookup.findMethod(-1258804181382276627L, key);
      try {
        readyMethod.invoke(null, readyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static void expireNotifications(char key, int key1, Predicate<Notification> predicate, short key2) {
    try {
      long fullKey = ((long)key << 48) |
                     (((long)key1 << 32) >>> 16) |
                     (((long)key2 << 48) >>> 48);
      ExpirableNotification[] notifications =
        NotificationsManager.getNotificationsManager().getNotificationsOfType(ExpirableNotification.class, null);
      for (int i = 0; i < notifications.length; i++) {
        ExpirableNotification notification = notifications[i];
        Object[] testArgs = ReflectionLookup.args(notification);
        Method testMethod = ReflectionLookup.findMethod(-1615743500676311764L, fullKey);
        boolean matches;
        try {
          matches = (Boolean)testMethod.invoke(predicate, testArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (matches) {
          notification.expire();
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static void addNotificationListener(long key, Consumer onFinish, Runnable onError) {
    try {
      // Wraps both callbacks and passes them on
      Object[] listenerArgs = ReflectionLookup.args(new ConsumerRunnablePair(onFinish, onError), key ^ 0x5349f4facf09L);
      Method listenerMethod = ReflectionLookup.findMethod(1505882292304487311L, key);
      try {
        listenerMethod.invoke(null, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static void invokeWhenReady(@NotNull AppAction myListenerRunnable, long key) {
    try {
      if (myListenerRunnable == null) {
        Object[] errorArgs = ReflectionLookup.args(0);
        Method errorMethod = ReflectionLookup.findMethod(-2858321517268073129L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      SwingUtilities.invokeLater(() -> {
        try {
          long lambdaKey = 92042977946711L;
          long retryKey = lambdaKey ^ 0x3774bb690514L;
          int retryKeyHigh = (int) (retryKey >>> 48);
          int retryKeyMid = (int) (retryKey << 16 >>> 32);
          int retryKeyLow = (int) (retryKey << 48 >>> 48);
          long disposedKey = lambdaKey ^ 0x4b6c755adf44L;
          int disposedKeyHigh = (int) (disposedKey >>> 48);
          int disposedKeyMid = (int) (disposedKey << 16 >>> 32);
          int disposedKeyLow = (int) (disposedKey << 48 >>> 48);
          final Application app = ApplicationManager.getApplication();

          if (app == null || !LoadingState.APP_READY.isOccurred()) {
            // Try again later while the application is not ready yet
            Object[] retryArgs = ReflectionLookup.args(app == null ? 3000L : 100L, (Runnable) () -> {
              try {
                long retryLambdaKey = 94708231555535L;
                Object[] againArgs = ReflectionLookup.args(myListenerRunnable, retryLambdaKey ^ 0x29c81edb13b9L);
                Method againMethod = ReflectionLookup.findMethod(-4011144352867942593L, retryLambdaKey);
                try {
                  againMethod.invoke(null, againArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
              }
            }, (char) retryKeyHigh, retryKeyMid, (short) retryKeyLow);
            Method retryMethod = ReflectionLookup.findMethod(3346786096452256700L, lambdaKey);
            try {
              retryMethod.invoke(null, retryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return;
          }

          if (app.isDisposed()) {
            Object[] disposedArgs = ReflectionLookup.args((char) disposedKeyHigh, disposedKeyMid, (short) disposedKeyLow);
            Method disposedMethod = ReflectionLookup.findMethod(3347011184679531680L, lambdaKey);
            try {
              disposedMethod.invoke(myListenerRunnable, disposedArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return;
          }

          Object[] runArgs = ReflectionLookup.args(app);
          Method runMethod = ReflectionLookup.findMethod(3280550058553341809L, lambdaKey);
          try {
            runMethod.invoke(myListenerRunnable, runArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Runs the task on the application executor once the application is ready;
   * until then another attempt is scheduled three seconds later.
   */
  public static void runInBackground(@NotNull long key, @NotNull Runnable runnable) {
    try {
      if (runnable == null) {
        Object[] errorArgs = ReflectionLookup.args(1);
        Method errorMethod = ReflectionLookup.findMethod(8679402994726806897L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (LoadingState.APP_READY.isOccurred() && ApplicationManager.getApplication() != null) {
        ExecutorService executor = AppExecutorUtil.getAppExecutorService();
        Object[] submitArgs = ReflectionLookup.args(runnable);
        Method submitMethod = ReflectionLookup.findMethod(8905130269252212394L, key);
        try {
          submitMethod.invoke(executor, submitArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }

      ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
      Object[] scheduleArgs = ReflectionLookup.args((Runnable) () -> {
        try {
          long retryKey = 30243826731564L;
          Object[] againArgs = ReflectionLookup.args(retryKey ^ 0x38dbc26ef07cL, runnable);
          Method againMethod = ReflectionLookup.findMethod(-8633947127891910069L, retryKey);
          try {
            againMethod.invoke(null, againArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      }, 3000L, TimeUnit.MILLISECONDS);
      Method scheduleMethod = ReflectionLookup.findMethod(8880124296649832989L, key);
      try {
        scheduleMethod.invoke(scheduler, scheduleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static void runWhenAppStarted(@NotNull Runnable runnable, long key) {
    try {
      long retryKey = key ^ 0x39c655b43945L;
      int retryKeyHigh = (int) (retryKey >>> 48);
      int retryKeyMid = (int) (retryKey << 16 >>> 32);
      int retryKeyLow = (int) (retryKey << 48 >>> 48);
      if (runnable == null) {
        Object[] errorArgs = ReflectionLookup.args(2);
        Method errorMethod = ReflectionLookup.findMethod(1307470333155561255L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (!LoadingState.APP_READY.isOccurred() || ApplicationManager.getApplication() == null) {
        // Try again in three seconds
        Object[] retryArgs = ReflectionLookup.args(3000L, (Runnable) () -> {
          try {
            long retryLambdaKey = 130129463689404L;
            Object[] againArgs = ReflectionLookup.args(runnable, retryLambdaKey ^ 0x2b5ea3a950baL);
            Method againMethod = ReflectionLookup.findMethod(4740718425858663337L, retryLambdaKey);
            try {
              againMethod.invoke(null, againArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
          }
        }, (char) retryKeyHigh, retryKeyMid, (short) retryKeyLow);
        Method retryMethod = ReflectionLookup.findMethod(1306926301233151981L, key);
        try {
          retryMethod.invoke(null, retryArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }

      Application app = ApplicationManager.getApplication();
      if (app.isDisposed()) {
        runnable.run();
        return;
      }
      app.getMessageBus().simpleConnect().subscribe(AppLifecycleListener.TOPIC, new RunnableLifecycleListener(runnable));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Runs the task with {@link ModalityState#nonModal()}.
   */
  public static boolean scheduleNonModal(long key, Runnable runnable) {
    try {
      long callKey = key ^ 0x1037ffe3857fL;
      Object[] callArgs = ReflectionLookup.args(
        (char) (int) (callKey >>> 48),
        runnable,
        (int) (callKey << 16 >>> 32),
        ModalityState.nonModal(),
        (short) (int) (callKey << 48 >>> 48));
      Method callMethod = ReflectionLookup.findMethod(3481830916846496682L, key);
      try {
        return (Boolean)callMethod.invoke(null, callArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static boolean doNotShowViewAgain(char key, @NotNull final Runnable runnable, int messageId, @NotNull final ModalityState state, short messageId2) {
    try {
      long fullKey = ((long)key << 48) | (((long)messageId << 32) >>> 16) | (((long)messageId2 << 48) >>> 48);
      long holderKey = fullKey ^ 0x2d0e072cb598L;
      long resultKey = fullKey ^ 0x1956c7c41bb3L;
      if (state == null) {
        Object[] errorArgs = ReflectionLookup.args(3);
        Method errorMethod = ReflectionLookup.findMethod(-5278117637764224062L, fullKey);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      final ValueHolder<Boolean> invoked = new ValueHolder<>(holderKey, Boolean.TRUE);
      EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
        try {
          long lambdaKey = 62385396929210L;
          long setKey = lambdaKey ^ 0x7a0519186a0dL;
          Application app = ApplicationManager.getApplication();
          // The task only runs when the current modality accepts the requested state
          if (app == null || ModalityState.current().accepts(state)) {
            runnable.run();
            return;
          }
          Object[] setArgs = ReflectionLookup.args(Boolean.FALSE, setKey);
          Method setMethod = ReflectionLookup.findMethod(5818645967909435808L, lambdaKey);
          try {
            setMethod.invoke(invoked, setArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Object[] getArgs = ReflectionLookup.args(resultKey);
      Method getMethod = ReflectionLookup.findMethod(-5267350456724297369L, fullKey);
      Object result;
      try {
        result = getMethod.invoke(invoked, getArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean)result;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Throws the error for a null argument at the given parameter index.
   */
  private static void throwFormattedError(int parameterIndex) {
    long key = 26409829607886L;
    String format = decodeString(75758460 - (char) -8704, 75758460 - (char) -27968, (int)key);
    Object[] args = new Object[3];
    switch (parameterIndex) {
      case 3:
        args[0] = decodeString(75758460 - (char) -8706, 75758460 - (char) -18401, (int)key);
        break;
      default:
        args[0] = decodeString(75758460 - (char) -8707, -75758460 - -(char) -13801, (int)key);
    }
    args[1] = decodeString(75758460 - (char) -8677, -75758460 - -(char) -24754, (int)key);
    switch (parameterIndex) {
      case 2:
        args[2] = decodeString(75758460 - (char) -8678, 75758460 - (char) -10974, (int)key);
        break;
      case 1:
        args[2] = decodeString(75758460 - (char) -8679, 75758460 - (char) -29851, (int)key);
        break;
      case 3:
        args[2] = decodeString(75758460 - (char) -8681, 75758460 - (char) -1941, (int)key);
        break;
      default:
        args[2] = decodeString(75758460 - (char) -8676, 75758460 - (char) -32087, (int)key);
    }
    String message = String.format(format, args);
    throw new IllegalArgumentException(message);
  }

  public static void setStates(ConsentFrame[] states1) {
    states = states1;
  }

  public static ConsentFrame[] getStates() {
    return states;
  }

  private static Throwable rethrow(Throwable obj) {
    return obj;
  }

  private static String decodeString(int id, int seed, int key) {
    int i = (id ^ key ^ 0x34bf) & 0xffff;
    if (decodedStrings[i] == null) {
      char[] chars = encodedStrings[i].toCharArray();
      int mask1;
      switch (chars[0] & 0xff) {
        case 0:
          mask1 = 21;
          break;
        case 1:
          mask1 = 5;
          break;
        case 2:
          mask1 = 186;
          break;
        case 3:
          mask1 = 241;
          break;
        case 4:
          mask1 = 108;
          break;
        case 5:
          mask1 = 50;
          break;
        case 6:
          mask1 = 232;
          break;
        case 7:
          mask1 = 190;
          break;
        case 8:
          mask1 = 195;
          break;
        case 9:
          mask1 = 99;
          break;
        case 10:
          mask1 = 57;
          break;
        case 11:
          mask1 = 70;
          break;
        case 12:
          mask1 = 94;
          break;
        case 13:
          mask1 = 192;
          break;
        case 14:
          mask1 = 74;
          break;
        case 15:
          mask1 = 213;
          break;
        case 16:
          mask1 = 140;
          break;
        case 17:
          mask1 = 44;
          break;
        case 18:
          mask1 = 221;
          break;
        case 19:
          mask1 = 31;
          break;
        case 20:
          mask1 = 89;
          break;
        case 21:
          mask1 = 154;
          break;
        case 22:
          mask1 = 174;
          break;
        case 23:
          mask1 = 54;
          break;
        case 24:
          mask1 = 23;
          break;
        case 25:
          mask1 = 205;
          break;
        case 26:
          mask1 = 27;
          break;
        case 27:
          mask1 = 161;
          break;
        case 28:
          mask1 = 214;
          break;
        case 29:
          mask1 = 60;
          break;
        case 30:
          mask1 = 56;
          break;
        case 31:
          mask1 = 106;
          break;
        case 32:
          mask1 = 218;
          break;
        case 33:
          mask1 = 84;
          break;
        case 34:
          mask1 = 111;
          break;
        case 35:
          mask1 = 121;
          break;
        case 36:
          mask1 = 246;
          break;
        case 37:
          mask1 = 153;
          break;
        case 38:
          mask1 = 37;
          break;
        case 39:
          mask1 = 149;
          break;
        case 40:
          mask1 = 34;
          break;
        case 41:
          mask1 = 248;
          break;
        case 42:
          mask1 = 16;
          break;
        case 43:
          mask1 = 125;
          break;
        case 44:
          mask1 = 20;
          break;
        case 45:
          mask1 = 103;
          break;
        case 46:
          mask1 = 176;
          break;
        case 47:
          mask1 = 10;
          break;
        case 48:
          mask1 = 36;
          break;
        case 49:
          mask1 = 178;
          break;
        case 50:
          mask1 = 220;
          break;
        case 51:
          mask1 = 124;
          break;
        case 52:
          mask1 = 117;
          break;
        case 53:
          mask1 = 159;
          break;
        case 54:
          mask1 = 160;
          break;
        case 55:
          mask1 = 203;
          break;
        case 56:
          mask1 = 233;
          break;
        case 57:
          mask1 = 206;
          break;
        case 58:
          mask1 = 49;
          break;
        case 59:
          mask1 = 53;
          break;
        case 60:
          mask1 = 120;
          break;
        case 61:
          mask1 = 79;
          break;
        case 62:
          mask1 = 147;
          break;
        case 63:
          mask1 = 139;
          break;
        case 64:
          mask1 = 249;
          break;
        case 65:
          mask1 = 101;
          break;
        case 66:
          mask1 = 2;
          break;
        case 67:
          mask1 = 180;
          break;
        case 68:
          mask1 = 211;
          break;
        case 69:
          mask1 = 28;
          break;
        case 70:
          mask1 = 134;
          break;
        case 71:
          mask1 = 223;
          break;
        case 72:
          mask1 = 92;
          break;
        case 73:
          mask1 = 115;
          break;
        case 74:
          mask1 = 104;
          break;
        case 75:
          mask1 = 225;
          break;
        case 76:
          mask1 = 112;
          break;
        case 77:
          mask1 = 55;
          break;
        case 78:
          mask1 = 35;
          break;
        case 79:
          mask1 = 247;
          break;
        case 80:
          mask1 = 204;
          break;
        case 81:
          mask1 = 18;
          break;
        case 82:
          mask1 = 85;
          break;
        case 83:
          mask1 = 0;
          break;
        case 84:
          mask1 = 173;
          break;
        case 85:
          mask1 = 196;
          break;
        case 86:
          mask1 = 207;
          break;
        case 87:
          mask1 = 72;
          break;
        case 88:
          mask1 = 197;
          break;
        case 89:
          mask1 = 40;
          break;
        case 90:
          mask1 = 255;
          break;
        case 91:
          mask1 = 33;
          break;
        case 92:
          mask1 = 133;
          break;
        case 93:
          mask1 = 135;
          break;
        case 94:
          mask1 = 231;
          break;
        case 95:
          mask1 = 175;
          break;
        case 96:
          mask1 = 188;
          break;
        case 97:
          mask1 = 242;
          break;
        case 98:
          mask1 = 227;
          break;
        case 99:
          mask1 = 13;
          break;
        case 100:
          mask1 = 183;
          break;
        case 101:
          mask1 = 210;
          break;
        case 102:
          mask1 = 150;
          break;
        case 103:
          mask1 = 24;
          break;
        case 104:
          mask1 = 216;
          break;
        case 105:
          mask1 = 123;
          break;
        case 106:
          mask1 = 236;
          break;
        case 107:
          mask1 = 136;
          break;
        case 108:
          mask1 = 116;
          break;
        case 109:
          mask1 = 73;
          break;
        case 110:
          mask1 = 14;
          break;
        case 111:
          mask1 = 4;
          break;
        case 112:
          mask1 = 193;
          break;
        case 113:
          mask1 = 229;
          break;
        case 114:
          mask1 = 217;
          break;
        case 115:
          mask1 = 65;
          break;
        case 116:
          mask1 = 158;
          break;
        case 117:
          mask1 = 25;
          break;
        case 118:
          mask1 = 131;
          break;
        case 119:
          mask1 = 138;
          break;
        case 120:
          mask1 = 245;
          break;
        case 121:
          mask1 = 19;
          break;
        case 122:
          mask1 = 155;
          break;
        case 123:
          mask1 = 11;
          break;
        case 124:
          mask1 = 253;
          break;
        case 125:
          mask1 = 12;
          break;
        case 126:
          mask1 = 30;
          break;
        case 127:
          mask1 = 200;
          break;
        case 128:
          mask1 = 168;
          break;
        case 129:
          mask1 = 201;
          break;
        case 130:
          mask1 = 100;
          break;
        case 131:
          mask1 = 162;
          break;
        case 132:
          mask1 = 126;
          break;
        case 133:
          mask1 = 239;
          break;
        case 134:
          mask1 = 238;
          break;
        case 135:
          mask1 = 9;
          break;
        case 136:
          mask1 = 171;
          break;
        case 137:
          mask1 = 224;
          break;
        case 138:
          mask1 = 38;
          break;
        case 139:
          mask1 = 252;
          break;
        case 140:
          mask1 = 29;
          break;
        case 141:
          mask1 = 8;
          break;
        case 142:
          mask1 = 240;
          break;
        case 143:
          mask1 = 189;
          break;
        case 144:
          mask1 = 62;
          break;
        case 145:
          mask1 = 90;
          break;
        case 146:
          mask1 = 146;
          break;
        case 147:
          mask1 = 230;
          break;
        case 148:
          mask1 = 170;
          break;
        case 149:
          mask1 = 187;
          break;
        case 150:
          mask1 = 39;
          break;
        case 151:
          mask1 = 26;
          break;
        case 152:
          mask1 = 152;
          break;
        case 153:
          mask1 = 128;
          break;
        case 154:
          mask1 = 142;
          break;
        case 155:
          mask1 = 182;
          break;
        case 156:
          mask1 = 88;
          break;
        case 157:
          mask1 = 6;
          break;
        case 158:
          mask1 = 148;
          break;
        case 159:
          mask1 = 98;
          break;
        case 160:
          mask1 = 177;
          break;
        case 161:
          mask1 = 71;
          break;
        case 162:
          mask1 = 76;
          break;
        case 163:
          mask1 = 212;
          break;
        case 164:
          mask1 = 181;
          break;
        case 165:
          mask1 = 63;
          break;
        case 166:
          mask1 = 15;
          break;
        case 167:
          mask1 = 167;
          break;
        case 168:
          mask1 = 157;
          break;
        case 169:
          mask1 = 114;
          break;
        case 170:
          mask1 = 250;
          break;
        case 171:
          mask1 = 198;
          break;
        case 172:
          mask1 = 237;
          break;
        case 173:
          mask1 = 132;
          break;
        case 174:
          mask1 = 172;
          break;
        case 175:
          mask1 = 77;
          break;
        case 176:
          mask1 = 107;
          break;
        case 177:
          mask1 = 47;
          break;
        case 178:
          mask1 = 86;
          break;
        case 179:
          mask1 = 185;
          break;
        case 180:
          mask1 = 7;
          break;
        case 181:
          mask1 = 93;
          break;
        case 182:
          mask1 = 83;
          break;
        case 183:
          mask1 = 169;
          break;
        case 184:
          mask1 = 75;
          break;
        case 185:
          mask1 = 194;
          break;
        case 186:
          mask1 = 184;
          break;
        case 187:
          mask1 = 69;
          break;
        case 188:
          mask1 = 102;
          break;
        case 189:
          mask1 = 143;
          break;
        case 190:
          mask1 = 87;
          break;
        case 191:
          mask1 = 1;
          break;
        case 192:
          mask1 = 151;
          break;
        case 193:
          mask1 = 109;
          break;
        case 194:
          mask1 = 52;
          break;
        case 195:
          mask1 = 113;
          break;
        case 196:
          mask1 = 254;
          break;
        case 197:
          mask1 = 67;
          break;
        case 198:
          mask1 = 235;
          break;
        case 199:
          mask1 = 118;
          break;
        case 200:
          mask1 = 137;
          break;
        case 201:
          mask1 = 163;
          break;
        case 202:
          mask1 = 144;
          break;
        case 203:
          mask1 = 22;
          break;
        case 204:
          mask1 = 17;
          break;
        case 205:
          mask1 = 32;
          break;
        case 206:
          mask1 = 215;
          break;
        case 207:
          mask1 = 156;
          break;
        case 208:
          mask1 = 68;
          break;
        case 209:
          mask1 = 202;
          break;
        case 210:
          mask1 = 78;
          break;
        case 211:
          mask1 = 91;
          break;
        case 212:
          mask1 = 208;
          break;
        case 213:
          mask1 = 145;
          break;
        case 214:
          mask1 = 97;
          break;
        case 215:
          mask1 = 127;
          break;
        case 216:
          mask1 = 226;
          break;
        case 217:
          mask1 = 58;
          break;
        case 218:
          mask1 = 46;
          break;
        case 219:
          mask1 = 42;
          break;
        case 220:
          mask1 = 105;
          break;
        case 221:
          mask1 = 199;
          break;
        case 222:
          mask1 = 122;
          break;
        case 223:
          mask1 = 222;
          break;
        case 224:
          mask1 = 119;
          break;
        case 225:
          mask1 = 59;
          break;
        case 226:
          mask1 = 244;
          break;
        case 227:
          mask1 = 64;
          break;
        case 228:
          mask1 = 129;
          break;
        case 229:
          mask1 = 228;
          break;
        case 230:
          mask1 = 251;
          break;
        case 231:
          mask1 = 82;
          break;
        case 232:
          mask1 = 209;
          break;
        case 233:
          mask1 = 141;
          break;
        case 234:
          mask1 = 45;
          break;
        case 235:
          mask1 = 110;
          break;
        case 236:
          mask1 = 219;
          break;
        case 237:
          mask1 = 164;
          break;
        case 238:
          mask1 = 95;
          break;
        case 239:
          mask1 = 166;
          break;
        case 240:
          mask1 = 179;
          break;
        case 241:
          mask1 = 234;
          break;
        case 242:
          mask1 = 81;
          break;
        case 243:
          mask1 = 165;
          break;
        case 244:
          mask1 = 130;
          break;
        case 245:
          mask1 = 61;
          break;
        case 246:
          mask1 = 43;
          break;
        case 247:
          mask1 = 191;
          break;
        case 248:
          mask1 = 96;
          break;
        case 249:
          mask1 = 48;
          break;
        case 250:
          mask1 = 3;
          break;
        case 251:
          mask1 = 41;
          break;
        case 252:
          mask1 = 66;
          break;
        case 253:
          mask1 = 51;
          break;
        case 254:
          mask1 = 80;
          break;
        default:
          mask1 = 243;
      }
      int offset = mask1;
      int mixed;
      int evenMask = ((mixed = seed ^ key) & 0xff) - offset;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 0xffff) >>> 8) - offset;
      if (oddMask < 0) {
        oddMask += 256;
      }
      for (int j = 0; j < chars.length; j++) {
        boolean even = (j % 2) == 0;
        int position = j;
        char ch = chars[position];
        if (even) {
          chars[position] = (char) (ch ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[j]) & 0xff;
        } else {
          chars[position] = (char) (ch ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[j]) & 0xff;
        }
      }
      decodedStrings[i] = new String(chars).intern();
    }
    return decodedStrings[i];
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
