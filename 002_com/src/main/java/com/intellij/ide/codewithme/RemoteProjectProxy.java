/*
 * Implements SessionState for one session and keeps an EntryHandle per client, filled in the
 * constructor from entries held by the outer FlagChecker. The query methods look up a client's
 * entry and read values from it: availability, children, display name, and a ConsentState built
 * from the entry's item and a check. registerItem updates an existing entry through an updater
 * object and then returns the result of a (client, key) call. removeItem walks a client's children
 * in two passes and may re-register elements whose token is not local. scheduleFlush runs
 * updateState on the application executor, which does its work between an acquire call and a
 * release call. Nearly every call goes through ReflectionLookup, which returns a Field or Method
 * for a numeric id and the caller's key, and every failure is rethrown unchanged through rethrow.
 */
package com.intellij.ide.codewithme;

import com.intellij.common.auth.ConsentToken;
import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ConsentState;
import com.intellij.ide.support.Element2;
import com.intellij.ide.consent.LicenseConnection;
import com.intellij.ide.consent2.SessionMode;
import com.intellij.ide.consent2.SessionState;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Session state that holds the owning ClientSession, the SessionMode, a LicenseConnection, the
 * outer FlagChecker and a per-client map of EntryHandle objects, and answers each SessionState
 * query by looking up the client's entry. Every public method takes a long key. The method XORs
 * that key with fixed constants to derive per-call keys, and passes both the key and those derived
 * keys on to ReflectionLookup and to the methods it invokes.
 */
final class RemoteProjectProxy extends AbstractSessionState implements SessionState {
    /**
     * Set once in the constructor from its required owner argument; getOwner falls back to a
     * method call when the value it reads is null.
     */
    private final ClientSession owner;
    @NotNull
    private final SessionMode scope;
    private final LicenseConnection settings;
    /**
     * HashMap keyed by ClientSession, so lookups use ClientSession's equals and hashCode. A client
     * that was never added, or null, finds no entry.
     */
    private final Map<ClientSession, EntryHandle> itemsByOwner = new HashMap<>();
    /**
     * Package-private and final: the FlagChecker passed to the constructor, which is also handed
     * to the superclass.
     */
    final FlagChecker outer;
    /**
     * Filled once by the static initializer; decrypt reads one slot of it as the input to decode.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings, created with eight null slots. decrypt fills a slot on
     * first use and returns the cached String afterwards. Two threads decoding the same slot at
     * once compute and store equal interned values.
     */
    private static final String[] decryptedStrings;

    // Decodes the encrypted string table used by decrypt().
    static {
        // Holds up to eight decoded chunks. count grows by one per chunk, so a ninth chunk would
        // overflow the array.
        String[] decoded = new String[8];
        int count = 0;
        // Two passes run over two blobs. The first uses seed 27 with stage -1, the second the blob
        // assigned later with seed 31 and stage 0. Only the end of the second pass publishes the
        // arrays.
        String blob = "";
        int blobLength = ""
                .length();
        // Length of the first chunk. Each later chunk length is read from the character that
        // follows the previous chunk in the blob.
        char chunkLength = '>';
        // Starts at -1 because the loop increments it before taking the first substring.
        int offset = -1;
        nextChunk: while (true) {
            int seed = 27;
            offset++;
            // The chunk is the next chunkLength characters starting at offset.
            String chunk = blob.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkSeed = seed;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        if (limit <= index) {
                            // Once every character of the chunk has been XORed, the chunk is
                            // interned and stored. The switch on the stage then decides whether to
                            // read another chunk or to move on.
                            String value = new String(buffer).intern();
                            // Stage 0 is the second pass. When its blob is used up, it publishes
                            // the decoded array, creates the eight-slot cache and leaves the outer
                            // loop.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    // offset moves past the chunk. The character found there, if
                                    // any, gives the length of the next chunk.
                                    if ((offset += chunkLength) < blobLength) {
                                        chunkLength = blob.charAt(offset);
                                        break;
                                    }
                                    encryptedStrings = decoded;
                                    decryptedStrings = new String[8];
                                    break nextChunk;
                                // The default case covers the first pass (stage -1). When its blob
                                // runs out, it switches to the second blob, resets offset and sets
                                // the first chunk length to 26. It then falls through to the seed
                                // and stage change below.
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < blobLength) {
                                        chunkLength = blob.charAt(offset);
                                        continue nextChunk;
                                    }
                                    blob = "";
                                    blobLength = ""
                                            .length();
                                    chunkLength = '\u001a';
                                    offset = -1;
                                    break;
                            }
                            // Second-pass setup: a new seed and stage 0, so the next completed
                            // chunk takes the case 0 branch.
                            seed = 31;
                            offset++;
                            chunk = blob.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int decodeSeed = chunkSeed;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] output = target;
                        int outputPosition = position;
                        int xorSeed = decodeSeed;
                        char original = target[position];
                        int mask;
                        // The XOR key for a character is the seed XORed with one of seven masks
                        // chosen by index mod 7. For example, index 9 gives 9 mod 7 = 2, which
                        // selects mask 45; with seed 27 the key is 27 ^ 45 = 54.
                        switch (index % 7) {
                            case 0:
                                mask = 23;
                                break;
                            case 1:
                                mask = 49;
                                break;
                            case 2:
                                mask = 45;
                                break;
                            case 3:
                                mask = 79;
                                break;
                            case 4:
                                mask = 91;
                                break;
                            case 5:
                                mask = 95;
                                break;
                            default:
                                mask = 54;
                                break;
                        }
                        // XOR is its own inverse, so applying the same key again would give back
                        // the stored character.
                        output[outputPosition] = (char) (original ^ (xorSeed ^ mask));
                        index++;
                        if (chunkSeed != 0) {
                            decoding = 1;
                            break;
                        }
                        decodeSeed = chunkSeed;
                        target = buffer;
                        position = chunkSeed;
                    }
                }
            }
        }
    }

    /**
     * Requires a non-null scope, which is checked before any field is assigned. It then copies
     * entries from an object held by outerInstance into a table on this object. The key is the
     * caller's key for every ReflectionLookup call.
     */
    RemoteProjectProxy(FlagChecker outerInstance, @NotNull ClientSession owner, long key,
            @NlsContexts.DetailedDescription SessionMode scope,
            @NlsContexts.DetailedDescription LicenseConnection settings, String id) {
        super(outerInstance, id);
        // Derived key passed to each entry's owner accessor. XOR with this constant changes only
        // bits below bit 48 of key.
        long ownerKey = key ^ 0x1b72915bdcaL;
        // Read once. The do-while below repeats only while this value is non-zero, so a zero value
        // stops after the first entry.
        int primaryFlag = FlagChecker.primaryFlag();
        // The null check on the @NotNull scope comes before any assignment, so a null scope throws
        // from formatError(0) and no object is built.
        if (scope == null) {
            formatError(0);
        }
        this.outer = outerInstance;
        // Everything from here through the loop is wrapped, so any Throwable, checked or not,
        // leaves through rethrow unchanged.
        try {
            this.owner = owner;
            this.scope = scope;
            this.settings = settings;
            // Reads an object from outerInstance whose no-argument method returns the Iterator
            // that drives the copy loop.
            Object entries = ReflectionLookup.field(-6803729698561857002L, key).get(outerInstance);
            Object[] iteratorArgs = ReflectionLookup.noArgs();
            Method iteratorMethod = ReflectionLookup.method(-6819588038122007544L, key);
            Iterator iterator;
            try {
                // Each reflective call catches InvocationTargetException and throws its target.
                // Callers therefore see the exception the invoked method raised, not the
                // reflection wrapper.
                iterator = (Iterator) iteratorMethod.invoke(entries, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            do {
                Object[] hasNextArgs = ReflectionLookup.noArgs();
                Method hasNextMethod = ReflectionLookup.method(-6820517559341147744L, key);
                boolean hasNext;
                try {
                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // An empty or used-up iterator ends construction here; this return is the normal
                // exit of the loop.
                if (!hasNext) {
                    return;
                }
                Object[] nextArgs = ReflectionLookup.noArgs();
                Method nextMethod = ReflectionLookup.method(-6819763538081985915L, key);
                Object next;
                try {
                    next = nextMethod.invoke(iterator, nextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Each element must be an EntryHandle. Anything else fails the cast with
                // ClassCastException, which leaves through rethrow.
                EntryHandle entry = (EntryHandle) next;
                Object items = ReflectionLookup.field(-6782721547269848553L, key).get(this);
                Object[] ownerArgs = ReflectionLookup.args(ownerKey);
                Method ownerMethod = ReflectionLookup.method(-6802141505181611751L, key);
                Object entryOwner;
                try {
                    // Asks the entry for its owner, using ownerKey. That value becomes the key
                    // under which the entry is stored.
                    entryOwner = ownerMethod.invoke(entry, ownerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] putArgs = ReflectionLookup.args(entryOwner, entry);
                Method putMethod = ReflectionLookup.method(-6819654464721593968L, key);
                try {
                    // Passes (owner, entry) to a two-argument method on a field of this. This
                    // builds the table that the query methods read by client.
                    putMethod.invoke(items, putArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } while (primaryFlag != 0);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public ClientSession getOwner(long key) {
        // Returns the stored owner read through ReflectionLookup. When primaryFlag is non-zero and
        // that value is null, it instead calls a method on this with fallbackKey and returns what
        // that call yields.
        try {
            // fallbackKey is used only by the fallback call below.
            long fallbackKey = key ^ 0x5f020a7e3b47L;
            int primaryFlag = FlagChecker.primaryFlag();
            ClientSession current = (ClientSession) ReflectionLookup.field(-23804832810479758L, key)
                    .get(this);
            int flag = primaryFlag;
            ClientSession result;
            try {
                result = current;
                // With a zero flag the value read is returned as is, null included.
                if (flag == 0) {
                    return result;
                }
                if (result != null) {
                    return current;
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
            Object[] fallbackArgs = ReflectionLookup.args(fallbackKey);
            Method fallbackMethod = ReflectionLookup.method(-23734485795962408L, key);
            try {
                result = (ClientSession) fallbackMethod.invoke(this, fallbackArgs);
                return result;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    @NotNull
    public SessionMode getScope(long key) {
        // Reads the scope field and returns it. When the caller's key is positive and the value is
        // null, a static method is first invoked with the argument 1, the index formatError treats
        // as a null return value. A zero or negative key returns the value without that report.
        try {
            try {
                SessionMode current = (SessionMode) ReflectionLookup.field(-7457799070355583252L,
                        key).get(this);
                if (key > 0L && current == null) {
                    Object[] reportArgs = ReflectionLookup.args(1);
                    Method reportMethod = ReflectionLookup.method(-7457404564637806484L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return current;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public ClientSession getDefaultOwner(long key) {
        // No default owner exists here: the result is null for every key, so callers must handle a
        // null owner.
        return null;
    }

    @Override
    public Collection getClients(long key) {
        try {
            // Reads a field of this and asks it for a value with a no-argument call. It passes
            // that value to a static one-argument method and returns the Collection that method
            // produces, so the caller gets that result rather than the field itself.
            Object source = ReflectionLookup.field(2183397495531273605L, key).get(this);
            Object[] viewArgs = ReflectionLookup.noArgs();
            Method viewMethod = ReflectionLookup.method(2176110784839046872L, key);
            Object view;
            try {
                view = viewMethod.invoke(source, viewArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] copyArgs = ReflectionLookup.args(view);
            Method copyMethod = ReflectionLookup.method(2176329470123336256L, key);
            try {
                return (Collection) copyMethod.invoke(null, copyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public ConsentState createEntry(ClientSession client, long key) {
        // Builds a ConsentState for a client that already has an entry. It reads the entry's item
        // and a detail object, asks the detail for a boolean, and wraps these with stateKey. A
        // client with no entry gives null, so nothing is created here.
        try {
            long itemKey = key ^ 0x549e419de1c1L;
            long packedKey = key ^ 0x12075d8c236bL;
            // packedKey is split into three parts passed as (char, int, short): bits 48-63, bits
            // 16-47 and bits 0-15. For packedKey 0x0001000000020003 the parts are 1, 2 and 3.
            int keyHigh = (int) (packedKey >>> 48);
            // Shifting left 16 drops the top 16 bits, and the unsigned shift right 32 keeps the
            // next 32. keyMiddle therefore covers bits 16-47 and is negative as an int when bit 47
            // is set.
            int keyMiddle = (int) (packedKey << 16 >>> 32);
            int keyLow = (int) (packedKey << 48 >>> 48);
            long checkKey = key ^ 0x41e82ec269e1L;
            long stateKey = key ^ 0x73cdf575f5e7L;
            // Client lookup: a one-argument method on a field of this, given the client. A null
            // result means the client has no entry, and the same lookup opens isAvailable,
            // getChildren, getDisplayName and registerItem.
            Object items = ReflectionLookup.field(4363063605690195781L, key).get(this);
            Object[] getArgs = ReflectionLookup.args(client);
            Method getMethod = ReflectionLookup.method(4340475139654203184L, key);
            Object found;
            try {
                found = getMethod.invoke(items, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            EntryHandle entry = (EntryHandle) found;
            try {
                if (entry != null) {
                    Object[] itemArgs = ReflectionLookup.args(itemKey);
                    Method itemMethod = ReflectionLookup.method(4394853908349090662L, key);
                    Element2 item;
                    try {
                        item = (Element2) itemMethod.invoke(entry, itemArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] detailArgs = ReflectionLookup.args((char) keyHigh, keyMiddle, (short) keyLow);
                    Method detailMethod = ReflectionLookup.method(4392589415670937220L, key);
                    Object detail;
                    try {
                        detail = detailMethod.invoke(entry, detailArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] checkArgs = ReflectionLookup.args(checkKey);
                    Method checkMethod = ReflectionLookup.method(4392449119627051349L, key);
                    boolean checked;
                    try {
                        checked = (Boolean) checkMethod.invoke(detail, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The fourth argument is always true here. Only the item and the checked flag
                    // come from the entry.
                    return new ConsentState(stateKey, client, item, true, checked);
                }
                return null;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public boolean isAvailable(ClientSession client, long key) {
        // Answers whether the client's entry passes a boolean check called with checkKey. When
        // secondaryFlag is zero, a missing entry gives false; otherwise the check is invoked on
        // whatever the lookup returned.
        try {
            long checkKey = key ^ 0xfb30f878b41L;
            int secondaryFlag = FlagChecker.secondaryFlag();
            Object items = ReflectionLookup.field(5546372290233642801L, key).get(this);
            Object[] getArgs = ReflectionLookup.args(client);
            Method getMethod = ReflectionLookup.method(5496762270122493764L, key);
            Object found;
            try {
                found = getMethod.invoke(items, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            EntryHandle entry = (EntryHandle) found;
            int flag = secondaryFlag;
            InvocationTargetException invocationError;
            IllegalArgumentException argumentError;
            // Labeled blocks route the results. Leaving evaluate normally means value holds the
            // Boolean from the check, while failed collects an InvocationTargetException whose
            // target is rethrown at the end.
            failed: {
                Object value;
                boolean available;
                evaluate: {
                    try {
                        value = entry;
                        if (key < 0L) {
                            break evaluate;
                        }
                        // Only with a zero flag is a null entry turned into false; the non-zero
                        // path goes straight to the check.
                        if (flag == 0) {
                            if (value == null) {
                                available = false;
                                return available;
                            }
                            value = entry;
                        }
                    } catch (IllegalArgumentException e) {
                        throw passThrough(e);
                    }
                    try {
                        Object[] checkArgs = ReflectionLookup.args(checkKey);
                        Method checkMethod = ReflectionLookup.method(5512940061402935520L, key);
                        Object receiver = value;
                        try {
                            value = checkMethod.invoke(receiver, checkArgs);
                        } catch (InvocationTargetException e) {
                            invocationError = e;
                            break failed;
                        }
                    } catch (IllegalArgumentException e) {
                        argumentError = e;
                        throw passThrough(argumentError);
                    }
                }
                try {
                    try {
                        if (false) {
                            throw (InvocationTargetException) null;
                        }
                        available = (Boolean) value;
                    } catch (InvocationTargetException e) {
                        invocationError = e;
                        break failed;
                    }
                    // With a non-zero flag the check result is returned directly. With a zero
                    // flag, false and true are returned through separate branches, which gives the
                    // same value.
                    if (flag != 0) {
                        return available;
                    }
                    if (!available) {
                        available = false;
                        return available;
                    }
                    return true;
                } catch (IllegalArgumentException e) {
                    argumentError = e;
                    throw passThrough(argumentError);
                }
            }
            // Reached only from a break out of failed: the invocation target is thrown, and it
            // goes through passThrough when it is an IllegalArgumentException.
            try {
                throw invocationError.getTargetException();
            } catch (IllegalArgumentException e) {
                argumentError = e;
            }
            throw passThrough(argumentError);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    @NotNull
    public Collection getChildren(ClientSession client, long key) {
        // Returns the children reported by the client's entry through a method that takes the
        // split packedKey. With a zero secondaryFlag and no entry, it returns instead a list from
        // a static no-argument method.
        try {
            long packedKey = key ^ 0x7d826ec65305L;
            // Same 16/32/16 split of packedKey as in createEntry.
            int keyHigh = (int) (packedKey >>> 48);
            int keyMiddle = (int) (packedKey << 16 >>> 32);
            int keyLow = (int) (packedKey << 48 >>> 48);
            int secondaryFlag = FlagChecker.secondaryFlag();
            Object items = ReflectionLookup.field(-3290249851413417569L, key).get(this);
            Object[] getArgs = ReflectionLookup.args(client);
            Method getMethod = ReflectionLookup.method(-3249787836498355734L, key);
            Object found;
            try {
                found = getMethod.invoke(items, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            EntryHandle model = (EntryHandle) found;
            int flag = secondaryFlag;
            Collection children;
            resolved: {
                EntryHandle receiver;
                int charKey;
                invoke: {
                    // Leaving useModel means the entry is called. The path falls past invoke,
                    // where charKey is replaced by the high 16 bits of packedKey before the call.
                    useModel: {
                        try {
                            receiver = model;
                            charKey = flag;
                            if (key < 0L) {
                                break invoke;
                            }
                            if (charKey != 0) {
                                break useModel;
                            }
                            if (receiver != null) {
                                receiver = model;
                                break useModel;
                            }
                        } catch (IllegalArgumentException e) {
                            throw passThrough(e);
                        }
                        // Reached only when the flag is zero and the client has no entry. The list
                        // from this static call becomes the result without touching any entry.
                        Object[] emptyArgs = ReflectionLookup.noArgs();
                        Method emptyListMethod = ReflectionLookup.method(-3303810786409856456L, key);
                        try {
                            children = (List) emptyListMethod.invoke(null, emptyArgs);
                            break resolved;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    // charKey held the flag until here. The call needs the high part of packedKey,
                    // so it is replaced before the arguments are built.
                    charKey = (char) keyHigh;
                }
                Object[] childrenArgs = ReflectionLookup.args((char) charKey, keyMiddle, (short) keyLow);
                Method childrenMethod = ReflectionLookup.method(-3311276699363130829L, key);
                EntryHandle target = receiver;
                try {
                    children = (Collection) childrenMethod.invoke(target, childrenArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            try {
                // Reports a null result like getScope does, but with index 2. A null collection
                // with a positive key is reported; with a non-positive key it is returned as is.
                if (key > 0L && children == null) {
                    Object[] reportArgs = ReflectionLookup.args(2);
                    Method reportMethod = ReflectionLookup.method(-3291702535556932932L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return children;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public String getDisplayName(ClientSession client) {
        // Resolves a name in two steps. First it reads a detail object from the client's entry and
        // a String from that detail. When a non-zero primaryFlag meets a missing entry or a null
        // name, it calls a method on the client itself with fallbackKey.
        try {
            // This override takes no key argument, so it uses a fixed one; the derived keys and
            // every lookup below depend on it.
            long key = 56861302266005L;
            long packedKey = key ^ 0xf79535e06a1L;
            int keyHigh = (int) (packedKey >>> 48);
            int keyMiddle = (int) (packedKey << 16 >>> 32);
            int keyLow = (int) (packedKey << 48 >>> 48);
            long nameKey = key ^ 0x54c40750d00bL;
            long fallbackKey = key ^ 0x347a650dee12L;
            int primaryFlag = FlagChecker.primaryFlag();
            // Starts null so that skipping the entry branch leaves the fallback to supply the
            // name.
            String name = null;
            int flag = primaryFlag;
            Object items = ReflectionLookup.field(1821330315118606991L, key).get(this);
            Object[] getArgs = ReflectionLookup.args(client);
            Method getMethod = ReflectionLookup.method(1870799632302510842L, key);
            Object found;
            try {
                found = getMethod.invoke(items, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            EntryHandle entry = (EntryHandle) found;
            resolved: {
                EntryHandle receiver;
                try {
                    receiver = entry;
                    // With a non-zero flag, a missing entry skips straight to the fallback.
                    if (flag != 0) {
                        if (receiver == null) {
                            break resolved;
                        }
                        receiver = entry;
                    }
                } catch (IllegalArgumentException e) {
                    throw passThrough(e);
                }
                Object[] detailArgs = ReflectionLookup.args((char) keyHigh, keyMiddle, (short) keyLow);
                Method detailMethod = ReflectionLookup.method(1819315380211340110L, key);
                EntryHandle target = receiver;
                Object detail;
                try {
                    detail = detailMethod.invoke(target, detailArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] nameArgs = ReflectionLookup.args(nameKey);
                Method nameMethod = ReflectionLookup.method(1819106780685682340L, key);
                try {
                    name = (String) nameMethod.invoke(detail, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String result;
            try {
                result = name;
                // With a zero flag, the name from the entry is returned even if it is null; only a
                // non-zero flag brings in the client fallback.
                if (flag == 0) {
                    return result;
                }
                if (result != null) {
                    return name;
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
            Object[] fallbackArgs = ReflectionLookup.args(fallbackKey);
            Method fallbackMethod = ReflectionLookup.method(1806245676815295049L, key);
            try {
                result = (String) fallbackMethod.invoke(client, fallbackArgs);
                return result;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public ConsentState registerItem(ClientSession client, long key, Element2 item) {
        // Stores item for a client. For an existing entry, it asks an updater object read from a
        // field of this to update the entry with item. If the result reports a change, the item is
        // applied to the entry, and a notify call and then a commit call go to that same field. On
        // the main paths it then calls a method on this with client and entryKey, which has the
        // same (client, key) shape as createEntry, and returns that result as the ConsentState.
        try {
            long updateKey = key ^ 0x6c446d9c8cc8L;
            long changedKey = key ^ 0x2ed1fc5da6a5L;
            long applyKey = key ^ 0x5b5ffada6938L;
            long packedKey = key ^ 0x27888aec164eL;
            int keyHigh = (int) (packedKey >>> 48);
            int keyMiddle = (int) (packedKey << 16 >>> 32);
            int keyLow = (int) (packedKey << 48 >>> 48);
            long commitKey = key ^ 0x3d0c34cf7e0cL;
            long entryKey = key ^ 0x3393f29b749L;
            // A non-zero primaryFlag updates an existing entry before the final call; a zero value
            // goes straight to the final call.
            int primaryFlag = FlagChecker.primaryFlag();
            Object items = ReflectionLookup.field(-8375090008613132276L, key).get(this);
            Object[] getArgs = ReflectionLookup.args(client);
            Method getMethod = ReflectionLookup.method(-8397678259161464711L, key);
            Object found;
            try {
                found = getMethod.invoke(items, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            EntryHandle entry = (EntryHandle) found;
            int flag = primaryFlag;
            Object receiver;
            InvocationTargetException invocationError;
            // The labels route control: update ends when the entry is missing or the update
            // sequence finishes, createEntry skips the update, and created skips the final call.
            created: {
                createEntry: {
                    update: {
                        try {
                            // A client with no entry skips the update and makes only the final
                            // call, which builds the result from the client.
                            if (entry == null) {
                                break update;
                            }
                            receiver = this;
                            if (key < 0L) {
                                break created;
                            }
                            if (flag == 0) {
                                break createEntry;
                            }
                        } catch (IllegalArgumentException e) {
                            throw passThrough(e);
                        }
                        Object updater = ReflectionLookup.field(-8375043325852513322L, key).get(receiver);
                        // The update arguments are the existing entry, the new item, updateKey and
                        // null, in that order.
                        Object[] updateArgs = ReflectionLookup.args(entry, item, updateKey, null);
                        Method updateMethod = ReflectionLookup.method(-8377415455592774986L, key);
                        UpdateResult result;
                        try {
                            result = (UpdateResult) updateMethod.invoke(updater, updateArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        try {
                            Object[] changedArgs = ReflectionLookup.args(changedKey);
                            Method changedMethod = ReflectionLookup.method(-8386681612343252094L, key);
                            boolean changed;
                            try {
                                changed = (Boolean) changedMethod.invoke(result, changedArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Apply, notify and commit run only when the update reports a change,
                            // and in that order. The entry receives the item before the updater is
                            // notified and asked to commit.
                            if (changed) {
                                Object[] applyArgs = ReflectionLookup.args(applyKey, item, true);
                                Method applyMethod = ReflectionLookup.method(-8370514024219888804L, key);
                                try {
                                    applyMethod.invoke(entry, applyArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object notifyTarget = ReflectionLookup.field(-8375043325852513322L, key).get(this);
                                // The notify arguments mix the split packedKey with a fixed true
                                // and a null, in the order (char, int, boolean, null, short).
                                Object[] notifyArgs = ReflectionLookup.args((char) keyHigh, keyMiddle, true, null, (short) keyLow);
                                Method notifyMethod = ReflectionLookup.method(-8391331398954805451L, key);
                                try {
                                    notifyMethod.invoke(notifyTarget, notifyArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object commitTarget = ReflectionLookup.field(-8375043325852513322L, key).get(this);
                                Object[] commitArgs = ReflectionLookup.args(commitKey);
                                Method commitMethod = ReflectionLookup.method(-8376991753112371305L, key);
                                try {
                                    commitMethod.invoke(commitTarget, commitArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            throw passThrough(e);
                        }
                    }
                    receiver = this;
                }
                // The final call passes client and entryKey. Its result replaces receiver and is
                // cast to ConsentState at the end.
                Object[] createArgs = ReflectionLookup.args(client, entryKey);
                Method createMethod = ReflectionLookup.method(-8375902913601142994L, key);
                Object target = receiver;
                try {
                    receiver = createMethod.invoke(target, createArgs);
                } catch (InvocationTargetException e) {
                    invocationError = e;
                    throw invocationError.getTargetException();
                }
            }
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                return (ConsentState) receiver;
            } catch (InvocationTargetException e) {
                invocationError = e;
            }
            throw invocationError.getTargetException();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void removeItem(ClientSession client, long key) {
        // Walks the collection returned by a method on this called with (client, childrenKey), the
        // same shape as getChildren. A first pass calls a preparing method on each element and
        // ignores any failure from it. A second pass resets elements, reads their ConsentToken,
        // and for a non-null token whose local check is false calls a method on this with (client,
        // registerKey, element), the same shape as registerItem. Both the normal end and the
        // failure path call a release method on a field of this.
        try {
            long childrenKey = key ^ 0x61ac09e0a39dL;
            long prepareKey = key ^ 0x5c73c7a862f3L;
            long packedKey = key ^ 0x2a04d293948aL;
            int keyHigh = (int) (packedKey >>> 48);
            int keyMiddle = (int) (packedKey << 16 >>> 32);
            int keyLow = (int) (packedKey << 48 >>> 48);
            long localKey = key ^ 0xb7229755fd3L;
            long registerKey = key ^ 0x7a9ffb68fa0eL;
            long releaseKey = key ^ 0x4793cfa78402L;
            int primaryFlag = FlagChecker.primaryFlag();
            Object[] childrenArgs = ReflectionLookup.args(client, childrenKey);
            Method childrenMethod = ReflectionLookup.method(8200003938943232313L, key);
            Collection children;
            int flag;
            try {
                children = (Collection) childrenMethod.invoke(this, childrenArgs);
                flag = primaryFlag;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            processed: {
                try {
                    Object[] iteratorArgs = ReflectionLookup.noArgs();
                    Method iteratorMethod = ReflectionLookup.method(8162748622368557954L, key);
                    Object iterator;
                    try {
                        // First iterator, used by the preparing pass.
                        iterator = (Iterator) iteratorMethod.invoke(children, iteratorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    while (true) {
                        Object hasNextTarget = iterator;
                        Object[] hasNextArgs = ReflectionLookup.noArgs();
                        Method hasNextMethod = ReflectionLookup.method(8164330441431042485L, key);
                        boolean hasNext;
                        try {
                            hasNext = (Boolean) hasNextMethod.invoke(hasNextTarget, hasNextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object pending = null;
                        int exhausted;
                        // Each turn of the outer loop takes one element; exhausted records that
                        // the iterator had none left.
                        if (hasNext) {
                            Object nextTarget = iterator;
                            Object[] nextArgs = ReflectionLookup.noArgs();
                            Method nextMethod = ReflectionLookup.method(8164591941501688464L, key);
                            try {
                                pending = nextMethod.invoke(nextTarget, nextArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            exhausted = 0;
                        } else {
                            exhausted = 1;
                        }
                        while (true) {
                            int hasMore = 0;
                            int secondPass;
                            firstPassDone: {
                                if (exhausted == 0) {
                                    Element2 current = (Element2) pending;
                                    prepared: {
                                        try {
                                            Object[] prepareArgs = ReflectionLookup.args(prepareKey);
                                            Method prepareMethod = ReflectionLookup.method(8192575235647980324L, key);
                                            try {
                                                // The catch below swallows prepare failures of any
                                                // kind, so one element that cannot be prepared does
                                                // not stop the walk.
                                                prepareMethod.invoke(current, prepareArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                        } catch (Throwable ignored) {
                                            break prepared;
                                        }
                                        hasMore = flag;
                                        if (key < 0L) {
                                            secondPass = 1;
                                            break firstPassDone;
                                        }
                                        if (hasMore == 0) {
                                            secondPass = 0;
                                            break firstPassDone;
                                        }
                                    }
                                    // With a non-zero flag, the inner loop ends here and the outer
                                    // loop fetches the next element for the preparing pass.
                                    if (flag == 0) {
                                        exhausted = 1;
                                        continue;
                                    }
                                    break;
                                }
                                // Once the first iterator is used up, a fresh iterator over the
                                // same collection starts the second pass from the beginning.
                                Object[] restartArgs = ReflectionLookup.noArgs();
                                Method restartMethod = ReflectionLookup.method(8162748622368557954L, key);
                                try {
                                    pending = (Iterator) restartMethod.invoke(children, restartArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (key < 0L) {
                                    exhausted = 0;
                                    continue;
                                }
                                iterator = pending;
                                secondPass = 0;
                            }
                            // Second-pass loop. secondPass 0 means ask hasNext next, and 1 means
                            // act on the answer held in hasMore. A false answer ends both loops
                            // and leads to the release call.
                            while (true) {
                                if (secondPass != 0) {
                                    if (hasMore != 0) {
                                        Object nextTarget = iterator;
                                        Object[] nextArgs = ReflectionLookup.noArgs();
                                        Method nextMethod = ReflectionLookup.method(8164591941501688464L, key);
                                        Object next;
                                        try {
                                            next = nextMethod.invoke(nextTarget, nextArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Element2 current = (Element2) next;
                                        // For each element, the reset with the split packedKey
                                        // comes before its token is read.
                                        Object[] resetArgs = ReflectionLookup.args((char) keyHigh, keyMiddle, (short) keyLow);
                                        Method resetMethod = ReflectionLookup.method(8185149550337598833L, key);
                                        try {
                                            resetMethod.invoke(current, resetArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] tokenArgs = ReflectionLookup.noArgs();
                                        Method tokenMethod = ReflectionLookup.method(8184177497200224433L, key);
                                        ConsentToken token;
                                        try {
                                            token = (ConsentToken) tokenMethod.invoke(current, tokenArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Throwable failure;
                                        rethrowFailure: {
                                            nextElement: {
                                                Throwable wrapped;
                                                wrapFailure: {
                                                    InvocationTargetException invocationError;
                                                    unwrapFailure: {
                                                        Object value;
                                                        readLocal: {
                                                            checkLocal: {
                                                                // Nested labels route each element: useToken runs
                                                                // the local check on a non-null token, nextElement
                                                                // moves on, and rethrowFailure passes any error out
                                                                // through passThrough.
                                                                useToken: {
                                                                    Throwable caught;
                                                                    try {
                                                                        if (flag == 0) {
                                                                            return;
                                                                        }
                                                                        try {
                                                                            value = token;
                                                                            if (key >= 0L) {
                                                                                if (flag != 0) {
                                                                                    // A null token skips the element with no further
                                                                                    // calls.
                                                                                    if (value != null) {
                                                                                        break useToken;
                                                                                    }
                                                                                    break nextElement;
                                                                                }
                                                                                break checkLocal;
                                                                            }
                                                                            break readLocal;
                                                                        } catch (Throwable ex) {
                                                                            caught = ex;
                                                                        }
                                                                    } catch (Throwable ex) {
                                                                        try {
                                                                            throw passThrough(ex);
                                                                        } catch (Throwable ex2) {
                                                                            caught = ex2;
                                                                        }
                                                                    }
                                                                    throw passThrough(caught);
                                                                }
                                                                value = token;
                                                            }
                                                            try {
                                                                Object[] localArgs = ReflectionLookup.args(localKey);
                                                                Method localMethod = ReflectionLookup.method(8170514661270694767L,
                                                                        key);
                                                                Object receiver = value;
                                                                try {
                                                                    // Asks the token whether it is local, passing
                                                                    // localKey. Only a false answer leads to the
                                                                    // register call.
                                                                    value = localMethod.invoke(receiver, localArgs);
                                                                } catch (InvocationTargetException ex) {
                                                                    invocationError = ex;
                                                                    break unwrapFailure;
                                                                }
                                                            } catch (Throwable ex) {
                                                                wrapped = ex;
                                                                break wrapFailure;
                                                            }
                                                        }
                                                        try {
                                                            boolean local;
                                                            try {
                                                                if (false) {
                                                                    throw (InvocationTargetException) null;
                                                                }
                                                                local = (Boolean) value;
                                                            } catch (InvocationTargetException ex) {
                                                                invocationError = ex;
                                                                break unwrapFailure;
                                                            }
                                                            if (!local) {
                                                                try {
                                                                    Object[] registerArgs = ReflectionLookup.args(client,
                                                                            registerKey, current);
                                                                    Method registerMethod = ReflectionLookup.method(8199969264872554348L,
                                                                            key);
                                                                    try {
                                                                        // The register call receives the client, registerKey
                                                                        // and the current element.
                                                                        registerMethod.invoke(this, registerArgs);
                                                                    } catch (InvocationTargetException ex) {
                                                                        throw ex.getTargetException();
                                                                    }
                                                                    if (flag != 0) {
                                                                        break;
                                                                    }
                                                                } catch (Throwable ex) {
                                                                    failure = ex;
                                                                    break rethrowFailure;
                                                                }
                                                            }
                                                            break nextElement;
                                                        } catch (Throwable ex) {
                                                            wrapped = ex;
                                                            break wrapFailure;
                                                        }
                                                    }
                                                    try {
                                                        throw invocationError.getTargetException();
                                                    } catch (Throwable ex) {
                                                        wrapped = ex;
                                                    }
                                                }
                                                try {
                                                    throw passThrough(wrapped);
                                                } catch (Throwable ex) {
                                                    failure = ex;
                                                    break rethrowFailure;
                                                }
                                            }
                                            // Reached for skipped or local elements: with a
                                            // non-zero flag, the loop goes back to hasNext for the
                                            // next element.
                                            try {
                                                if (flag == 0) {
                                                    break;
                                                }
                                                secondPass = 0;
                                                continue;
                                            } catch (Throwable ex) {
                                                failure = ex;
                                            }
                                        }
                                        throw passThrough(failure);
                                    }
                                    break;
                                }
                                Object hasMoreTarget = iterator;
                                Object[] hasMoreArgs = ReflectionLookup.noArgs();
                                Method hasMoreMethod = ReflectionLookup.method(8164330441431042485L, key);
                                try {
                                    hasMore = ((Boolean) hasMoreMethod.invoke(hasMoreTarget, hasMoreArgs)).booleanValue() ? 1 : 0;
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                secondPass = 1;
                            }
                            break processed;
                        }
                    }
                } catch (Throwable error) {
                    // Failure path: the release call runs first and the original Throwable is
                    // rethrown after it, so a failure during the walk still reaches the release
                    // method.
                    Object lock = ReflectionLookup.field(8199828863625654744L, key).get(this);
                    Object[] releaseArgs = ReflectionLookup.args(releaseKey);
                    Method releaseMethod = ReflectionLookup.method(8192198345720382873L, key);
                    try {
                        releaseMethod.invoke(lock, releaseArgs);
                    } catch (InvocationTargetException releaseError) {
                        throw releaseError.getTargetException();
                    }
                    throw error;
                }
            }
            // Normal end of the walk: the same release call as on the failure path.
            Object lock = ReflectionLookup.field(8199828863625654744L, key).get(this);
            Object[] releaseArgs = ReflectionLookup.args(releaseKey);
            Method releaseMethod = ReflectionLookup.method(8192198345720382873L, key);
            try {
                releaseMethod.invoke(lock, releaseArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void scheduleFlush(long key, boolean forced) {
        // Hands updateState(forced) to the application executor service through a method looked up
        // by id, and returns at once. The work runs later on a pooled thread, and the caller gets
        // no result from it.
        try {
            ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
            // The lambda captures forced, so each scheduled run uses the value passed when it was
            // scheduled.
            Object[] submitArgs = ReflectionLookup.args((Runnable) () -> updateState(forced));
            Method submitMethod = ReflectionLookup.method(7174267193052122799L, key);
            try {
                submitMethod.invoke(appExecutorService, submitArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private void updateState(boolean forced) {
        // Gets a lock object from a field of this and acquires it. It then either calls a
        // forced-flush method, or filters tokens with isLocal, applies the filtered result and
        // calls a fallback method when the applied result reports false. The release call on the
        // outer instance runs after success, and also before a failure is rethrown.
        try {
            // Fixed key, because this private method has no key parameter; every derived key comes
            // from it.
            long key = 65556647745392L;
            long lockKey = key ^ 0x506f362ed460L;
            long acquireKey = key ^ 0x4d6e7629fd38L;
            long forcedKey = key ^ 0x322b792a75a6L;
            long packedKey = key ^ 0x31e72e1d0b28L;
            int keyHigh = (int) (packedKey >>> 48);
            int keyMiddle = (int) (packedKey << 16 >>> 32);
            int keyLow = (int) (packedKey << 48 >>> 48);
            long filterKey = key ^ 0x8a998001db3L;
            long fallbackKey = key ^ 0x7ff6297fd57dL;
            long releaseKey = key ^ 0x14ee7293386L;
            int secondaryFlag = FlagChecker.secondaryFlag();
            Object outerState = ReflectionLookup.field(-7592004539448879440L, key).get(this);
            Object[] lockArgs = ReflectionLookup.args(lockKey);
            Method lockMethod = ReflectionLookup.method(-7575830777857596721L, key);
            Object lock;
            try {
                // lockKey is passed to get the lock object and acquireKey to acquire it. Both
                // calls happen before any branch.
                lock = lockMethod.invoke(outerState, lockArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] acquireArgs = ReflectionLookup.args(acquireKey);
            Method acquireMethod = ReflectionLookup.method(-7575824654196493241L, key);
            int flag;
            try {
                acquireMethod.invoke(lock, acquireArgs);
                flag = secondaryFlag;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            FlagChecker outerInstance;
            RemoteProjectProxy self;
            release: {
                Throwable failure;
                failed: {
                    boolean result;
                    fallback: {
                        evaluate: {
                            IllegalArgumentException argumentError;
                            try {
                                // result starts as forced. With a non-zero flag it goes straight
                                // to the fallback test, so an unforced run calls the fallback and
                                // a forced run skips it.
                                result = forced;
                                if (flag != 0) {
                                    break fallback;
                                }
                                try {
                                    // With a zero flag, a forced run calls a method with forcedKey
                                    // on the field and skips the filter step.
                                    if (result) {
                                        Object forcedTarget = ReflectionLookup.field(-7592004539448879440L, key)
                                                .get(this);
                                        Object[] forcedArgs = ReflectionLookup.args(forcedKey);
                                        Method forcedMethod = ReflectionLookup.method(-7633914819909510041L, key);
                                        try {
                                            forcedMethod.invoke(forcedTarget, forcedArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        if (flag == 0) {
                                            return;
                                        }
                                    }
                                    break evaluate;
                                } catch (IllegalArgumentException ex) {
                                    argumentError = ex;
                                }
                            } catch (IllegalArgumentException ex) {
                                try {
                                    throw passThrough(ex);
                                } catch (IllegalArgumentException ex2) {
                                    argumentError = ex2;
                                }
                            }
                            throw passThrough(argumentError);
                        }
                        try {
                            try {
                                outerInstance = (FlagChecker) ReflectionLookup.field(-7592004539448879440L, key).get(this);
                                self = this;
                                if (flag != 0) {
                                    break release;
                                }
                                Object filterTarget = ReflectionLookup.field(-7592004539448879440L, key).get(self);
                                // The filter arguments are the split packedKey, a fixed false, and
                                // isLocal as a Predicate over ConsentToken, in the order (char,
                                // int, boolean, Predicate, short).
                                Object[] filterArgs = ReflectionLookup.args((char) keyHigh, keyMiddle, false,
                                        (Predicate<ConsentToken>) RemoteProjectProxy::isLocal, (short) keyLow);
                                Method filterMethod = ReflectionLookup.method(-7572214659788928429L, key);
                                Object filtered;
                                try {
                                    filtered = filterMethod.invoke(filterTarget, filterArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] applyArgs = ReflectionLookup.args(filtered, filterKey);
                                Method applyMethod = ReflectionLookup.method(-7579213693835155667L, key);
                                FlagChecker applyTarget = outerInstance;
                                Object applied;
                                try {
                                    // The filtered result is passed with filterKey to a method on
                                    // the outer instance. The object that call returns answers the
                                    // boolean check below.
                                    applied = applyMethod.invoke(applyTarget, applyArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] checkArgs = ReflectionLookup.noArgs();
                                Method checkMethod = ReflectionLookup.method(-7634085004631354927L, key);
                                try {
                                    result = (Boolean) checkMethod.invoke(applied, checkArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                            } catch (IllegalArgumentException ex) {
                                throw passThrough(ex);
                            }
                        } catch (Throwable ex) {
                            failure = ex;
                            break failed;
                        }
                    }
                    try {
                        try {
                            // A false result triggers the fallback call with fallbackKey. It can
                            // come from the check, or from an unforced run on the non-zero-flag
                            // path.
                            if (!result) {
                                Object fallbackTarget = ReflectionLookup.field(-7592004539448879440L, key).get(this);
                                Object[] fallbackArgs = ReflectionLookup.args(fallbackKey);
                                Method fallbackMethod = ReflectionLookup.method(-7575632417988123297L, key);
                                try {
                                    fallbackMethod.invoke(fallbackTarget, fallbackArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                            }
                        } catch (IllegalArgumentException ex) {
                            throw passThrough(ex);
                        }
                    } catch (Throwable ex) {
                        failure = ex;
                        break failed;
                    }
                    outerInstance = (FlagChecker) ReflectionLookup.field(-7592004539448879440L, key).get(this);
                    self = this;
                    break release;
                }
                // Failure path: release runs on the field value before the saved failure is
                // thrown.
                Object releaseTarget = ReflectionLookup.field(-7592004539448879440L, key).get(this);
                // The release call gets another field of this together with releaseKey.
                Object[] releaseArgs = ReflectionLookup.args(ReflectionLookup.field(-7591642094910621892L,
                        key).get(this), releaseKey);
                Method releaseMethod = ReflectionLookup.method(-7586039509170587209L, key);
                try {
                    releaseMethod.invoke(releaseTarget, releaseArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                throw failure;
            }
            // Normal path: release goes through the outer instance captured before leaving the
            // release block.
            Object[] releaseArgs = ReflectionLookup.args(ReflectionLookup.field(-7591642094910621892L,
                    key).get(self), releaseKey);
            Method releaseMethod = ReflectionLookup.method(-7586039509170587209L, key);
            FlagChecker releaseTarget = outerInstance;
            try {
                releaseMethod.invoke(releaseTarget, releaseArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static boolean isLocal(ConsentToken token) {
        // Used as the Predicate in updateState. With a zero primaryFlag, the answer is just
        // whether the token is a LicenseCheck2. Otherwise a token that is not a LicenseCheck2,
        // null included, counts as true, and a LicenseCheck2 token gives the boolean its own check
        // returns for the split packedKey.
        try {
            long key = 44091284566079L;
            long packedKey = key ^ 0x2c399dc6e983L;
            int keyHigh = (int) (packedKey >>> 48);
            int keyMiddle = (int) (packedKey << 16 >>> 32);
            int keyLow = (int) (packedKey << 48 >>> 48);
            int primaryFlag = FlagChecker.primaryFlag();
            IllegalArgumentException argumentError;
            IllegalArgumentException wrappedError;
            failed: {
                boolean result;
                try {
                    result = token instanceof LicenseCheck2;
                    if (primaryFlag == 0) {
                        return result;
                    }
                    if (!result) {
                        result = true;
                        return result;
                    }
                } catch (IllegalArgumentException ex) {
                    try {
                        throw passThrough(ex);
                    } catch (IllegalArgumentException ex2) {
                        argumentError = ex2;
                        break failed;
                    }
                }
                try {
                    try {
                        LicenseCheck2 check = (LicenseCheck2) token;
                        Object[] checkArgs = ReflectionLookup.args((char) keyHigh, keyMiddle, (short) keyLow);
                        Method checkMethod = ReflectionLookup.method(-5644381458731577294L, key);
                        try {
                            result = (Boolean) checkMethod.invoke(check, checkArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // With a zero flag the check result is returned here; for a non-zero flag
                        // the branches below return the same value.
                        if (primaryFlag == 0) {
                            return result;
                        }
                    } catch (IllegalArgumentException ex) {
                        argumentError = ex;
                        break failed;
                    }
                    if (result) {
                        result = true;
                        return result;
                    }
                    return false;
                } catch (IllegalArgumentException ex) {
                    wrappedError = ex;
                    throw passThrough(wrappedError);
                }
            }
            try {
                throw passThrough(argumentError);
            } catch (IllegalArgumentException ex) {
                wrappedError = ex;
            }
            throw passThrough(wrappedError);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Reports a null value for a @NotNull parameter (0) or return value (1, 2).
    private static void formatError(int index) {
        // Picks a template by index: 1 or 2 choose one, any other index another. It then sizes and
        // fills the format arguments per index, formats the message, and throws
        // IllegalStateException for 1 or 2 and IllegalArgumentException otherwise. It never
        // returns normally.
        try {
            // Fixed key; its low 32 bits are the seed for every decrypt call in this method.
            long key = 84565892060687L;
            int secondaryFlag = FlagChecker.secondaryFlag();
            String template;
            chosen: {
                try {
                    switch (index) {
                        case 1:
                        case 2:
                            break;
                        default:
                            // Each decrypt call gets an id, a mask and the seed. The two
                            // arithmetic expressions are the id and the mask, both constant
                            // expressions.
                            template = decrypt(-2014021620 - -14293, -2014021620 - -14253, (int) key);
                            break chosen;
                    }
                } catch (IllegalArgumentException ex) {
                    throw passThrough(ex);
                }
                template = decrypt(-2014021620 - -14292, 2014021620 - 25987, (int) key);
            }
            int argCount;
            counted: {
                IllegalArgumentException argumentError;
                try {
                    // The argument count is 2 for indexes 1 and 2 and 3 for every other index when
                    // the flag is zero. With a non-zero flag, the index itself is used as the
                    // count.
                    argCount = index;
                    if (secondaryFlag != 0) {
                        break counted;
                    }
                    switch (argCount) {
                        case 1:
                        case 2:
                            argCount = 2;
                            break counted;
                        default:
                            break;
                    }
                } catch (IllegalArgumentException ex) {
                    try {
                        throw passThrough(ex);
                    } catch (IllegalArgumentException ex2) {
                        argumentError = ex2;
                        throw passThrough(argumentError);
                    }
                }
                try {
                    argCount = 3;
                    break counted;
                } catch (IllegalArgumentException ex) {
                    argumentError = ex;
                }
                throw passThrough(argumentError);
            }
            Object[] formatArgs;
            firstArgSet: {
                IllegalArgumentException wrappedError;
                returnValueCase: {
                    IllegalArgumentException argumentError;
                    firstArgFailed: {
                        try {
                            // On the zero-flag path, slots 0 and 1 are written for every index,
                            // and slot 2 only for indexes other than 1 and 2, which matches the
                            // counts above.
                            formatArgs = new Object[argCount];
                            if (secondaryFlag != 0) {
                                break firstArgSet;
                            }
                            switch (index) {
                                case 1:
                                case 2:
                                    break returnValueCase;
                                default:
                                    break;
                            }
                        } catch (IllegalArgumentException ex) {
                            try {
                                throw passThrough(ex);
                            } catch (IllegalArgumentException ex2) {
                                argumentError = ex2;
                                break firstArgFailed;
                            }
                        }
                        try {
                            try {
                                formatArgs[0] = decrypt(-2014021620 - -14295, 2014021620 - 23523, (int) key);
                                if (secondaryFlag != 0) {
                                    break returnValueCase;
                                }
                                break firstArgSet;
                            } catch (IllegalArgumentException ex) {
                                argumentError = ex;
                            }
                        } catch (IllegalArgumentException ex) {
                            wrappedError = ex;
                            throw passThrough(wrappedError);
                        }
                    }
                    try {
                        throw passThrough(argumentError);
                    } catch (IllegalArgumentException ex) {
                        wrappedError = ex;
                        throw passThrough(wrappedError);
                    }
                }
                try {
                    formatArgs[0] = decrypt(-2014021620 - -14294, -2014021620 - -21010, (int) key);
                    break firstArgSet;
                } catch (IllegalArgumentException ex) {
                    wrappedError = ex;
                }
                throw passThrough(wrappedError);
            }
            secondArgSet: {
                IllegalArgumentException wrappedError;
                methodCase: {
                    IllegalArgumentException argumentError;
                    secondArgFailed: {
                        try {
                            // The second argument takes a different table entry for index 1, for
                            // index 2 and for any other index.
                            switch (index) {
                                case 1:
                                    break;
                                case 2:
                                    break methodCase;
                                default:
                                    formatArgs[1] = decrypt(-2014021620 - -14297, 2014021620 - 15963, (int) key);
                                    if (secondaryFlag != 0) {
                                        break;
                                    }
                                    break secondArgSet;
                            }
                        } catch (IllegalArgumentException ex) {
                            try {
                                throw passThrough(ex);
                            } catch (IllegalArgumentException ex2) {
                                argumentError = ex2;
                                break secondArgFailed;
                            }
                        }
                        try {
                            try {
                                formatArgs[1] = decrypt(-2014021620 - -14296, 2014021620 - 25513, (int) key);
                                if (secondaryFlag != 0) {
                                    break methodCase;
                                }
                                break secondArgSet;
                            } catch (IllegalArgumentException ex) {
                                argumentError = ex;
                            }
                        } catch (IllegalArgumentException ex) {
                            wrappedError = ex;
                            throw passThrough(wrappedError);
                        }
                    }
                    try {
                        throw passThrough(argumentError);
                    } catch (IllegalArgumentException ex) {
                        wrappedError = ex;
                        throw passThrough(wrappedError);
                    }
                }
                try {
                    formatArgs[1] = decrypt(-2014021620 - -14299, 2014021620 - (char) -31984, (int) key);
                    break secondArgSet;
                } catch (IllegalArgumentException ex) {
                    wrappedError = ex;
                }
                throw passThrough(wrappedError);
            }
            try {
                switch (index) {
                    case 1:
                    case 2:
                        break;
                    default:
                        formatArgs[2] = decrypt(-2014021620 - -14298, -2014021620 - -21380, (int) key);
                        break;
                }
            } catch (IllegalArgumentException ex) {
                try {
                    throw passThrough(ex);
                } catch (IllegalArgumentException ex2) {
                    throw passThrough(ex2);
                }
            }
            RuntimeException error;
            created: {
                String message;
                try {
                    // String.format throws for a template that needs more arguments than were
                    // supplied; such an exception leaves through rethrow.
                    message = String.format(template, formatArgs);
                    switch (index) {
                        case 1:
                        case 2:
                            break;
                        default:
                            // Parameter reports (index 0 and any index other than 1 or 2) become
                            // IllegalArgumentException; return-value reports become
                            // IllegalStateException.
                            error = new IllegalArgumentException(message);
                            break created;
                    }
                } catch (IllegalArgumentException ex) {
                    throw passThrough(ex);
                }
                error = new IllegalStateException(message);
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Throwable passThrough(Throwable throwable) {
        // Returns its argument unchanged, so throw passThrough(e) rethrows e itself with no
        // wrapping.
        return throwable;
    }

    // Decrypts an entry of the string table once and caches the result.
    private static String decrypt(int id, int mask, int seed) {
        // The slot comes from the id and the seed XORed with a constant and kept to 16 bits. It
        // must land inside the table arrays, which the static initializer sizes to eight.
        int slot = (id ^ seed ^ 0x79ee) & 0xffff;
        // Decoding happens once per slot; later calls return the cached interned String.
        if (decryptedStrings[slot] == null) {
            char[] chars = RemoteProjectProxy.encryptedStrings[slot].toCharArray();
            int shift;
            // The low byte of the stored string's first character picks a shift from a fixed
            // 256-entry table, so the starting keys depend on that character.
            switch (chars[0] & 0xff) {
                case 0: shift = 131; break;
                case 1: shift = 124; break;
                case 2: shift = 34; break;
                case 3: shift = 224; break;
                case 4: shift = 205; break;
                case 5: shift = 41; break;
                case 6: shift = 81; break;
                case 7: shift = 173; break;
                case 8: shift = 65; break;
                case 9: shift = 196; break;
                case 10: shift = 130; break;
                case 11: shift = 33; break;
                case 12: shift = 95; break;
                case 13: shift = 10; break;
                case 14: shift = 26; break;
                case 15: shift = 178; break;
                case 16: shift = 143; break;
                case 17: shift = 76; break;
                case 18: shift = 244; break;
                case 19: shift = 126; break;
                case 20: shift = 59; break;
                case 21: shift = 118; break;
                case 22: shift = 117; break;
                case 23: shift = 208; break;
                case 24: shift = 97; break;
                case 25: shift = 35; break;
                case 26: shift = 45; break;
                case 27: shift = 48; break;
                case 28: shift = 53; break;
                case 29: shift = 250; break;
                case 30: shift = 92; break;
                case 31: shift = 128; break;
                case 32: shift = 194; break;
                case 33: shift = 233; break;
                case 34: shift = 22; break;
                case 35: shift = 24; break;
                case 36: shift = 38; break;
                case 37: shift = 14; break;
                case 38: shift = 127; break;
                case 39: shift = 75; break;
                case 40: shift = 202; break;
                case 41: shift = 113; break;
                case 42: shift = 111; break;
                case 43: shift = 220; break;
                case 44: shift = 70; break;
                case 45: shift = 195; break;
                case 46: shift = 246; break;
                case 47: shift = 181; break;
                case 48: shift = 216; break;
                case 49: shift = 212; break;
                case 50: shift = 104; break;
                case 51: shift = 180; break;
                case 52: shift = 18; break;
                case 53: shift = 66; break;
                case 54: shift = 129; break;
                case 55: shift = 61; break;
                case 56: shift = 214; break;
                case 57: shift = 238; break;
                case 58: shift = 156; break;
                case 59: shift = 217; break;
                case 60: shift = 11; break;
                case 61: shift = 162; break;
                case 62: shift = 159; break;
                case 63: shift = 105; break;
                case 64: shift = 160; break;
                case 65: shift = 83; break;
                case 66: shift = 165; break;
                case 67: shift = 154; break;
                case 68: shift = 183; break;
                case 69: shift = 8; break;
                case 70: shift = 2; break;
                case 71: shift = 31; break;
                case 72: shift = 189; break;
                case 73: shift = 204; break;
                case 74: shift = 39; break;
                case 75: shift = 188; break;
                case 76: shift = 232; break;
                case 77: shift = 139; break;
                case 78: shift = 94; break;
                case 79: shift = 210; break;
                case 80: shift = 146; break;
                case 81: shift = 6; break;
                case 82: shift = 40; break;
                case 83: shift = 229; break;
                case 84: shift = 255; break;
                case 85: shift = 247; break;
                case 86: shift = 125; break;
                case 87: shift = 215; break;
                case 88: shift = 135; break;
                case 89: shift = 144; break;
                case 90: shift = 68; break;
                case 91: shift = 55; break;
                case 92: shift = 170; break;
                case 93: shift = 133; break;
                case 94: shift = 249; break;
                case 95: shift = 243; break;
                case 96: shift = 222; break;
                case 97: shift = 100; break;
                case 98: shift = 179; break;
                case 99: shift = 17; break;
                case 100: shift = 169; break;
                case 101: shift = 89; break;
                case 102: shift = 177; break;
                case 103: shift = 87; break;
                case 104: shift = 187; break;
                case 105: shift = 71; break;
                case 106: shift = 77; break;
                case 107: shift = 186; break;
                case 108: shift = 225; break;
                case 109: shift = 168; break;
                case 110: shift = 84; break;
                case 111: shift = 223; break;
                case 112: shift = 114; break;
                case 113: shift = 211; break;
                case 114: shift = 219; break;
                case 115: shift = 150; break;
                case 116: shift = 36; break;
                case 117: shift = 185; break;
                case 118: shift = 252; break;
                case 119: shift = 242; break;
                case 120: shift = 119; break;
                case 121: shift = 21; break;
                case 122: shift = 12; break;
                case 123: shift = 93; break;
                case 124: shift = 206; break;
                case 125: shift = 236; break;
                case 126: shift = 213; break;
                case 127: shift = 207; break;
                case 128: shift = 174; break;
                case 129: shift = 15; break;
                case 130: shift = 67; break;
                case 131: shift = 42; break;
                case 132: shift = 20; break;
                case 133: shift = 137; break;
                case 134: shift = 237; break;
                case 135: shift = 107; break;
                case 136: shift = 142; break;
                case 137: shift = 78; break;
                case 138: shift = 254; break;
                case 139: shift = 134; break;
                case 140: shift = 251; break;
                case 141: shift = 123; break;
                case 142: shift = 90; break;
                case 143: shift = 50; break;
                case 144: shift = 241; break;
                case 145: shift = 82; break;
                case 146: shift = 121; break;
                case 147: shift = 9; break;
                case 148: shift = 116; break;
                case 149: shift = 226; break;
                case 150: shift = 62; break;
                case 151: shift = 46; break;
                case 152: shift = 221; break;
                case 153: shift = 147; break;
                case 154: shift = 171; break;
                case 155: shift = 231; break;
                case 156: shift = 234; break;
                case 157: shift = 44; break;
                case 158: shift = 115; break;
                case 159: shift = 227; break;
                case 160: shift = 230; break;
                case 161: shift = 193; break;
                case 162: shift = 152; break;
                case 163: shift = 182; break;
                case 164: shift = 141; break;
                case 165: shift = 60; break;
                case 166: shift = 209; break;
                case 167: shift = 79; break;
                case 168: shift = 218; break;
                case 169: shift = 151; break;
                case 170: shift = 161; break;
                case 171: shift = 110; break;
                case 172: shift = 91; break;
                case 173: shift = 85; break;
                case 174: shift = 23; break;
                case 175: shift = 37; break;
                case 176: shift = 4; break;
                case 177: shift = 235; break;
                case 178: shift = 3; break;
                case 179: shift = 120; break;
                case 180: shift = 28; break;
                case 181: shift = 155; break;
                case 182: shift = 240; break;
                case 183: shift = 163; break;
                case 184: shift = 166; break;
                case 185: shift = 16; break;
                case 186: shift = 190; break;
                case 187: shift = 0; break;
                case 188: shift = 32; break;
                case 189: shift = 106; break;
                case 190: shift = 148; break;
                case 191: shift = 43; break;
                case 192: shift = 73; break;
                case 193: shift = 27; break;
                case 194: shift = 157; break;
                case 195: shift = 184; break;
                case 196: shift = 52; break;
                case 197: shift = 51; break;
                case 198: shift = 47; break;
                case 199: shift = 176; break;
                case 200: shift = 158; break;
                case 201: shift = 140; break;
                case 202: shift = 98; break;
                case 203: shift = 149; break;
                case 204: shift = 102; break;
                case 205: shift = 72; break;
                case 206: shift = 64; break;
                case 207: shift = 192; break;
                case 208: shift = 108; break;
                case 209: shift = 69; break;
                case 210: shift = 138; break;
                case 211: shift = 109; break;
                case 212: shift = 1; break;
                case 213: shift = 198; break;
                case 214: shift = 132; break;
                case 215: shift = 19; break;
                case 216: shift = 145; break;
                case 217: shift = 136; break;
                case 218: shift = 228; break;
                case 219: shift = 54; break;
                case 220: shift = 80; break;
                case 221: shift = 239; break;
                case 222: shift = 199; break;
                case 223: shift = 58; break;
                case 224: shift = 7; break;
                case 225: shift = 167; break;
                case 226: shift = 191; break;
                case 227: shift = 153; break;
                case 228: shift = 56; break;
                case 229: shift = 253; break;
                case 230: shift = 248; break;
                case 231: shift = 122; break;
                case 232: shift = 13; break;
                case 233: shift = 25; break;
                case 234: shift = 96; break;
                case 235: shift = 245; break;
                case 236: shift = 49; break;
                case 237: shift = 112; break;
                case 238: shift = 164; break;
                case 239: shift = 175; break;
                case 240: shift = 101; break;
                case 241: shift = 200; break;
                case 242: shift = 103; break;
                case 243: shift = 30; break;
                case 244: shift = 88; break;
                case 245: shift = 29; break;
                case 246: shift = 63; break;
                case 247: shift = 57; break;
                case 248: shift = 197; break;
                case 249: shift = 5; break;
                case 250: shift = 74; break;
                case 251: shift = 99; break;
                case 252: shift = 172; break;
                case 253: shift = 201; break;
                case 254: shift = 86; break;
                default: shift = 203; break;
            }
            int mixed;
            // Two running keys come from mask ^ seed: the low byte gives evenKey and the next byte
            // gives oddKey, each reduced by shift and wrapped into 0-255. For example, a low byte
            // of 10 with shift 30 gives -20, which becomes 236.
            int evenKey = ((mixed = mask ^ seed) & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even positions use evenKey and odd positions use oddKey. After each character, the
            // key is rotated right by 3 within eight bits and XORed with the decoded character, so
            // each output character depends on the earlier ones of the same parity. For evenKey
            // 0x01, the rotation gives 0x20 before the XOR.
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning makes repeated lookups of one slot return the same String instance.
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased type T performs no check, so the original Throwable, checked or
        // not, is thrown as is. The RuntimeException return type lets callers write throw
        // rethrow(e), so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
