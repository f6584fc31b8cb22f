package com.intellij.ide.f.e.f;

import com.intellij.icons.AllIcons;
import com.intellij.ide.consent2.I6;
import com.intellij.openapi.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class E extends Y implements I5 {

  @NotNull
  private static final IO<@NotNull Boolean> X;
  @NotNull
  private static final IO<@NotNull Boolean> z;
  @Nullable
  private o q;
  private static final String stringTable[];
  private static final String stringCache[];

  // Decodes the packed string table and creates the shared flags.
  static {
    String strings[] = new String[11];
    int index = 0;
    String source = "";
    int sourceLength = ""
      .length();
    char chunkSize = '\u0019';
    int pos = -1;
    decode:
    while (true) {
      int key = 106;
      pos++;
      String chunk = source.substring(pos, pos + chunkSize);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        int modeCopy = mode;
        char chars[] = chunk.toCharArray();
        int charCount = chars.length;
        int offset = 0;
        int end = charCount;
        char buffer[] = chars;
        int seed = key;
        int checkEnd;
        if (charCount <= 1) {
          checkEnd = 0;
        } else {
          checkEnd = 1;
        }
        while (true) {
          if (checkEnd != 0) {
            int endCopy = end;
            char bufferCopy[] = buffer;
            int seedCopy = seed;
            end = endCopy;
            if (endCopy <= offset) {
              String value = new String(buffer).intern();
              int endSnapshot = end;
              switch (currentMode) {
                case 0:
                  strings[index++] = value;
                  if ((pos += chunkSize) < sourceLength) {
                    chunkSize = source.charAt(pos);
                    break;
                  }
                  stringTable = strings;
                  stringCache = new String[11];
                  X = new IO<>();
                  z = new IO<>();
                  break decode;
                default:
                  strings[index++] = value;
                  if ((pos += chunkSize) < sourceLength) {
                    chunkSize = source.charAt(pos);
                    continue decode;
                  }
                  source = "";
                  sourceLength = ""
                    .length();
                  chunkSize = '\u0006';
                  pos = -1;
                  break;
              }
              key = 116;
              pos++;
              chunk = source.substring(pos, pos + chunkSize);
              mode = 0;
              break;
            }
            checkEnd = 0;
            continue;
          }
          int seedValue = seed;
          char target[] = buffer;
          int targetIndex = offset;
          while (true) {
            char targetChars[] = target;
            int charIndex = targetIndex;
            int mixKey = seedValue;
            char current = target[targetIndex];
            int salt;
            switch (offset % 7) {
              case 0:
                salt = 25;
                break;
              case 1:
                salt = 53;
                break;
              case 2:
                salt = 106;
                break;
              case 3:
                salt = 97;
                break;
              case 4:
                salt = 49;
                break;
              case 5:
                salt = 68;
                break;
              default:
                salt = 21;
                break;
            }
            targetChars[charIndex] = (char)(current ^ (mixKey ^ salt));
            offset++;
            if (seed != 0) {
              checkEnd = 1;
              break;
            }
            seedValue = seed;
            target = buffer;
            targetIndex = seed;
          }
        }
      }
    }
  }

  E(@NotNull com.intellij.ide.f.m frame,
    @NotNull com.intellij.ide.f.Y session,
    @NotNull com.intellij.ide.consent2.Y state,
    @NotNull long stamp,
    @NotNull com.intellij.ide.f.F.n store,
    @NotNull I6 host) {
    long packedKey = stamp ^ 0x515c38145bb8L;
    int high = (int)(packedKey >>> 48);
    int middle = (int)(packedKey << 16 >>> 32);
    int low = (int)(packedKey << 48 >>> 48);
    long initKey = stamp ^ 0x2c46ef019e64L;
    if (frame == null) {
      I(0);
    }
    if (session == null) {
      I(1);
    }
    if (state == null) {
      I(2);
    }
    if (store == null) {
      I(3);
    }
    if (host == null) {
      I(4);
    }
    super(frame, session, (char)high, middle, (short)low, state, store, host);
    try {
      Object[] initArgs = com.jetbrains.codeWithMe.model.a.a(initKey);
      Method init = com.jetbrains.codeWithMe.model.a.d(-8167079815679506409L, stamp);
      try {
        init.invoke(this, initArgs);
        return;
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  private void Y(long stamp) {
    try {
      long putKey = stamp ^ 0x2b816b028157L;
      long listKey = stamp ^ 0x2f085dc8802bL;
      long messageKey = stamp ^ 0xd4ffba3717L;
      long linkKey = stamp ^ 0x5c6ab5efbeb6L;
      long predicateKey = stamp ^ 0x5b21b6af3a73L;
      long biPredicateKey = stamp ^ 0x19d613fef880L;
      long listenerKey = stamp ^ 0x32c5bf4ea5daL;
      long pairListenerKey = stamp ^ 0xdc60070c5e3L;
      Object[] firstFlagArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(1262540490624464992L, stamp)
        .get(null), putKey, Boolean.valueOf(false));
      Method firstFlagSetter = com.jetbrains.codeWithMe.model.a.d(1230316897916119560L, stamp);
      try {
        firstFlagSetter.invoke(this, firstFlagArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] secondFlagArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(1211148821661961686L,
        stamp).get(null), putKey, Boolean.valueOf(false));
      Method secondFlagSetter = com.jetbrains.codeWithMe.model.a.d(1230316897916119560L, stamp);
      try {
        secondFlagSetter.invoke(this, secondFlagArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] thirdFlagArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(1211110845757322625L,
        stamp).get(null), putKey, Boolean.valueOf(false));
      Method thirdFlagSetter = com.jetbrains.codeWithMe.model.a.d(1230316897916119560L, stamp);
      try {
        thirdFlagSetter.invoke(this, thirdFlagArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object fourthFlag = com.jetbrains.codeWithMe.model.a.c(1262151558250919174L, stamp).get(null);
      Object[] noArgs = com.jetbrains.codeWithMe.model.a.d();
      Method factory = com.jetbrains.codeWithMe.model.a.d(1361570428107391339L, stamp);
      Object initialValue;
      try {
        initialValue = factory.invoke(null, noArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] fourthFlagArgs = com.jetbrains.codeWithMe.model.a.a(fourthFlag, putKey, initialValue);
      Method fourthFlagSetter = com.jetbrains.codeWithMe.model.a.d(1230316897916119560L, stamp);
      try {
        fourthFlagSetter.invoke(this, fourthFlagArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object owner = com.jetbrains.codeWithMe.model.a.c(1248233079468809121L, stamp).get(this);
      Object[] lookupArgs = com.jetbrains.codeWithMe.model.a.a(listKey);
      Method lookup = com.jetbrains.codeWithMe.model.a.d(1209892014242975464L, stamp);
      Object lookupResult;
      try {
        lookupResult = lookup.invoke(owner, lookupArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] wrapArgs = com.jetbrains.codeWithMe.model.a.a(lookupResult);
      Method wrap = com.jetbrains.codeWithMe.model.a.d(1257941285870258825L, stamp);
      Object wrapped;
      try {
        wrapped = wrap.invoke(null, wrapArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] mapArgs = com.jetbrains.codeWithMe.model.a.a((Function<com.intellij.ide.consent2.IO, String>)com.intellij.ide.consent2.IO::e);
      Method map = com.jetbrains.codeWithMe.model.a.d(1258123027651949276L, stamp);
      Object mapped;
      try {
        mapped = map.invoke(wrapped, mapArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] joinArgs = com.jetbrains.codeWithMe.model.a.a("");
      Method join = com.jetbrains.codeWithMe.model.a.d(1168239569311963570L, stamp);
      Object joined;
      try {
        joined = join.invoke(mapped, joinArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      String joinedText = (String)joined;
      Object linkFlag = com.jetbrains.codeWithMe.model.a.c(1264068941738271698L, stamp).get(null);
      Object[] messageArgs = com.jetbrains.codeWithMe.model.a.a(messageKey, decryptString(833211990 + 5785, 833211990 + 12677, (int)stamp),
        new Object[0]);
      Method message = com.jetbrains.codeWithMe.model.a.d(1316807769710299049L, stamp);
      String linkText;
      try {
        linkText = (String)message.invoke(null, messageArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] linkArgs = com.jetbrains.codeWithMe.model.a.a(linkFlag, putKey,
        new I0(linkText, linkKey, AllIcons.Ide.External_link_arrow, joinedText));
      Method linkSetter = com.jetbrains.codeWithMe.model.a.d(1230316897916119560L, stamp);
      try {
        linkSetter.invoke(this, linkArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object groupFlag = com.jetbrains.codeWithMe.model.a.c(1263177204938779870L, stamp).get(null);
      Object[] groupArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(1281390437954129492L,
        stamp).get(null), com.jetbrains.codeWithMe.model.a.c(1281301298688427341L, stamp).get(null),
        com.jetbrains.codeWithMe.model.a.c(1281511578372512575L, stamp).get(null),
        com.jetbrains.codeWithMe.model.a.c(1281452536943977192L, stamp).get(null));
      Method groupFactory = com.jetbrains.codeWithMe.model.a.d(1191575599588896038L, stamp);
      Object group;
      try {
        group = groupFactory.invoke(null, groupArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] groupSetArgs = com.jetbrains.codeWithMe.model.a.a(groupFlag, putKey, group);
      Method groupSetter = com.jetbrains.codeWithMe.model.a.d(1230316897916119560L, stamp);
      try {
        groupSetter.invoke(this, groupSetArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] predicateArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(1262447335760072661L,
        stamp).get(null), com.jetbrains.codeWithMe.model.a.c(1262151558250919174L, stamp).get(null),
        (Function<Set, Boolean>)set -> {
          try {
            long key = 59387067636685L;
            int mode = IO.I();
            boolean result;
            try {
              Object[] callArgs = com.jetbrains.codeWithMe.model.a.d();
              Method call = com.jetbrains.codeWithMe.model.a.d(1923958148439104876L, key);
              try {
                result = (Boolean)call.invoke(set, callArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              if (mode != 0) {
                result = !result;
              }
            } catch (IllegalArgumentException ex) {
              throw wrapException(ex);
            }
            return result;
          } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
          }
        }, predicateKey);
      Method predicateRegistrar = com.jetbrains.codeWithMe.model.a.d(1274984855364733161L, stamp);
      try {
        predicateRegistrar.invoke(this, predicateArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] biPredicateArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(1262540490624464992L,
        stamp).get(null), com.jetbrains.codeWithMe.model.a.c(1251006849893468746L, stamp).get(null),
        com.jetbrains.codeWithMe.model.a.c(1262151558250919174L, stamp).get(null),
        (BiFunction<Id, Set, Boolean>)(id, set) -> {
          try {
            long key = 68090979198348L;
            long checkKey = key ^ 0x4fe8062dde0L;
            long kindKey = key ^ 0x3abd10d6fbaaL;
            int mode = IO.f();
            boolean result;
            done: {
              rejected: {
                Object target;
                try {
                  target = id;
                  if (mode == 0) {
                    if (target == null) {
                      break rejected;
                    }
                    target = id;
                  }
                } catch (IllegalArgumentException ex) {
                  throw wrapException(ex);
                }
                resolved: {
                  IllegalArgumentException failure;
                  try {
                    if (mode != 0) {
                      break resolved;
                    }
                    Object[] callArgs = com.jetbrains.codeWithMe.model.a.a(checkKey);
                    Method call = com.jetbrains.codeWithMe.model.a.d(-6341645434380986397L, key);
                    Object receiver = target;
                    boolean matches;
                    try {
                      matches = (Boolean)call.invoke(receiver, callArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                    if (matches) {
                      break rejected;
                    }
                  } catch (IllegalArgumentException ex) {
                    try {
                      throw wrapException(ex);
                    } catch (IllegalArgumentException rethrown) {
                      failure = rethrown;
                      throw wrapException(failure);
                    }
                  }
                  try {
                    Object[] callArgs = com.jetbrains.codeWithMe.model.a.a(kindKey);
                    Method call = com.jetbrains.codeWithMe.model.a.d(-6342166481455692232L, key);
                    try {
                      target = call.invoke(id, callArgs);
                      break resolved;
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                  } catch (IllegalArgumentException ex) {
                    failure = ex;
                  }
                  throw wrapException(failure);
                }
                IllegalArgumentException failure;
                try {
                  if (target != (com.intellij.ide.f.F.J)com.jetbrains.codeWithMe.model.a.c(-6356522673370609420L,
                    key).get(null)) {
                    break rejected;
                  }
                  Object[] callArgs = com.jetbrains.codeWithMe.model.a.d();
                  Method call = com.jetbrains.codeWithMe.model.a.d(-6561095599006096595L, key);
                  try {
                    result = (Boolean)call.invoke(set, callArgs);
                  } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                  }
                  if (mode != 0) {
                    break done;
                  }
                } catch (IllegalArgumentException ex) {
                  try {
                    throw wrapException(ex);
                  } catch (IllegalArgumentException rethrown) {
                    failure = rethrown;
                    throw wrapException(failure);
                  }
                }
                try {
                  if (result) {
                    break rejected;
                  }
                  result = true;
                  break done;
                } catch (IllegalArgumentException ex) {
                  failure = ex;
                }
                throw wrapException(failure);
              }
              result = false;
            }
            return result;
          } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
          }
        }, biPredicateKey);
      Method biPredicateRegistrar = com.jetbrains.codeWithMe.model.a.d(1276664607811669080L, stamp);
      try {
        biPredicateRegistrar.invoke(this, biPredicateArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] listenerArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(1273257604367788482L,
        stamp).get(null), listenerKey, (Consumer<T>)source -> {
        try {
          long outerKey = 22487605914453L;
          long subscribeKey = outerKey ^ 0x62fdbcdb9dadL;
          int outerMode = IO.f();
          T target;
          try {
            target = source;
            if (outerMode == 0) {
              if (target == null) {
                return;
              }
              target = source;
            }
          } catch (IllegalArgumentException ex) {
            throw wrapException(ex);
          }
          Object[] subscribeArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(3014993906775556456L,
            outerKey).get(null), subscribeKey, (Consumer<o>)value -> {
            try {
              long innerKey = 42265799812359L;
              long participantKey = innerKey ^ 0x3df7fa76f95aL;
              long fallbackKey = innerKey ^ 0xa13d28f677eL;
              int innerMode = IO.f();
              store: {
                IllegalArgumentException fallbackFailure;
                fallback: {
                  handled: {
                    IllegalArgumentException participantFailure;
                    try {
                      if (innerMode != 0) {
                        break handled;
                      }
                      if (!(value instanceof I5)) {
                        break fallback;
                      }
                    } catch (IllegalArgumentException ex) {
                      try {
                        throw wrapException(ex);
                      } catch (IllegalArgumentException rethrown) {
                        participantFailure = rethrown;
                        throw wrapException(participantFailure);
                      }
                    }
                    try {
                      Object[] callArgs = com.jetbrains.codeWithMe.model.a.a(participantKey);
                      Method call = com.jetbrains.codeWithMe.model.a.d(-1808142058049356481L,
                        innerKey);
                      try {
                        call.invoke(this, callArgs);
                        break handled;
                      } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                      }
                    } catch (IllegalArgumentException ex) {
                      participantFailure = ex;
                    }
                    throw wrapException(participantFailure);
                  }
                  try {
                    if (innerMode == 0) {
                      break store;
                    }
                  } catch (IllegalArgumentException ex) {
                    fallbackFailure = ex;
                    throw wrapException(fallbackFailure);
                  }
                }
                try {
                  Object[] callArgs = com.jetbrains.codeWithMe.model.a.a(fallbackKey);
                  Method call = com.jetbrains.codeWithMe.model.a.d(-1808059550119271194L, innerKey);
                  try {
                    call.invoke(this, callArgs);
                    break store;
                  } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                  }
                } catch (IllegalArgumentException ex) {
                  fallbackFailure = ex;
                }
                throw wrapException(fallbackFailure);
              }
              com.jetbrains.codeWithMe.model.a.c(-1807598499098117520L, innerKey).set(this, value);
            } catch (Throwable thrown) {
              throw rethrowUnchecked(thrown);
            }
          });
          Method subscribe = com.jetbrains.codeWithMe.model.a.d(2968543116700073560L, outerKey);
          T receiver = target;
          try {
            subscribe.invoke(receiver, subscribeArgs);
            return;
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrowUnchecked(thrown);
        }
      });
      Method listenerRegistrar = com.jetbrains.codeWithMe.model.a.d(1254971803381395608L, stamp);
      try {
        listenerRegistrar.invoke(this, listenerArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] pairListenerArgs = com.jetbrains.codeWithMe.model.a.a(pairListenerKey,
        com.jetbrains.codeWithMe.model.a.c(1262540490624464992L, stamp).get(null),
        com.jetbrains.codeWithMe.model.a.c(1211148821661961686L, stamp).get(null), (Consumer<Pair>)pair -> {
          try {
            long key = 117608026017253L;
            long packedKey = key ^ 0x32a2317a9b91L;
            int high = (int)(packedKey >>> 48);
            int middle = (int)(packedKey << 16 >>> 32);
            int low = (int)(packedKey << 48 >>> 48);
            long refreshKey = key ^ 0x58084faa00e9L;
            int mode = IO.I();
            boolean flag;
            readFlag: {
              IllegalArgumentException failure;
              try {
                flag = (Boolean)pair.getFirst();
                if (mode == 0) {
                  break readFlag;
                }
                if (!flag) {
                  return;
                }
              } catch (IllegalArgumentException ex) {
                try {
                  throw wrapException(ex);
                } catch (IllegalArgumentException rethrown) {
                  failure = rethrown;
                  throw wrapException(failure);
                }
              }
              try {
                flag = (Boolean)pair.getSecond();
                break readFlag;
              } catch (IllegalArgumentException ex) {
                failure = ex;
              }
              throw wrapException(failure);
            }
            E handler;
            invoke: {
              checked: {
                IllegalArgumentException pending;
                IllegalArgumentException failure;
                failed: {
                  try {
                    if (mode == 0) {
                      break checked;
                    }
                    if (!flag) {
                      return;
                    }
                  } catch (IllegalArgumentException ex) {
                    try {
                      throw wrapException(ex);
                    } catch (IllegalArgumentException rethrown) {
                      pending = rethrown;
                      break failed;
                    }
                  }
                  try {
                    try {
                      handler = this;
                      if (mode == 0) {
                        break invoke;
                      }
                    } catch (IllegalArgumentException ex) {
                      pending = ex;
                      break failed;
                    }
                    Object[] callArgs = com.jetbrains.codeWithMe.model.a.a((char)high, middle,
                      com.jetbrains.codeWithMe.model.a.c(1011502700459191110L, key).get(null),
                      (short)low);
                    Method call = com.jetbrains.codeWithMe.model.a.d(1128764742202939383L, key);
                    E receiver = handler;
                    Object result;
                    try {
                      result = call.invoke(receiver, callArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                    flag = (Boolean)result;
                    break checked;
                  } catch (IllegalArgumentException ex) {
                    failure = ex;
                    throw wrapException(failure);
                  }
                }
                try {
                  throw wrapException(pending);
                } catch (IllegalArgumentException ex) {
                  failure = ex;
                }
                throw wrapException(failure);
              }
              if (!flag) {
                return;
              }
              handler = this;
            }
            Object[] callArgs = com.jetbrains.codeWithMe.model.a.a(refreshKey);
            Method call = com.jetbrains.codeWithMe.model.a.d(1012020199716674430L, key);
            E target = handler;
            try {
              call.invoke(target, callArgs);
              return;
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
          }
        });
      Method pairListenerRegistrar = com.jetbrains.codeWithMe.model.a.d(1259924171545270140L, stamp);
      try {
        pairListenerRegistrar.invoke(this, pairListenerArgs);
        return;
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  private void p(long stamp) {
    try {
      long putKey = stamp ^ 0x744d9ad98e28L;
      long packedKey = stamp ^ 0x43d3ce6a8a29L;
      int high = (int)(packedKey >>> 48);
      int middle = (int)(packedKey << 16 >>> 32);
      int low = (int)(packedKey << 48 >>> 48);
      long kindKey = stamp ^ 0x1cd785fb427bL;
      int mode = IO.f();
      boolean hasPanel = com.jetbrains.codeWithMe.model.a.c(2283363811925476138L, stamp).get(this) instanceof h;
      int branch = mode;
      E receiver;
      IO flag;
      selected: {
        updated: {
          IllegalArgumentException failure;
          try {
            receiver = this;
            flag = (IO)com.jetbrains.codeWithMe.model.a.c(2283858451134675710L, stamp).get(null);
            if (branch != 0) {
              break selected;
            }
            Object[] flagArgs = com.jetbrains.codeWithMe.model.a.a(flag, putKey, Boolean.valueOf(true));
            Method setter = com.jetbrains.codeWithMe.model.a.d(2192594959958828407L, stamp);
            E target = receiver;
            try {
              setter.invoke(target, flagArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            if (hasPanel) {
              break updated;
            }
          } catch (IllegalArgumentException ex) {
            try {
              throw wrapException(ex);
            } catch (IllegalArgumentException rethrown) {
              failure = rethrown;
              throw wrapException(failure);
            }
          }
          try {
            Object defaultFlag = com.jetbrains.codeWithMe.model.a.c(2232465912162384505L, stamp).get(null);
            Object[] noArgs = com.jetbrains.codeWithMe.model.a.d();
            Method factory = com.jetbrains.codeWithMe.model.a.d(2133046905068817940L, stamp);
            Object initialValue;
            try {
              initialValue = factory.invoke(null, noArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            Object[] defaultArgs = com.jetbrains.codeWithMe.model.a.a(defaultFlag, putKey, initialValue);
            Method defaultSetter = com.jetbrains.codeWithMe.model.a.d(2192594959958828407L, stamp);
            try {
              defaultSetter.invoke(this, defaultArgs);
              break updated;
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          } catch (IllegalArgumentException ex) {
            failure = ex;
          }
          throw wrapException(failure);
        }
        receiver = this;
        flag = (IO)com.jetbrains.codeWithMe.model.a.c(2171623249201333557L, stamp).get(null);
      }
      IO selectedFlag = flag;
      Object[] queryArgs = com.jetbrains.codeWithMe.model.a.a((char)high, middle, selectedFlag, (short)low);
      Method query = com.jetbrains.codeWithMe.model.a.d(2166896610450982479L, stamp);
      E queryTarget = receiver;
      Object queryResult;
      try {
        queryResult = query.invoke(queryTarget, queryArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Id id = (Id)queryResult;
      boolean matches;
      evaluated: {
        mismatch: {
          Object kind;
          resolved: {
            IllegalArgumentException failure;
            try {
              kind = id;
              if (stamp < 0L || branch != 0) {
                break resolved;
              }
              if (kind == null) {
                break mismatch;
              }
            } catch (IllegalArgumentException ex) {
              try {
                throw wrapException(ex);
              } catch (IllegalArgumentException rethrown) {
                failure = rethrown;
                throw wrapException(failure);
              }
            }
            try {
              Object[] kindArgs = com.jetbrains.codeWithMe.model.a.a(kindKey);
              Method kindGetter = com.jetbrains.codeWithMe.model.a.d(2174463762342117353L, stamp);
              try {
                kind = kindGetter.invoke(id, kindArgs);
                break resolved;
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
            } catch (IllegalArgumentException ex) {
              failure = ex;
            }
            throw wrapException(failure);
          }
          try {
            if (kind == (com.intellij.ide.f.F.J)com.jetbrains.codeWithMe.model.a.c(2168551545357660453L, stamp)
              .get(null)) {
              matches = true;
              break evaluated;
            }
          } catch (IllegalArgumentException ex) {
            throw wrapException(ex);
          }
        }
        matches = false;
      }
      boolean isMatch = matches;
      IO stateFlag;
      boolean value;
      try {
        stateFlag = (IO)com.jetbrains.codeWithMe.model.a.c(2283750123795137193L, stamp).get(null);
        value = isMatch;
        if (branch == 0) {
          value = !value;
        }
      } catch (IllegalArgumentException ex) {
        throw wrapException(ex);
      }
      Object[] stateArgs = com.jetbrains.codeWithMe.model.a.a(stateFlag, putKey, Boolean.valueOf(value));
      Method stateSetter = com.jetbrains.codeWithMe.model.a.d(2192594959958828407L, stamp);
      try {
        stateSetter.invoke(this, stateArgs);
        return;
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  private void A(long stamp) {
    try {
      Object[] resetArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(-9109142892942826278L,
        stamp).get(null), stamp ^ 0x43a9b220100cL, Boolean.valueOf(false));
      Method resetSetter = com.jetbrains.codeWithMe.model.a.d(-9202649971167200429L, stamp);
      try {
        resetSetter.invoke(this, resetArgs);
        return;
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @Override
  public void I(@NotNull e member, boolean insist, long stamp) {
    try {
      long packedKey = stamp ^ 0x41c016ae9c3bL;
      int high = (int)(packedKey >>> 48);
      int middle = (int)(packedKey << 16 >>> 32);
      int low = (int)(packedKey << 48 >>> 48);
      long putKey = stamp ^ 0x765e421d983aL;
      int mode = IO.f();
      try {
        if (member == null) {
          Object[] reportArgs = com.jetbrains.codeWithMe.model.a.a(5);
          Method report = com.jetbrains.codeWithMe.model.a.d(694254564342852443L, stamp);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
      } catch (IllegalArgumentException ex) {
        throw wrapException(ex);
      }
      Object[] readArgs = com.jetbrains.codeWithMe.model.a.a((char)high, middle,
        com.jetbrains.codeWithMe.model.a.c(642130152030956651L, stamp).get(null), (short)low);
      Method read = com.jetbrains.codeWithMe.model.a.d(576565134272090205L, stamp);
      Object current;
      try {
        current = read.invoke(this, readArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      HashSet members = new HashSet<>((Collection)current);
      store: {
        IllegalArgumentException failure;
        remove: {
          IllegalArgumentException pending;
          failed: {
            try {
              if (mode != 0) {
                break store;
              }
              if (!insist) {
                break remove;
              }
            } catch (IllegalArgumentException ex) {
              try {
                throw wrapException(ex);
              } catch (IllegalArgumentException rethrown) {
                pending = rethrown;
                break failed;
              }
            }
            try {
              try {
                Object[] addArgs = com.jetbrains.codeWithMe.model.a.a(member);
                Method addMethod = com.jetbrains.codeWithMe.model.a.d(694260894246834081L, stamp);
                try {
                  addMethod.invoke(members, addArgs);
                } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
                }
                if (stamp > 0L) {
                  if (mode != 0) {
                    break remove;
                  }
                  break store;
                }
                return;
              } catch (IllegalArgumentException ex) {
                pending = ex;
              }
            } catch (IllegalArgumentException ex) {
              failure = ex;
              throw wrapException(failure);
            }
          }
          try {
            throw wrapException(pending);
          } catch (IllegalArgumentException ex) {
            failure = ex;
            throw wrapException(failure);
          }
        }
        try {
          Object[] removeArgs = com.jetbrains.codeWithMe.model.a.a(member);
          Method removeMethod = com.jetbrains.codeWithMe.model.a.d(694362013434728063L, stamp);
          try {
            ((Boolean)removeMethod.invoke(members, removeArgs)).booleanValue();
            break store;
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } catch (IllegalArgumentException ex) {
          failure = ex;
        }
        throw wrapException(failure);
      }
      Object[] storeArgs = com.jetbrains.codeWithMe.model.a.a(com.jetbrains.codeWithMe.model.a.c(642130152030956651L, stamp)
        .get(null), putKey, members);
      Method storeMethod = com.jetbrains.codeWithMe.model.a.d(612396555033146213L, stamp);
      try {
        storeMethod.invoke(this, storeArgs);
        return;
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @Override
  public void G(long stamp) {
    try {
      long lookupKey = stamp ^ 0x7433374ca4c5L;
      long packedKey = stamp ^ 0x71c888398e5eL;
      int high = (int)(packedKey >>> 48);
      int middle = (int)(packedKey << 16 >>> 32);
      int low = (int)(packedKey << 48 >>> 48);
      int mode = IO.I();
      Object[] findArgs = com.jetbrains.codeWithMe.model.a.a(this, lookupKey);
      Method find = com.jetbrains.codeWithMe.model.a.d(1072528743913607617L, stamp);
      T found;
      int modeCopy;
      try {
        found = (T)find.invoke(null, findArgs);
        modeCopy = mode;
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      T target;
      int selector;
      try {
        target = found;
        selector = modeCopy;
        if (stamp >= 0L) {
          if (selector != 0) {
            if (target == null) {
              return;
            }
            target = found;
          }
          selector = (char)high;
        }
      } catch (IllegalArgumentException ex) {
        throw wrapException(ex);
      }
      Object[] callArgs = com.jetbrains.codeWithMe.model.a.a((char)selector, middle, (short)low);
      Method call = com.jetbrains.codeWithMe.model.a.d(1072564036179210036L, stamp);
      T receiver = target;
      try {
        call.invoke(receiver, callArgs);
        return;
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  // Reports a null value passed for a @NotNull parameter.
  private static void I(int index) {
    long key = 28919636711345L;
    int mode = IO.f();
    String format;
    Object[] formatArgs;
    nameChosen: {
      IllegalArgumentException itemFailure;
      itemParam: {
        IllegalArgumentException fifthFailure;
        fifthFailed: {
          fifthParam: {
            IllegalArgumentException fourthFailure;
            fourthFailed: {
              fourthParam: {
                IllegalArgumentException thirdFailure;
                thirdFailed: {
                  thirdParam: {
                    IllegalArgumentException secondFailure;
                    secondFailed: {
                      secondParam: {
                        IllegalArgumentException firstFailure;
                        firstFailed: {
                          try {
                            format = decryptString(-1621860180 + -(char)-16337,
                              -1621860180 + -(char)-25507, (int)key);
                            formatArgs = new Object[3];
                            if (mode != 0) {
                              break nameChosen;
                            }
                            switch (index) {
                              case 1:
                                break secondParam;
                              case 2:
                                break thirdParam;
                              case 3:
                                break fourthParam;
                              case 4:
                                break fifthParam;
                              case 5:
                                break itemParam;
                              default:
                                break;
                            }
                          } catch (IllegalArgumentException ex) {
                            try {
                              throw wrapException(ex);
                            } catch (IllegalArgumentException rethrown) {
                              firstFailure = rethrown;
                              break firstFailed;
                            }
                          }
                          try {
                            try {
                              formatArgs[0] = decryptString(-1621860180 + -(char)-16338, -1621860180 - 32528,
                                (int)key);
                              if (mode != 0) {
                                break secondParam;
                              }
                              break nameChosen;
                            } catch (IllegalArgumentException ex) {
                              firstFailure = ex;
                            }
                          } catch (IllegalArgumentException ex) {
                            secondFailure = ex;
                            break secondFailed;
                          }
                        }
                        try {
                          throw wrapException(firstFailure);
                        } catch (IllegalArgumentException ex) {
                          secondFailure = ex;
                          break secondFailed;
                        }
                      }
                      try {
                        try {
                          formatArgs[0] = decryptString(-1621860180 + -(char)-16339,
                            -1621860180 + -(char)-16260, (int)key);
                          if (mode != 0) {
                            break thirdParam;
                          }
                          break nameChosen;
                        } catch (IllegalArgumentException ex) {
                          secondFailure = ex;
                        }
                      } catch (IllegalArgumentException ex) {
                        thirdFailure = ex;
                        break thirdFailed;
                      }
                    }
                    try {
                      throw wrapException(secondFailure);
                    } catch (IllegalArgumentException ex) {
                      thirdFailure = ex;
                      break thirdFailed;
                    }
                  }
                  try {
                    try {
                      formatArgs[0] = decryptString(-1621860180 + -(char)-16332, -1621860180 + -(char)-10554,
                        (int)key);
                      if (mode != 0) {
                        break fourthParam;
                      }
                      break nameChosen;
                    } catch (IllegalArgumentException ex) {
                      thirdFailure = ex;
                    }
                  } catch (IllegalArgumentException ex) {
                    fourthFailure = ex;
                    break fourthFailed;
                  }
                }
                try {
                  throw wrapException(thirdFailure);
                } catch (IllegalArgumentException ex) {
                  fourthFailure = ex;
                  break fourthFailed;
                }
              }
              try {
                try {
                  formatArgs[0] = decryptString(-1621860180 + -(char)-16333, 1621860180 + (char)-27932, (int)key);
                  if (mode != 0) {
                    break fifthParam;
                  }
                  break nameChosen;
                } catch (IllegalArgumentException ex) {
                  fourthFailure = ex;
                }
              } catch (IllegalArgumentException ex) {
                fifthFailure = ex;
                break fifthFailed;
              }
            }
            try {
              throw wrapException(fourthFailure);
            } catch (IllegalArgumentException ex) {
              fifthFailure = ex;
              break fifthFailed;
            }
          }
          try {
            try {
              formatArgs[0] = decryptString(-1621860180 + -(char)-16334, -1621860180 - 29344, (int)key);
              if (mode != 0) {
                break itemParam;
              }
              break nameChosen;
            } catch (IllegalArgumentException ex) {
              fifthFailure = ex;
            }
          } catch (IllegalArgumentException ex) {
            itemFailure = ex;
            throw wrapException(itemFailure);
          }
        }
        try {
          throw wrapException(fifthFailure);
        } catch (IllegalArgumentException ex) {
          itemFailure = ex;
          throw wrapException(itemFailure);
        }
      }
      try {
        formatArgs[0] = decryptString(-1621860180 + -(char)-16335, 1621860180 + (char)-31036, (int)key);
        break nameChosen;
      } catch (IllegalArgumentException ex) {
        itemFailure = ex;
      }
      throw wrapException(itemFailure);
    }
    methodChosen: {
      IllegalArgumentException outerFailure;
      itemMethod: {
        IllegalArgumentException innerFailure;
        methodFailed: {
          try {
            formatArgs[1] = decryptString(-1621860180 + -(char)-16328, 1621860180 + 31930, (int)key);
            if (mode != 0) {
              break methodChosen;
            }
            switch (index) {
              case 5:
                break itemMethod;
              default:
                break;
            }
          } catch (IllegalArgumentException ex) {
            try {
              throw wrapException(ex);
            } catch (IllegalArgumentException rethrown) {
              innerFailure = rethrown;
              break methodFailed;
            }
          }
          try {
            try {
              formatArgs[2] = decryptString(-1621860180 + -(char)-16329, -1621860180 + -(char)-16766, (int)key);
              if (mode != 0) {
                break itemMethod;
              }
              break methodChosen;
            } catch (IllegalArgumentException ex) {
              innerFailure = ex;
            }
          } catch (IllegalArgumentException ex) {
            outerFailure = ex;
            throw wrapException(outerFailure);
          }
        }
        try {
          throw wrapException(innerFailure);
        } catch (IllegalArgumentException ex) {
          outerFailure = ex;
          throw wrapException(outerFailure);
        }
      }
      try {
        formatArgs[2] = decryptString(-1621860180 + -(char)-16330, 1621860180 + 32067, (int)key);
        break methodChosen;
      } catch (IllegalArgumentException ex) {
        outerFailure = ex;
      }
      throw wrapException(outerFailure);
    }
    String message = String.format(format, formatArgs);
    throw new IllegalArgumentException(message);
  }

  private static IllegalArgumentException wrapException(IllegalArgumentException e) {
    return e;
  }

  // Decrypts the table entry selected by the arguments and caches the result.
  private static String decryptString(int index, int salt, int seed) {
    int slot = (index ^ seed ^ 0xfffff7cd) & 0xffff;
    if (stringCache[slot] == null) {
      char chars[] = stringTable[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 128; break;
        case 1: shift = 232; break;
        case 2: shift = 19; break;
        case 3: shift = 253; break;
        case 4: shift = 164; break;
        case 5: shift = 122; break;
        case 6: shift = 75; break;
        case 7: shift = 161; break;
        case 8: shift = 16; break;
        case 9: shift = 78; break;
        case 10: shift = 47; break;
        case 11: shift = 113; break;
        case 12: shift = 51; break;
        case 13: shift = 157; break;
        case 14: shift = 240; break;
        case 15: shift = 201; break;
        case 16: shift = 166; break;
        case 17: shift = 15; break;
        case 18: shift = 66; break;
        case 19: shift = 14; break;
        case 20: shift = 206; break;
        case 21: shift = 105; break;
        case 22: shift = 3; break;
        case 23: shift = 174; break;
        case 24: shift = 244; break;
        case 25: shift = 229; break;
        case 26: shift = 121; break;
        case 27: shift = 68; break;
        case 28: shift = 140; break;
        case 29: shift = 241; break;
        case 30: shift = 160; break;
        case 31: shift = 28; break;
        case 32: shift = 142; break;
        case 33: shift = 127; break;
        case 34: shift = 188; break;
        case 35: shift = 250; break;
        case 36: shift = 41; break;
        case 37: shift = 37; break;
        case 38: shift = 211; break;
        case 39: shift = 221; break;
        case 40: shift = 144; break;
        case 41: shift = 198; break;
        case 42: shift = 42; break;
        case 43: shift = 185; break;
        case 44: shift = 129; break;
        case 45: shift = 109; break;
        case 46: shift = 39; break;
        case 47: shift = 118; break;
        case 48: shift = 25; break;
        case 49: shift = 90; break;
        case 50: shift = 110; break;
        case 51: shift = 74; break;
        case 52: shift = 61; break;
        case 53: shift = 138; break;
        case 54: shift = 23; break;
        case 55: shift = 151; break;
        case 56: shift = 146; break;
        case 57: shift = 124; break;
        case 58: shift = 98; break;
        case 59: shift = 57; break;
        case 60: shift = 93; break;
        case 61: shift = 186; break;
        case 62: shift = 220; break;
        case 63: shift = 190; break;
        case 64: shift = 92; break;
        case 65: shift = 191; break;
        case 66: shift = 178; break;
        case 67: shift = 245; break;
        case 68: shift = 170; break;
        case 69: shift = 234; break;
        case 70: shift = 222; break;
        case 71: shift = 182; break;
        case 72: shift = 162; break;
        case 73: shift = 237; break;
        case 74: shift = 199; break;
        case 75: shift = 193; break;
        case 76: shift = 217; break;
        case 77: shift = 184; break;
        case 78: shift = 169; break;
        case 79: shift = 200; break;
        case 80: shift = 125; break;
        case 81: shift = 82; break;
        case 82: shift = 171; break;
        case 83: shift = 135; break;
        case 84: shift = 91; break;
        case 85: shift = 208; break;
        case 86: shift = 153; break;
        case 87: shift = 56; break;
        case 88: shift = 50; break;
        case 89: shift = 218; break;
        case 90: shift = 154; break;
        case 91: shift = 71; break;
        case 92: shift = 53; break;
        case 93: shift = 64; break;
        case 94: shift = 44; break;
        case 95: shift = 11; break;
        case 96: shift = 96; break;
        case 97: shift = 249; break;
        case 98: shift = 30; break;
        case 99: shift = 7; break;
        case 100: shift = 86; break;
        case 101: shift = 156; break;
        case 102: shift = 38; break;
        case 103: shift = 210; break;
        case 104: shift = 158; break;
        case 105: shift = 111; break;
        case 106: shift = 152; break;
        case 107: shift = 34; break;
        case 108: shift = 255; break;
        case 109: shift = 242; break;
        case 110: shift = 43; break;
        case 111: shift = 72; break;
        case 112: shift = 252; break;
        case 113: shift = 8; break;
        case 114: shift = 149; break;
        case 115: shift = 150; break;
        case 116: shift = 83; break;
        case 117: shift = 20; break;
        case 118: shift = 189; break;
        case 119: shift = 120; break;
        case 120: shift = 103; break;
        case 121: shift = 65; break;
        case 122: shift = 195; break;
        case 123: shift = 139; break;
        case 124: shift = 225; break;
        case 125: shift = 40; break;
        case 126: shift = 123; break;
        case 127: shift = 163; break;
        case 128: shift = 114; break;
        case 129: shift = 18; break;
        case 130: shift = 63; break;
        case 131: shift = 180; break;
        case 132: shift = 203; break;
        case 133: shift = 224; break;
        case 134: shift = 2; break;
        case 135: shift = 246; break;
        case 136: shift = 115; break;
        case 137: shift = 10; break;
        case 138: shift = 97; break;
        case 139: shift = 31; break;
        case 140: shift = 133; break;
        case 141: shift = 73; break;
        case 142: shift = 99; break;
        case 143: shift = 36; break;
        case 144: shift = 141; break;
        case 145: shift = 168; break;
        case 146: shift = 4; break;
        case 147: shift = 70; break;
        case 148: shift = 22; break;
        case 149: shift = 194; break;
        case 150: shift = 165; break;
        case 151: shift = 173; break;
        case 152: shift = 95; break;
        case 153: shift = 145; break;
        case 154: shift = 55; break;
        case 155: shift = 187; break;
        case 156: shift = 239; break;
        case 157: shift = 236; break;
        case 158: shift = 181; break;
        case 159: shift = 216; break;
        case 160: shift = 202; break;
        case 161: shift = 12; break;
        case 162: shift = 219; break;
        case 163: shift = 243; break;
        case 164: shift = 76; break;
        case 165: shift = 29; break;
        case 166: shift = 59; break;
        case 167: shift = 213; break;
        case 168: shift = 52; break;
        case 169: shift = 147; break;
        case 170: shift = 196; break;
        case 171: shift = 205; break;
        case 172: shift = 204; break;
        case 173: shift = 223; break;
        case 174: shift = 1; break;
        case 175: shift = 106; break;
        case 176: shift = 176; break;
        case 177: shift = 108; break;
        case 178: shift = 35; break;
        case 179: shift = 54; break;
        case 180: shift = 134; break;
        case 181: shift = 137; break;
        case 182: shift = 209; break;
        case 183: shift = 179; break;
        case 184: shift = 228; break;
        case 185: shift = 85; break;
        case 186: shift = 251; break;
        case 187: shift = 112; break;
        case 188: shift = 60; break;
        case 189: shift = 130; break;
        case 190: shift = 235; break;
        case 191: shift = 238; break;
        case 192: shift = 79; break;
        case 193: shift = 32; break;
        case 194: shift = 6; break;
        case 195: shift = 231; break;
        case 196: shift = 107; break;
        case 197: shift = 0; break;
        case 198: shift = 62; break;
        case 199: shift = 175; break;
        case 200: shift = 159; break;
        case 201: shift = 45; break;
        case 202: shift = 33; break;
        case 203: shift = 197; break;
        case 204: shift = 207; break;
        case 205: shift = 214; break;
        case 206: shift = 13; break;
        case 207: shift = 117; break;
        case 208: shift = 230; break;
        case 209: shift = 131; break;
        case 210: shift = 183; break;
        case 211: shift = 80; break;
        case 212: shift = 254; break;
        case 213: shift = 49; break;
        case 214: shift = 24; break;
        case 215: shift = 226; break;
        case 216: shift = 247; break;
        case 217: shift = 69; break;
        case 218: shift = 67; break;
        case 219: shift = 212; break;
        case 220: shift = 48; break;
        case 221: shift = 172; break;
        case 222: shift = 101; break;
        case 223: shift = 192; break;
        case 224: shift = 9; break;
        case 225: shift = 81; break;
        case 226: shift = 143; break;
        case 227: shift = 148; break;
        case 228: shift = 119; break;
        case 229: shift = 26; break;
        case 230: shift = 58; break;
        case 231: shift = 100; break;
        case 232: shift = 233; break;
        case 233: shift = 84; break;
        case 234: shift = 132; break;
        case 235: shift = 89; break;
        case 236: shift = 17; break;
        case 237: shift = 94; break;
        case 238: shift = 248; break;
        case 239: shift = 177; break;
        case 240: shift = 21; break;
        case 241: shift = 155; break;
        case 242: shift = 136; break;
        case 243: shift = 5; break;
        case 244: shift = 167; break;
        case 245: shift = 104; break;
        case 246: shift = 116; break;
        case 247: shift = 87; break;
        case 248: shift = 102; break;
        case 249: shift = 46; break;
        case 250: shift = 215; break;
        case 251: shift = 27; break;
        case 252: shift = 126; break;
        case 253: shift = 88; break;
        case 254: shift = 227; break;
        default: shift = 77; break;
      }
      int offset = shift;
      int mixed;
      int evenKey = ((mixed = salt ^ seed) & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        int parity = position % 2;
        int charIndex = position;
        char current = chars[charIndex];
        if (parity == 0) {
          chars[charIndex] = (char)(current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[charIndex] = (char)(current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      stringCache[slot] = new String(chars).intern();
    }
    return stringCache[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T)t;
  }
}
