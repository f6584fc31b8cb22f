/*
 * Keeps a current value and a list of consumers per RemoteIO and lets callers read, write,
 * subscribe to and derive values, with most field reads and calls made through handles that
 * ReflectionLookup resolves from an id and a long key. put replaces the stored value and, unless a
 * flagged check finds it unchanged, passes it to that RemoteIO's listeners. The two-RemoteIO
 * subscribe, mapValue and combineValues register listeners that fetch the other side with a
 * lookup-shaped call, then deliver a Pair or write a result back with a put-shaped call. Null
 * checks end in reportNull, whose messages come from strings that the static initializer unmasks
 * and decrypt decodes lazily.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.consent2.ActionHost;
import com.intellij.openapi.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import com.jetbrains.codeWithMe.model.ReflectionLookup;
import org.jetbrains.annotations.NotNull;

public class ModelProxy implements Presenter {
    /**
     * Maps each RemoteIO to the consumers registered for it; HashMap does no locking of its own,
     * so writers on several threads need outside coordination.
     */
    private final Map<RemoteIO<?>, List<Consumer<?>>> listeners = new HashMap<>();
    /**
     * Holds the latest value per RemoteIO inside a ModelValue wrapper; like the listener map it is
     * a plain HashMap with no locking of its own.
     */
    private final Map<RemoteIO<?>, ModelValue<?>> values = new HashMap<>();
    /**
     * Set once by the constructor, which rejects null before assigning, so this field is non-null
     * in every constructed instance.
     */
    @NotNull
    private final ActionHost model;
    /**
     * Static and shared by every instance; the static initializer clears it to null and setFrames
     * replaces the array reference as a whole.
     */
    private static ConsentFrame[] frames;
    /**
     * A seven-slot array built by the static initializer from unmasked segments; decrypt decodes a
     * slot the first time it is asked for.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazy cache parallel to encryptedStrings: a null slot means not yet decoded, and decrypt
     * fills it with an interned result on first request.
     */
    private static final String[] decryptedStrings;

    public ModelProxy(char high, int middle, short low, @NotNull ActionHost model) {
        // Packs the three numeric parts into one long in the same bit layout that lookup uses.
        long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
        // reportNull never returns normally, so the assignment below is reached only when model is
        // non-null.
        if (model == null) {
            reportNull(0);
        }
        this.model = model;
    }

    /**
     * The caller's key both selects the field handle and decides whether a null result triggers
     * the extra call.
     */
    @Override
    @NotNull
    public ActionHost getModel(long key) {
        // Reads an instance field chosen by ReflectionLookup from the id and the caller's key and
        // casts it to ActionHost; a value of another type fails here with ClassCastException.
        ActionHost m = (ActionHost) read(ReflectionLookup.field(7601736863462932068L, key), this);
        // Only a positive key triggers the follow-up call, a static method resolved by id and
        // passed the single argument 1; with a zero or negative key a null read is returned as is.
        if (key > 0L && m == null) {
            Object[] reportArgs = ReflectionLookup.args(1);
            call(ReflectionLookup.method(7601691483233486277L, key), null, reportArgs);
        }
        return m;
    }

    /**
     * Registers consumer for io, can deliver the current value at once, and returns a handle that
     * removes the same consumer from the same list. Each reflective step uses the caller's key
     * except removal, which carries a fixed key so the handle needs none.
     */
    @Override
    public ModelSubscription subscribe(RemoteIO io, long key, Consumer consumer) {
        Object listenerMap = read(ReflectionLookup.field(-5338250263529687968L, key), this);
        // The factory ignores its argument and makes a new CopyOnWriteArrayList, whose iterators
        // work on a snapshot, so adding or removing a consumer while a loop runs over the list
        // does not disturb that loop.
        Object[] computeArgs = ReflectionLookup.args(io,
                (Function<RemoteIO, List>) ignored -> new CopyOnWriteArrayList<>());
        // The list is kept in a local so the removal handle below can reach it directly, without a
        // second map lookup.
        List list = (List) call(ReflectionLookup.method(-5338015561826079149L, key), listenerMap, computeArgs);
        Object[] addArgs = ReflectionLookup.args(consumer);
        call(ReflectionLookup.method(-5235471944040262667L, key), list, addArgs);
        Object valueMap = read(ReflectionLookup.field(-5338072436962390434L, key), this);
        Object[] getArgs = ReflectionLookup.args(io);
        ModelValue current = (ModelValue) call(ReflectionLookup.method(-5216523637003961193L, key), valueMap, getArgs);
        // Immediate delivery needs both a non-negative key and an existing entry; the consumer
        // receives a field read from the ModelValue, not the wrapper itself.
        if (key >= 0L && current != null) {
            Object[] acceptArgs = ReflectionLookup.args(read(ReflectionLookup.field(-5338124599671417049L, key), current));
            call(ReflectionLookup.method(-5220787664583156159L, key), consumer, acceptArgs);
        }
        // The handle captures list and consumer; calling it more than once repeats the removal
        // call on the same list.
        return () -> {
            Object[] removeArgs = ReflectionLookup.args(consumer);
            call(ReflectionLookup.method(5085724850021722140L, 17839141831839L), list, removeArgs);
        };
    }

    /**
     * Delivers a Pair to consumer whenever either RemoteIO changes, pairing the new value with the
     * other side's current one, and returns one handle that closes both inner subscriptions.
     */
    @Override
    public ModelSubscription subscribe(long key, RemoteIO cId, RemoteIO sId, Consumer consumer) {
        // Both inner registrations get this one derived key; the caller's own key is used only to
        // resolve the subscribe-shaped call below.
        long subscribeKey = key ^ 0x3f03bf3e6039L;
        // Registered for cId, so value is cId's new value; the listener fetches sId's current
        // value and puts cId's side first in the Pair.
        Consumer firstListener = value -> {
            long lambdaKey = 46056336977015L;
            long lookupKey = lambdaKey ^ 0x71b7a27d7a03L;
            // The fixed key is split back into the char, int and short parameters of lookup: for a
            // packed 0x0001000000020003, >>> 48 gives 1, << 16 >>> 32 gives 2 and << 48 >>> 48
            // gives 3.
            Object[] lookupArgs = ReflectionLookup.args((char) (int) (lookupKey >>> 48), (int) (lookupKey << 16 >>> 32),
                    sId, (short) (int) (lookupKey << 48 >>> 48));
            Object other = call(ReflectionLookup.method(-1281152490997664155L, lambdaKey), this, lookupArgs);
            Object[] acceptArgs = ReflectionLookup.args(new Pair(value, other));
            call(ReflectionLookup.method(-1368155121014946610L, lambdaKey), consumer, acceptArgs);
        };
        // Registered for sId; it fetches cId's value and builds Pair(other, value), so the Pair
        // stays cId first, sId second whichever side fired.
        Consumer secondListener = value -> {
            long lambdaKey = 43172917746093L;
            long lookupKey = lambdaKey ^ 0x7f170b8a8fd9L;
            Object[] lookupArgs = ReflectionLookup.args((char) (int) (lookupKey >>> 48), (int) (lookupKey << 16 >>> 32),
                    cId, (short) (int) (lookupKey << 48 >>> 48));
            Object other = call(ReflectionLookup.method(2009274178721399743L, lambdaKey), this, lookupArgs);
            Object[] acceptArgs = ReflectionLookup.args(new Pair(other, value));
            call(ReflectionLookup.method(1790559677251203348L, lambdaKey), consumer, acceptArgs);
        };
        Object[] firstArgs = ReflectionLookup.args(cId, subscribeKey, firstListener);
        // cId is registered before sId; if the subscribe-shaped call hands over a current value at
        // once, the first listener can fire before the second registration exists.
        ModelSubscription firstSub = (ModelSubscription) call(ReflectionLookup.method(-3131826987235199621L, key), this, firstArgs);
        Object[] secondArgs = ReflectionLookup.args(sId, subscribeKey, secondListener);
        ModelSubscription secondSub = (ModelSubscription) call(ReflectionLookup.method(-3131826987235199621L, key), this, secondArgs);
        // Closing runs the two no-argument calls in registration order; an exception from the
        // first leaves the second subscription open.
        return () -> {
            Object[] firstCloseArgs = ReflectionLookup.noArgs();
            call(ReflectionLookup.method(16956919077647398L, 14037430502185L), firstSub, firstCloseArgs);
            Object[] secondCloseArgs = ReflectionLookup.noArgs();
            call(ReflectionLookup.method(16956919077647398L, 14037430502185L), secondSub, secondCloseArgs);
        };
    }

    /**
     * Stores val for cId, then picks the listener list to notify; with a nonzero flag an old value
     * found equal stops the method before any notification.
     */
    @Override
    public void put(RemoteIO cId, long key, Object val) {
        // a zero flag skips the change check and hands the previous entry on as-is
        int flag = RemoteIO.flag();
        Object valueMap = read(ReflectionLookup.field(-7969609774813566253L, key), this);
        // Every value, null included, gets a fresh ModelValue wrapper.
        Object[] putArgs = ReflectionLookup.args(cId, new ModelValue(val));
        // The new wrapper is stored before any comparison, so even when the method returns early
        // the entry already holds a fresh wrapper around val.
        ModelValue previous = (ModelValue) call(ReflectionLookup.method(-7844249185436177432L, key), valueMap, putArgs);
        Object toNotify;
        if (flag == 0) {
            toNotify = previous;
        } else {
            if (previous != null) {
                // A field read from the previous wrapper is compared with the raw val; the first
                // store for a cId, where previous is null, skips the comparison and goes straight
                // to notification.
                Object oldValue = read(ReflectionLookup.field(-7969626753293110358L, key), previous);
                Object[] equalsArgs = ReflectionLookup.args(oldValue, val);
                // The static call receives (oldValue, val) and its Boolean result is unboxed; true
                // means no listener is called for this write.
                boolean unchanged = (Boolean) call(ReflectionLookup.method(-7799787263891254318L, key), null, equalsArgs);
                if (unchanged) {
                    return;
                }
            }
            Object listenerMap = read(ReflectionLookup.field(-7969224063016939283L, key), this);
            Object[] fallbackArgs = ReflectionLookup.noArgs();
            // A static no-argument call produces a second argument that is passed with cId to the
            // listener-map call, whose result becomes the list to notify.
            Object fallback = call(ReflectionLookup.method(-7793803985731615800L, key), null, fallbackArgs);
            Object[] getArgs = ReflectionLookup.args(cId, fallback);
            toNotify = call(ReflectionLookup.method(-7969466014458429397L, key), listenerMap, getArgs);
        }
        ((List) toNotify).forEach((Consumer<Consumer>) listener -> {
            Object[] acceptArgs = ReflectionLookup.args(val);
            call(ReflectionLookup.method(-8138558395271829821L, 131441968254586L), listener, acceptArgs);
        });
    }

    /**
     * Takes the key split into char, int and short so listeners can pass keys they unpack from a
     * single long through ordinary parameters.
     */
    @Override
    public Object lookup(char high, int middle, RemoteIO cId, short low) {
        // high fills bits 48 to 63, middle bits 16 to 47 and low bits 0 to 15; high 1, middle 2,
        // low 3 give 0x0001000000020003. The short is sign-extended first, and << 48 >>> 48 keeps
        // just its 16 bits.
        long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
        Object valueMap = read(ReflectionLookup.field(-7681041188581626158L, key), this);
        Object[] getArgs = ReflectionLookup.args(cId);
        Object current = call(ReflectionLookup.method(-7559571553473782757L, key), valueMap, getArgs);
        Object[] wrapArgs = ReflectionLookup.args(current);
        // The stored entry goes through a static call, is mapped with ModelValue::getValue so the
        // chain deals in raw values, and null is the argument of the final call.
        Object optional = call(ReflectionLookup.method(-7772360901983088673L, key), null, wrapArgs);
        Object[] mapArgs = ReflectionLookup.args((Function<ModelValue<Object>, Object>) ModelValue::getValue);
        Object mapped = call(ReflectionLookup.method(-7772126478604470390L, key), optional, mapArgs);
        Object[] orElseArgs = ReflectionLookup.args((Object) null);
        return call(ReflectionLookup.method(-7683009375575434012L, key), mapped, orElseArgs);
    }

    /**
     * Keeps writeIO in step with function applied to readIO: each value arriving for readIO is
     * passed through function and written to writeIO with a put-shaped call.
     */
    @Override
    public ModelSubscription mapValue(RemoteIO writeIO, RemoteIO readIO, Function function, long key) {
        // The subscription key is the caller's key XORed with a constant, while the put key inside
        // the listener comes from fixed constants and does not change with the caller's key.
        Object[] subscribeArgs = ReflectionLookup.args(readIO, key ^ 0x69e409e19fa9L, (Consumer<Object>) value -> {
            long lambdaKey = 15717260993265L;
            long putKey = lambdaKey ^ 0x6181d096b084L;
            Object[] applyArgs = ReflectionLookup.args(value);
            // function is applied reflectively, so an exception it throws reaches the code that
            // triggered the notification with its own type, through call.
            Object mapped = call(ReflectionLookup.method(2540797749843131738L, lambdaKey), function, applyArgs);
            Object[] putArgs = ReflectionLookup.args(writeIO, putKey, mapped);
            call(ReflectionLookup.method(2360375158967327707L, lambdaKey), this, putArgs);
        });
        return (ModelSubscription) call(ReflectionLookup.method(3105747704370875115L, key), this, subscribeArgs);
    }

    /**
     * Keeps writeIO equal to function(left, right): a change on either side looks up the other
     * side's current value, applies function with the left value first and writes the result.
     */
    @Override
    public ModelSubscription combineValues(RemoteIO writeIO, RemoteIO leftIO, RemoteIO rightIO, BiFunction function, long key) {
        // One derived key serves both inner registrations; the caller's key only resolves the
        // subscribe-shaped call.
        long subscribeKey = key ^ 0x2b13acb05d5aL;
        Consumer leftListener = value -> {
            long lambdaKey = 92578131059826L;
            long lookupKey = lambdaKey ^ 0xc67f77a3206L;
            int high = (int) (lookupKey >>> 48);
            int middle = (int) (lookupKey << 16 >>> 32);
            int low = (int) (lookupKey << 48 >>> 48);
            long putKey = lambdaKey ^ 0x3bf9a3c93607L;
            // The lookup key is unpacked into char, int and short exactly as lookup packs them,
            // and the value fetched is rightIO's current one.
            Object[] lookupArgs = ReflectionLookup.args((char) high, middle, rightIO, (short) low);
            Object other = call(ReflectionLookup.method(-6467992286855856544L, lambdaKey), this, lookupArgs);
            // In the left listener value is the new left side, so the call gets (value, other).
            Object[] applyArgs = ReflectionLookup.args(value, other);
            Object combined = call(ReflectionLookup.method(-6384380497799687964L, lambdaKey), function, applyArgs);
            Object[] putArgs = ReflectionLookup.args(writeIO, putKey, combined);
            call(ReflectionLookup.method(-6466352351275328168L, lambdaKey), this, putArgs);
        };
        Consumer rightListener = value -> {
            long lambdaKey = 126779201915534L;
            long lookupKey = lambdaKey ^ 0x2b1ae4ac1cfaL;
            int high = (int) (lookupKey >>> 48);
            int middle = (int) (lookupKey << 16 >>> 32);
            int low = (int) (lookupKey << 48 >>> 48);
            long putKey = lambdaKey ^ 0x1c84b01f18fbL;
            Object[] lookupArgs = ReflectionLookup.args((char) high, middle, leftIO, (short) low);
            Object other = call(ReflectionLookup.method(-8592529209121091428L, lambdaKey), this, lookupArgs);
            // The right listener swaps the order to (other, value), so function always sees left
            // then right; with subtraction, left 5 and right 2 give 3 whichever side changed.
            Object[] applyArgs = ReflectionLookup.args(other, value);
            Object combined = call(ReflectionLookup.method(-8531444154089996776L, lambdaKey), function, applyArgs);
            Object[] putArgs = ReflectionLookup.args(writeIO, putKey, combined);
            call(ReflectionLookup.method(-8593218047682088028L, lambdaKey), this, putArgs);
        };
        Object[] firstArgs = ReflectionLookup.args(leftIO, subscribeKey, leftListener);
        ModelSubscription firstSub = (ModelSubscription) call(ReflectionLookup.method(-1591292518512523240L, key), this, firstArgs);
        Object[] secondArgs = ReflectionLookup.args(rightIO, subscribeKey, rightListener);
        ModelSubscription secondSub = (ModelSubscription) call(ReflectionLookup.method(-1591292518512523240L, key), this, secondArgs);
        // Closes the left subscription, then the right, with the same fixed-key close call; the
        // first failing call stops the sequence.
        return () -> {
            Object[] firstCloseArgs = ReflectionLookup.noArgs();
            call(ReflectionLookup.method(-1955629609149640506L, 8544308094921L), firstSub, firstCloseArgs);
            Object[] secondCloseArgs = ReflectionLookup.noArgs();
            call(ReflectionLookup.method(-1955629609149640506L, 8544308094921L), secondSub, secondCloseArgs);
        };
    }

    // index 0: null argument, index 1: null return value
    private static void reportNull(int index) {
        // Builds a message from decoded strings and throws, never returning normally; any index
        // other than 1 takes the default branches.
        long key = 65923479003345L;
        // With a nonzero flag, index 1 gets two format arguments and every other index three, and
        // params[0] is filled from a decoded string.
        int flag = RemoteIO.flag();
        String format;
        switch (index) {
            case 1:
                format = decrypt(25951860 + 18659, -25951860 - 24328, (int) key);
                break;
            default:
                format = decrypt(25951860 + 18658, -25951860 - 29263, (int) key);
                break;
        }
        int size;
        if (flag == 0) {
            size = index;
        } else {
            switch (index) {
                case 1:
                    size = 2;
                    break;
                default:
                    size = 3;
                    break;
            }
        }
        Object[] params = new Object[size];
        if (flag != 0) {
            switch (index) {
                case 1:
                    params[0] = decrypt(25951860 + 18657, -25951860 - 4313, (int) key);
                    break;
                default:
                    params[0] = decrypt(25951860 + 18656, -25951860 - 22761, (int) key);
                    break;
            }
        }
        // Slot 1 is written in both branches; in the default branch a zero flag replaces it with
        // the string that case 1 uses.
        switch (index) {
            case 1:
                params[1] = decrypt(25951860 + 18655, 25951860 + 22582, (int) key);
                break;
            default:
                params[1] = decrypt(25951860 + 18654, -25951860 - 24864, (int) key);
                if (flag == 0) {
                    params[1] = decrypt(25951860 + 18655, 25951860 + 22582, (int) key);
                }
                break;
        }
        // Only the default branch fills slot 2, matching the three-slot array chosen there when
        // the flag is nonzero.
        switch (index) {
            case 1:
                break;
            default:
                params[2] = decrypt(25951860 + 18652, -25951860 - 5743, (int) key);
                break;
        }
        // String.format takes values from params as the format's specifiers ask; extra entries are
        // ignored, while too few raise MissingFormatArgumentException.
        String text = String.format(format, params);
        RuntimeException exception;
        // Index 1 becomes IllegalStateException and every other index IllegalArgumentException.
        switch (index) {
            case 1:
                exception = new IllegalStateException(text);
                break;
            default:
                exception = new IllegalArgumentException(text);
                break;
        }
        throw exception;
    }

    /**
     * Replaces the static reference for all instances; the array is stored as given, so later
     * changes the caller makes to its elements show through getFrames.
     */
    public static void setFrames(ConsentFrame[] newFrames) {
        frames = newFrames;
    }

    /**
     * Returns the shared array itself, which is null until setFrames is given a non-null array,
     * since the static initializer clears it.
     */
    public static ConsentFrame[] getFrames() {
        return frames;
    }

    // reflective field read; access failures pass through unchecked
    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    // reflective call that rethrows the target's own exception unwrapped
    private static Object call(Method method, Object target, Object[] args) {
        // A null target suits static methods, as getModel, put and lookup pass; other failures
        // from invoke, such as IllegalArgumentException for mismatched args, are not caught here
        // and propagate unchanged.
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwrapping keeps the invoked method's exception type, so callers see the same
            // exception a direct call would raise.
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the decoded string for a slot, decoding only while its cache entry is null and
     * keeping the interned result.
     */
    private static String decrypt(int id, int seed, int salt) {
        // The slot is id XOR salt XOR a constant, cut to 16 bits; since both arrays hold seven
        // slots, only results 0 to 6 work, and a larger one throws ArrayIndexOutOfBoundsException.
        int index = (id ^ salt ^ 0x2787) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int offset;
            // The low byte of the still-encoded first character picks an offset from a 256-entry
            // table, with 255 taking the default; that first character is then decoded like the
            // rest.
            switch (chars[0] & 0xff) {
                case 0: offset = 53; break;
                case 1: offset = 124; break;
                case 2: offset = 202; break;
                case 3: offset = 103; break;
                case 4: offset = 130; break;
                case 5: offset = 34; break;
                case 6: offset = 68; break;
                case 7: offset = 254; break;
                case 8: offset = 91; break;
                case 9: offset = 197; break;
                case 10: offset = 214; break;
                case 11: offset = 90; break;
                case 12: offset = 140; break;
                case 13: offset = 42; break;
                case 14: offset = 58; break;
                case 15: offset = 234; break;
                case 16: offset = 223; break;
                case 17: offset = 72; break;
                case 18: offset = 129; break;
                case 19: offset = 50; break;
                case 20: offset = 36; break;
                case 21: offset = 105; break;
                case 22: offset = 150; break;
                case 23: offset = 142; break;
                case 24: offset = 163; break;
                case 25: offset = 2; break;
                case 26: offset = 189; break;
                case 27: offset = 148; break;
                case 28: offset = 247; break;
                case 29: offset = 98; break;
                case 30: offset = 170; break;
                case 31: offset = 38; break;
                case 32: offset = 159; break;
                case 33: offset = 227; break;
                case 34: offset = 41; break;
                case 35: offset = 181; break;
                case 36: offset = 160; break;
                case 37: offset = 158; break;
                case 38: offset = 77; break;
                case 39: offset = 185; break;
                case 40: offset = 6; break;
                case 41: offset = 245; break;
                case 42: offset = 65; break;
                case 43: offset = 19; break;
                case 44: offset = 137; break;
                case 45: offset = 209; break;
                case 46: offset = 186; break;
                case 47: offset = 45; break;
                case 48: offset = 84; break;
                case 49: offset = 73; break;
                case 50: offset = 219; break;
                case 51: offset = 28; break;
                case 52: offset = 102; break;
                case 53: offset = 153; break;
                case 54: offset = 172; break;
                case 55: offset = 240; break;
                case 56: offset = 40; break;
                case 57: offset = 127; break;
                case 58: offset = 13; break;
                case 59: offset = 226; break;
                case 60: offset = 4; break;
                case 61: offset = 180; break;
                case 62: offset = 16; break;
                case 63: offset = 174; break;
                case 64: offset = 125; break;
                case 65: offset = 48; break;
                case 66: offset = 251; break;
                case 67: offset = 145; break;
                case 68: offset = 37; break;
                case 69: offset = 110; break;
                case 70: offset = 43; break;
                case 71: offset = 70; break;
                case 72: offset = 106; break;
                case 73: offset = 242; break;
                case 74: offset = 167; break;
                case 75: offset = 128; break;
                case 76: offset = 23; break;
                case 77: offset = 252; break;
                case 78: offset = 107; break;
                case 79: offset = 10; break;
                case 80: offset = 203; break;
                case 81: offset = 79; break;
                case 82: offset = 144; break;
                case 83: offset = 217; break;
                case 84: offset = 93; break;
                case 85: offset = 161; break;
                case 86: offset = 33; break;
                case 87: offset = 143; break;
                case 88: offset = 39; break;
                case 89: offset = 115; break;
                case 90: offset = 139; break;
                case 91: offset = 69; break;
                case 92: offset = 218; break;
                case 93: offset = 112; break;
                case 94: offset = 146; break;
                case 95: offset = 25; break;
                case 96: offset = 244; break;
                case 97: offset = 113; break;
                case 98: offset = 204; break;
                case 99: offset = 136; break;
                case 100: offset = 216; break;
                case 101: offset = 183; break;
                case 102: offset = 47; break;
                case 103: offset = 83; break;
                case 104: offset = 198; break;
                case 105: offset = 196; break;
                case 106: offset = 74; break;
                case 107: offset = 207; break;
                case 108: offset = 26; break;
                case 109: offset = 255; break;
                case 110: offset = 122; break;
                case 111: offset = 95; break;
                case 112: offset = 199; break;
                case 113: offset = 111; break;
                case 114: offset = 250; break;
                case 115: offset = 138; break;
                case 116: offset = 220; break;
                case 117: offset = 248; break;
                case 118: offset = 66; break;
                case 119: offset = 5; break;
                case 120: offset = 97; break;
                case 121: offset = 190; break;
                case 122: offset = 21; break;
                case 123: offset = 61; break;
                case 124: offset = 88; break;
                case 125: offset = 195; break;
                case 126: offset = 168; break;
                case 127: offset = 123; break;
                case 128: offset = 152; break;
                case 129: offset = 32; break;
                case 130: offset = 108; break;
                case 131: offset = 229; break;
                case 132: offset = 224; break;
                case 133: offset = 104; break;
                case 134: offset = 116; break;
                case 135: offset = 154; break;
                case 136: offset = 86; break;
                case 137: offset = 253; break;
                case 138: offset = 187; break;
                case 139: offset = 64; break;
                case 140: offset = 208; break;
                case 141: offset = 236; break;
                case 142: offset = 156; break;
                case 143: offset = 118; break;
                case 144: offset = 27; break;
                case 145: offset = 149; break;
                case 146: offset = 89; break;
                case 147: offset = 132; break;
                case 148: offset = 249; break;
                case 149: offset = 235; break;
                case 150: offset = 71; break;
                case 151: offset = 210; break;
                case 152: offset = 151; break;
                case 153: offset = 191; break;
                case 154: offset = 119; break;
                case 155: offset = 100; break;
                case 156: offset = 92; break;
                case 157: offset = 1; break;
                case 158: offset = 141; break;
                case 159: offset = 131; break;
                case 160: offset = 76; break;
                case 161: offset = 215; break;
                case 162: offset = 59; break;
                case 163: offset = 7; break;
                case 164: offset = 238; break;
                case 165: offset = 96; break;
                case 166: offset = 85; break;
                case 167: offset = 120; break;
                case 168: offset = 230; break;
                case 169: offset = 175; break;
                case 170: offset = 78; break;
                case 171: offset = 206; break;
                case 172: offset = 171; break;
                case 173: offset = 239; break;
                case 174: offset = 126; break;
                case 175: offset = 29; break;
                case 176: offset = 200; break;
                case 177: offset = 212; break;
                case 178: offset = 35; break;
                case 179: offset = 179; break;
                case 180: offset = 162; break;
                case 181: offset = 211; break;
                case 182: offset = 67; break;
                case 183: offset = 222; break;
                case 184: offset = 165; break;
                case 185: offset = 109; break;
                case 186: offset = 232; break;
                case 187: offset = 166; break;
                case 188: offset = 46; break;
                case 189: offset = 14; break;
                case 190: offset = 225; break;
                case 191: offset = 49; break;
                case 192: offset = 164; break;
                case 193: offset = 9; break;
                case 194: offset = 178; break;
                case 195: offset = 55; break;
                case 196: offset = 0; break;
                case 197: offset = 62; break;
                case 198: offset = 117; break;
                case 199: offset = 176; break;
                case 200: offset = 169; break;
                case 201: offset = 231; break;
                case 202: offset = 133; break;
                case 203: offset = 3; break;
                case 204: offset = 75; break;
                case 205: offset = 177; break;
                case 206: offset = 147; break;
                case 207: offset = 30; break;
                case 208: offset = 8; break;
                case 209: offset = 31; break;
                case 210: offset = 22; break;
                case 211: offset = 15; break;
                case 212: offset = 134; break;
                case 213: offset = 193; break;
                case 214: offset = 18; break;
                case 215: offset = 241; break;
                case 216: offset = 60; break;
                case 217: offset = 54; break;
                case 218: offset = 188; break;
                case 219: offset = 44; break;
                case 220: offset = 24; break;
                case 221: offset = 201; break;
                case 222: offset = 121; break;
                case 223: offset = 192; break;
                case 224: offset = 57; break;
                case 225: offset = 246; break;
                case 226: offset = 87; break;
                case 227: offset = 81; break;
                case 228: offset = 99; break;
                case 229: offset = 221; break;
                case 230: offset = 11; break;
                case 231: offset = 101; break;
                case 232: offset = 94; break;
                case 233: offset = 228; break;
                case 234: offset = 205; break;
                case 235: offset = 17; break;
                case 236: offset = 233; break;
                case 237: offset = 52; break;
                case 238: offset = 82; break;
                case 239: offset = 182; break;
                case 240: offset = 213; break;
                case 241: offset = 114; break;
                case 242: offset = 155; break;
                case 243: offset = 51; break;
                case 244: offset = 135; break;
                case 245: offset = 20; break;
                case 246: offset = 12; break;
                case 247: offset = 237; break;
                case 248: offset = 80; break;
                case 249: offset = 173; break;
                case 250: offset = 243; break;
                case 251: offset = 157; break;
                case 252: offset = 56; break;
                case 253: offset = 63; break;
                case 254: offset = 194; break;
                default: offset = 184; break;
            }
            int mixed = seed ^ salt;
            // Two starting keys come from seed XOR salt: evenKey from its low byte and oddKey from
            // its second byte, each minus offset and wrapped into 0 to 255; a low byte of 20 with
            // offset 53 gives -33, then 223.
            int evenKey = (mixed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd positions each run their own rolling key
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    // The key advances by rotating its 8 bits right by 3 and XORing in the decoded
                    // character, so each output depends on all earlier ones of the same parity; a
                    // key of 16 rotates to 2, and a decoded 0x41 then gives 0x43.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interning makes repeated decodes of equal text share one String instance.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    /**
     * XORs each character with key XOR a step that repeats every seven positions; with key 49 the
     * first step, 60, gives a mask of 13. An empty segment fails at chars[0].
     */
    private static String unmask(String segment, int key) {
        char[] chars = segment.toCharArray();
        int pos = 0;
        // the first character is masked before any length check
        do {
            int step;
            switch (pos % 7) {
                case 0:
                    step = 60;
                    break;
                case 1:
                    step = 105;
                    break;
                case 2:
                    step = 23;
                    break;
                case 3:
                    step = 60;
                    break;
                case 4:
                    step = 108;
                    break;
                case 5:
                    step = 42;
                    break;
                default:
                    step = 76;
                    break;
            }
            // Since key and every step stay below 256 in this class, the mask changes only a
            // character's low byte.
            chars[pos] = (char) (chars[pos] ^ (key ^ step));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * T is inferred as RuntimeException at each call site and the cast is erased, so checked
     * exceptions leave without a throws clause. The declared return type lets callers write throw
     * sneakyThrow(e) so the compiler sees the branch end; the method itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Both blocks share these seven slots through count, so together they may yield at most
        // seven segments; an eighth would throw ArrayIndexOutOfBoundsException during class
        // initialization.
        String[] strings = new String[7];
        int count = 0;
        String blob = "";
        int length = blob.length();
        // The first segment's length comes from this char literal, 62 for '>'; later lengths are
        // read from the blob itself.
        char segmentLength = '>';
        int pos = -1;
        // Clears the shared frames array before any instance exists.
        setFrames(null);
        // each block is a run of segments; every segment after the first is prefixed by its length
        while (true) {
            // pos starts at -1, so the first pass takes chars 0 to 61 and leaves pos at 62; if
            // that is not yet the end, the char at 62 is the next length n and the next pass takes
            // chars 63 to 62 + n.
            pos++;
            strings[count++] = unmask(blob.substring(pos, pos + segmentLength), 49);
            if ((pos += segmentLength) >= length) {
                break;
            }
            // A length char that runs past the end makes the next substring throw
            // StringIndexOutOfBoundsException.
            segmentLength = blob.charAt(pos);
        }
        blob = "";
        length = blob.length();
        // The second block repeats the scheme with a first length of 9 and mask key 97, adding its
        // entries after the first block's.
        segmentLength = '\t';
        pos = -1;
        while (true) {
            pos++;
            strings[count++] = unmask(blob.substring(pos, pos + segmentLength), 97);
            if ((pos += segmentLength) >= length) {
                break;
            }
            segmentLength = blob.charAt(pos);
        }
        // Both arrays are set together at the end of class initialization, so calls to decrypt
        // from outside the class find them in place.
        encryptedStrings = strings;
        decryptedStrings = new String[7];
    }
}
