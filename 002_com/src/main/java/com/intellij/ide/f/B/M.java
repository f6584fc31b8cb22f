/*
 * Keeps a set of handler objects tied to one client session and hands them out through keyed
 * accessors. The public constructor builds four default handlers from the session and a seed. The
 * protected constructor then narrows that list through reflective calls driven by the session's
 * data and by t.F(), or swaps in a list from a static call, before storing it. Each accessor
 * derives sub-keys from the caller's key by XOR, fetches its value through objects returned by a.d
 * and a.c, and passes a small index to a report call when the result is null. setCurrent replaces
 * the active handler, may hand the new one a token, and then shuts the previous one down by type,
 * while errors are thrown from failInvalid with messages built from a lazily filled string table.
 */
package com.intellij.ide.f.B;

import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import com.jetbrains.codeWithMe.model.a;
import com.intellij.I.B.F;
import com.intellij.ide.f.Y;
import com.intellij.ide.f.o;
import com.intellij.ide.f.u;
import com.intellij.ide.f.T;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class M {
  /**
   * Stored by the protected constructor only after both of its null checks pass; the public
   * constructor also hands the same checker to three of the four default handlers.
   */
  final t flagChecker;

  /**
   * Session that every lookup starts from: the constructor queries its data three times, and each
   * default handler is built around this same instance.
   */
  @NotNull
  private final o clientSession;

  /**
   * Final and assigned once, at the end of the protected constructor, to either the filtered
   * default list or the list returned on the reset branch.
   */
  @NotNull
  private final Collection<u<?>> handlers;

  /**
   * Declared volatile, so a value written by one thread is seen by later reads in another without
   * locking; it may be null.
   */
  @Nullable
  private volatile u<?> current;

  /**
   * Each default handler and the delegated constructor get their own key, the seed XORed with a
   * distinct constant, so one seed yields five different values.
   */
  M(@NotNull t flagChecker, o clientSession, long seed) {
    // List.of gives an unmodifiable list that rejects null elements; the protected constructor may
    // swap it for a filtered or alternate list.
    this(
      flagChecker,
      requireOwner(clientSession),
      seed ^ 0x56b9e7c1f6d1L,
      List.of(
        new n(clientSession, seed ^ 0x38fef9636f7L, flagChecker),
        new q(flagChecker, clientSession, seed ^ 0x3d2a9f1fa43cL),
        new z(seed ^ 0x7ca6b2bc94dbL, clientSession, flagChecker),
        new Z(clientSession, seed ^ 0x21f1493f8b41L)
      )
    );
  }

  // Runs the null check before the delegating constructor builds the default clients.
  @SuppressWarnings("ConstantConditions")
  private static o requireOwner(o clientSession) {
    // failInvalid always throws, so the return below is reached only for a non-null session; index
    // 0 marks this particular check.
    if (clientSession == null) {
      failInvalid(0);
    }
    return clientSession;
  }

  /**
   * Accepts any raw collection of handlers. Before it is stored it may be replaced by a filtered
   * List or by the list from the reset branch.
   */
  protected M(@NotNull t flagChecker, @NotNull o clientSession, long seed, Collection internalClients) {
    // Every throwable from the body, checked or not, is rethrown unchanged by rethrowUnchecked, so
    // the constructor needs no throws clause.
    try {
      long sessionKey = seed ^ 0x56946e82dcb0L;
      long firstCheckKey = seed ^ 0x220f225dcc5bL;
      // Three-part keys are split into the top 16 bits as a char, the middle 32 bits as an int and
      // the low 16 bits as a short. For example, 0x0001000000020003 gives 1, 2 and 3, the same
      // layout the accessors rebuild with shifts.
      int firstCheckChar = (int) (firstCheckKey >>> 48);
      int firstCheckInt = (int) (firstCheckKey << 16 >>> 32);
      int firstCheckShort = (int) (firstCheckKey << 48 >>> 48);
      long secondCheckKey = seed ^ 0x21a08ac23f99L;
      int secondCheckChar = (int) (secondCheckKey >>> 48);
      int secondCheckInt = (int) (secondCheckKey << 16 >>> 32);
      int secondCheckShort = (int) (secondCheckKey << 48 >>> 48);
      long resetKey = seed ^ 0x7ddf91571044L;
      // Read once. A non-zero value enables the isNode filter and the second session check, while
      // the isQuery filter below runs either way.
      int flag = t.F();
      // Indices 1 and 2 tell these two null checks apart in failInvalid; neither field is assigned
      // if either check fails.
      if (clientSession == null) {
        failInvalid(1);
      }
      if (internalClients == null) {
        failInvalid(2);
      }
      this.flagChecker = flagChecker;
      this.clientSession = clientSession;

      // Fetches the session's data with sessionKey; each later step repeats this call instead of
      // reusing sessionData.
      Object[] args = a.a(sessionKey);
      Method method = a.d(-7088665660216733043L, seed);
      Object sessionData;
      try {
        sessionData = method.invoke(clientSession, args);
      } catch (InvocationTargetException e) {
        // Unwraps the reflective wrapper so callers see the exception the target method threw;
        // every invoke in this class follows the same pattern.
        throw e.getTargetException();
      }

      args = a.a((char) firstCheckChar, firstCheckInt, (short) firstCheckShort);
      method = a.d(-7132849328648754655L, seed);
      boolean isGuestSession;
      try {
        // The result is cast from Boolean and decides whether the default list is narrowed; a null
        // return would fail the unboxing with a NullPointerException.
        isGuestSession = (Boolean) method.invoke(sessionData, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (flag != 0) {
        // When the check is false, three chained calls run on the list with M::isNode passed to
        // the middle one. The last result, cast to List, replaces internalClients.
        if (!isGuestSession) {
          args = a.d();
          method = a.d(-7132588445963061427L, seed);
          Object stream;
          try {
            stream = method.invoke(internalClients, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          args = a.a((Predicate<u>) M::isNode);
          method = a.d(-7132757212513866719L, seed);
          Object filtered;
          try {
            filtered = method.invoke(stream, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          args = a.d();
          method = a.d(-7132658582558435833L, seed);
          try {
            internalClients = (List) method.invoke(filtered, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        // The session data is fetched again and tested with the second split key, overwriting the
        // first result before the next filter decides.
        args = a.a(sessionKey);
        method = a.d(-7088665660216733043L, seed);
        Object checkData;
        try {
          checkData = method.invoke(clientSession, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        args = a.a((char) secondCheckChar, secondCheckInt, (short) secondCheckShort);
        method = a.d(-7133056807285144232L, seed);
        try {
          isGuestSession = (Boolean) method.invoke(checkData, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // Runs whether or not the block above ran: a false result narrows the list again with the
      // same three calls, this time passing M::isQuery.
      if (!isGuestSession) {
        args = a.d();
        method = a.d(-7132588445963061427L, seed);
        Object stream;
        try {
          stream = method.invoke(internalClients, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = a.a((Predicate<u>) M::isQuery);
        method = a.d(-7132757212513866719L, seed);
        Object filtered;
        try {
          filtered = method.invoke(stream, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = a.d();
        method = a.d(-7132658582558435833L, seed);
        try {
          internalClients = (List) method.invoke(filtered, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Collection clients;
      try {
        args = a.a(sessionKey);
        method = a.d(-7088665660216733043L, seed);
        Object currentSessionData;
        try {
          currentSessionData = method.invoke(clientSession, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // A static call, given the fresh session data and resetKey, chooses between the narrowed
        // list and a replacement list from a static no-argument call.
        args = a.a(currentSessionData, resetKey);
        method = a.d(-7133123050913372340L, seed);
        boolean reset;
        try {
          reset = (Boolean) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if (reset) {
          args = a.d();
          method = a.d(-7100264783001842328L, seed);
          try {
            // On a true result the filtered internalClients is dropped entirely, so handlers holds
            // only what this call returns.
            clients = (List) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          clients = internalClients;
        }
      } catch (IllegalArgumentException e) {
        throw e;
      }

      // This is the only assignment, and it happens only when every step above has succeeded.
      handlers = clients;
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Reads an owner object from this through a.c, calls a method on it with key XOR a constant, and
   * returns the result cast to Y. The null report, index 3, runs only for a positive key, so a key
   * of zero or below returns whatever came back, null included.
   */
  @NotNull
  public Y findNode(long key) {
    try {
      long argKey = key ^ 0x5df618225da2L;
      try {
        Object owner = a.c(2026119286465280160L, key).get(this);
        Object[] args = a.a(argKey);
        Method method = a.d(2067727556372927391L, key);
        Y result;
        try {
          result = (Y) method.invoke(owner, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key > 0L && result == null) {
          Object[] arguments = a.a(3);
          Method reportMethod = a.d(2022282872691437534L, key);
          try {
            reportMethod.invoke(null, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Makes two reflective hops. A method on this, given key XOR one constant, yields an owner, and
   * a method on that owner, given key XOR another, yields the text. Unlike findNode, the null
   * report (index 4) also runs for a key of exactly zero, since the test is key >= 0.
   */
  @NotNull
  public String getLabel(long key) {
    try {
      long ownerKey = key ^ 0x16d7059d3777L;
      long textKey = key ^ 0x67efb659dc37L;
      try {
        Object[] args = a.a(ownerKey);
        Method method = a.d(3108863867061339044L, key);
        Object owner;
        try {
          owner = method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        Object[] textArgs = a.a(textKey);
        Method textMethod = a.d(3113185029929111660L, key);
        String text;
        try {
          text = (String) textMethod.invoke(owner, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key >= 0L && text == null) {
          Object[] arguments = a.a(4);
          Method reportMethod = a.d(3127610689304926377L, key);
          try {
            reportMethod.invoke(null, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return text;
      } catch (IllegalArgumentException e) {
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Follows getLabel's two hops but takes no argument. Its key is a fixed constant, so the same
   * sub-keys and lookups are used on every call, and the null report (index 5) runs whenever the
   * text is null.
   */
  @NotNull
  public String getDescription() {
    try {
      long key = 8182899027179L;
      long ownerKey = key ^ 0x7184e1ba312cL;
      long textKey = key ^ 0x973b68ec5a0L;
      try {
        Object[] args = a.a(ownerKey);
        Method method = a.d(3278480224342902271L, key);
        Object owner;
        try {
          owner = method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        Object[] textArgs = a.a(textKey);
        Method textMethod = a.d(3287557026251887041L, key);
        String text;
        try {
          text = (String) textMethod.invoke(owner, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (text == null) {
          Object[] arguments = a.a(5);
          Method reportMethod = a.d(3259733161061064434L, key);
          try {
            reportMethod.invoke(null, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return text;
      } catch (IllegalArgumentException e) {
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Fetches an owner from this and then a Date from that owner, each with its own sub-key. The
   * null report, index 6, is gated on keyInt being positive rather than on the packed key.
   */
  @NotNull
  public Date getDate(char keyChar, int keyInt, short keyShort) {
    try {
      // keyChar fills bits 48 to 63, keyInt bits 16 to 47 and keyShort bits 0 to 15, so ((char) 1,
      // 2, (short) 3) packs to 0x0001000000020003. The shifts mask out sign extension, so a short
      // of -1 contributes only 0xFFFF.
      long key = (long) keyChar << 48 | (long) keyInt << 32 >>> 16 | (long) keyShort << 48 >>> 48;
      long ownerKey = key ^ 0xee70bd025fbL;
      long dateKey = key ^ 0x6a7a2d348dedL;
      try {
        Object[] args = a.a(ownerKey);
        Method method = a.d(-4875254660927190102L, key);
        Object owner;
        try {
          owner = method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        Object[] dateArgs = a.a(dateKey);
        Method dateMethod = a.d(-4889274124937264748L, key);
        Date date;
        try {
          date = (Date) dateMethod.invoke(owner, dateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (keyInt > 0 && date == null) {
          Object[] arguments = a.a(6);
          Method reportMethod = a.d(-4889304233661853717L, key);
          try {
            reportMethod.invoke(null, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return date;
      } catch (IllegalArgumentException e) {
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Reads an o from this through a.c; for a positive key, a null result is passed to the report
   * call with index 7.
   */
  @NotNull
  public o getOwner(long key) {
    try {
      try {
        o result = (o) a.c(-7363365478302990994L, key).get(this);
        if (key > 0L && result == null) {
          Object[] arguments = a.a(7);
          Method reportMethod = a.d(-7359236575653942768L, key);
          try {
            reportMethod.invoke(null, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @Nullable
  public F resolveTarget(char keyChar, int keyInt, short keyShort) {
    try {
      // Fetches a u from this with one sub-key. A non-negative keyShort returns that value itself
      // cast to F, while a negative keyShort makes a no-argument call on it and returns that
      // result instead.
      long key = (long) keyChar << 48 | (long) keyInt << 32 >>> 16 | (long) keyShort << 48 >>> 48;
      long currentKey = key ^ 0x7fd91bef2f8bL;
      int flag = t.F();
      Object[] args = a.a(currentKey);
      Method method = a.d(-957152224938511060L, key);
      u internal;
      try {
        internal = (u) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object target = internal;
      // With t.F() non-zero and no value found, the negative-keyShort path returns null before the
      // second call is made.
      if (keyShort < 0) {
        if (flag != 0) {
          if (target == null) {
            return null;
          }
          target = internal;
        }
        Object[] targetArgs = a.d();
        Method targetMethod = a.d(-965642840410494020L, key);
        try {
          target = targetMethod.invoke(target, targetArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (F) target;
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Unlike the other accessors it has no null report, so a null result passes straight through.
   */
  @Nullable
  public u getCurrent(long key) {
    try {
      return (u) a.c(-2502229785467985718L, key).get(this);
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Stores value as the active handler, optionally notifies it, then shuts down the handler it
   * replaced.
   */
  public void setCurrent(@Nullable long key, @Nullable u value, boolean informClient) {
    try {
      // Every sub-key comes from key by XOR. releaseKey and disposeKey use the same constant, so
      // they are equal, and errorKey is split into char, int and short parts for the error display
      // call.
      long tokenKey = key ^ 0x7e656ee01cc2L;
      long rendererKey = key ^ 0x75bb5b87d496L;
      long titleKey = key ^ 0x5a1de8fee9L;
      long errorKey = key ^ 0x3b77f540e870L;
      int errorChar = (int) (errorKey >>> 48);
      int errorInt = (int) (errorKey << 16 >>> 32);
      int errorShort = (int) (errorKey << 48 >>> 48);
      long deactivateKey = key ^ 0x531d54a80bacL;
      long releaseKey = key ^ 0x26b633e2fd29L;
      long disposeKey = key ^ 0x26b633e2fd29L;
      int flag = t.F();
      // previous is read before value is stored, so the replaced handler can still be shut down
      // below after the new one is in place.
      u previous = (u) a.c(-2092406099815080070L, key).get(this);
      a.c(-2092406099815080070L, key).set(this, value);

      boolean notify = informClient;
      // With a non-zero flag, a key of zero or below stops here after the store, skipping both the
      // notification and the shutdown; otherwise only values of type T are notified.
      if (flag != 0 && notify) {
        if (key <= 0L) {
          return;
        }
        notify = value instanceof T;
      }

      // A no-argument call on the new value yields a token, which is then passed, with tokenKey,
      // to the same value viewed as a T.
      if (notify) {
        Object[] args = a.d();
        Method method = a.d(-2116080692039255161L, key);
        F token;
        try {
          token = (F) method.invoke(value, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        try {
          T listener = (T) value;
          Object[] tokenArgs = a.a(token, tokenKey);
          Method applyMethod = a.d(-2092475617090152492L, key);
          try {
            applyMethod.invoke(listener, tokenArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (fc failure) {
          // Only an fc thrown by the token hand-off lands here, since the token call sits outside
          // this try. The logger is read statically, through a.c with a null target.
          Logger log = (Logger) a.c(-2108406032095652964L, key).get(null);
          String errorMsg = failure.getMessage();
          // When the failure has no message, a decoded fallback takes its place, but only with a
          // non-zero flag; the logged line puts a second decoded string in front of it.
          if (flag != 0) {
            if (errorMsg != null) {
              errorMsg = failure.getMessage();
            } else {
              errorMsg = decodeString(963102360 - (char) -21023, -963102360 - -26122, (int) key);
            }
          }
          log.error(decodeString(963102360 - (char) -21022, 963102360 - (char) -26133, (int) key) + errorMsg, failure);

          // The failure is then shown. A renderer read from this yields an error view, a call on
          // this supplies a title, and the view receives the title, the failure and the split
          // errorKey parts.
          Object renderer = a.c(-2092251403269959438L, key).get(this);
          Object[] rendererArgs = a.a(rendererKey);
          Method rendererMethod = a.d(-2113842463984883755L, key);
          Object errorView;
          try {
            errorView = rendererMethod.invoke(renderer, rendererArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          Object[] titleArgs = a.a(titleKey);
          Method titleMethod = a.d(-2109107693577254342L, key);
          Object title;
          try {
            title = titleMethod.invoke(this, titleArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          Object[] showArgs = a.a((char) errorChar, title, failure, errorInt, (short) errorShort);
          Method showMethod = a.d(-2092341917514176459L, key);
          try {
            showMethod.invoke(errorView, showArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }

      // A reassignment of the same instance, compared by reference, ends here, so a handler that
      // is set again is not shut down straight away.
      if (key >= 0L && flag != 0 && previous == value) {
        return;
      }

      // Shut down the previously active handler according to its kind.
      boolean matches = previous instanceof X;
      // For a positive key and a non-zero flag, the tests run in the order X, z, q, Z. The first
      // match gets exactly one shutdown call and the method returns, and a null previous fails
      // every instanceof test, so nothing is called for it.
      if (key > 0L) {
        if (flag != 0) {
          if (matches) {
            X x = (X) previous;
            Object[] args = a.a(deactivateKey);
            Method method = a.d(-2092066780496947359L, key);
            try {
              method.invoke(x, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return;
          }
          matches = previous instanceof z;
        }
      }

      if (key >= 0L) {
        if (flag != 0) {
          if (matches) {
            z cache = (z) previous;
            // The release call receives releaseKey and a null second argument, as do both dispose
            // calls below.
            Object[] args = a.a(releaseKey, null);
            Method method = a.d(-2098369560811489979L, key);
            try {
              method.invoke(cache, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return;
          }
          matches = previous instanceof q;
        }
      }

      if (flag != 0) {
        if (matches) {
          q query = (q) previous;
          Object[] args = a.a(disposeKey, null);
          Method method = a.d(-2122654556410929976L, key);
          try {
            method.invoke(query, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        if (key <= 0L) {
          return;
        }
        matches = previous instanceof Z;
      }
      if (!matches) {
        return;
      }
      // q and Z are both shut down through the same looked-up method id and disposeKey.
      Z element = (Z) previous;
      Object[] args = a.a(disposeKey, null);
      Method method = a.d(-2122654556410929976L, key);
      try {
        method.invoke(element, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @NotNull
  public Collection getHandlers(char keyChar, int keyInt, short keyShort) {
    try {
      // Rebuilds the key from its three parts; the null report (index 8) runs whatever the key's
      // sign.
      long key = (long) keyChar << 48 | (long) keyInt << 32 >>> 16 | (long) keyShort << 48 >>> 48;
      try {
        Collection result = (Collection) a.c(-9126037387025652335L, key).get(this);
        if (result == null) {
          Object[] arguments = a.a(8);
          Method reportMethod = a.d(-9126638951118032231L, key);
          try {
            reportMethod.invoke(null, arguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  public u findFirstOfType(char keyChar, Class ownerClass, int keyInt, short keyShort) {
    try {
      // Looks up a collection through a method on this, called with the three parts of
      // handlersKey, then iterates it through reflective calls that the loop uses as hasNext and
      // next.
      long key = (long) keyChar << 48 | (long) keyInt << 32 >>> 16 | (long) keyShort << 48 >>> 48;
      long handlersKey = key ^ 0x25864427a7e4L;
      int handlersChar = (int) (handlersKey >>> 48);
      int handlersInt = (int) (handlersKey << 16 >>> 32);
      int handlersShort = (int) (handlersKey << 48 >>> 48);
      int flag = t.F();
      Object[] args = a.a((char) handlersChar, handlersInt, (short) handlersShort);
      Method method = a.d(2804233380492687058L, key);
      Object handlerCollection;
      try {
        handlerCollection = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = a.d();
      method = a.d(2755025633772248318L, key);
      Iterator iterator;
      try {
        iterator = (Iterator) method.invoke(handlerCollection, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object found;
      while (true) {
        Object[] hasNextArgs = a.d();
        Method hasNextMethod = a.d(2752190783378857673L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // An empty collection, or one with no match, returns null once the hasNext call reports
        // false.
        if (!hasNext) {
          return null;
        }

        Object[] nextArgs = a.d();
        Method nextMethod = a.d(2752346661647338988L, key);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        u element = (u) next;
        found = ownerClass;
        if (keyInt < 0) {
          break;
        }
        // With a non-zero flag and a non-negative keyShort, elements not assignable to ownerClass
        // are skipped, and the first assignable one is returned after ownerClass.cast.
        // Assignability also accepts subclasses of ownerClass.
        if (flag != 0) {
          boolean assignable = ownerClass.isAssignableFrom(element.getClass());
          if (keyShort < 0) {
            if (!assignable) {
              return null;
            }
            continue;
          }
          if (!assignable) {
            continue;
          }
        }
        found = ownerClass.cast(element);
        break;
      }
      return (u) found;
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Tests whether element is a q and inverts the answer when t.e() returns zero, so the predicate
   * selects either q elements or everything else, depending on that call.
   */
  private static boolean isQuery(u element) {
    try {
      long key = 131268597830795L;
      int check = t.e();
      boolean result = element instanceof q;
      if (check == 0) {
        result = !result;
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Tests for an n and inverts the answer when t.F() is non-zero, which is a different call and
   * condition from the one isQuery uses.
   */
  private static boolean isNode(u element) {
    try {
      long key = 62992645346320L;
      int check = t.F();
      try {
        boolean result = element instanceof n;
        if (check != 0) {
          result = !result;
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Never returns normally: indices 3 to 8 end in IllegalStateException and every other index in
   * IllegalArgumentException, with the message built by String.format from decoded strings.
   * Indices 0 to 2 come from the constructors' null checks, and 3 to 8 match the values the
   * accessors pass to their report calls.
   */
  private static void failInvalid(int index) {
    try {
      long key = 55297625828697L;
      int flag = t.F();
      String message;
      switch (index) {
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          message = decodeString(78117720 - 9365, 78117720 - 1952, (int) key);
          break;
        default:
          message = decodeString(78117720 - 9366, -78117720 - -19118, (int) key);
      }

      // With a non-zero flag, the argument array has two slots for indices 3 to 8 and three for
      // every other index, matching the slots filled below.
      int size = index;
      if (flag != 0) {
        switch (index) {
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
            size = 2;
            break;
          default:
            size = 3;
        }
      }

      Object[] arguments = new Object[size];
      // Slot 0 gets one string for index 2, one shared by indices 3 to 8 and one for everything
      // else.
      if (flag != 0) {
        switch (index) {
          default:
            arguments[0] = decodeString(78117720 - 9364, 78117720 - 18618, (int) key);
            break;
          case 2:
            arguments[0] = decodeString(78117720 - 9363, -78117720 - -4682, (int) key);
            break;
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
            arguments[0] = decodeString(78117720 - 9362, 78117720 - 6408, (int) key);
        }
      }

      // With a non-zero flag, each case fills slot 1 once and breaks, so indices 3 to 8 each get
      // their own string and all other indices share the default one.
      switch (index) {
        default:
          arguments[1] = decodeString(78117720 - 9361, 78117720 - 16208, (int) key);
          if (flag != 0) break;
        case 3:
          arguments[1] = decodeString(78117720 - 9360, 78117720 - 7408, (int) key);
          if (flag != 0) break;
        case 4:
          arguments[1] = decodeString(78117720 - 9359, 78117720 - 30347, (int) key);
          if (flag != 0) break;
        case 5:
          arguments[1] = decodeString(78117720 - 9358, 78117720 - 6575, (int) key);
          if (flag != 0) break;
        case 6:
          arguments[1] = decodeString(78117720 - 9357, 78117720 - 476, (int) key);
          if (flag != 0) break;
        case 7:
          arguments[1] = decodeString(78117720 - 9356, -78117720 - -22338, (int) key);
          if (flag != 0) break;
        case 8:
          arguments[1] = decodeString(78117720 - 9355, -78117720 - -11041, (int) key);
      }

      // Only indices outside 3 to 8, which have the three-slot array, fill slot 2.
      switch (index) {
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          break;
        default:
          arguments[2] = decodeString(78117720 - 9354, -78117720 - -17501, (int) key);
      }

      // A formatting failure also leaves through the catch below and is rethrown as it is.
      String formatted = String.format(message, arguments);
      switch (index) {
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          throw new IllegalStateException(formatted);
        default:
          throw new IllegalArgumentException(formatted);
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Returns the string at slot (id ^ key ^ -1127) & 65535, decoding it on first use and caching
   * the interned result so later calls skip the work. The values passed must map into the table's
   * 15 slots, or the array access throws.
   */
  private static String decodeString(int id, int mix, int key) {
    int index = (id ^ key ^ -1127) & 65535;

    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();

      int shift;
      // The low byte of the first encoded char picks the shift from a fixed 256-way table.
      switch (chars[0] & 0xff) {
        case 0: shift = 70; break; case 1: shift = 255; break; case 2: shift = 250; break; case 3: shift = 226; break; case 4: shift = 186; break;
        case 5: shift = 67; break; case 6: shift = 227; break; case 7: shift = 100; break; case 8: shift = 210; break; case 9: shift = 112; break;
        case 10: shift = 37; break; case 11: shift = 192; break; case 12: shift = 148; break; case 13: shift = 199; break; case 14: shift = 248; break;
        case 15: shift = 200; break; case 16: shift = 176; break; case 17: shift = 166; break; case 18: shift = 249; break; case 19: shift = 193; break;
        case 20: shift = 175; break; case 21: shift = 206; break; case 22: shift = 82; break; case 23: shift = 21; break; case 24: shift = 85; break;
        case 25: shift = 73; break; case 26: shift = 9; break; case 27: shift = 47; break; case 28: shift = 65; break; case 29: shift = 91; break;
        case 30: shift = 145; break; case 31: shift = 23; break; case 32: shift = 219; break; case 33: shift = 122; break; case 34: shift = 58; break;
        case 35: shift = 108; break; case 36: shift = 25; break; case 37: shift = 243; break; case 38: shift = 244; break; case 39: shift = 235; break;
        case 40: shift = 147; break; case 41: shift = 136; break; case 42: shift = 240; break; case 43: shift = 232; break; case 44: shift = 149; break;
        case 45: shift = 172; break; case 46: shift = 78; break; case 47: shift = 114; break; case 48: shift = 222; break; case 49: shift = 31; break;
        case 50: shift = 201; break; case 51: shift = 88; break; case 52: shift = 76; break; case 53: shift = 66; break; case 54: shift = 138; break;
        case 55: shift = 63; break; case 56: shift = 15; break; case 57: shift = 72; break; case 58: shift = 159; break; case 59: shift = 143; break;
        case 60: shift = 203; break; case 61: shift = 62; break; case 62: shift = 50; break; case 63: shift = 81; break; case 64: shift = 19; break;
        case 65: shift = 44; break; case 66: shift = 236; break; case 67: shift = 71; break; case 68: shift = 42; break; case 69: shift = 6; break;
        case 70: shift = 146; break; case 71: shift = 89; break; case 72: shift = 10; break; case 73: shift = 20; break; case 74: shift = 32; break;
        case 75: shift = 164; break; case 76: shift = 251; break; case 77: shift = 221; break; case 78: shift = 133; break; case 79: shift = 45; break;
        case 80: shift = 59; break; case 81: shift = 154; break; case 82: shift = 1; break; case 83: shift = 224; break; case 84: shift = 230; break;
        case 85: shift = 84; break; case 86: shift = 165; break; case 87: shift = 120; break; case 88: shift = 190; break; case 89: shift = 178; break;
        case 90: shift = 43; break; case 91: shift = 105; break; case 92: shift = 225; break; case 93: shift = 11; break; case 94: shift = 174; break;
        case 95: shift = 93; break; case 96: shift = 216; break; case 97: shift = 49; break; case 98: shift = 102; break; case 99: shift = 7; break;
        case 100: shift = 234; break; case 101: shift = 55; break; case 102: shift = 202; break; case 103: shift = 16; break; case 104: shift = 220; break;
        case 105: shift = 130; break; case 106: shift = 253; break; case 107: shift = 208; break; case 108: shift = 118; break; case 109: shift = 162; break;
        case 110: shift = 35; break; case 111: shift = 96; break; case 112: shift = 56; break; case 113: shift = 94; break; case 114: shift = 117; break;
        case 115: shift = 46; break; case 116: shift = 254; break; case 117: shift = 214; break; case 118: shift = 111; break; case 119: shift = 0; break;
        case 120: shift = 116; break; case 121: shift = 131; break; case 122: shift = 207; break; case 123: shift = 101; break; case 124: shift = 115; break;
        case 125: shift = 215; break; case 126: shift = 64; break; case 127: shift = 33; break; case 128: shift = 231; break; case 129: shift = 57; break;
        case 130: shift = 74; break; case 131: shift = 110; break; case 132: shift = 99; break; case 133: shift = 239; break; case 134: shift = 171; break;
        case 135: shift = 22; break; case 136: shift = 233; break; case 137: shift = 191; break; case 138: shift = 24; break; case 139: shift = 2; break;
        case 140: shift = 181; break; case 141: shift = 61; break; case 142: shift = 134; break; case 143: shift = 213; break; case 144: shift = 127; break;
        case 145: shift = 169; break; case 146: shift = 28; break; case 147: shift = 8; break; case 148: shift = 247; break; case 149: shift = 151; break;
        case 150: shift = 188; break; case 151: shift = 177; break; case 152: shift = 183; break; case 153: shift = 152; break; case 154: shift = 158; break;
        case 155: shift = 125; break; case 156: shift = 155; break; case 157: shift = 228; break; case 158: shift = 97; break; case 159: shift = 60; break;
        case 160: shift = 109; break; case 161: shift = 40; break; case 162: shift = 29; break; case 163: shift = 245; break; case 164: shift = 197; break;
        case 165: shift = 129; break; case 166: shift = 189; break; case 167: shift = 41; break; case 168: shift = 68; break; case 169: shift = 161; break;
        case 170: shift = 26; break; case 171: shift = 156; break; case 172: shift = 113; break; case 173: shift = 185; break; case 174: shift = 196; break;
        case 175: shift = 107; break; case 176: shift = 229; break; case 177: shift = 123; break; case 178: shift = 139; break; case 179: shift = 242; break;
        case 180: shift = 195; break; case 181: shift = 51; break; case 182: shift = 3; break; case 183: shift = 168; break; case 184: shift = 103; break;
        case 185: shift = 86; break; case 186: shift = 179; break; case 187: shift = 211; break; case 188: shift = 170; break; case 189: shift = 198; break;
        case 190: shift = 34; break; case 191: shift = 77; break; case 192: shift = 98; break; case 193: shift = 14; break; case 194: shift = 182; break;
        case 195: shift = 209; break; case 196: shift = 194; break; case 197: shift = 121; break; case 198: shift = 119; break; case 199: shift = 83; break;
        case 200: shift = 140; break; case 201: shift = 36; break; case 202: shift = 132; break; case 203: shift = 167; break; case 204: shift = 135; break;
        case 205: shift = 13; break; case 206: shift = 238; break; case 207: shift = 92; break; case 208: shift = 204; break; case 209: shift = 173; break;
        case 210: shift = 69; break; case 211: shift = 124; break; case 212: shift = 241; break; case 213: shift = 38; break; case 214: shift = 17; break;
        case 215: shift = 187; break; case 216: shift = 27; break; case 217: shift = 180; break; case 218: shift = 212; break; case 219: shift = 39; break;
        case 220: shift = 53; break; case 221: shift = 126; break; case 222: shift = 150; break; case 223: shift = 246; break; case 224: shift = 142; break;
        case 225: shift = 4; break; case 226: shift = 5; break; case 227: shift = 252; break; case 228: shift = 54; break; case 229: shift = 153; break;
        case 230: shift = 141; break; case 231: shift = 218; break; case 232: shift = 95; break; case 233: shift = 160; break; case 234: shift = 128; break;
        case 235: shift = 184; break; case 236: shift = 106; break; case 237: shift = 205; break; case 238: shift = 223; break; case 239: shift = 163; break;
        case 240: shift = 144; break; case 241: shift = 90; break; case 242: shift = 18; break; case 243: shift = 12; break; case 244: shift = 87; break;
        case 245: shift = 104; break; case 246: shift = 80; break; case 247: shift = 48; break; case 248: shift = 157; break; case 249: shift = 30; break;
        case 250: shift = 79; break; case 251: shift = 237; break; case 252: shift = 217; break; case 253: shift = 75; break; case 254: shift = 52; break;
        default: shift = 137;
      }

      // Two 8-bit keys come from the low and second bytes of mix ^ key, each minus the shift and
      // wrapped into 0 to 255. For example, a low byte of 0x10 with a shift of 0x30 gives -32,
      // plus 256 = 224.
      int seed = mix ^ key;
      int keyA = (seed & 0xff) - shift;
      if (keyA < 0) keyA += 256;
      int keyB = ((seed & 0xffff) >>> 8) - shift;
      if (keyB < 0) keyB += 256;
      // Even positions use keyA and odd ones use keyB. After each char, its key is rotated right
      // by 3 within 8 bits and XORed with the decoded char, so each output char depends on all
      // earlier chars of the same parity.
      for (int i = 0; i < chars.length; i++) {
        if ((i % 2) == 0) {
          chars[i] = (char) (chars[i] ^ keyA);
          keyA = (keyA >>> 3 | keyA << 5) ^ chars[i];
          keyA &= 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ keyB);
          keyB = (keyB >>> 3 | keyB << 5) ^ chars[i];
          keyB &= 0xff;
        }
      }
      // Interning means that equal decoded strings share one instance.
      decodedStrings[index] = new String(chars).intern();
    }

    return decodedStrings[index];
  }

  /**
   * Filled once by the static block; each slot holds a still-masked entry that decodeString
   * decodes on demand.
   */
  private static final String[] encodedStrings;
  /**
   * Starts with every slot null and is filled slot by slot by decodeString.
   */
  private static final String[] decodedStrings;

  // Splits the two length-prefixed string tables and undoes their XOR masking.
  static {
    // Fifteen slots, matching decodedStrings; each part read below fills the next slot in order.
    String[] result = new String[15];
    int count = 0;
    String data = "";
    int length = data.length();
    char partLength = (char) 3;
    int key = 101;
    int index = -1;
    boolean secondPart = false;
    // index starts one before the first part and skips each length char at the top of the loop.
    // The first part covers chars 0 to 2, then index lands on char 3, whose value is the next
    // part's length, and that part starts at char 4.
    while (true) {
      index++;
      String part = data.substring(index, index + partLength);
      char[] chars = part.toCharArray();
      int j = 0;
      do {
        int mask;
        // The mask cycles through seven values by position within a part and is XORed with key,
        // which is 101 for the first string and 25 for the second.
        switch (j % 7) {
          case 0: mask = 25; break;
          case 1: mask = 37; break;
          case 2: mask = 124; break;
          case 3: mask = 42; break;
          case 4: mask = 74; break;
          case 5: mask = 41; break;
          default: mask = 96;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      result[count++] = new String(chars).intern();
      index += partLength;
      if (index < length) {
        partLength = data.charAt(index);
        continue;
      }
      // Once the first string is used up, the loop restarts on the second with a first part of
      // length 10 and key 25, and it ends when that string is used up too.
      if (secondPart) {
        break;
      }
      secondPart = true;
      data = "";
      length = data.length();
      partLength = (char) 10;
      index = -1;
      key = 25;
    }
    encodedStrings = result;
    decodedStrings = new String[15];
  }

  /**
   * Casts to an erased type parameter, so a checked throwable propagates without a throws clause.
   * It never returns; the RuntimeException return type only lets callers write throw
   * rethrowUnchecked(...) so the compiler treats that path as ending.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
    throw (T) exception;
  }
}
