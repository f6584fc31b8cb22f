/*
 * Implements ActionTarget by forwarding every call through reflection. Most methods first invoke a
 * lookup method on this object to get a delegate, then invoke the target method on that delegate
 * with the caller's own arguments. getText, getName, getIo and resolveKey instead read the
 * receiver from a field of this. The Methods and Fields come from ReflectionIndex, keyed by a
 * constant id and a long built from the caller's numeric arguments. The private lookupDelegate and
 * findMatchingDelegate pick an ActionTarget by comparing a ClientSession with entry bindings,
 * falling back to a default reporter. Exceptions from reflective calls are unwrapped and rethrown
 * unchanged.
 */
package com.intellij.ide.codewithme;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import com.intellij.common.consent.ConsentScope;
import com.intellij.ide.codewithme.ActionTarget;
import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.codewithme.SessionBinding;
import com.intellij.ide.codewithme.SessionOutcome;
import com.intellij.ide.consent2.ErrorDialogReporter;
import com.intellij.ide.consent2.ErrorIo;
import com.jetbrains.codeWithMe.model.ReflectionIndex;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds two values captured at construction, the enclosing service and a reporter, plus two static
 * string tables shared by all instances: one filled at class load and one filled lazily by
 * decodeString.
 */
class ReflectiveProxy implements ActionTarget {
  /**
   * Reporter given by the creator; final, so it is set once in the constructor and never replaced.
   */
  final ErrorDialogReporter val$defaultMessages;
  /**
   * Enclosing service instance; set once by the constructor and never changed afterwards.
   */
  final CodeWithMeService this$0;
  /**
   * Filled once by the static initializer with the results of the XOR pass; decodeString applies a
   * second, per-string pass to these entries before they are used.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Lazy cache with the same indices as ENCODED_STRINGS: a slot stays null until decodeString
   * first finishes that entry, then holds the interned result for all later calls.
   */
  private static final String[] DECODED_STRINGS;

  static {
    // count advances once per decoded chunk, so the chunks of both blocks together must not exceed
    // eleven or the next store throws ArrayIndexOutOfBoundsException.
    String[] decoded = new String[11];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // First chunk length as a char value ('*' is 42); every later length is read from the
    // character that follows the chunk before it.
    char chunkLength = '*';
    // Starts at -1 because each pass increments it first, so the first chunk begins at offset 0
    // and each later chunk begins just after its length character.
    int position = -1;
    // The key is never used alone: each char is XORed with key ^ mask, where the mask depends on
    // the char's index inside its chunk.
    int key = 55;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // Masks repeat every seven characters, so index 7 of a chunk uses the same mask as index
        // 0, and index 8 the same as index 1.
        switch (index % 7) {
          case 0:
            mask = 20;
            break;
          case 1:
            mask = 113;
            break;
          case 2:
            mask = 120;
            break;
          case 3:
            mask = 107;
            break;
          case 4:
            mask = 32;
            break;
          case 5:
            mask = 91;
            break;
          default:
            mask = 124;
            break;
        }
        // With key 55 and index 0 the mask is 20, so that char is XORed with 55 ^ 20 = 35; XOR is
        // its own inverse, so the same value applied twice restores the input.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interning makes equal decoded strings share one instance across the program.
      decoded[count++] = new String(chars).intern();
      // Moves to the length character that follows this chunk; the increment at the top of the
      // next pass then steps past it onto the chunk's first character.
      position += chunkLength;
      if (position < packedLength) {
        // While characters remain, the char at this position becomes the next chunk length, so one
        // length character can describe chunks of up to 65535 chars.
        chunkLength = packed.charAt(position);
        continue;
      }
      // Only reached once the current block is used up; the second block sets lastBlock, so at
      // most one switch happens before the loop ends.
      if (lastBlock) {
        break;
      }
      // the second block is decoded with its own key
      packed = "";
      packedLength = "".length();
      // The second block starts over: its first chunk length is 20, position goes back to -1 so
      // the next pre-increment lands on offset 0, and the new key changes every XOR value.
      chunkLength = '\u0014';
      position = -1;
      key = 45;
      lastBlock = true;
    }
    // Assigned only after every chunk of both blocks is decoded, so decodeString never reads a
    // partly filled table.
    ENCODED_STRINGS = decoded;
    // Same size as ENCODED_STRINGS so both arrays share indices; every slot starts null, which
    // decodeString treats as not yet decoded.
    DECODED_STRINGS = new String[11];
  }

  /**
   * Only stores its two arguments; no reflective work or lookup happens until a method is called.
   */
  ReflectiveProxy(CodeWithMeService outer, ErrorDialogReporter defaultMessages) {
    this$0 = outer;
    val$defaultMessages = defaultMessages;
  }

  /**
   * Forwards openSession in two reflective steps: a lookup invoked on this with (session, key,
   * newSession) returns the delegate, then the target is invoked on it with all six original
   * arguments. The result is cast to SessionOutcome, so a delegate returning any other type throws
   * ClassCastException, which leaves through rethrow like any other failure.
   */
  @Override
  public SessionOutcome openSession(char through, int formatID, ClientSession session, boolean newSession, short formatVersion, boolean supportCaret) {
    try {
      // the char, int and short parameters together form one 64-bit key
      final long packed = ((long) through) << 48 | ((long) formatID) << 32 >>> 16 | ((long) formatVersion) << 48 >>> 48;
      // The lookup receives the packed value XORed with a fixed constant, so the number it sees
      // differs from the one forwarded to the target.
      final long lookupKey = packed ^ 0x4488a94bc072L;
      // XOR with zero leaves the value unchanged, so forwardKey equals packed.
      final long forwardKey = packed ^ 0x0000000000000000L;
      // Unpacking mirrors the packing: bits 63-48 give the char, bits 47-16 the int and bits 15-0
      // the short, so 0x0001000000020003 yields 1, 2 and 3 again.
      final int high = (int) (forwardKey >>> 48);
      final int middle = (int) (forwardKey << 16 >>> 32);
      final int low = (int) (forwardKey << 48 >>> 48);
      // Argument order must match the parameter list of the Method obtained next; Method.invoke
      // throws IllegalArgumentException on a count or type mismatch.
      Object[] lookupArguments = ReflectionIndex.args(session, lookupKey, newSession);
      Method lookup = ReflectionIndex.method(-4518370749159430039L, packed);
      Object this$delegate;
      try {
        // Invoked on this, so the lookup runs against this proxy; its return value becomes the
        // receiver of the target call, which therefore cannot run before the lookup.
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        // Unwraps the reflective wrapper so callers see the exception the lookup itself threw; the
        // outer catch then passes it on unchanged.
        throw ite.getTargetException();
      }
      // Rebuilds the six arguments in openSession's own parameter order, restoring the char, int
      // and short from their bit ranges of forwardKey.
      Object[] arguments = ReflectionIndex.args((char) high, middle, session, newSession, (short) low, supportCaret);
      Method target = ReflectionIndex.method(-4524678102495080466L, packed);
      try {
        return (SessionOutcome) target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      // Every Throwable, checked or not, leaves through rethrow, which throws it unchanged; the
      // throw keyword only satisfies the compiler, because rethrow never returns.
      throw rethrow(ex);
    }
  }

  /**
   * Same two-step forwarding as openSession, but the only number is the long formatID, so nothing
   * is packed: the lookup gets formatID XORed with a constant and the target gets formatID itself
   * in third position.
   */
  @Override
  public boolean isAccepted(ClientSession peer, boolean activate, long formatID, boolean session) {
    try {
      final long lookupKey = formatID ^ 0x5e6a43c488b1L;
      final long forwardKey = formatID ^ 0x0000000000000000L;
      Object[] lookupArguments = ReflectionIndex.args(peer, lookupKey, activate);
      Method lookup = ReflectionIndex.method(-8536397872464568150L, formatID);
      Object this$delegate;
      try {
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] arguments = ReflectionIndex.args(peer, activate, forwardKey, session);
      Method target = ReflectionIndex.method(-8508239498947086390L, formatID);
      try {
        // The Boolean result is unboxed on return, so a null from the target throws
        // NullPointerException, which the outer catch rethrows as is.
        return (Boolean) target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Void variant of the same pattern: the lookup gets (quick, quality ^ constant, source), the
   * target gets all four original arguments, and any value the target returns is discarded.
   */
  @Override
  public void showDialog(ClientSession quick, boolean source, boolean workspace, long quality) {
    try {
      final long lookupKey = quality ^ 0x98eec9a5fe8L;
      final long forwardKey = quality ^ 0x0000000000000000L;
      Object[] lookupArguments = ReflectionIndex.args(quick, lookupKey, source);
      Method lookup = ReflectionIndex.method(6832462804193622003L, quality);
      Object this$delegate;
      try {
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] arguments = ReflectionIndex.args(quick, source, workspace, forwardKey);
      Method target = ReflectionIndex.method(6825188723883209943L, quality);
      try {
        target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Here the lookup takes four arguments (char, session, int, short) split out of type ^ constant,
   * the same parameter types as lookupDelegate, while the target receives only the session and the
   * unchanged type.
   */
  @Override
  public void handleError(ClientSession error, long type) {
    try {
      final long lookupKey = type ^ 0x7092b7920975L;
      // high takes the top 16 bits, middle the 32 bits below them and low the bottom 16; the
      // (char) and (short) casts below keep exactly those widths, so no bits are lost.
      final int high = (int) (lookupKey >>> 48);
      final int middle = (int) (lookupKey << 16 >>> 32);
      final int low = (int) (lookupKey << 48 >>> 48);
      final long forwardKey = type ^ 0x0000000000000000L;
      Object[] lookupArguments = ReflectionIndex.args((char) high, error, middle, (short) low);
      Method lookup = ReflectionIndex.method(3865491892947421398L, type);
      Object this$delegate;
      try {
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] arguments = ReflectionIndex.args(error, forwardKey);
      Method target = ReflectionIndex.method(3880903592203941138L, type);
      try {
        target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Combines both techniques: the char, int and short are packed into one long, the XORed form is
   * split again for the lookup, and the plain form is split for the target, which also gets the
   * session and the WriteException in their original positions.
   */
  @Override
  public void reportWrite(char text, ClientSession match, WriteException exception, int range, short id) {
    try {
      final long packed = ((long) text) << 48 | ((long) range) << 32 >>> 16 | ((long) id) << 48 >>> 48;
      final long lookupKey = packed ^ 0xd7e6726366eL;
      final int high = (int) (lookupKey >>> 48);
      final int middle = (int) (lookupKey << 16 >>> 32);
      final int low = (int) (lookupKey << 48 >>> 48);
      final long forwardKey = packed ^ 0x0000000000000000L;
      final int forwardHigh = (int) (forwardKey >>> 48);
      final int forwardMiddle = (int) (forwardKey << 16 >>> 32);
      final int forwardLow = (int) (forwardKey << 48 >>> 48);
      // The lookup sees the split XORed key, not the caller's values, so its char, int and short
      // differ from text, range and id.
      Object[] lookupArguments = ReflectionIndex.args((char) high, match, middle, (short) low);
      Method lookup = ReflectionIndex.method(774480089193428941L, packed);
      Object this$delegate;
      try {
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      // forwardHigh, forwardMiddle and forwardLow equal text, range and id, because forwardKey is
      // packed XORed with zero.
      Object[] arguments = ReflectionIndex.args((char) forwardHigh, match, exception, forwardMiddle, (short) forwardLow);
      Method target = ReflectionIndex.method(758497458294128709L, packed);
      try {
        target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Same shape as reportWrite but returning the target's List unchecked; the ConsentScope goes
   * only to the target, never to the lookup.
   */
  @Override
  public List collectConsents(char index, ClientSession offset, int length, short dataLength, ConsentScope session) {
    try {
      final long packed = ((long) index) << 48 | ((long) length) << 32 >>> 16 | ((long) dataLength) << 48 >>> 48;
      final long lookupKey = packed ^ 0x4f36ad074eb4L;
      final int high = (int) (lookupKey >>> 48);
      final int middle = (int) (lookupKey << 16 >>> 32);
      final int low = (int) (lookupKey << 48 >>> 48);
      final long forwardKey = packed ^ 0x0000000000000000L;
      final int forwardHigh = (int) (forwardKey >>> 48);
      final int forwardMiddle = (int) (forwardKey << 16 >>> 32);
      final int forwardLow = (int) (forwardKey << 48 >>> 48);
      Object[] lookupArguments = ReflectionIndex.args((char) high, offset, middle, (short) low);
      Method lookup = ReflectionIndex.method(8243209928343146263L, packed);
      Object this$delegate;
      try {
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] arguments = ReflectionIndex.args((char) forwardHigh, offset, forwardMiddle, (short) forwardLow, session);
      Method target = ReflectionIndex.method(8225780994145892237L, packed);
      try {
        // A raw cast: the list's element type is not checked here, so a wrong element type shows
        // up only where the caller reads the elements.
        return (List) target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable result) {
      throw rethrow(result);
    }
  }

  /**
   * The long coordinate is XORed and split for a four-argument lookup, while the target receives
   * the session, the locale flag and coordinate unchanged; its result is cast to String.
   */
  @Override
  public String getTitle(ClientSession code, boolean locale, long coordinate) {
    try {
      final long lookupKey = coordinate ^ 0x557f85e9c097L;
      final int high = (int) (lookupKey >>> 48);
      final int middle = (int) (lookupKey << 16 >>> 32);
      final int low = (int) (lookupKey << 48 >>> 48);
      final long forwardKey = coordinate ^ 0x0000000000000000L;
      Object[] lookupArguments = ReflectionIndex.args((char) high, code, middle, (short) low);
      Method lookup = ReflectionIndex.method(-268287948381535948L, coordinate);
      Object this$delegate;
      try {
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] arguments = ReflectionIndex.args(code, locale, forwardKey);
      Method target = ReflectionIndex.method(-272365344014524866L, coordinate);
      try {
        return (String) target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable result) {
      throw rethrow(result);
    }
  }

  /**
   * Three-argument lookup like openSession and isAccepted: (description, enable ^ constant,
   * strict); the target then gets the same three values with enable unchanged.
   */
  @Override
  public String getUrl(ClientSession description, boolean strict, long enable) {
    try {
      final long lookupKey = enable ^ 0x2fdd13e33818L;
      final long forwardKey = enable ^ 0x0000000000000000L;
      Object[] lookupArguments = ReflectionIndex.args(description, lookupKey, strict);
      Method lookup = ReflectionIndex.method(4116834229868744707L, enable);
      Object this$delegate;
      try {
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] arguments = ReflectionIndex.args(description, strict, forwardKey);
      Method target = ReflectionIndex.method(4127355946988078904L, enable);
      try {
        return (String) target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable s) {
      throw rethrow(s);
    }
  }

  /**
   * The target's argument order differs from the lookup's: the lookup gets (session, key, strict)
   * but the target gets (format, session, strict), matching getLabel's own parameters.
   */
  @Override
  public String getLabel(long format, ClientSession session, boolean strict) {
    try {
      final long lookupKey = format ^ 0xac0bbaf2badL;
      final long forwardKey = format ^ 0x0000000000000000L;
      Object[] lookupArguments = ReflectionIndex.args(session, lookupKey, strict);
      Method lookup = ReflectionIndex.method(3068301504209404854L, format);
      Object this$delegate;
      try {
        this$delegate = lookup.invoke(this, lookupArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] arguments = ReflectionIndex.args(forwardKey, session, strict);
      Method target = ReflectionIndex.method(3069008709792488765L, format);
      try {
        return (String) target.invoke(this$delegate, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * No lookup call here: the receiver is an object read from a field of this through
   * ReflectionIndex.field, and the target then gets format unchanged, the context and the flag.
   */
  @Override
  public String getText(long format, ClientSession context, boolean text) {
    try {
      final long forwardKey = format ^ 0x0000000000000000L;
      // Field.get reads the field's current value on every call, so a change to that field takes
      // effect on the next call.
      Object holder = ReflectionIndex.field(-5910304524487867266L, format).get(this);
      Object[] arguments = ReflectionIndex.args(forwardKey, context, text);
      Method target = ReflectionIndex.method(-5910728287720764743L, format);
      try {
        return (String) target.invoke(holder, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Field-based like getText; only the field and method ids differ, and the target's argument
   * order follows getName's parameters with session last.
   */
  @Override
  public String getName(ClientSession format, boolean context, long session) {
    try {
      final long forwardKey = session ^ 0x0000000000000000L;
      Object holder = ReflectionIndex.field(-367761716763356319L, session).get(this);
      Object[] arguments = ReflectionIndex.args(format, context, forwardKey);
      Method target = ReflectionIndex.method(-367165528866357261L, session);
      try {
        return (String) target.invoke(holder, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Field-based with a single argument: the target gets format unchanged and its result is cast to
   * ErrorIo.
   */
  @Override
  public ErrorIo getIo(long format) {
    try {
      final long forwardKey = format ^ 0x0000000000000000L;
      Object holder = ReflectionIndex.field(7406487762170056525L, format).get(this);
      Object[] arguments = ReflectionIndex.args(forwardKey);
      Method target = ReflectionIndex.method(7407326908864950699L, format);
      try {
        return (ErrorIo) target.invoke(holder, arguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Returns the delegate's String. When id is zero or positive and the result is null, it first
   * invokes a static method with the code 0; if that call returns normally, the null result is
   * returned.
   */
  @Override
  @NotNull
  public String resolveVendor(@Nullable long id, @Nullable ClientSession resolve) {
    try {
      final long lookupKey = id ^ 0x5e82ee2738c1L;
      final int high = (int) (lookupKey >>> 48);
      final int middle = (int) (lookupKey << 16 >>> 32);
      final int low = (int) (lookupKey << 48 >>> 48);
      final long forwardKey = id ^ 0x0000000000000000L;
      try {
        Object[] lookupArguments = ReflectionIndex.args((char) high, resolve, middle, (short) low);
        Method lookup = ReflectionIndex.method(292965376285587810L, id);
        Object this$delegate;
        try {
          this$delegate = lookup.invoke(this, lookupArguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        Object[] arguments = ReflectionIndex.args(forwardKey, resolve);
        Method target = ReflectionIndex.method(293703937127441285L, id);
        String result;
        try {
          result = (String) target.invoke(this$delegate, arguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        // a null result is reported through the static error helper
        if (id >= 0L && result == null) {
          Object[] errorArguments = ReflectionIndex.args(0);
          Method reportNull = ReflectionIndex.method(293768269091566816L, id);
          try {
            // A null receiver is what Method.invoke takes for a static method; the integer differs
            // per call site, from 0 here to 5 in resolveKey, so each caller passes its own code.
            reportNull.invoke(null, errorArguments);
          } catch (InvocationTargetException ite) {
            throw ite.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        // unwrapIllegalState returns the same object, and throwing it from this catch sends it to
        // the outer catch, which rethrows it unchanged.
        throw unwrapIllegalState(e);
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Same as resolveVendor except the check needs description strictly greater than zero, so
   * description = 0 returns a null result without the static call, and the code passed is 1.
   */
  @Override
  @NotNull
  public String resolveTerms(@Nullable ClientSession extra, long description) {
    try {
      final long lookupKey = description ^ 0x2f4011c25558L;
      final int high = (int) (lookupKey >>> 48);
      final int middle = (int) (lookupKey << 16 >>> 32);
      final int low = (int) (lookupKey << 48 >>> 48);
      final long forwardKey = description ^ 0x0000000000000000L;
      try {
        Object[] lookupArguments = ReflectionIndex.args((char) high, extra, middle, (short) low);
        Method lookup = ReflectionIndex.method(7604789455909082363L, description);
        Object this$delegate;
        try {
          this$delegate = lookup.invoke(this, lookupArguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        Object[] arguments = ReflectionIndex.args(extra, forwardKey);
        Method target = ReflectionIndex.method(7605063656023057469L, description);
        String result;
        try {
          result = (String) target.invoke(this$delegate, arguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        if (description > 0L && result == null) {
          Object[] errorArguments = ReflectionIndex.args(1);
          Method reportNull = ReflectionIndex.method(7605134384523286905L, description);
          try {
            reportNull.invoke(null, errorArguments);
          } catch (InvocationTargetException ite) {
            throw ite.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        throw unwrapIllegalState(e);
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Packs access, dataCwmMessages and name, gives the lookup their XORed form and the target the
   * plain form with link last. The check access >= 0 always holds because char is unsigned, so
   * every null result triggers the static call with code 2.
   */
  @Override
  @NotNull
  public String resolveHelp(@Nullable char access, int dataCwmMessages, short name, @Nullable ClientSession link) {
    try {
      final long packed = ((long) access) << 48 | ((long) dataCwmMessages) << 32 >>> 16 | ((long) name) << 48 >>> 48;
      final long lookupKey = packed ^ 0x6715eb423d4aL;
      final int high = (int) (lookupKey >>> 48);
      final int middle = (int) (lookupKey << 16 >>> 32);
      final int low = (int) (lookupKey << 48 >>> 48);
      final long forwardKey = packed ^ 0x0000000000000000L;
      final int forwardHigh = (int) (forwardKey >>> 48);
      final int forwardMiddle = (int) (forwardKey << 16 >>> 32);
      final int forwardLow = (int) (forwardKey << 48 >>> 48);
      try {
        Object[] lookupArguments = ReflectionIndex.args((char) high, link, middle, (short) low);
        Method lookup = ReflectionIndex.method(115945571953982697L, packed);
        Object this$delegate;
        try {
          this$delegate = lookup.invoke(this, lookupArguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        Object[] arguments = ReflectionIndex.args((char) forwardHigh, forwardMiddle, (short) forwardLow, link);
        Method target = ReflectionIndex.method(115158330743956579L, packed);
        String result;
        try {
          result = (String) target.invoke(this$delegate, arguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        if (access >= 0 && result == null) {
          Object[] errorArguments = ReflectionIndex.args(2);
          Method reportNull = ReflectionIndex.method(115005858921771371L, packed);
          try {
            reportNull.invoke(null, errorArguments);
          } catch (InvocationTargetException ite) {
            throw ite.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        throw unwrapIllegalState(e);
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * With a zero control flag the delegate is never consulted and validationResult is returned as
   * is. Otherwise a null validationResult first triggers the static call with code 3, then lookup
   * and target run and their result replaces validationResult. A null final result with name >= 0
   * triggers code 4.
   */
  @Override
  @NotNull
  public String resolveName(@Nullable ClientSession message, @NotNull String validationResult, long name) {
    try {
      final long lookupKey = name ^ 0x71162d7fc443L;
      final int high = (int) (lookupKey >>> 48);
      final int middle = (int) (lookupKey << 16 >>> 32);
      final int low = (int) (lookupKey << 48 >>> 48);
      final long forwardKey = name ^ 0x0000000000000000L;
      // Read once per call, so the branch below and the later checks see the same value even if
      // the flag changes meanwhile.
      final int flag = DelegateEntry.controlFlag();
      String result;
      result = validationResult;
      if (flag != 0) {
        if (validationResult == null) {
          Object[] errorArguments = ReflectionIndex.args(3);
          Method reportNull = ReflectionIndex.method(-535502587258795934L, name);
          try {
            reportNull.invoke(null, errorArguments);
          } catch (InvocationTargetException ite) {
            throw ite.getTargetException();
          }
        }
        Object[] lookupArguments = ReflectionIndex.args((char) high, message, middle, (short) low);
        Method lookup = ReflectionIndex.method(-535086259074939424L, name);
        Object this$delegate;
        try {
          this$delegate = lookup.invoke(this, lookupArguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        Object[] arguments = ReflectionIndex.args(message, validationResult, forwardKey);
        Method target = ReflectionIndex.method(-535791424618679796L, name);
        try {
          result = (String) target.invoke(this$delegate, arguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
      }
      try {
        if (name >= 0L && result == null) {
          Object[] errorArguments = ReflectionIndex.args(4);
          // Uses the same Method id as the code 3 call above; only the integer argument tells the
          // two calls apart.
          Method reportNull = ReflectionIndex.method(-535502587258795934L, name);
          try {
            reportNull.invoke(null, errorArguments);
          } catch (InvocationTargetException ite) {
            throw ite.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        throw unwrapIllegalState(e);
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Field-based like getText, with the null check of resolveVendor: tag must be strictly positive,
   * and the code is 5.
   */
  @Override
  @NotNull
  public String resolveKey(long tag, String uid) {
    try {
      final long forwardKey = tag ^ 0x0000000000000000L;
      try {
        Object holder = ReflectionIndex.field(905550315131954453L, tag).get(this);
        Object[] arguments = ReflectionIndex.args(forwardKey, uid);
        Method target = ReflectionIndex.method(906475468737864631L, tag);
        String result;
        try {
          result = (String) target.invoke(holder, arguments);
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        if (tag > 0L && result == null) {
          Object[] errorArguments = ReflectionIndex.args(5);
          Method reportNull = ReflectionIndex.method(905971098779581537L, tag);
          try {
            reportNull.invoke(null, errorArguments);
          } catch (InvocationTargetException ite) {
            throw ite.getTargetException();
          }
        }
        return result;
      } catch (IllegalStateException e) {
        throw unwrapIllegalState(e);
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Packs id, valueLength and dataCheck, XORs them with a constant and invokes a lookup on this
   * with (session, key, false). With a non-zero control flag, when that returns the very object
   * held in a reporter field, it retries with true and returns whatever the retry gives.
   */
  private ActionTarget lookupDelegate(char id, ClientSession session, int valueLength, short dataCheck) {
    try {
      final long packed = ((long) id) << 48 | ((long) valueLength) << 32 >>> 16 | ((long) dataCheck) << 48 >>> 48;
      final long lookupKey = packed ^ 0x21949aec3de8L;
      final int flag = DelegateEntry.controlFlag();
      Object[] arguments = ReflectionIndex.args(session, lookupKey, false);
      Method lookup = ReflectionIndex.method(4382530898922427891L, packed);
      ActionTarget found;
      int checkDefault;
      try {
        found = (ActionTarget) lookup.invoke(this, arguments);
        checkDefault = flag;
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      // With a zero flag the first answer is final, even when it is the default reporter.
      if (checkDefault == 0) {
        return found;
      }
      // Reference comparison, not equals: only the same reporter instance counts as the default,
      // so an equal but separate object is returned as found.
      if (found != (ErrorDialogReporter) ReflectionIndex.field(4382421288941311317L, packed).get(this)) {
        return found;
      }
      // only the default was found: look again through all bindings of each entry
      Object[] retryArguments = ReflectionIndex.args(session, lookupKey, true);
      Method retry = ReflectionIndex.method(4382530898922427891L, packed);
      try {
        return (ActionTarget) retry.invoke(this, retryArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    } catch (Throwable result) {
      throw rethrow(result);
    }
  }

  /**
   * Walks the entries of a registry and returns the target of the first entry whose bound session
   * equals the given one, checking every binding when peer is true and one binding otherwise. A
   * null session returns the default reporter at once, as do exhausted entries when columnType is
   * not negative. These paths hold for positive columnType and non-zero flag.
   */
  private ActionTarget findMatchingDelegate(ClientSession session, long columnType, boolean peer) {
    try {
      // Four derived keys, each the input XORed with its own constant; each is passed only to the
      // accessor its name matches: bindings, session, target or single binding.
      final long bindingsKey = columnType ^ 0x2e0356d64e93L;
      final long sessionKey = columnType ^ 0x677eb6ff1aa9L;
      final long targetKey = columnType ^ 0x6226530d3760L;
      final long bindingKey = columnType ^ 0x583fcc137aadL;
      final int flag = DelegateEntry.controlFlag();
      // Checked first so the later session.equals calls always have a non-null receiver.
      if (session == null) {
        return (ErrorDialogReporter) ReflectionIndex.field(88204360069736637L, columnType).get(this);
      }
      // The registry is two hops away: a field of this yields an owner object, and a field of that
      // owner yields the registry.
      Object owner = ReflectionIndex.field(88119808601986759L, columnType).get(this);
      Object registry = ReflectionIndex.field(73251298817590110L, columnType).get(owner);
      Object[] entriesArguments = ReflectionIndex.emptyArgs();
      Method entriesMethod = ReflectionIndex.method(73330178467129577L, columnType);
      Object entries;
      try {
        // A no-argument call on the registry gives the entry collection, and a second no-argument
        // call on that gives the Iterator; both run once per search.
        entries = entriesMethod.invoke(registry, entriesArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] iteratorArguments = ReflectionIndex.emptyArgs();
      Method iteratorMethod = ReflectionIndex.method(110301643688262466L, columnType);
      Iterator entryIterator;
      try {
        entryIterator = (Iterator) iteratorMethod.invoke(entries, iteratorArguments);
      } catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      // the walk below is steered by the control flag and the sign of the key
      nextEntry:
      while (true) {
        Object[] hasNextArguments = ReflectionIndex.emptyArgs();
        Method hasNextMethod = ReflectionIndex.method(111940293789464949L, columnType);
        int state;
        try {
          // hasNext becomes 1 or 0 so one int, state, can carry it and later the match result; the
          // same Method id drives the inner binding iterator below.
          state = ((Boolean) hasNextMethod.invoke(entryIterator, hasNextArguments)).booleanValue() ? 1 : 0;
        } catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        takeEntry:
        while (true) {
          Object candidate = null;
          int useDefault;
          // With an entry available it is taken with next; otherwise useDefault marks that the
          // default reporter should be chosen.
          if (state != 0) {
            Object[] nextArguments = ReflectionIndex.emptyArgs();
            Method nextMethod = ReflectionIndex.method(112100990940998224L, columnType);
            try {
              candidate = nextMethod.invoke(entryIterator, nextArguments);
            } catch (InvocationTargetException ite) {
              throw ite.getTargetException();
            }
            useDefault = 0;
          } else {
            useDefault = 1;
          }
          resolveCandidate:
          while (true) {
            if (useDefault != 0) {
              // The default reporter is read again from its field each time; a non-negative
              // columnType returns it, ending the search once entries run out.
              candidate = (ErrorDialogReporter) ReflectionIndex.field(88204360069736637L, columnType).get(this);
              if (columnType >= 0L) {
                return (ActionTarget) candidate;
              }
              useDefault = 0;
              continue;
            }
            // Each element of the entry collection must be a DelegateEntry, or this cast throws
            // ClassCastException.
            DelegateEntry entry = (DelegateEntry) candidate;
            // state now holds peer, which chooses below between scanning every binding (1) and
            // comparing a single binding (0).
            state = peer ? 1 : 0;
            checkEntry:
            while (true) {
              // break compare skips both comparisons, break singleBinding jumps to the
              // single-binding comparison, break unmatched skips its match test, and break decide
              // goes straight to the final choice between the default and the next entry.
              decide: {
                unmatched: {
                  compare: {
                    singleBinding: {
                      // A negative key or a zero flag skips past both comparisons with state still
                      // equal to peer.
                      if (columnType < 0L || flag == 0) {
                        break compare;
                      }
                      if (state == 0) {
                        break singleBinding;
                      }
                      // scan every binding of the entry
                      Object[] bindingsArguments = ReflectionIndex.args(bindingsKey);
                      Method bindingsMethod = ReflectionIndex.method(97342934919968384L, columnType);
                      Iterable bindings;
                      try {
                        bindings = (Iterable) bindingsMethod.invoke(entry, bindingsArguments);
                      } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                      }
                      // bindings.iterator() is a direct call, while hasNext and next on the
                      // resulting iterator still go through reflection.
                      Iterator bindingIterator = bindings.iterator();
                      while (true) {
                        Object[] hasMoreArguments = ReflectionIndex.emptyArgs();
                        Method hasMoreMethod = ReflectionIndex.method(111940293789464949L, columnType);
                        boolean hasMore;
                        try {
                          hasMore = (Boolean) hasMoreMethod.invoke(bindingIterator, hasMoreArguments);
                        } catch (InvocationTargetException ite) {
                          throw ite.getTargetException();
                        }
                        if (hasMore) {
                          Object[] itemArguments = ReflectionIndex.emptyArgs();
                          Method itemMethod = ReflectionIndex.method(112100990940998224L, columnType);
                          Object item;
                          try {
                            item = itemMethod.invoke(bindingIterator, itemArguments);
                          } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                          }
                          SessionBinding binding = (SessionBinding) item;
                          Object[] sessionArguments = ReflectionIndex.args(sessionKey);
                          Method sessionMethod = ReflectionIndex.method(117817960063682552L, columnType);
                          ClientSession bound;
                          try {
                            bound = (ClientSession) sessionMethod.invoke(binding, sessionArguments);
                          } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                          }
                          // equals runs on the caller's non-null session, and by the equals
                          // contract a null bound session gives no match.
                          state = session.equals(bound) ? 1 : 0;
                          if (flag == 0) {
                            continue takeEntry;
                          }
                          if (columnType <= 0L) {
                            continue checkEntry;
                          }
                          // First match wins: the entry's target is returned and no later binding
                          // or entry is examined.
                          if (state != 0) {
                            Object[] targetArguments = ReflectionIndex.args(targetKey);
                            Method targetMethod = ReflectionIndex.method(97963082533405731L, columnType);
                            try {
                              return (ActionTarget) targetMethod.invoke(entry, targetArguments);
                            } catch (InvocationTargetException ite) {
                              throw ite.getTargetException();
                            }
                          }
                          // No match: move on to the entry's next binding.
                          if (flag != 0) {
                            continue;
                          }
                        }
                        // Bindings exhausted without a match: with a positive key and non-zero
                        // flag, control leaves through break unmatched, sets state to the flag
                        // again and continues with the next entry.
                        state = flag;
                        if (columnType > 0L) {
                          if (columnType >= 0L) {
                            if (state == 0) {
                              break;
                            }
                            break unmatched;
                          }
                          break decide;
                        }
                        continue takeEntry;
                      }
                    }
                    // compare the entry's single binding
                    Object[] bindingArguments = ReflectionIndex.args(bindingKey);
                    Method bindingMethod = ReflectionIndex.method(96879963656937112L, columnType);
                    Object binding;
                    try {
                      // The single binding comes from its own accessor on the entry, and its
                      // session is then read with the same session accessor used for the binding
                      // list.
                      binding = bindingMethod.invoke(entry, bindingArguments);
                    } catch (InvocationTargetException ite) {
                      throw ite.getTargetException();
                    }
                    Object[] sessionArguments = ReflectionIndex.args(sessionKey);
                    Method sessionMethod = ReflectionIndex.method(117817960063682552L, columnType);
                    ClientSession bound;
                    try {
                      bound = (ClientSession) sessionMethod.invoke(binding, sessionArguments);
                    } catch (InvocationTargetException ite) {
                      throw ite.getTargetException();
                    }
                    state = session.equals(bound) ? 1 : 0;
                  }
                  if (columnType < 0L) {
                    break decide;
                  }
                  // A match returns the entry's target through the same accessor the binding-list
                  // path uses.
                  if (state != 0) {
                    Object[] targetArguments = ReflectionIndex.args(targetKey);
                    Method targetMethod = ReflectionIndex.method(97963082533405731L, columnType);
                    try {
                      return (ActionTarget) targetMethod.invoke(entry, targetArguments);
                    } catch (InvocationTargetException ite) {
                      throw ite.getTargetException();
                    }
                  }
                }
                // Reached after a failed single-binding match or an exhausted binding list; a
                // non-zero flag makes the test below continue with the next entry.
                state = flag;
              }
              // A zero state selects the default reporter through resolveCandidate, while a
              // non-zero state goes back to the outer loop for the next entry.
              if (state == 0) {
                useDefault = 1;
                continue resolveCandidate;
              }
              continue nextEntry;
            }
          }
        }
      }
    } catch (Throwable result) {
      throw rethrow(result);
    }
  }

  /**
   * Builds a message with String.format from decoded strings and throws it: mode 3 throws
   * IllegalArgumentException, other modes IllegalStateException. With errorFlag zero, mode 3 gets
   * three argument slots and other modes two. A non-zero errorFlag sizes the array by mode, leaves
   * slot 0 unset, lets the switch fall through so slot 1 ends with the case 5 string, and always
   * fills slot 2.
   */
  private static void throwFormattedError(int mode) {
    // Only its low 32 bits are used, through the (int) casts below, and that int is the salt
    // handed to every decodeString call.
    long salt = 93070738293652L;
    int fallThrough = DelegateEntry.errorFlag();
    String message;
    switch (mode) {
      case 3:
        // The first two decodeString arguments are constant expressions, so each call site always
        // names the same table slot and seed.
        message = decodeString(-1202960460 + -(char) -15924, -1202960460 + -(char) -20079, (int) salt);
        break;
      default:
        message = decodeString(-1202960460 + -(char) -15925, 1202960460 + (char) -17165, (int) salt);
        break;
    }
    int parameterCount;
    // With the flag set the array length is the mode itself rather than 2 or 3.
    if (fallThrough != 0) {
      parameterCount = mode;
    } else {
      switch (mode) {
        case 3:
          parameterCount = 3;
          break;
        default:
          parameterCount = 2;
          break;
      }
    }
    Object[] arguments = new Object[parameterCount];
    // Slot 0 is filled only when the flag is zero, and its string depends on whether mode is 3.
    if (fallThrough == 0) {
      switch (mode) {
        case 3:
          arguments[0] = decodeString(-1202960460 + -(char) -15926, -1202960460 + -(char) -31718, (int) salt);
          break;
        default:
          arguments[0] = decodeString(-1202960460 + -(char) -15927, 1202960460 + 19485, (int) salt);
          break;
      }
    }
    // with the flag set, each case also runs the ones after it
    switch (mode) {
      default:
        arguments[1] = decodeString(-1202960460 + -(char) -15929, -1202960460 + -(char) -17156, (int) salt);
        if (fallThrough == 0) {
          break;
        }
      case 1:
        arguments[1] = decodeString(-1202960460 + -(char) -15928, -1202960460 + -(char) -29210, (int) salt);
        if (fallThrough == 0) {
          break;
        }
      case 2:
        arguments[1] = decodeString(-1202960460 + -(char) -15931, -1202960460 - 28491, (int) salt);
        if (fallThrough == 0) {
          break;
        }
      case 3:
        arguments[1] = decodeString(-1202960460 + -(char) -15930, 1202960460 + (char) -25659, (int) salt);
        if (fallThrough == 0) {
          break;
        }
      case 4:
        arguments[1] = decodeString(-1202960460 + -(char) -15917, 1202960460 + (char) -26018, (int) salt);
        if (fallThrough == 0) {
          break;
        }
      case 5:
        arguments[1] = decodeString(-1202960460 + -(char) -15916, -1202960460 + -(char) -15926, (int) salt);
        break;
    }
    // Slot 2 exists only in the three-slot array of mode 3, or in a mode-sized array when the flag
    // is set.
    if (mode == 3 || fallThrough != 0) {
      arguments[2] = decodeString(-1202960460 + -(char) -15919, -1202960460 + -(char) -25683, (int) salt);
    }
    // String.format throws when the message needs more arguments than it is given; extra arguments
    // are ignored.
    final String text = String.format(message, arguments);
    // Only mode 3 has a case here, so every other mode falls through to the IllegalStateException
    // below.
    switch (mode) {
      case 3:
        throw new IllegalArgumentException(text);
    }
    throw new IllegalStateException(text);
  }

  /**
   * Returns its argument unchanged, so the catch blocks that call it rethrow the same exception
   * object with its original stack trace.
   */
  private static IllegalStateException unwrapIllegalState(IllegalStateException withTrace) {
    return withTrace;
  }

  /**
   * Decodes an ENCODED_STRINGS entry at most once per slot and returns the cached interned result
   * afterwards; index picks the slot, seed picks the keys, and salt takes part in both.
   */
  private static String decodeString(int index, int seed, int salt) {
    // Masking with 0xffff keeps the value within 0-65535, but it must also be below the array
    // length of 11, or the lookup throws ArrayIndexOutOfBoundsException.
    int position = (index ^ salt ^ 0x67d) & 0xffff;
    if (DECODED_STRINGS[position] == null) {
      char[] chars = ENCODED_STRINGS[position].toCharArray();
      int shift;
      // The low byte of the still-encoded first character selects a base from this fixed table;
      // bytes 0-254 each have a case and 255 takes the default. chars must be non-empty, since
      // chars[0] is read without a check.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 52;
          break;
        case 1:
          shift = 47;
          break;
        case 2:
          shift = 26;
          break;
        case 3:
          shift = 252;
          break;
        case 4:
          shift = 222;
          break;
        case 5:
          shift = 65;
          break;
        case 6:
          shift = 152;
          break;
        case 7:
          shift = 105;
          break;
        case 8:
          shift = 195;
          break;
        case 9:
          shift = 172;
          break;
        case 10:
          shift = 108;
          break;
        case 11:
          shift = 215;
          break;
        case 12:
          shift = 69;
          break;
        case 13:
          shift = 170;
          break;
        case 14:
          shift = 93;
          break;
        case 15:
          shift = 6;
          break;
        case 16:
          shift = 229;
          break;
        case 17:
          shift = 61;
          break;
        case 18:
          shift = 106;
          break;
        case 19:
          shift = 40;
          break;
        case 20:
          shift = 50;
          break;
        case 21:
          shift = 174;
          break;
        case 22:
          shift = 89;
          break;
        case 23:
          shift = 79;
          break;
        case 24:
          shift = 67;
          break;
        case 25:
          shift = 141;
          break;
        case 26:
          shift = 193;
          break;
        case 27:
          shift = 255;
          break;
        case 28:
          shift = 133;
          break;
        case 29:
          shift = 239;
          break;
        case 30:
          shift = 183;
          break;
        case 31:
          shift = 179;
          break;
        case 32:
          shift = 243;
          break;
        case 33:
          shift = 63;
          break;
        case 34:
          shift = 147;
          break;
        case 35:
          shift = 224;
          break;
        case 36:
          shift = 82;
          break;
        case 37:
          shift = 246;
          break;
        case 38:
          shift = 94;
          break;
        case 39:
          shift = 44;
          break;
        case 40:
          shift = 177;
          break;
        case 41:
          shift = 13;
          break;
        case 42:
          shift = 56;
          break;
        case 43:
          shift = 231;
          break;
        case 44:
          shift = 201;
          break;
        case 45:
          shift = 167;
          break;
        case 46:
          shift = 59;
          break;
        case 47:
          shift = 153;
          break;
        case 48:
          shift = 165;
          break;
        case 49:
          shift = 131;
          break;
        case 50:
          shift = 122;
          break;
        case 51:
          shift = 55;
          break;
        case 52:
          shift = 254;
          break;
        case 53:
          shift = 4;
          break;
        case 54:
          shift = 238;
          break;
        case 55:
          shift = 99;
          break;
        case 56:
          shift = 9;
          break;
        case 57:
          shift = 237;
          break;
        case 58:
          shift = 77;
          break;
        case 59:
          shift = 245;
          break;
        case 60:
          shift = 35;
          break;
        case 61:
          shift = 46;
          break;
        case 62:
          shift = 154;
          break;
        case 63:
          shift = 41;
          break;
        case 64:
          shift = 114;
          break;
        case 65:
          shift = 60;
          break;
        case 66:
          shift = 129;
          break;
        case 67:
          shift = 191;
          break;
        case 68:
          shift = 84;
          break;
        case 69:
          shift = 18;
          break;
        case 70:
          shift = 45;
          break;
        case 71:
          shift = 232;
          break;
        case 72:
          shift = 223;
          break;
        case 73:
          shift = 161;
          break;
        case 74:
          shift = 110;
          break;
        case 75:
          shift = 70;
          break;
        case 76:
          shift = 221;
          break;
        case 77:
          shift = 68;
          break;
        case 78:
          shift = 207;
          break;
        case 79:
          shift = 101;
          break;
        case 80:
          shift = 72;
          break;
        case 81:
          shift = 8;
          break;
        case 82:
          shift = 23;
          break;
        case 83:
          shift = 247;
          break;
        case 84:
          shift = 86;
          break;
        case 85:
          shift = 220;
          break;
        case 86:
          shift = 97;
          break;
        case 87:
          shift = 205;
          break;
        case 88:
          shift = 225;
          break;
        case 89:
          shift = 160;
          break;
        case 90:
          shift = 111;
          break;
        case 91:
          shift = 27;
          break;
        case 92:
          shift = 137;
          break;
        case 93:
          shift = 92;
          break;
        case 94:
          shift = 0;
          break;
        case 95:
          shift = 53;
          break;
        case 96:
          shift = 54;
          break;
        case 97:
          shift = 80;
          break;
        case 98:
          shift = 66;
          break;
        case 99:
          shift = 31;
          break;
        case 100:
          shift = 107;
          break;
        case 101:
          shift = 103;
          break;
        case 102:
          shift = 211;
          break;
        case 103:
          shift = 95;
          break;
        case 104:
          shift = 143;
          break;
        case 105:
          shift = 37;
          break;
        case 106:
          shift = 134;
          break;
        case 107:
          shift = 57;
          break;
        case 108:
          shift = 168;
          break;
        case 109:
          shift = 235;
          break;
        case 110:
          shift = 186;
          break;
        case 111:
          shift = 164;
          break;
        case 112:
          shift = 14;
          break;
        case 113:
          shift = 149;
          break;
        case 114:
          shift = 36;
          break;
        case 115:
          shift = 176;
          break;
        case 116:
          shift = 163;
          break;
        case 117:
          shift = 166;
          break;
        case 118:
          shift = 145;
          break;
        case 119:
          shift = 150;
          break;
        case 120:
          shift = 210;
          break;
        case 121:
          shift = 248;
          break;
        case 122:
          shift = 234;
          break;
        case 123:
          shift = 123;
          break;
        case 124:
          shift = 204;
          break;
        case 125:
          shift = 91;
          break;
        case 126:
          shift = 169;
          break;
        case 127:
          shift = 244;
          break;
        case 128:
          shift = 139;
          break;
        case 129:
          shift = 126;
          break;
        case 130:
          shift = 138;
          break;
        case 131:
          shift = 76;
          break;
        case 132:
          shift = 24;
          break;
        case 133:
          shift = 151;
          break;
        case 134:
          shift = 250;
          break;
        case 135:
          shift = 140;
          break;
        case 136:
          shift = 2;
          break;
        case 137:
          shift = 75;
          break;
        case 138:
          shift = 90;
          break;
        case 139:
          shift = 109;
          break;
        case 140:
          shift = 11;
          break;
        case 141:
          shift = 64;
          break;
        case 142:
          shift = 251;
          break;
        case 143:
          shift = 242;
          break;
        case 144:
          shift = 10;
          break;
        case 145:
          shift = 16;
          break;
        case 146:
          shift = 175;
          break;
        case 147:
          shift = 185;
          break;
        case 148:
          shift = 43;
          break;
        case 149:
          shift = 190;
          break;
        case 150:
          shift = 81;
          break;
        case 151:
          shift = 120;
          break;
        case 152:
          shift = 117;
          break;
        case 153:
          shift = 128;
          break;
        case 154:
          shift = 132;
          break;
        case 155:
          shift = 78;
          break;
        case 156:
          shift = 241;
          break;
        case 157:
          shift = 228;
          break;
        case 158:
          shift = 71;
          break;
        case 159:
          shift = 1;
          break;
        case 160:
          shift = 85;
          break;
        case 161:
          shift = 156;
          break;
        case 162:
          shift = 249;
          break;
        case 163:
          shift = 208;
          break;
        case 164:
          shift = 142;
          break;
        case 165:
          shift = 194;
          break;
        case 166:
          shift = 32;
          break;
        case 167:
          shift = 21;
          break;
        case 168:
          shift = 125;
          break;
        case 169:
          shift = 230;
          break;
        case 170:
          shift = 130;
          break;
        case 171:
          shift = 30;
          break;
        case 172:
          shift = 58;
          break;
        case 173:
          shift = 202;
          break;
        case 174:
          shift = 104;
          break;
        case 175:
          shift = 206;
          break;
        case 176:
          shift = 38;
          break;
        case 177:
          shift = 119;
          break;
        case 178:
          shift = 115;
          break;
        case 179:
          shift = 112;
          break;
        case 180:
          shift = 127;
          break;
        case 181:
          shift = 39;
          break;
        case 182:
          shift = 148;
          break;
        case 183:
          shift = 28;
          break;
        case 184:
          shift = 213;
          break;
        case 185:
          shift = 192;
          break;
        case 186:
          shift = 3;
          break;
        case 187:
          shift = 180;
          break;
        case 188:
          shift = 189;
          break;
        case 189:
          shift = 124;
          break;
        case 190:
          shift = 102;
          break;
        case 191:
          shift = 198;
          break;
        case 192:
          shift = 184;
          break;
        case 193:
          shift = 118;
          break;
        case 194:
          shift = 62;
          break;
        case 195:
          shift = 25;
          break;
        case 196:
          shift = 219;
          break;
        case 197:
          shift = 197;
          break;
        case 198:
          shift = 216;
          break;
        case 199:
          shift = 96;
          break;
        case 200:
          shift = 209;
          break;
        case 201:
          shift = 218;
          break;
        case 202:
          shift = 74;
          break;
        case 203:
          shift = 173;
          break;
        case 204:
          shift = 88;
          break;
        case 205:
          shift = 98;
          break;
        case 206:
          shift = 49;
          break;
        case 207:
          shift = 212;
          break;
        case 208:
          shift = 83;
          break;
        case 209:
          shift = 121;
          break;
        case 210:
          shift = 20;
          break;
        case 211:
          shift = 146;
          break;
        case 212:
          shift = 33;
          break;
        case 213:
          shift = 51;
          break;
        case 214:
          shift = 34;
          break;
        case 215:
          shift = 87;
          break;
        case 216:
          shift = 29;
          break;
        case 217:
          shift = 12;
          break;
        case 218:
          shift = 73;
          break;
        case 219:
          shift = 187;
          break;
        case 220:
          shift = 240;
          break;
        case 221:
          shift = 162;
          break;
        case 222:
          shift = 226;
          break;
        case 223:
          shift = 227;
          break;
        case 224:
          shift = 155;
          break;
        case 225:
          shift = 136;
          break;
        case 226:
          shift = 253;
          break;
        case 227:
          shift = 217;
          break;
        case 228:
          shift = 214;
          break;
        case 229:
          shift = 233;
          break;
        case 230:
          shift = 48;
          break;
        case 231:
          shift = 178;
          break;
        case 232:
          shift = 171;
          break;
        case 233:
          shift = 158;
          break;
        case 234:
          shift = 135;
          break;
        case 235:
          shift = 17;
          break;
        case 236:
          shift = 157;
          break;
        case 237:
          shift = 100;
          break;
        case 238:
          shift = 236;
          break;
        case 239:
          shift = 15;
          break;
        case 240:
          shift = 5;
          break;
        case 241:
          shift = 188;
          break;
        case 242:
          shift = 113;
          break;
        case 243:
          shift = 116;
          break;
        case 244:
          shift = 199;
          break;
        case 245:
          shift = 19;
          break;
        case 246:
          shift = 42;
          break;
        case 247:
          shift = 22;
          break;
        case 248:
          shift = 181;
          break;
        case 249:
          shift = 144;
          break;
        case 250:
          shift = 159;
          break;
        case 251:
          shift = 200;
          break;
        case 252:
          shift = 182;
          break;
        case 253:
          shift = 7;
          break;
        case 254:
          shift = 196;
          break;
        default:
          shift = 203;
          break;
      }
      int base = shift;
      int mixed;
      // Example: if seed ^ salt ends in the byte 0x10 and base is 20, evenKey = 16 - 20 = -4,
      // which the correction below turns into 252, so the subtraction works modulo 256.
      int evenKey = ((mixed = seed ^ salt) & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // oddKey uses bits 8-15 of seed ^ salt with the same base and the same wrap into 0-255.
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // even and odd positions each use a rolling key fed by the decoded character
      for (int i = 0; i < chars.length; i++) {
        // Even positions (0, 2, 4 and so on) use evenKey and odd positions oddKey, so the two
        // interleaved halves of the string are decoded independently.
        int parity = i % 2;
        char current = chars[i];
        if (parity == 0) {
          chars[i] = (char) (current ^ evenKey);
          // Rotates the 8-bit key right by three, then mixes in the char just decoded: key 0x81
          // rotates to 0x30, and a decoded 0x41 makes the next even key 0x71, so each char depends
          // on every earlier char of the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Stored before returning, so later calls with the same slot skip the whole decode.
      DECODED_STRINGS[position] = new String(chars).intern();
    }
    return DECODED_STRINGS[position];
  }

  /**
   * Throws any Throwable without wrapping it by casting to the type variable T; the cast is erased
   * at run time, so checked exceptions pass through methods that do not declare them. It never
   * returns, and the return type lets callers write throw rethrow(x) so every path visibly ends.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
