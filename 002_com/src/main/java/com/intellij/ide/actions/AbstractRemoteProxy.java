/*
 * Implements Listener by forwarding each call through reflection: a ReflectionLookup key plus the
 * caller's id picks a field on this object, the field's value serves as the peer, the arguments
 * are packed, and a looked-up method is invoked on that peer or statically. Every reflective call
 * unwraps InvocationTargetException and passes the target's own throwable on through rethrow, so
 * callers see the real exception rather than a reflection wrapper. The static testMode flag, read
 * through isLive, changes which branches currentActionEvent and findTarget take. A static
 * initialiser unpacks an encoded string table, and decode turns one entry into plain text on first
 * use and caches it, which fail uses to build an IllegalStateException message.
 */
package com.intellij.ide.actions;

import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.remote.proxy.BannerItem;
import com.intellij.ide.remote.proxy.ConsentModel;
import com.intellij.ide.remote.proxy.Flags;
import com.intellij.ide.remote.proxy.FlagProvider;
import com.intellij.ide.remote.proxy.model.Holder;
import com.intellij.ide.remote.proxy.InviteSession;
import com.intellij.ide.remote.proxy.Item;
import com.intellij.ide.remote.proxy.ItemSource;
import com.intellij.ide.remote.proxy.LicenseController;
import com.intellij.ide.remote.proxy.Listener;
import com.intellij.ide.remote.proxy.ModelSubscription;
import com.intellij.ide.remote.proxy.PanelOwner;
import com.intellij.ide.remote.proxy.ParticipantModel;
import com.intellij.ide.remote.proxy.PresentationModel;
import com.intellij.ide.remote.proxy.model.Provider;
import com.intellij.ide.statistics.events.ResultHandle;
import com.intellij.ide.statistics.events.ResultValue;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a typed delegate of some Listener subtype M, while the Listener methods overridden here
 * route their work through peers read from fields by reflection.
 */
public abstract class AbstractRemoteProxy<M extends Listener> implements Listener {
  /**
   * Set once by the constructor and never reassigned; the constructor does no null check, so a
   * null argument is stored as given.
   */
  protected final M delegate;

  protected AbstractRemoteProxy(M delegate) {
    this.delegate = delegate;
  }

    /**
     * Resolves a field from a fixed key and the given id, reads it from this object and casts it
     * to Listener; a failed lookup or a value that is not a Listener leaves through rethrow
     * unchanged.
     */
    public Listener getPeer(long id) {
        try {
            Field field = ReflectionLookup.findField(-6336616675824885375L, id);
            return (Listener) field.get(this);
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    protected ActionEvent currentActionEvent(char id1, int id2, short id3) {
        // Packs the three parts into one long: id1 in the top 16 bits, id2 in the middle 32, id3
        // in the low 16; for example id1 = 1, id2 = 2, id3 = 3 gives 0x0001000000020003. The masks
        // stop a negative id2 or id3 from sign-extending over the higher fields.
        long id = (id1 & 0xFFFFl) << 48 | (id2 & 0xFFFFFFFFl) << 16 | (id3 & 0xFFFFl);
        boolean live = isLive();
        // EventQueue.getCurrentEvent gives the event being dispatched for the calling thread's
        // queue, or null when none is being dispatched.
        AWTEvent event = EventQueue.getCurrentEvent();
        // outside test mode anything but an ActionEvent yields null
        if (live && !(event instanceof ActionEvent)) {
            return null;
        }
        // A null event in live mode already returned null above, because null is not an instanceof
        // match; in test mode the current event reaches this cast whatever its type.
        return (ActionEvent) event;
    }

    @NotNull
    @Override
    public ActionHost invokeOutcome(long v) {
        try {
            // XOR with zero leaves v unchanged, so mask always equals v.
            long mask = v ^ 0L;
            Field field = ReflectionLookup.findField(7996037913624569721L, v);
            Object peer = field.get(this);
            Object[] args = ReflectionLookup.packArgs(mask);
            Method method = ReflectionLookup.findMethod(7610171271451010787L, v);
            try {
                ActionHost retVal = (ActionHost) method.invoke(peer, args);
                // Only a positive v with a null result triggers the extra static call, which gets
                // arguments packed from 0; its return value is discarded, and the null retVal is
                // still what the method returns.
                if (v > 0 && retVal == null) {
                    Object[] args1 = ReflectionLookup.packArgs(0);
                    Method method1 = ReflectionLookup.findMethod(7967111283484553138L, v);
                    try {
                        method1.invoke(null, args1);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so the outer catch rethrows the exception
                        // the invoked method actually threw.
                        throw e.getTargetException();
                    }
                }
                return retVal;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @NotNull
    protected ResultHandle resolveHandle(char id1, int id2, short id3) {
        try {
            long id = (id1 & 0xFFFFl) << 48 | (id2 & 0xFFFFFFFFl) << 16 | (id3 & 0xFFFFl);
            // The value passed to the outcome method is the packed id XORed with a fixed constant,
            // not the raw id.
            long v = id ^ 0x2318ecfd0407l;
            ResultHandle state;
            // A static int table translates the outcome's ordinal into a case number, so the value
            // stored in the table decides the case, not the ordinal itself.
            int[] ordinals = (int[]) ReflectionLookup.findField(7680780854175315414L, id).get(null);
            Object[] outcomeArgs = ReflectionLookup.packArgs(v);
            Method outcomeMethod = ReflectionLookup.findMethod(7680464395820751710L, id);
            ActionHost outcome;
            try {
                outcome = (ActionHost) outcomeMethod.invoke(this, outcomeArgs);
            } catch(InvocationTargetException e) {
                throw e.getTargetException();
            }
    // A null outcome fails here with NullPointerException, which the outer catch passes on through
    // rethrow.
    switch(ordinals[outcome.ordinal()]) {
      case 1:
      state = (ResultHandle)(ReflectionLookup.findField(7911821998807359617L, id).get(null));
      break;
      case 2:
      state = (ResultHandle)(ReflectionLookup.findField(7800133090781732061L, id).get(null));
      break;
      default:
      // Any table value other than 1 or 2 ends in a MatchException.
      throw new MatchException(null, null);
    }
    // The extra static call runs only when id2 is non-negative and the chosen field holds null;
    // with id2 = -1 it is skipped. Either way the possibly null state is returned.
    if(id2 >= 0 && state == null) {
        Object[] args = ReflectionLookup.packArgs(1);
        Method method = ReflectionLookup.findMethod(7680887622031862709L, id);
        try {
            method.invoke(null, args);
        } catch(InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
    return state;
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public ResultValue createHandle(long id) {
        try {
            Object[] args = ReflectionLookup.packArgs(id ^ 0x301fa01961a7l, ReflectionLookup.findField(2045161326724617711L, id).get(this));
            Method method = ReflectionLookup.findMethod(2044174526272816724L, id);
            try {
                return (ResultValue) method.invoke(null, args);
            } catch(InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    protected static ResultValue findTarget(@Nullable long id, @Nullable Listener target) {
        try {
            // Splits id XORed with a constant into 16, 32 and 16 bit parts, the reverse of the
            // packing in currentActionEvent; 0x0001000000020003 yields 1, 2 and 3.
            long id1 = id ^ 0x59594aa6ef2fl;
            int id11 = (int) (id1 >>> 48);
            int id12 = (int) ((id1 << 16) >>> 32);
            int id13 = (int) ((id1 << 48) >>> 48);
            // id2 is the unchanged id; it is handed to the static method that wraps each inner
            // Listener.
            long id2 = id ^ 0;
            // In test mode every block guarded by live is skipped, so matches keeps the Flags
            // test, and only a Flags target gets past the null return further down, where it takes
            // the final reflective path.
            boolean live = isLive();
            // each step answers the pending type test, then prepares the test for the next type
            boolean matches = target instanceof Flags;
            if(live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(9056261884176153464L, id).get(null);
                }
                matches = target instanceof LicenseController;
            }
            // The id conditions differ between blocks. When id is 0, the blocks requiring id > 0
            // are skipped, so their pending test carries into the next block that runs; for
            // example, a Provider target with id 0 is answered by the block at 196 with that
            // block's field.
            if(id >= 0 && live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(8890131904050551577L, id).get(null);
                }
                matches = target instanceof ConsentModel;
            }
            if(id >= 0 && live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(8890279035853538902L, id).get(null);
                }
                matches = target instanceof PanelOwner;
            }
            if(id >= 0 && live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(8890279035853538902L, id).get(null);
                }
                matches = target instanceof InviteSession;
            }
            if(id >= 0 && live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(9056235552814114655L, id).get(null);
                }
                matches = target instanceof Provider;
            }
            if(id > 0 && live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(8890187742752949002L, id).get(null);
                }
                matches = target instanceof BannerItem;
            }
            if(id >= 0 && live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(9056382394919052821L, id).get(null);
                }
                matches = target instanceof PresentationModel;
            }
            if(id > 0 && live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(8861915968083455559L, id).get(null);
                }
                matches = target instanceof Item;
            }
            if(id >= 0 && live) {
                if(matches) {
                    return (ResultValue) ReflectionLookup.findField(8861915968083455559L, id).get(null);
                }
                matches = target instanceof ItemSource;
            }
            if(id > 0 && live) {
                if(matches) {
                    // Calls the target's method with the split id parts around a static field
                    // value, casts the result to Listener, which throws if it is some other type,
                    // and lets the static method turn it into the ResultValue.
                    Object[] args = ReflectionLookup.packArgs((char) id11, id12, ReflectionLookup.findField(8924302149409657702L, id).get(null), (short) id13);
                    Method method = ReflectionLookup.findMethod(8881062474345172552L, id);
                    Object inner;
                    try {
                        inner = method.invoke(target, args);
                    } catch(InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] args1 = ReflectionLookup.packArgs(id2, (Listener) inner);
                    Method method1 = ReflectionLookup.findMethod(9077407440449677299L, id);
                    try {
                        return (ResultValue) method1.invoke(null, args1);
                    } catch(InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                matches = target instanceof ParticipantModel;
            }
            // Starts as the target itself, so the negative-id exit below returns the target cast
            // to ResultValue; a null target returns null there.
            Object resolved = target;
            if(live) {
                if(matches) {
                    // Shares the target method used by the ItemSource and Holder branches, but
                    // passes a different static field as its third argument.
                    Object[] args = ReflectionLookup.packArgs((char) id11, id12, ReflectionLookup.findField(8819060308955848938L, id).get(null), (short) id13);
                    Method method = ReflectionLookup.findMethod(8881062474345172552L, id);
                    Object inner;
                    try {
                        inner = method.invoke(target, args);
                    } catch(InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] args1 = ReflectionLookup.packArgs(id2, (Listener) inner);
                    Method method1 = ReflectionLookup.findMethod(9077407440449677299L, id);
                    try {
                        return (ResultValue) method1.invoke(null, args1);
                    } catch(InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // With a live negative id only the first block and this block run: a Flags target
                // gets its field, a LicenseController target goes through the call above, and any
                // other target is returned cast to ResultValue.
                if(id < 0) {
                    return (ResultValue) resolved;
                }
                matches = target instanceof Holder;
            }
            // In live mode matches now holds the Holder test; in test mode it still holds the
            // Flags test.
            if(!matches) {
                return null;
            }
            {
                Object[] args = ReflectionLookup.packArgs((char) id11, id12, ReflectionLookup.findField(8921234628364890211L, id).get(null), (short) id13);
                Method method = ReflectionLookup.findMethod(8881062474345172552L, id);
                Object inner;
                try {
                    inner = method.invoke(target, args);
                } catch(InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Replaces the target with the Listener returned by the call, which the shared
                // static method below then wraps with id2.
                resolved = (Listener) inner;
            }
              Object[] args = ReflectionLookup.packArgs(id2, resolved);
              Method method = ReflectionLookup.findMethod(9077407440449677299L, id);
              try {
                resolved = method.invoke(null, args);
              } catch(InvocationTargetException e) {
                throw e.getTargetException();
              }
              return (ResultValue) resolved;
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void setValue(FlagProvider io, long v, Object flags) {
        try {
            long mask = v ^ 0L;
            Field field = ReflectionLookup.findField(-7572660126054277274L, v);
            Object peer = field.get(this);
            Object[] args = ReflectionLookup.packArgs(io, mask, flags);
            Method method = ReflectionLookup.findMethod(-8062079031130063042L, v);
            try {method.invoke(peer, args);} catch(InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public Object getValue(char id1, int id2, FlagProvider io, short id3) {
        try {
            // The same packing as in currentActionEvent; id1 = 0xFFFF, id2 = -1, id3 = -1 pack to
            // -1L, and the split below gives back 0xFFFF, -1 and 0xFFFF, which the short cast
            // turns back into -1, so the parts reach the peer unchanged.
            long id = (id1 & 0xFFFFl) << 48 | (id2 & 0xFFFFFFFFl) << 16 | (id3 & 0xFFFFl);
            long v = id ^ 0L;
            int id11 = (int) (v >>> 48);
            int id12 = (int) ((v << 16) >>> 32);
            int id13 = (int) ((v << 48) >>> 48);
            // The peer field is found with the packed id, while the peer method receives the parts
            // separately with io placed between id2 and id3.
            Field field = ReflectionLookup.findField(-7860551413268079769L, id);
            Object peer = field.get(this);
            Object[] args = ReflectionLookup.packArgs((char) id11, id12, io, (short) id13);
            Method method = ReflectionLookup.findMethod(-7777569095448026777L, id);
            try {
                return method.invoke(peer, args);
            } catch(InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public ModelSubscription transform(FlagProvider newTarget, FlagProvider oldTarget, Function function, long v) {
        try {
            long mask = v ^ 0L;
            Field field = ReflectionLookup.findField(3300277731403015234L, v);
            Object peer = field.get(this);
            // The packed order follows the parameter order of the invoked method, so it must stay
            // in step with that method's signature.
            Object[] args = ReflectionLookup.packArgs(newTarget, oldTarget, function, mask);
            Method method = ReflectionLookup.findMethod(3290575717406908204L, v);
            try {
                return (ModelSubscription) method.invoke(peer, args);
            } catch(InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public ModelSubscription combine(FlagProvider firstTarget, FlagProvider secondTarget, FlagProvider oldTarget, BiFunction function, long v) {
        try {
            long mask = v ^ 0L;
            Field field = ReflectionLookup.findField(-1207048349636008271L, v);
            Object peer = field.get(this);
            Object[] args = ReflectionLookup.packArgs(firstTarget, secondTarget, oldTarget, function, mask);
            Method method = ReflectionLookup.findMethod(-1199651865789841501L, v);
            try {
                return (ModelSubscription) method.invoke(peer, args);
            } catch(InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public ModelSubscription consume(FlagProvider oldTarget, long v, Consumer initialAction) {
        try {
            long mask = v ^ 0L;
            Field field = ReflectionLookup.findField(-5591895169352254485L, v);
            Object peer = field.get(this);
            Object[] args = ReflectionLookup.packArgs(oldTarget, mask, initialAction);
            Method method = ReflectionLookup.findMethod(-5431621795859061771L, v);
            try {
                return (ModelSubscription) method.invoke(peer, args);
            } catch(InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public ModelSubscription consumeWith(long v, FlagProvider first, FlagProvider second, Consumer initialAction) {
        try {
            long mask = v ^ 0L;
            Field field = ReflectionLookup.findField(-3288568928074769454L, v);
            Object peer = field.get(this);
            Object[] args = ReflectionLookup.packArgs(mask, first, second, initialAction);
            Method method = ReflectionLookup.findMethod(-3144786463118914999L, v);
            try {
                return (ModelSubscription) method.invoke(peer, args);
            } catch(InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Builds a message from decoded strings with String.format and throws it as an
     * IllegalStateException, so the method never returns normally.
     */
    private static void fail(int m) {
    boolean inTestMode = isTestMode();
    String fmt;
    Object[] args;
        fmt = decode(825478860+(char)-13032, -825478860+-(char)-12371, (int) 134764014392432L);
        args = new Object[2];
        args[0] = decode(825478860+(char)-13031, -825609930 - -(char)-891, (int) 134764014392432L);
    // in test mode the second argument stays null
    if(!inTestMode) {
    // Outside test mode, m equal to 1 picks one decoded second argument, and any other m picks
    // another.
    switch(m) {
        case 1: args[1] = decode(825478860+(char)-13029, -825478860+-(char)-10795, (int) 134764014392432L);
        break;
        default: args[1] = decode(825478860+(char)-13030, -825478860+-(char)-13839, (int) 134764014392432L);
        break;
    }
    }
    String message = String.format(fmt, args);
    throw new IllegalStateException(message);
  }

  /**
   * Shared by all instances; the static initialiser sets it to false, and because calling
   * setTestMode first initialises the class, that reset runs before any caller's value is stored.
   */
  private static boolean testMode;

  public static void setTestMode(boolean testMode) {
    AbstractRemoteProxy.testMode = testMode;
  }

  public static boolean isTestMode() {
    return testMode;
  }

  /**
   * Most branches in this class test isLive rather than isTestMode, so live means testMode is
   * false.
   */
  public static boolean isLive() {
    return !isTestMode();
  }

/**
 * Holds the unpacked but still encoded strings built by the static initialiser, one per slot.
 */
private static final String[] encodedStrings;

/**
 * Same size as encodedStrings; decode fills a slot the first time it is asked for it and reuses it
 * afterwards.
 */
private static final String[] decodedStrings;

     static {
        // index counts the strings written so far across both tables, which share this four-slot
        // array.
        String[] strings = new String[4];
        int index = 0;
        String s = "";
        int length = s.length();
        // key holds the length of the next segment; the first length is given here, and each later
        // length is the character that follows the previous segment.
        char key = '*';
        setTestMode(false);
        int mask = 17;
        boolean secondTable = false;
        int offset = -1;

        // each segment is prefixed by its length; the first table uses mask 17, the second mask 34
        while (true) {
            // The increment steps over the length character, so the substring starts at the first
            // character after it.
            offset++;
            String u = s.substring(offset, offset + key);
            char[] chars = u.toCharArray();
            int l = chars.length;
            int i = 0;
            // the first character is xored before the length is checked
            do {
              int m;
              // The XOR key is mask XOR a value that cycles with position; at i = 8, 8 % 7 = 1
              // gives m = 126, and with mask 17 the character is XORed with 111.
              switch(i % 7) {
                case 0: m = 50; break;
                case 1: m = 126; break;
                case 2: m = 47; break;
                case 3: m = 44; break;
                case 4: m = 45; break;
                case 5: m = 61; break;
                default: m = 1; break;
              }
              chars[i] = (char) (chars[i] ^ (mask ^ m));
              i++;
            } while (i < l);
            // Interning makes equal decoded strings share one instance.
            strings[index++] = new String(chars).intern();
            // Moves offset past the segment; if characters remain, the next one is read as the
            // following segment's length.
            if ((offset += key) < length) {
                key = s.charAt(offset);
                continue;
            }
            // Two tables are processed; after the second one finishes, the loop ends.
            if (secondTable) {
                break;
            }
            // The second table starts with a segment length of 9 and a mask of 34, and offset is
            // reset to -1 so the increment lands on its first character.
            s = "";
            length = s.length();
            key = '\t';
            offset = -1;
            mask = 34;
            secondTable = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[4];
    }

     private static MatchException passThrough(MatchException t) {
         // Returns its argument unchanged.
         return t;
     }

     // decodes the selected string once and caches the interned result
     private static String decode(int i, int key, int vhi) {
         // XORs the selector with vhi and a constant and masks the result to 16 bits; it must land
         // within the four slots, or the array access throws.
         int offset = (i ^ vhi ^ 0x4f94) & 0xFFFF;
         if (decodedStrings[offset] == null) {
             char[] chars = encodedStrings[offset].toCharArray();
             int k1;
             // The low byte of the first encoded character selects k1 from a fixed table; any
             // value not listed, which can only be 255, falls to the default.
             switch (chars[0] & 0xFF) {
             case 0: k1 = 114; break;
             case 1: k1 = 67; break;
             case 2: k1 = 136; break;
             case 3: k1 = 154; break;
             case 4: k1 = 77; break;
             case 5: k1 = 132; break;
             case 6: k1 = 145; break;
             case 7: k1 = 195; break;
             case 8: k1 = 180; break;
             case 9: k1 = 251; break;
             case 10: k1 = 0; break;
             case 11: k1 = 41; break;
             case 12: k1 = 75; break;
             case 13: k1 = 200; break;
             case 14: k1 = 140; break;
             case 15: k1 = 81; break;
             case 16: k1 = 25; break;
             case 17: k1 = 226; break;
             case 18: k1 = 84; break;
             case 19: k1 = 95; break;
             case 20: k1 = 2; break;
             case 21: k1 = 146; break;
             case 22: k1 = 153; break;
             case 23: k1 = 205; break;
             case 24: k1 = 164; break;
             case 25: k1 = 36; break;
             case 26: k1 = 94; break;
             case 27: k1 = 184; break;
             case 28: k1 = 46; break;
             case 29: k1 = 113; break;
             case 30: k1 = 186; break;
             case 31: k1 = 216; break;
             case 32: k1 = 89; break;
             case 33: k1 = 255; break;
             case 34: k1 = 85; break;
             case 35: k1 = 181; break;
             case 36: k1 = 18; break;
             case 37: k1 = 123; break;
             case 38: k1 = 189; break;
             case 39: k1 = 160; break;
             case 40: k1 = 240; break;
             case 41: k1 = 183; break;
             case 42: k1 = 33; break;
             case 43: k1 = 82; break;
             case 44: k1 = 66; break;
             case 45: k1 = 193; break;
             case 46: k1 = 128; break;
             case 47: k1 = 141; break;
             case 48: k1 = 106; break;
             case 49: k1 = 11; break;
             case 50: k1 = 29; break;
             case 51: k1 = 224; break;
             case 52: k1 = 52; break;
             case 53: k1 = 117; break;
             case 54: k1 = 47; break;
             case 55: k1 = 9; break;
             case 56: k1 = 217; break;
             case 57: k1 = 133; break;
             case 58: k1 = 198; break;
             case 59: k1 = 71; break;
             case 60: k1 = 7; break;
             case 61: k1 = 127; break;
             case 62: k1 = 109; break;
             case 63: k1 = 59; break;
             case 64: k1 = 243; break;
             case 65: k1 = 80; break;
             case 66: k1 = 69; break;
             case 67: k1 = 134; break;
             case 68: k1 = 188; break;
             case 69: k1 = 124; break;
             case 70: k1 = 6; break;
             case 71: k1 = 245; break;
             case 72: k1 = 239; break;
             case 73: k1 = 212; break;
             case 74: k1 = 51; break;
             case 75: k1 = 185; break;
             case 76: k1 = 102; break;
             case 77: k1 = 34; break;
             case 78: k1 = 244; break;
             case 79: k1 = 24; break;
             case 80: k1 = 227; break;
             case 81: k1 = 93; break;
             case 82: k1 = 234; break;
             case 83: k1 = 27; break;
             case 84: k1 = 158; break;
             case 85: k1 = 211; break;
             case 86: k1 = 100; break;
             case 87: k1 = 26; break;
             case 88: k1 = 235; break;
             case 89: k1 = 64; break;
             case 90: k1 = 175; break;
             case 91: k1 = 111; break;
             case 92: k1 = 165; break;
             case 93: k1 = 187; break;
             case 94: k1 = 103; break;
             case 95: k1 = 254; break;
             case 96: k1 = 21; break;
             case 97: k1 = 1; break;
             case 98: k1 = 201; break;
             case 99: k1 = 4; break;
             case 100: k1 = 173; break;
             case 101: k1 = 130; break;
             case 102: k1 = 222; break;
             case 103: k1 = 152; break;
             case 104: k1 = 49; break;
             case 105: k1 = 105; break;
             case 106: k1 = 192; break;
             case 107: k1 = 61; break;
             case 108: k1 = 171; break;
             case 109: k1 = 237; break;
             case 110: k1 = 241; break;
             case 111: k1 = 112; break;
             case 112: k1 = 122; break;
             case 113: k1 = 168; break;
             case 114: k1 = 57; break;
             case 115: k1 = 148; break;
             case 116: k1 = 101; break;
             case 117: k1 = 138; break;
             case 118: k1 = 20; break;
             case 119: k1 = 22; break;
             case 120: k1 = 250; break;
             case 121: k1 = 91; break;
             case 122: k1 = 163; break;
             case 123: k1 = 12; break;
             case 124: k1 = 121; break;
             case 125: k1 = 129; break;
             case 126: k1 = 32; break;
             case 127: k1 = 167; break;
             case 128: k1 = 54; break;
             case 129: k1 = 88; break;
             case 130: k1 = 220; break;
             case 131: k1 = 233; break;
             case 132: k1 = 79; break;
             case 133: k1 = 131; break;
             case 134: k1 = 204; break;
             case 135: k1 = 119; break;
             case 136: k1 = 219; break;
             case 137: k1 = 139; break;
             case 138: k1 = 203; break;
             case 139: k1 = 252; break;
             case 140: k1 = 31; break;
             case 141: k1 = 96; break;
             case 142: k1 = 17; break;
             case 143: k1 = 39; break;
             case 144: k1 = 28; break;
             case 145: k1 = 78; break;
             case 146: k1 = 16; break;
             case 147: k1 = 98; break;
             case 148: k1 = 43; break;
             case 149: k1 = 253; break;
             case 150: k1 = 144; break;
             case 151: k1 = 196; break;
             case 152: k1 = 108; break;
             case 153: k1 = 230; break;
             case 154: k1 = 15; break;
             case 155: k1 = 177; break;
             case 156: k1 = 73; break;
             case 157: k1 = 107; break;
             case 158: k1 = 13; break;
             case 159: k1 = 179; break;
             case 160: k1 = 206; break;
             case 161: k1 = 159; break;
             case 162: k1 = 90; break;
             case 163: k1 = 202; break;
             case 164: k1 = 147; break;
             case 165: k1 = 166; break;
             case 166: k1 = 191; break;
             case 167: k1 = 225; break;
             case 168: k1 = 86; break;
             case 169: k1 = 223; break;
             case 170: k1 = 62; break;
             case 171: k1 = 8; break;
             case 172: k1 = 248; break;
             case 173: k1 = 37; break;
             case 174: k1 = 218; break;
             case 175: k1 = 74; break;
             case 176: k1 = 87; break;
             case 177: k1 = 50; break;
             case 178: k1 = 197; break;
             case 179: k1 = 246; break;
             case 180: k1 = 151; break;
             case 181: k1 = 178; break;
             case 182: k1 = 149; break;
             case 183: k1 = 182; break;
             case 184: k1 = 99; break;
             case 185: k1 = 172; break;
             case 186: k1 = 10; break;
             case 187: k1 = 199; break;
             case 188: k1 = 249; break;
             case 189: k1 = 157; break;
             case 190: k1 = 150; break;
             case 191: k1 = 169; break;
             case 192: k1 = 170; break;
             case 193: k1 = 207; break;
             case 194: k1 = 35; break;
             case 195: k1 = 116; break;
             case 196: k1 = 247; break;
             case 197: k1 = 209; break;
             case 198: k1 = 38; break;
             case 199: k1 = 210; break;
             case 200: k1 = 97; break;
             case 201: k1 = 23; break;
             case 202: k1 = 5; break;
             case 203: k1 = 58; break;
             case 204: k1 = 156; break;
             case 205: k1 = 30; break;
             case 206: k1 = 92; break;
             case 207: k1 = 76; break;
             case 208: k1 = 48; break;
             case 209: k1 = 3; break;
             case 210: k1 = 110; break;
             case 211: k1 = 231; break;
             case 212: k1 = 242; break;
             case 213: k1 = 228; break;
             case 214: k1 = 125; break;
             case 215: k1 = 137; break;
             case 216: k1 = 55; break;
             case 217: k1 = 162; break;
             case 218: k1 = 176; break;
             case 219: k1 = 236; break;
             case 220: k1 = 213; break;
             case 221: k1 = 120; break;
             case 222: k1 = 174; break;
             case 223: k1 = 238; break;
             case 224: k1 = 135; break;
             case 225: k1 = 53; break;
             case 226: k1 = 229; break;
             case 227: k1 = 63; break;
             case 228: k1 = 126; break;
             case 229: k1 = 40; break;
             case 230: k1 = 190; break;
             case 231: k1 = 70; break;
             case 232: k1 = 44; break;
             case 233: k1 = 161; break;
             case 234: k1 = 83; break;
             case 235: k1 = 155; break;
             case 236: k1 = 60; break;
             case 237: k1 = 221; break;
             case 238: k1 = 118; break;
             case 239: k1 = 215; break;
             case 240: k1 = 143; break;
             case 241: k1 = 14; break;
             case 242: k1 = 104; break;
             case 243: k1 = 214; break;
             case 244: k1 = 65; break;
             case 245: k1 = 19; break;
             case 246: k1 = 208; break;
             case 247: k1 = 232; break;
             case 248: k1 = 56; break;
             case 249: k1 = 68; break;
             case 250: k1 = 194; break;
             case 251: k1 = 45; break;
             case 252: k1 = 115; break;
             case 253: k1 = 142; break;
             case 254: k1 = 72; break;
             default: k1 = 42; break;
             }
             // The low and second bytes of key XOR vhi, each reduced by k1 and wrapped into
             // 0..255, seed the even and odd rolling keys; a low byte of 10 with k1 = 30 gives -20
             // + 256 = 236.
             int mixed = key ^ vhi;
             int lc = (mixed & 0xFF) - k1;
             if (lc < 0) {
                 lc += 256;
             }
             int hc = ((mixed & 0xFFFF) >>> 8) - k1;
             if (hc < 0) {
                 hc += 256;
             }
             // even and odd positions use separate rolling keys fed by the decoded characters
             for (int j = 0; j < chars.length; j++) {
                 if (j % 2 == 0) {
                     chars[j] = (char) (chars[j] ^ lc);
                     // The key rotates right by 3 within a byte and is XORed with the character
                     // just decoded; lc = 1 becomes 32, and with a decoded 65 the next even key is
                     // 97, so every later character of the same parity depends on all earlier
                     // ones.
                     lc = ((lc >>> 3 | lc << 5) ^ chars[j]) & 0xFF;
                 } else {
                     chars[j] = (char) (chars[j] ^ hc);
                     hc = ((hc >>> 3 | hc << 5) ^ chars[j]) & 0xFF;
                 }
             }
             // Once cached, later calls for this slot return the stored string and ignore key and
             // vhi, so those values matter only on the first call for each slot.
             decodedStrings[offset] = (new String(chars)).intern();
         }
         return decodedStrings[offset];
     }

  /**
     * Rethrows <code>t</code> (identical object).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // Generic erasure makes the cast unchecked, so t, checked exceptions included, is thrown as
      // it is without being declared. The RuntimeException return type lets callers write throw
      // rethrow(t), so the compiler treats that branch as ending.
      throw (T) t;
    }
}
