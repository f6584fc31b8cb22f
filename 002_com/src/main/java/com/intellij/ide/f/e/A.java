package com.intellij.ide.f.e;

import com.intellij.ide.gdpr.localConsents.LocalConsentOptions;
import com.intellij.ide.gdpr.trace.TraceConsentManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public final class A {
  @NotNull
  public static final com.intellij.ide.f.Y STATE;
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  // Unpacks the string table chunk by chunk, then resolves STATE.
  static {
    try {
      long seed = 61861919672404L;
      long lookupKey = seed ^ 0x17ed42eb858cL;
      String[] decoded = new String[26];
      int count = 0;
      String packed = "";
      int packedLength = ""
          .length();
      char chunkLength = '\u0004';
      int offset = -1;
      outer:
      while (true) {
        int mask = 118;
        offset++;
        String chunk = packed.substring(offset, offset + chunkLength);
        int stage = -1;
        while (true) {
          char[] chars = chunk.toCharArray();
          int pos = 0;
          do {
            int salt;
            switch (pos % 7) {
              case 0:
                salt = 9;
                break;
              case 1:
                salt = 125;
                break;
              case 2:
                salt = 107;
                break;
              case 3:
                salt = 81;
                break;
              case 4:
                salt = 6;
                break;
              case 5:
                salt = 36;
                break;
              default:
                salt = 24;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ (mask ^ salt));
            pos++;
          } while (pos < chars.length);
          String value = new String(chars).intern();
          switch (stage) {
            case 0: {
              decoded[count++] = value;
              if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                break;
              }
              encryptedStrings = decoded;
              decryptedStrings = new String[26];
              Object[] stateArgs = com.jetbrains.codeWithMe.model.a.a(decryptString(-1505732160 - -10557,
                  -1505732160 - -(char) -31519, (int) seed), lookupKey,
                  decryptString(-1505732160 - -10546, -1505732160 - -15976, (int) seed));
              Method stateFactory = com.jetbrains.codeWithMe.model.a.d(5371707459006040071L, seed);
              com.intellij.ide.f.Y state;
              try {
                state = (com.intellij.ide.f.Y) stateFactory.invoke(null, stateArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              STATE = state;
              break outer;
            }
            default:
              decoded[count++] = value;
              if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue outer;
              }
              packed = "";
              packedLength = ""
                  .length();
              chunkLength = '\u0018';
              offset = -1;
              break;
          }
          mask = 64;
          offset++;
          chunk = packed.substring(offset, offset + chunkLength);
          stage = 0;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static void install(long key, Y session) {
    try {
      long trackerKey = key ^ 0x3e51f7445830L;
      int trackerHigh = (int) (trackerKey >>> 48);
      int trackerMid = (int) (trackerKey << 16 >>> 32);
      int trackerLow = (int) (trackerKey << 48 >>> 48);
      long showKey = key ^ 0x3d35a8334bbbL;
      int showHigh = (int) (showKey >>> 48);
      int showMid = (int) (showKey << 16 >>> 32);
      int showLow = (int) (showKey << 48 >>> 48);
      long finishKey = key ^ 0x6e4b311e9725L;
      Object[] trackerArgs = com.jetbrains.codeWithMe.model.a.a((char) trackerHigh, trackerMid, (short) trackerLow);
      Method trackerGetter = com.jetbrains.codeWithMe.model.a.d(8300053114290999240L, key);
      try {
        trackerGetter.invoke(null, trackerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        String expected = decryptString(-1849528770 + -(char) -18921, 1849528770 + (char) -26537, (int) key);
        Object[] propertyArgs = com.jetbrains.codeWithMe.model.a.a(decryptString(-1849528770 + -(char) -18920,
            1849528770 + (char) -30860, (int) key));
        Method propertyGetter = com.jetbrains.codeWithMe.model.a.d(8304647043424262735L, key);
        String actual;
        try {
          actual = (String) propertyGetter.invoke(null, propertyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object handler = expected.equalsIgnoreCase(actual) ? new I4() : new Ic();
        Object[] showArgs = com.jetbrains.codeWithMe.model.a.a(session, (char) showHigh, showMid, (short) showLow);
        Method show = com.jetbrains.codeWithMe.model.a.d(8096479380040370561L, key);
        try {
          show.invoke(handler, showArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } finally {
        Object[] closingArgs = com.jetbrains.codeWithMe.model.a.a((char) trackerHigh, trackerMid, (short) trackerLow);
        Method closingGetter = com.jetbrains.codeWithMe.model.a.d(8300053114290999240L, key);
        Object tracker;
        try {
          tracker = closingGetter.invoke(null, closingArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] finishArgs = com.jetbrains.codeWithMe.model.a.a(finishKey);
        Method finish = com.jetbrains.codeWithMe.model.a.d(8299839377645797392L, key);
        try {
          finish.invoke(tracker, finishArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static boolean hasVisibleFrame(long key) {
    // the guard array is only tested against null
    com.intellij.ide.f.m[] guard = h.I();
    Window[] windows = Window.getWindows();
    try {
      int index = 0;
      while (index < windows.length) {
        Window window = windows[index];
        if (key >= 0L && guard != null) {
          if (window instanceof Frame && window.isVisible()) {
            return true;
          }
          index++;
        }
        if (guard == null) {
          break;
        }
      }
      return false;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    }
  }

  public static boolean isInitialStartPending(long key) {
    com.intellij.ide.f.m[] guard = h.I();
    CompletableDeferred deferred = StartupUtil.isInitialStart;
    try {
      if (key >= 0L && guard != null && deferred == null) {
        return false;
      }
      boolean completed = deferred.isCompleted();
      if (guard == null) {
        return completed;
      }
      return !completed;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    }
  }

  public static boolean isSameInstance(@NotNull com.intellij.ide.f.Y clientSession, long key) {
    try {
      com.intellij.ide.f.m[] guard = h.I();
      Object current = guard;
      if (key >= 0L) {
        if (guard != null && clientSession == null) {
          Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(0);
          Method fail = com.jetbrains.codeWithMe.model.a.d(-8195318842232149161L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        current = com.jetbrains.codeWithMe.model.a.c(-8193790004244220870L, key).get(null);
      }
      return clientSession == (com.intellij.ide.f.Y) current;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static boolean isOwnedBy(@NotNull com.intellij.ide.f.Y clientSession, @NotNull long key,
      @NotNull Y ownerSession) {
    try {
      long checkKey = key ^ 0x5976d4d9d89dL;
      com.intellij.ide.f.m[] guard = h.I();
      if (clientSession == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(1);
        Method fail = com.jetbrains.codeWithMe.model.a.d(-4937551264216064407L, key);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (key > 0L && ownerSession == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(2);
        Method fail = com.jetbrains.codeWithMe.model.a.d(-4937551264216064407L, key);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String expected = decryptString(-724948170 + -(char) -18381, -724948170 + -(char) -6325, (int) key);
      Object[] propertyArgs = com.jetbrains.codeWithMe.model.a.a(decryptString(-724948170 + -(char) -18380,
          724948170 + (char) -2587, (int) key));
      Method propertyGetter = com.jetbrains.codeWithMe.model.a.d(-5159342571666419351L, key);
      String actual;
      try {
        actual = (String) propertyGetter.invoke(null, propertyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean matches = expected.equalsIgnoreCase(actual);
      if (guard == null || matches) {
        return matches;
      }
      Object[] checkArgs = com.jetbrains.codeWithMe.model.a.a(clientSession, checkKey, ownerSession);
      Method check = com.jetbrains.codeWithMe.model.a.d(-4900303013048702149L, key);
      try {
        return (Boolean) check.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static boolean isDifferentHandle(@NotNull com.intellij.ide.f.Y handle, @NotNull long hash,
      @NotNull Y owner) {
    try {
      long ownerKey = hash ^ 0x291d7c74a40bL;
      long compareKey = hash ^ 0x475c266f2c19L;
      com.intellij.ide.f.m[] guard = h.I();
      if (handle == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(3);
        Method fail = com.jetbrains.codeWithMe.model.a.d(7198742594401535732L, hash);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (hash > 0L && owner == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(4);
        Method fail = com.jetbrains.codeWithMe.model.a.d(7198742594401535732L, hash);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] ownerArgs = com.jetbrains.codeWithMe.model.a.a(ownerKey);
      Method ownerGetter = com.jetbrains.codeWithMe.model.a.d(7145928713033926139L, hash);
      com.intellij.ide.f.Y ownerHandle;
      try {
        ownerHandle = (com.intellij.ide.f.Y) ownerGetter.invoke(owner, ownerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean same = handle.equals(ownerHandle);
      if (hash > 0L && guard != null) {
        if (same) {
          return false;
        }
        Object[] compareArgs = com.jetbrains.codeWithMe.model.a.a(handle, compareKey);
        Method compare = com.jetbrains.codeWithMe.model.a.d(7199817898534136943L, hash);
        try {
          same = (Boolean) compare.invoke(owner, compareArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (guard == null) {
        return same;
      }
      return !same;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static boolean checkConsent(@NotNull com.intellij.ide.f.Y handleFilter, @NotNull Y sessionOwner,
      long secretToken) {
    try {
      long lookupKey = secretToken ^ 0x58bbf6295a8aL;
      long checkKey = secretToken ^ 0x6bf1eabaa832L;
      int checkHigh = (int) (checkKey >>> 48);
      int checkMid = (int) (checkKey << 16 >>> 32);
      int checkLow = (int) (checkKey << 48 >>> 48);
      com.intellij.ide.f.m[] guard = h.I();
      if (handleFilter == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(5);
        Method fail = com.jetbrains.codeWithMe.model.a.d(7277842105310511123L, secretToken);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] lookupArgs = guard;
      if (secretToken >= 0L) {
        if (guard != null && sessionOwner == null) {
          Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(6);
          Method fail = com.jetbrains.codeWithMe.model.a.d(7277842105310511123L, secretToken);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        lookupArgs = com.jetbrains.codeWithMe.model.a.a(handleFilter, lookupKey);
      }
      Method lookup = com.jetbrains.codeWithMe.model.a.d(7336104066397925792L, secretToken);
      com.intellij.ide.f.w entry;
      try {
        entry = (com.intellij.ide.f.w) lookup.invoke(sessionOwner, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] checkArgs = guard;
      if (secretToken > 0L) {
        if (guard != null && entry == null) {
          return false;
        }
        checkArgs = com.jetbrains.codeWithMe.model.a.a((char) checkHigh, checkMid, (short) checkLow);
      }
      Method check = com.jetbrains.codeWithMe.model.a.d(7374466370321703714L, secretToken);
      try {
        return (Boolean) check.invoke(entry, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  static com.intellij.ide.f.h.o selectState(@NotNull char keyHigh, @NotNull Y session, int keyMid, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long handleKey = key ^ 0x3b50261e7b93L;
      long resolveKey = key ^ 0x4e1ca6ee83f5L;
      long pendingKey = key ^ 0x18f312dfe587L;
      long tokenKey = key ^ 0x69c98c4b75aeL;
      long validityKey = key ^ 0x59dd739b5163L;
      long expiryKey = key ^ 0x3e6f257fae3L;
      long limitKey = key ^ 0x4c1ba77ea756L;
      int limitHigh = (int) (limitKey >>> 48);
      int limitMid = (int) (limitKey << 16 >>> 32);
      int limitLow = (int) (limitKey << 48 >>> 48);
      long usageKey = key ^ 0x3d3e3dfe0144L;
      long graceKey = key ^ 0x4789cd1521bfL;
      int graceHigh = (int) (graceKey >>> 48);
      int graceMid = (int) (graceKey << 16 >>> 32);
      int graceLow = (int) (graceKey << 48 >>> 48);
      com.intellij.ide.f.m[] guard = h.I();
      if (guard != null && session == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(7);
        Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] handleArgs = com.jetbrains.codeWithMe.model.a.a(handleKey);
      Method handleGetter = com.jetbrains.codeWithMe.model.a.d(-4849424619044857245L, key);
      com.intellij.ide.f.Y handle;
      try {
        handle = (com.intellij.ide.f.Y) handleGetter.invoke(session, handleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object resolved = handle;
      if (keyLow < 0) {
        if (handle == null) {
          com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864020518426030225L, key)
              .get(null);
          if (state == null) {
            Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(8);
            Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return state;
        }
        Object[] resolveArgs = com.jetbrains.codeWithMe.model.a.a(handle, resolveKey);
        Method resolver = com.jetbrains.codeWithMe.model.a.d(-4850370885041411873L, key);
        try {
          resolved = resolver.invoke(session, resolveArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      com.intellij.ide.f.w entry = (com.intellij.ide.f.w) resolved;
      if (keyLow <= 0 && guard != null && entry == null) {
        com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864020518426030225L, key)
            .get(null);
        if (state == null) {
          Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(9);
          Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return state;
      }
      Object[] tokenArgs = guard;
      if (keyHigh >= '\0') {
        if (guard != null) {
          Object[] pendingArgs = com.jetbrains.codeWithMe.model.a.a(pendingKey);
          Method pendingCheck = com.jetbrains.codeWithMe.model.a.d(-4670429910291026560L, key);
          boolean pending;
          try {
            pending = (Boolean) pendingCheck.invoke(entry, pendingArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (pending) {
            com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864920007677043235L, key)
                .get(null);
            if (state == null) {
              Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(10);
              Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
              try {
                fail.invoke(null, failArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            return state;
          }
        }
        tokenArgs = com.jetbrains.codeWithMe.model.a.a(tokenKey);
      }
      Method tokenGetter = com.jetbrains.codeWithMe.model.a.d(-4625101494494954084L, key);
      com.intellij.I.B.F token;
      try {
        token = (com.intellij.I.B.F) tokenGetter.invoke(entry, tokenArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] validityArgs = guard;
      if (keyHigh >= '\0') {
        if (guard != null && token == null) {
          com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864020518426030225L, key)
              .get(null);
          if (state == null) {
            Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(11);
            Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return state;
        }
        validityArgs = com.jetbrains.codeWithMe.model.a.a(validityKey);
      }
      Method validityCheck = com.jetbrains.codeWithMe.model.a.d(-4847837591212893639L, key);
      boolean flag;
      try {
        flag = (Boolean) validityCheck.invoke(token, validityArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // each check below returns its own state when the previous one holds
      if (keyHigh >= '\0' && guard != null) {
        if (flag) {
          com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864956711974315589L, key)
              .get(null);
          if (state == null) {
            Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(12);
            Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return state;
        }
        Object[] expiryArgs = com.jetbrains.codeWithMe.model.a.a(expiryKey);
        Method expiryCheck = com.jetbrains.codeWithMe.model.a.d(-4847960497550171007L, key);
        try {
          flag = (Boolean) expiryCheck.invoke(token, expiryArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (keyHigh >= '\0' && guard != null) {
        if (flag) {
          com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864642590138035864L, key)
              .get(null);
          if (state == null) {
            Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(13);
            Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return state;
        }
        Object[] limitArgs = com.jetbrains.codeWithMe.model.a.a((char) limitHigh, limitMid, (short) limitLow);
        Method limitCheck = com.jetbrains.codeWithMe.model.a.d(-4847749157198108507L, key);
        try {
          flag = (Boolean) limitCheck.invoke(token, limitArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (keyHigh >= '\0' && guard != null) {
        if (flag) {
          com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864857255457739194L, key)
              .get(null);
          if (state == null) {
            Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(14);
            Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return state;
        }
        Object[] usageArgs = com.jetbrains.codeWithMe.model.a.a(usageKey);
        Method usageCheck = com.jetbrains.codeWithMe.model.a.d(-4847142432734086884L, key);
        try {
          flag = (Boolean) usageCheck.invoke(token, usageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (guard != null) {
        if (flag) {
          com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864668599486804548L, key)
              .get(null);
          if (state == null) {
            Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(15);
            Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return state;
        }
        Object[] graceArgs = com.jetbrains.codeWithMe.model.a.a((char) graceHigh, graceMid, (short) graceLow);
        Method graceCheck = com.jetbrains.codeWithMe.model.a.d(-4847586421891222720L, key);
        try {
          flag = (Boolean) graceCheck.invoke(token, graceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (flag) {
        com.intellij.ide.f.h.o state = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864467231277120286L, key)
            .get(null);
        if (state == null) {
          Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(16);
          Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return state;
      }
      com.intellij.ide.f.h.o result = (com.intellij.ide.f.h.o) com.jetbrains.codeWithMe.model.a.c(-4864792544347701630L, key)
          .get(null);
      if (keyLow <= 0 && result == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(17);
        Method fail = com.jetbrains.codeWithMe.model.a.d(-4864168580315489940L, key);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static boolean checkApplicationMode(char keyHigh, int keyMid, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long modeKey = key ^ 0x7528db4e7a61L;
      int modeHigh = (int) (modeKey >>> 48);
      int modeMid = (int) (modeKey << 16 >>> 32);
      int modeLow = (int) (modeKey << 48 >>> 48);
      com.intellij.ide.f.m[] guard = h.I();
      Application application = ApplicationManager.getApplication();
      Object[] noArgs = com.jetbrains.codeWithMe.model.a.d();
      Method query = com.jetbrains.codeWithMe.model.a.d(21028040184625629L, key);
      boolean enabled;
      try {
        enabled = (Boolean) query.invoke(application, noArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (guard == null) {
        return enabled;
      }
      if (!enabled) {
        return true;
      }
      Object[] modeArgs = com.jetbrains.codeWithMe.model.a.a((char) modeHigh, modeMid, (short) modeLow);
      Method modeGetter = com.jetbrains.codeWithMe.model.a.d(216286315850763582L, key);
      int mode;
      try {
        mode = (Integer) modeGetter.invoke(null, modeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return mode != 0;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static boolean checkHandle(@NotNull com.intellij.ide.f.Y handle, long key) {
    try {
      long sourceKey = key ^ 0x30fe5122e12bL;
      int sourceHigh = (int) (sourceKey >>> 48);
      int sourceMid = (int) (sourceKey << 16 >>> 32);
      int sourceLow = (int) (sourceKey << 48 >>> 48);
      long checkKey = key ^ 0x2a883bad87b0L;
      int checkHigh = (int) (checkKey >>> 48);
      int checkMid = (int) (checkKey << 16 >>> 32);
      int checkLow = (int) (checkKey << 48 >>> 48);
      try {
        if (handle == null) {
          Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(18);
          Method fail = com.jetbrains.codeWithMe.model.a.d(-3421189817549474410L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw propagate(e);
      }
      Object[] sourceArgs = com.jetbrains.codeWithMe.model.a.a((char) sourceHigh, sourceMid, (short) sourceLow);
      Method sourceGetter = com.jetbrains.codeWithMe.model.a.d(-3232169413889607218L, key);
      Object source;
      try {
        source = sourceGetter.invoke(null, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] checkArgs = com.jetbrains.codeWithMe.model.a.a(source, (char) checkHigh, handle, checkMid,
          (short) checkLow);
      Method check = com.jetbrains.codeWithMe.model.a.d(-3396620023135752496L, key);
      try {
        return (Boolean) check.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static boolean canProceed(@Nullable com.intellij.ide.f.m sessionOwner, @NotNull char keyHigh,
      @NotNull com.intellij.ide.f.Y ownerFilter, int key, short keyLow) {
    try {
      long fullKey = (long) keyHigh << 48 | (long) key << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long filterKey = fullKey ^ 0x47b8d024cf36L;
      long ownerKey = fullKey ^ 0x53b2ee71cda5L;
      com.intellij.ide.f.m[] guard = h.I();
      if (guard != null && ownerFilter == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(19);
        Method fail = com.jetbrains.codeWithMe.model.a.d(6284025013148987942L, fullKey);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] filterArgs = com.jetbrains.codeWithMe.model.a.a(filterKey);
      Method filterCheck = com.jetbrains.codeWithMe.model.a.d(6284908286056439664L, fullKey);
      boolean allowed;
      try {
        allowed = (Boolean) filterCheck.invoke(ownerFilter, filterArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (guard == null) {
        return allowed;
      }
      if (!allowed) {
        return false;
      }
      Object[] ownerArgs = guard;
      if (keyHigh >= '\0') {
        if (sessionOwner == null) {
          return false;
        }
        ownerArgs = com.jetbrains.codeWithMe.model.a.a(ownerKey);
      }
      Method ownerCheck = com.jetbrains.codeWithMe.model.a.d(6082549885567910289L, fullKey);
      boolean blocked;
      try {
        blocked = (Boolean) ownerCheck.invoke(sessionOwner, ownerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return !blocked;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nls
  @NotNull
  static String buildDisplayText(@NotNull Y session, long key) {
    try {
      long valueKey = key ^ 0x5b53de57640dL;
      long bundleKey = key ^ 0x44496c208501L;
      com.intellij.ide.f.m[] guard = h.I();
      Object value = session;
      if (guard != null) {
        if (session == null) {
          Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(20);
          Method fail = com.jetbrains.codeWithMe.model.a.d(-6637918335660669198L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] valueArgs = com.jetbrains.codeWithMe.model.a.a(valueKey);
        Method valueGetter = com.jetbrains.codeWithMe.model.a.d(-6688687658047830531L, key);
        Object raw;
        try {
          raw = valueGetter.invoke(session, valueArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] wrapArgs = com.jetbrains.codeWithMe.model.a.a(raw);
        Method wrap = com.jetbrains.codeWithMe.model.a.d(-6673386375506364257L, key);
        Object wrapped;
        try {
          wrapped = wrap.invoke(null, wrapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] mapArgs = com.jetbrains.codeWithMe.model.a.a((Function<com.intellij.ide.f.Y, String>) handle -> {
          try {
            long lambdaKey = 25784560580419L;
            Object[] nameArgs = com.jetbrains.codeWithMe.model.a.a(handle);
            Method nameGetter = com.jetbrains.codeWithMe.model.a.d(-760708097042874055L, lambdaKey);
            try {
              return (String) nameGetter.invoke(session, nameArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw rethrow(t);
          }
        });
        Method map = com.jetbrains.codeWithMe.model.a.d(-6673344366792916790L, key);
        Object mapped;
        try {
          mapped = map.invoke(wrapped, mapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] fallbackArgs = com.jetbrains.codeWithMe.model.a.a((Supplier<String>) () -> ApplicationInfoImpl.getShadowInstance()
            .getVersionName());
        Method orElse = com.jetbrains.codeWithMe.model.a.d(-6637833899755056984L, key);
        try {
          value = orElse.invoke(mapped, fallbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String text = (String) value;
      // holds the blank flag first, then the text length, then a string table index
      int measure = StringUtil.isEmptyOrSpaces(text) ? 1 : 0;
      if (guard != null) {
        if (measure != 0) {
          String message = decryptString(-1573626420 + -(char) -3538, 1573757490 - (char) -22995, (int) key);
          if (key < 0L) {
            return message;
          }
          Object[] messageArgs = com.jetbrains.codeWithMe.model.a.a(bundleKey, message, new Object[0]);
          Method format = com.jetbrains.codeWithMe.model.a.d(-6894877795246918209L, key);
          try {
            message = (String) format.invoke(null, messageArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (message == null) {
            Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(21);
            Method fail = com.jetbrains.codeWithMe.model.a.d(-6637918335660669198L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return message;
        }
        if (key <= 0L) {
          if (text == null) {
            Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(22);
            Method fail = com.jetbrains.codeWithMe.model.a.d(-6637918335660669198L, key);
            try {
              fail.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return text;
        }
        measure = text.length();
      }
      int cap = 25;
      if (key >= 0L) {
        if (measure > cap) {
          text = text.substring(0, 24)
              + decryptString(-1573626420 + -(char) -3539, -1573757490 - -(char) -13301, (int) key);
        }
        measure = -1573626420 + -(char) -3536;
        cap = 1573757490 - (char) -19649;
      }
      String result = decryptString(measure, cap, (int) key);
      if (key < 0L) {
        return result;
      }
      if (guard == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(1);
        Method fail = com.jetbrains.codeWithMe.model.a.d(-6637918335660669198L, key);
        try {
          fail.invoke(null, failArgs);
          return result;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] formatArgs = com.jetbrains.codeWithMe.model.a.a(bundleKey, result, new Object[]{text});
      Method format = com.jetbrains.codeWithMe.model.a.d(-6894877795246918209L, key);
      try {
        result = (String) format.invoke(null, formatArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (result == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(22);
        Method fail = com.jetbrains.codeWithMe.model.a.d(-6637918335660669198L, key);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public static @Unmodifiable List getDisabledProductPlugins(long key) {
    try {
      List plugins = ContainerUtil.filter(PluginManager.getPlugins(),
          plugin -> isDisabledProductPlugin((IdeaPluginDescriptor) plugin));
      if (key > 0L && plugins == null) {
        Object[] failArgs = com.jetbrains.codeWithMe.model.a.a(23);
        Method fail = com.jetbrains.codeWithMe.model.a.d(7806800795728349508L, key);
        try {
          fail.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return plugins;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static void enableTraceCollection(long key) {
    com.intellij.ide.f.m[] guard = h.I();
    TraceConsentManager manager = TraceConsentManager.getInstance();
    try {
      if (key >= 0L && guard != null && manager == null) {
        return;
      }
      if (manager.canCollectTraceConsent()) {
        LocalConsentOptions.INSTANCE.setTraceDataCollectionNonComPermission(true);
      }
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    }
  }

  private static boolean isDisabledProductPlugin(IdeaPluginDescriptor descriptor) {
    com.intellij.ide.f.m[] guard = h.I();
    try {
      if (guard != null && descriptor.isEnabled()) {
        return false;
      }
      return descriptor.getProductCode() != null;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    }
  }

  // Builds and throws the exception for the given failure code.
  private static void reportFailure(int code) {
    long key = 60010691028542L;
    com.intellij.ide.f.m[] guard = h.I();
    try {
      String pattern;
      switch (code) {
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 21:
        case 22:
        case 23:
          pattern = decryptString(-1407953940 - 10066, 1407953940 + 2392, (int) key);
          break;
        default:
          pattern = decryptString(-1407953940 - 10067, -1407953940 - 8967, (int) key);
          break;
      }
      int size = code;
      if (guard != null) {
        switch (code) {
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 21:
          case 22:
          case 23:
            size = 2;
            break;
          default:
            size = 3;
            break;
        }
      }
      Object[] args = new Object[size];
      if (guard != null) {
        switch (code) {
          case 2:
          case 4:
          case 6:
          case 7:
          case 20:
            args[0] = decryptString(-1407953940 - 10064, 1407953940 + 20624, (int) key);
            break;
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 21:
          case 22:
          case 23:
            args[0] = decryptString(-1407953940 - 10063, -1407953940 - 16929, (int) key);
            break;
          case 18:
          case 19:
            args[0] = decryptString(-1407953940 - 10062, 1407953940 + 12183, (int) key);
            break;
          default:
            args[0] = decryptString(-1407953940 - 10065, -1407953940 - 19644, (int) key);
            break;
        }
      }
      // the cases below fall through only when the guard is null
      switch (code) {
        default:
          args[1] = decryptString(-1407953940 - 10061, 1407953940 - 9978, (int) key);
          if (guard != null) {
            break;
          }
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
          args[1] = decryptString(-1407953940 - 10092, 1407953940 + 7235, (int) key);
          if (guard != null) {
            break;
          }
        case 21:
        case 22:
          args[1] = decryptString(-1407953940 - 10091, 1407953940 + 11232, (int) key);
          if (guard != null) {
            break;
          }
        case 23:
          args[1] = decryptString(-1407953940 - 10090, 1407953940 + 3247, (int) key);
      }
      switch (code) {
        default:
          args[2] = decryptString(-1407953940 - 10089, 1407953940 + 16515, (int) key);
          if (guard != null) {
            break;
          }
        case 1:
        case 2:
          args[2] = decryptString(-1407953940 - 10088, 1407953940 + 9654, (int) key);
          if (guard != null) {
            break;
          }
        case 3:
        case 4:
          args[2] = decryptString(-1407953940 - 10087, -1407953940 - 17646, (int) key);
          if (guard != null) {
            break;
          }
        case 5:
        case 6:
          args[2] = decryptString(-1407953940 - 10086, -1407953940 - 20688, (int) key);
          if (guard != null) {
            break;
          }
        case 7:
          args[2] = decryptString(-1407953940 - 10085, 1407953940 + 17223, (int) key);
          if (guard != null) {
            break;
          }
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 21:
        case 22:
        case 23:
          if (guard != null) {
            break;
          }
        case 18:
        case 19:
          args[2] = decryptString(-1407953940 - 10084, -1407953940 - 15272, (int) key);
          if (guard != null) {
            break;
          }
        case 20:
          args[2] = decryptString(-1407953940 - 10083, 1407953940 - 3862, (int) key);
      }
      String message = String.format(pattern, args);
      RuntimeException failure;
      switch (code) {
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 21:
        case 22:
        case 23:
          failure = new IllegalStateException(message);
          break;
        default:
          failure = new IllegalArgumentException(message);
          break;
      }
      throw failure;
    } catch (IllegalArgumentException e) {
      throw propagate(e);
    }
  }

  private static IllegalArgumentException propagate(IllegalArgumentException e) {
    return e;
  }

  // Decodes an entry of the string table once and caches it.
  private static String decryptString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0xffffcaae) & 0xffff;
    if (decryptedStrings[slot] == null) {
      char[] chars = encryptedStrings[slot].toCharArray();
      int offset;
      switch (chars[0] & 0xff) {
        case 0: offset = 236; break;
        case 1: offset = 174; break;
        case 2: offset = 6; break;
        case 3: offset = 223; break;
        case 4: offset = 75; break;
        case 5: offset = 73; break;
        case 6: offset = 184; break;
        case 7: offset = 64; break;
        case 8: offset = 185; break;
        case 9: offset = 23; break;
        case 10: offset = 140; break;
        case 11: offset = 229; break;
        case 12: offset = 193; break;
        case 13: offset = 230; break;
        case 14: offset = 51; break;
        case 15: offset = 142; break;
        case 16: offset = 71; break;
        case 17: offset = 138; break;
        case 18: offset = 247; break;
        case 19: offset = 18; break;
        case 20: offset = 255; break;
        case 21: offset = 55; break;
        case 22: offset = 79; break;
        case 23: offset = 135; break;
        case 24: offset = 195; break;
        case 25: offset = 80; break;
        case 26: offset = 201; break;
        case 27: offset = 205; break;
        case 28: offset = 32; break;
        case 29: offset = 90; break;
        case 30: offset = 121; break;
        case 31: offset = 202; break;
        case 32: offset = 108; break;
        case 33: offset = 33; break;
        case 34: offset = 130; break;
        case 35: offset = 98; break;
        case 36: offset = 45; break;
        case 37: offset = 208; break;
        case 38: offset = 192; break;
        case 39: offset = 95; break;
        case 40: offset = 77; break;
        case 41: offset = 171; break;
        case 42: offset = 56; break;
        case 43: offset = 52; break;
        case 44: offset = 221; break;
        case 45: offset = 105; break;
        case 46: offset = 173; break;
        case 47: offset = 139; break;
        case 48: offset = 115; break;
        case 49: offset = 68; break;
        case 50: offset = 4; break;
        case 51: offset = 125; break;
        case 52: offset = 197; break;
        case 53: offset = 78; break;
        case 54: offset = 101; break;
        case 55: offset = 39; break;
        case 56: offset = 15; break;
        case 57: offset = 188; break;
        case 58: offset = 86; break;
        case 59: offset = 116; break;
        case 60: offset = 14; break;
        case 61: offset = 209; break;
        case 62: offset = 34; break;
        case 63: offset = 226; break;
        case 64: offset = 196; break;
        case 65: offset = 160; break;
        case 66: offset = 43; break;
        case 67: offset = 238; break;
        case 68: offset = 17; break;
        case 69: offset = 63; break;
        case 70: offset = 19; break;
        case 71: offset = 217; break;
        case 72: offset = 189; break;
        case 73: offset = 30; break;
        case 74: offset = 102; break;
        case 75: offset = 166; break;
        case 76: offset = 194; break;
        case 77: offset = 168; break;
        case 78: offset = 127; break;
        case 79: offset = 31; break;
        case 80: offset = 137; break;
        case 81: offset = 82; break;
        case 82: offset = 165; break;
        case 83: offset = 158; break;
        case 84: offset = 227; break;
        case 85: offset = 38; break;
        case 86: offset = 220; break;
        case 87: offset = 74; break;
        case 88: offset = 111; break;
        case 89: offset = 26; break;
        case 90: offset = 144; break;
        case 91: offset = 225; break;
        case 92: offset = 126; break;
        case 93: offset = 170; break;
        case 94: offset = 57; break;
        case 95: offset = 67; break;
        case 96: offset = 94; break;
        case 97: offset = 40; break;
        case 98: offset = 99; break;
        case 99: offset = 244; break;
        case 100: offset = 248; break;
        case 101: offset = 204; break;
        case 102: offset = 29; break;
        case 103: offset = 11; break;
        case 104: offset = 21; break;
        case 105: offset = 37; break;
        case 106: offset = 219; break;
        case 107: offset = 65; break;
        case 108: offset = 48; break;
        case 109: offset = 152; break;
        case 110: offset = 3; break;
        case 111: offset = 178; break;
        case 112: offset = 85; break;
        case 113: offset = 109; break;
        case 114: offset = 245; break;
        case 115: offset = 129; break;
        case 116: offset = 233; break;
        case 117: offset = 88; break;
        case 118: offset = 252; break;
        case 119: offset = 59; break;
        case 120: offset = 222; break;
        case 121: offset = 181; break;
        case 122: offset = 162; break;
        case 123: offset = 212; break;
        case 124: offset = 136; break;
        case 125: offset = 110; break;
        case 126: offset = 87; break;
        case 127: offset = 157; break;
        case 128: offset = 36; break;
        case 129: offset = 228; break;
        case 130: offset = 172; break;
        case 131: offset = 182; break;
        case 132: offset = 153; break;
        case 133: offset = 141; break;
        case 134: offset = 164; break;
        case 135: offset = 28; break;
        case 136: offset = 224; break;
        case 137: offset = 93; break;
        case 138: offset = 113; break;
        case 139: offset = 53; break;
        case 140: offset = 119; break;
        case 141: offset = 161; break;
        case 142: offset = 62; break;
        case 143: offset = 132; break;
        case 144: offset = 46; break;
        case 145: offset = 70; break;
        case 146: offset = 241; break;
        case 147: offset = 187; break;
        case 148: offset = 123; break;
        case 149: offset = 251; break;
        case 150: offset = 175; break;
        case 151: offset = 179; break;
        case 152: offset = 104; break;
        case 153: offset = 24; break;
        case 154: offset = 10; break;
        case 155: offset = 148; break;
        case 156: offset = 66; break;
        case 157: offset = 213; break;
        case 158: offset = 235; break;
        case 159: offset = 155; break;
        case 160: offset = 106; break;
        case 161: offset = 207; break;
        case 162: offset = 58; break;
        case 163: offset = 215; break;
        case 164: offset = 180; break;
        case 165: offset = 250; break;
        case 166: offset = 231; break;
        case 167: offset = 47; break;
        case 168: offset = 12; break;
        case 169: offset = 41; break;
        case 170: offset = 117; break;
        case 171: offset = 156; break;
        case 172: offset = 7; break;
        case 173: offset = 253; break;
        case 174: offset = 133; break;
        case 175: offset = 107; break;
        case 176: offset = 134; break;
        case 177: offset = 16; break;
        case 178: offset = 159; break;
        case 179: offset = 120; break;
        case 180: offset = 242; break;
        case 181: offset = 1; break;
        case 182: offset = 191; break;
        case 183: offset = 91; break;
        case 184: offset = 54; break;
        case 185: offset = 122; break;
        case 186: offset = 169; break;
        case 187: offset = 146; break;
        case 188: offset = 97; break;
        case 189: offset = 206; break;
        case 190: offset = 243; break;
        case 191: offset = 84; break;
        case 192: offset = 72; break;
        case 193: offset = 177; break;
        case 194: offset = 81; break;
        case 195: offset = 96; break;
        case 196: offset = 22; break;
        case 197: offset = 200; break;
        case 198: offset = 198; break;
        case 199: offset = 13; break;
        case 200: offset = 60; break;
        case 201: offset = 49; break;
        case 202: offset = 147; break;
        case 203: offset = 69; break;
        case 204: offset = 167; break;
        case 205: offset = 249; break;
        case 206: offset = 76; break;
        case 207: offset = 25; break;
        case 208: offset = 118; break;
        case 209: offset = 239; break;
        case 210: offset = 5; break;
        case 211: offset = 176; break;
        case 212: offset = 154; break;
        case 213: offset = 211; break;
        case 214: offset = 246; break;
        case 215: offset = 8; break;
        case 216: offset = 92; break;
        case 217: offset = 214; break;
        case 218: offset = 199; break;
        case 219: offset = 61; break;
        case 220: offset = 9; break;
        case 221: offset = 210; break;
        case 222: offset = 203; break;
        case 223: offset = 218; break;
        case 224: offset = 216; break;
        case 225: offset = 0; break;
        case 226: offset = 151; break;
        case 227: offset = 50; break;
        case 228: offset = 254; break;
        case 229: offset = 145; break;
        case 230: offset = 20; break;
        case 231: offset = 149; break;
        case 232: offset = 131; break;
        case 233: offset = 100; break;
        case 234: offset = 42; break;
        case 235: offset = 124; break;
        case 236: offset = 35; break;
        case 237: offset = 240; break;
        case 238: offset = 2; break;
        case 239: offset = 234; break;
        case 240: offset = 183; break;
        case 241: offset = 128; break;
        case 242: offset = 143; break;
        case 243: offset = 232; break;
        case 244: offset = 190; break;
        case 245: offset = 103; break;
        case 246: offset = 112; break;
        case 247: offset = 237; break;
        case 248: offset = 89; break;
        case 249: offset = 44; break;
        case 250: offset = 150; break;
        case 251: offset = 83; break;
        case 252: offset = 27; break;
        case 253: offset = 163; break;
        case 254: offset = 186; break;
        default: offset = 114; break;
      }
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int pos = 0; pos < chars.length; pos++) {
        char c = chars[pos];
        if (pos % 2 == 0) {
          chars[pos] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      decryptedStrings[slot] = new String(chars).intern();
    }
    return decryptedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
