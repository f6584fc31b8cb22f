package com.intellij.ide.remote.proxy;

import com.intellij.common.auth.ConsentToken;
import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.consent.ConsentState;
import com.intellij.ide.statistics.events.Callback;
import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.consent2.SessionState;
import com.jetbrains.codeWithMe.model.MemberLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RemoteProxyBase extends RemoteBase {

  @NotNull
  protected final ConsentFrame owner;

  protected final SessionState session;
  private boolean ready;

  protected RemoteProxyBase(@NotNull ConsentFrame remote,
                            @NotNull char c,
                            @NotNull ClientSession session,
                            @NotNull int i,
                            @NotNull SessionState holder,
                            @NotNull ActionHost host,
                            short s) {
    super((char) (superKey(c, i, s) >>> 48),
          (int) (superKey(c, i, s) << 16 >>> 32),
          (short) (superKey(c, i, s) << 48 >>> 48),
          requireArguments(remote, session, holder, host));
    try {
      long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
      long resetKey = key ^ 0x7dd4282f9f7bL;
      long assignKey = key ^ 0xcdbc4fd994aL;
      long mergeKey = key ^ 0x3e8cbc01e09dL;
      long listenKey = key ^ 0x159f10b1bdc7L;
      long bindKey = key ^ 0x7c7b1950226eL;

      this.owner = remote;
      this.session = holder;

      Object[] args = MemberLookup.args(MemberLookup.field(668867984478004801L, key).get(null), resetKey, null);
      Method method = MemberLookup.method(667738977342477254L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(699040490685115626L, key).get(null), resetKey, null);
      method = MemberLookup.method(667738977342477254L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(671013627409399036L, key).get(null), assignKey, null);
      method = MemberLookup.method(652971272108274197L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(666679696590157261L, key).get(null),
              MemberLookup.field(699040490685115626L, key).get(null),
              MemberLookup.field(668867984478004801L, key).get(null),
              (BiFunction<ActionRequest, ActionRequest, ActionRequest>) (previous, next) -> {
                try {
                  long innerKey = 116373143326870L;
                  int flag = RemoteIO.checkFlag();
                  if (flag == 0) {
                    return next;
                  }
                  if (next != null) {
                    MemberLookup.field(-7736167773526209093L, innerKey).setBoolean(this, true);
                    return next;
                  }
                  MemberLookup.field(-7736167773526209093L, innerKey).setBoolean(this, false);
                  return previous;
                } catch (Throwable undeclared) {
                  throw sneakyThrow(undeclared);
                }
              }, mergeKey);
      method = MemberLookup.method(696572403015390277L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(666679696590157261L, key).get(null), listenKey,
              (Consumer<ActionRequest>) request -> {
                try {
                  long innerKey = 54280226132793L;
                  long applyKey = innerKey ^ 0x2f9b501e477dL;
                  if (request != null) {
                    return;
                  }
                  RemoteIO io;
                  if (MemberLookup.field(-2950767134681919980L, innerKey).getBoolean(this)) {
                    io = (RemoteIO) MemberLookup.field(-3364723644532998585L, innerKey).get(null);
                  } else {
                    io = (RemoteIO) MemberLookup.field(-3335707378147953428L, innerKey).get(null);
                  }
                  Object[] callArgs = MemberLookup.args(io, applyKey, null);
                  Method call = MemberLookup.method(-3368099607025316928L, innerKey);
                  try {
                    call.invoke(this, callArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (Throwable undeclared) {
                  throw sneakyThrow(undeclared);
                }
              });
      method = MemberLookup.method(682200158755285125L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(671197658142642612L, key).get(null),
              MemberLookup.field(668064074626438104L, key).get(null),
              (Function<ClientSession, ItemId>) this::resolveHolder, bindKey);
      method = MemberLookup.method(697073476312994036L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(667942218156209098L, key).get(null), assignKey, null);
      method = MemberLookup.method(652971272108274197L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(671197658142642612L, key).get(null), listenKey,
              (Consumer<ItemId>) itemId -> {
                try {
                  long innerKey = 44898190420711L;
                  long checkKey = innerKey ^ 0x11c68672928bL;
                  long valueKey = innerKey ^ 0x2f8516c6b4c1L;
                  long updateKey = innerKey ^ 0x471f09e47892L;
                  int flag = RemoteIO.checkFlagAlt();
                  Object value = itemId;
                  if (flag == 0) {
                    Object[] callArgs = MemberLookup.args(checkKey);
                    Method call = MemberLookup.method(-1686907934989215608L, innerKey);
                    boolean matched;
                    try {
                      matched = (Boolean) call.invoke(value, callArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (matched) {
                      return;
                    }
                    Object[] valueArgs = MemberLookup.args(valueKey);
                    Method valueCall = MemberLookup.method(-1686866238470256301L, innerKey);
                    try {
                      value = valueCall.invoke(itemId, valueArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  if (value != null) {
                    Object[] updateArgs = MemberLookup.args(
                            MemberLookup.field(-1685109131138690542L, innerKey).get(null), updateKey, null);
                    Method updateCall = MemberLookup.method(-1668695617249635379L, innerKey);
                    try {
                      updateCall.invoke(this, updateArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                } catch (Throwable undeclared) {
                  throw sneakyThrow(undeclared);
                }
              });
      method = MemberLookup.method(682200158755285125L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(633037770171767366L, key).get(null),
              MemberLookup.field(667942218156209098L, key).get(null),
              (Function<ConsentToken, Runnable>) token -> {
                long innerKey = 64474810219135L;
                try {
                  return token != null ? (() -> {
                    try {
                      long runKey = 76478815133932L;
                      Object[] callArgs = MemberLookup.args(runKey ^ 0x76aa1c0a0654L);
                      Method call = MemberLookup.method(-1956241425178896897L, runKey);
                      try {
                        call.invoke(this, callArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    } catch (Throwable undeclared) {
                      throw sneakyThrow(undeclared);
                    }
                  }) : null;
                } catch (IllegalArgumentException e) {
                  throw unwrapError(e);
                }
              }, bindKey);
      method = MemberLookup.method(697073476312994036L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(668064074626438104L, key).get(null), assignKey, session);
      method = MemberLookup.method(652971272108274197L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = MemberLookup.args(MemberLookup.field(695417968398113907L, key).get(null),
              MemberLookup.field(668064074626438104L, key).get(null),
              (Function<ClientSession, String>) client -> {
                try {
                  long innerKey = 137090119787253L;
                  long refKey = innerKey ^ 0x11d0df47acccL;
                  Object[] callArgs = MemberLookup.args((char) (int) (refKey >>> 48), (int) (refKey << 16 >>> 32),
                          (short) (int) (refKey << 48 >>> 48), client, holder);
                  Method call = MemberLookup.method(7404833504647668666L, innerKey);
                  try {
                    return (String) call.invoke(null, callArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (Throwable undeclared) {
                  throw sneakyThrow(undeclared);
                }
              }, bindKey);
      method = MemberLookup.method(697073476312994036L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Key handed to the superclass constructor.
  private static long superKey(char c, int i, short s) {
    long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
    return key ^ 0x786a1959dd5aL;
  }

  // Runs the @NotNull checks before the superclass constructor.
  private static ActionHost requireArguments(ConsentFrame remote, ClientSession session, SessionState holder,
                                             ActionHost host) {
    if (remote == null) {
      throwArgumentError(0);
    }
    if (session == null) {
      throwArgumentError(1);
    }
    if (holder == null) {
      throwArgumentError(2);
    }
    if (host == null) {
      throwArgumentError(3);
    }
    return host;
  }

  protected final ItemId<ConsentToken> resolveHolder(@NotNull ClientSession client) {
    try {
      long key = 99292826648282L;
      long refKey = key ^ 0x510c489cb30cL;
      int keyChar = (int) (refKey >>> 48);
      int keyInt = (int) (refKey << 16 >>> 32);
      int keyShort = (int) (refKey << 48 >>> 48);
      int flag = RemoteIO.checkFlag();
      if (flag != 0 && client == null) {
        Object[] args = MemberLookup.args(4);
        Method method = MemberLookup.method(4246834240163246366L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      SessionState state = (SessionState) MemberLookup.field(4371450815003391577L, key).get(this);
      Object[] args = MemberLookup.args((char) keyChar, keyInt, (short) keyShort, client, state);
      Method method = MemberLookup.method(4402895435176655066L, key);
      Object token;
      try {
        token = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = MemberLookup.args(token);
      Method wrapMethod = MemberLookup.method(4371706096255217612L, key);
      try {
        return (ItemId) wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Nullable
  public static ConsentToken findResult(@NotNull char c,
                                        @NotNull int i,
                                        short s,
                                        @NotNull ClientSession clientSession,
                                        @NotNull SessionState sessionHolder) {
    try {
      long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
      long lookupKey = key ^ 0x258b225eb089L;
      int flag = RemoteIO.checkFlagAlt();
      try {
        if (clientSession == null) {
          Object[] args = MemberLookup.args(5);
          Method method = MemberLookup.method(-8510791530678992366L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrapError(e);
      }
      Object result = sessionHolder;
      if (flag == 0) {
        if (sessionHolder == null) {
          Object[] args = MemberLookup.args(6);
          Method method = MemberLookup.method(-8510791530678992366L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] args = MemberLookup.args(clientSession, lookupKey);
        Method method = MemberLookup.method(-8084965222214427741L, key);
        Object lookupResult;
        try {
          lookupResult = method.invoke(sessionHolder, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] wrapArgs = MemberLookup.args(lookupResult);
        Method wrapMethod = MemberLookup.method(-8106103405073935235L, key);
        Object wrapped;
        try {
          wrapped = wrapMethod.invoke(null, wrapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] mapArgs = MemberLookup.args((Function<ConsentState, ConsentToken>) consentState -> {
          try {
            long innerKey = 23305219843555L;
            Object[] callArgs = MemberLookup.args(innerKey ^ 0x1c2e02976ee7L);
            Method call = MemberLookup.method(-6586194129445460267L, innerKey);
            try {
              return (ConsentToken) call.invoke(consentState, callArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
          }
        });
        Method mapMethod = MemberLookup.method(-8106040401903915992L, key);
        Object mapped;
        try {
          mapped = mapMethod.invoke(wrapped, mapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] fallbackArgs = MemberLookup.args(null);
        Method fallbackMethod = MemberLookup.method(-8159919188425144506L, key);
        try {
          result = fallbackMethod.invoke(mapped, fallbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (ConsentToken) result;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  protected static String describeRef(char c,
                                      @NotNull int i,
                                      short s,
                                      ClientSession clientSession,
                                      @NotNull SessionState sessionHolder) {
    try {
      long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
      int flag = RemoteIO.checkFlag();
      if (flag != 0 && sessionHolder == null) {
        Object[] args = MemberLookup.args(7);
        Method method = MemberLookup.method(-3887453043017416195L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = MemberLookup.args(clientSession);
      Method method = MemberLookup.method(-3743874435861563325L, key);
      try {
        return (String) method.invoke(sessionHolder, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  private void registerHooks(long key) {
    try {
      long tokenKey = key ^ 0x6b70717670ccL;
      int keyChar = (int) (tokenKey >>> 48);
      int keyInt = (int) (tokenKey << 16 >>> 32);
      int keyShort = (int) (tokenKey << 48 >>> 48);
      long assignKey = key ^ 0x5cee25c574cdL;
      Object target = MemberLookup.field(-1956881644592661453L, key).get(null);
      Object[] args = MemberLookup.args((char) keyChar, keyInt,
              MemberLookup.field(-1962916476027986355L, key).get(null), (short) keyShort);
      Method method = MemberLookup.method(-1947960361538732886L, key);
      Object token;
      try {
        token = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = MemberLookup.args((ConsentToken) token);
      Method wrapMethod = MemberLookup.method(-1961032990229563474L, key);
      Object wrapped;
      try {
        wrapped = wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] assignArgs = MemberLookup.args(target, assignKey, wrapped);
      Method assignMethod = MemberLookup.method(-1979189252395327598L, key);
      try {
        assignMethod.invoke(this, assignArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] clearArgs = MemberLookup.args(MemberLookup.field(-1962916476027986355L, key).get(null), assignKey, null);
      Method clearMethod = MemberLookup.method(-1979189252395327598L, key);
      try {
        clearMethod.invoke(this, clearArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  boolean matchesRef(char c, int i, short s) {
    try {
      long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
      long refKey = key ^ 0x46ba8e4f488dL;
      int keyChar = (int) (refKey >>> 48);
      int keyInt = (int) (refKey << 16 >>> 32);
      int keyShort = (int) (refKey << 48 >>> 48);
      long holderKey = key ^ 0x456bfc331bc0L;
      Object[] args = MemberLookup.args((char) keyChar, keyInt,
              MemberLookup.field(-2557185580369787362L, key).get(null), (short) keyShort);
      Method method = MemberLookup.method(-2542746439716961045L, key);
      Object current;
      try {
        current = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ClientSession ret1 = (ClientSession) current;
      Object sessionState = MemberLookup.field(-2555291433185601926L, key).get(this);
      Object[] holderArgs = MemberLookup.args(holderKey);
      Method holderMethod = MemberLookup.method(-2530991949731497424L, key);
      ClientSession ret2;
      try {
        ret2 = (ClientSession) holderMethod.invoke(sessionState, holderArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return ret1.equals(ret2);
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  public boolean isEnabled(long key) {
    try {
      long stateKey = key ^ 0x3589cc9cde31L;
      int keyChar = (int) (stateKey >>> 48);
      int keyInt = (int) (stateKey << 16 >>> 32);
      int keyShort = (int) (stateKey << 48 >>> 48);
      int flag = RemoteIO.checkFlag();
      Object[] args = MemberLookup.args((char) keyChar, keyInt, (short) keyShort);
      Method method = MemberLookup.method(196301021362620452L, key);
      boolean enabled;
      try {
        enabled = (Boolean) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key > 0L && flag != 0) {
        if (!enabled) {
          return false;
        }
        Object target = MemberLookup.field(196389241008693600L, key).get(this);
        Object[] targetArgs = MemberLookup.noArgs();
        Method targetMethod = MemberLookup.method(192056395755159598L, key);
        try {
          enabled = (Boolean) targetMethod.invoke(target, targetArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return enabled;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  void handleCallback(@NotNull char c, int i, @NotNull Callback callback, short s) {
    try {
      long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
      long guardKey = key ^ 0x22ec35f7630bL;
      int keyChar = (int) (guardKey >>> 48);
      int keyInt = (int) (guardKey << 16 >>> 32);
      int keyShort = (int) (guardKey << 48 >>> 48);
      long callbackKey = key ^ 0x53c8ef0b2f87L;
      int flag = RemoteIO.checkFlag();
      try {
        if (callback == null) {
          Object[] args = MemberLookup.args(8);
          Method method = MemberLookup.method(-5059882754262175178L, key);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrapError(e);
      }
      if (c < '\0') {
        return;
      }
      if (flag != 0) {
        Object[] args = MemberLookup.args((char) keyChar, keyInt, (short) keyShort);
        Method method = MemberLookup.method(-4646745214261250786L, key);
        boolean allowed;
        try {
          allowed = (Boolean) method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!allowed) {
          return;
        }
      }
      Object[] args = MemberLookup.args(MemberLookup.field(-4641048675133624093L, key).get(null), callbackKey, callback);
      Method method = MemberLookup.method(-4628980259478649640L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Builds and throws the message for a null @NotNull argument.
  private static void throwArgumentError(int i) {
    long l = 67232224561302L;
    int flag = RemoteIO.checkFlagAlt();
    String s;
    Object[] args;
    try {
      s = decodeString(-1193523420 - -(char) -21809, 1193523420 - (char) -27545, (int) l);
      args = new Object[3];
      if (flag == 0) {
        switch (i) {
          case 1:
            args[0] = decodeString(-1193523420 - -(char) -21811, -1193523420 - -20783, (int) l);
            break;
          case 2:
            args[0] = decodeString(-1193523420 - -(char) -21812, 1193523420 - 26423, (int) l);
            break;
          case 3:
            args[0] = decodeString(-1193523420 - -(char) -21805, -1193523420 - -25914, (int) l);
            break;
          case 4:
          case 5:
            args[0] = decodeString(-1193523420 - -(char) -21806, -1193523420 - -31186, (int) l);
            break;
          case 6:
          case 7:
            args[0] = decodeString(-1193523420 - -(char) -21807, 1193523420 - 14565, (int) l);
            break;
          case 8:
            args[0] = decodeString(-1193523420 - -(char) -21808, -1193523420 - -(char) -28089, (int) l);
            break;
          default:
            args[0] = decodeString(-1193523420 - -(char) -21810, -1193523420 - -(char) -19116, (int) l);
            break;
        }
      }
      args[1] = decodeString(-1193523420 - -(char) -21801, 1193523420 - (char) -26362, (int) l);
      if (flag == 0) {
        switch (i) {
          case 4:
            args[2] = decodeString(-1193523420 - -(char) -21803, -1193523420 - -31570, (int) l);
            break;
          case 5:
          case 6:
            args[2] = decodeString(-1193523420 - -(char) -21804, -1193523420 - -30120, (int) l);
            break;
          case 7:
            args[2] = decodeString(-1193523420 - -(char) -21797, -1193523420 - -20533, (int) l);
            break;
          case 8:
            args[2] = decodeString(-1193523420 - -(char) -21798, 1193523420 - (char) -31819, (int) l);
            break;
          default:
            args[2] = decodeString(-1193523420 - -(char) -21802, 1193523420 - (char) -24605, (int) l);
            break;
        }
      }
    } catch (IllegalArgumentException e) {
      throw unwrapError(e);
    }
    String message = String.format(s, args);
    throw new IllegalArgumentException(message);
  }

  // Shift per leading character of an encoded entry.
  private static final int[] SHIFTS = {
      190, 44, 194, 93, 203, 56, 31, 103, 76, 87,
      193, 182, 55, 40, 105, 147, 16, 83, 211, 141,
      111, 35, 89, 68, 118, 70, 96, 45, 238, 207,
      221, 54, 138, 98, 1, 187, 245, 163, 97, 122,
      13, 67, 12, 150, 205, 50, 180, 159, 201, 66,
      215, 10, 110, 230, 113, 133, 224, 246, 119, 18,
      131, 6, 255, 59, 244, 38, 107, 232, 199, 123,
      100, 32, 240, 88, 226, 249, 115, 48, 74, 109,
      178, 116, 209, 84, 7, 117, 192, 214, 0, 5,
      223, 120, 208, 183, 95, 37, 69, 217, 158, 170,
      27, 134, 85, 169, 19, 253, 126, 29, 22, 20,
      101, 251, 243, 196, 250, 4, 155, 186, 189, 191,
      236, 148, 62, 47, 166, 213, 61, 82, 167, 86,
      241, 198, 41, 75, 144, 154, 25, 42, 64, 72,
      204, 78, 161, 26, 60, 81, 146, 104, 153, 15,
      212, 164, 108, 71, 239, 39, 114, 102, 254, 218,
      206, 156, 43, 242, 151, 77, 11, 173, 36, 149,
      34, 52, 197, 174, 124, 28, 140, 228, 225, 132,
      2, 58, 106, 33, 121, 252, 17, 248, 49, 200,
      142, 129, 73, 219, 46, 177, 143, 168, 63, 139,
      162, 237, 188, 112, 145, 92, 21, 135, 202, 176,
      30, 227, 79, 229, 195, 152, 80, 51, 8, 94,
      57, 53, 247, 91, 231, 165, 127, 175, 9, 65,
      222, 125, 128, 171, 137, 181, 99, 235, 3, 185,
      23, 233, 90, 130, 14, 184, 216, 136, 220, 210,
      24, 157, 172, 234, 179, 160
  };

  // Lazily decodes and caches an entry of the string table.
  private static String decodeString(int i1, int i2, int j) {
    int index = (i1 ^ j ^ 0x3965) & 0xffff;
    if (decodedStrings7[index] == null) {
      char[] cArr = encodedStrings2[index].toCharArray();
      int shift = SHIFTS[cArr[0] & 0xff];
      int seed = i2 ^ j;
      int evenKey = (seed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int pos = 0; pos < cArr.length; pos++) {
        if (pos % 2 == 0) {
          cArr[pos] = (char) (cArr[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ cArr[pos]) & 0xff;
        } else {
          cArr[pos] = (char) (cArr[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ cArr[pos]) & 0xff;
        }
      }
      decodedStrings7[index] = new String(cArr).intern();
    }
    return decodedStrings7[index];
  }

  private static final String[] encodedStrings2;
  private static final String[] decodedStrings7;

  // Unpacks the string table from its length-prefixed chunks.
  static {
    String[] strings = new String[14];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '>';
    int offset = -1;
    int key = 52;
    boolean lastBlock = false;
    while (true) {
      offset++;
      char[] arr = data.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 32;
            break;
          case 1:
            mask = 123;
            break;
          case 2:
            mask = 119;
            break;
          case 3:
            mask = 117;
            break;
          case 4:
            mask = 56;
            break;
          case 5:
            mask = 10;
            break;
          default:
            mask = 119;
            break;
        }
        arr[pos] = (char) (arr[pos] ^ (key ^ mask));
        pos++;
      } while (pos < arr.length);
      strings[count++] = new String(arr).intern();
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastBlock) {
        encodedStrings2 = strings;
        decodedStrings7 = new String[14];
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0007';
      offset = -1;
      key = 92;
      lastBlock = true;
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
    throw (T) exception;
  }

  private static IllegalArgumentException unwrapError(IllegalArgumentException e) {
    return e;
  }
}
