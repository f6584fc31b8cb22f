/*
 * Escapes text into &name; and numeric character references and turns such references back into
 * characters. Class loading first unpacks a small table of masked strings, builds two name/number
 * pair tables from it with decodeString, creates INSTANCE and then passes each pair table, through
 * two reflective calls, to the method that ReflectionLookup resolves. Calls between members go
 * through ReflectionLookup: a long constant and the caller's key select the field or Method, and
 * each method XORs its key with its own constant to form the key it forwards. escape and unescape
 * each obtain a StringWriter from one reflective call and fill it through a second, so the
 * character loops in writeEscaped and writeUnescaped do the actual conversion. Checked exceptions
 * are passed up undeclared through sneakyThrow.
 */
package com.jetbrains.beans;

import com.jetbrains.codeWithMe.model.ReflectionLookup;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Each instance gets its own helper object from the constructor; INSTANCE is the one built during
 * class loading.
 */
class HtmlEscaper
{
    /**
     * Four rows of two decodeString results each; addEntities expects this shape, taking [0] as a
     * name and parsing [1] as a decimal int.
     */
    private static final String[][] entityPairsA;

    /**
     * A single-row table of the same two-column shape, passed on in a second call after
     * entityPairsA.
     */
    private static final String[][] entityPairsB;

    /**
     * Assigned before the reflective calls in the static block, which read static fields with
     * get(null); a field read while still unassigned would yield null.
     */
    public static final HtmlEscaper INSTANCE;

    // Assigned in the constructor through a reflective field lookup.
    EscaperDelegate delegate;

    /**
     * Masked strings filled by the unpacking loop in the static block; decodeString turns one slot
     * into readable text on first use.
     */
    private static final String[] encodedStrings;

    /**
     * Lazy cache parallel to encodedStrings: a slot stays null until decodeString first fills it,
     * after which the stored interned string is returned directly.
     */
    private static final String[] decodedStrings;

    static
    {
        try
        {
            // The base key is truncated to int for every decodeString call and passed whole to the
            // reflective lookups; entityKey, derived by XOR, is the first argument of both calls
            // that hand over a pair table.
            long key = 56459886311755L;
            long entityKey = key ^ 0x3c4a612cef25L;

            // Unpack the encoded string table: each segment is XOR-masked and
            // followed by the length of the next one.
            String[] strings = new String[11];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // Loop state: segmentLength is the length of the next segment, position sits one
            // before that segment because each pass pre-increments it, mask is mixed into every
            // character, and lastPass marks the second source.
            int segmentLength = 2;
            int position = -1;
            int mask = 117;
            boolean lastPass = false;
            while (true)
            {
                // Steps past the length character that preceded this segment, or from -1 to 0 on
                // the first pass; substring throws if a stated length runs past the end of the
                // source.
                position++;
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do
                {
                    int salt;
                    // Each character is XORed with mask ^ salt, where salt comes from a fixed list
                    // chosen by index % 7, so index 8 uses the same salt as index 1.
                    switch (index % 7)
                    {
                        case 0:
                            salt = 44;
                            break;
                        case 1:
                            salt = 68;
                            break;
                        case 2:
                            salt = 77;
                            break;
                        case 3:
                            salt = 63;
                            break;
                        case 4:
                            salt = 41;
                            break;
                        case 5:
                            salt = 87;
                            break;
                        default:
                            salt = 87;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (mask ^ salt));
                    index++;
                } while (index < chars.length);
                // Interned so equal texts share one canonical String instance.
                strings[count++] = new String(chars).intern();
                // The character right after a segment gives the next segment's length: a segment
                // at 0..1 is followed by its length at 2 and the next segment starts at 3. When a
                // source is used up, the loop switches once to the second source with its own mask
                // and starting length, then stops.
                if ((position += segmentLength) < packedLength)
                {
                    segmentLength = packed.charAt(position);
                    continue;
                }
                if (lastPass)
                {
                    break;
                }
                packed = "";
                packedLength = "".length();
                segmentLength = 4;
                position = -1;
                mask = 111;
                lastPass = true;
            }
            // decodedStrings is given the same size as the string table so decodeString can use
            // one slot number for both arrays.
            encodedStrings = strings;
            decodedStrings = new String[11];

            // Each cell is a decodeString result: its first argument, combined with the base key,
            // chooses the table slot, and its second, combined with the same key, seeds the byte
            // keys for decoding.
            entityPairsA = new String[][]
                    {
                            {
                                    decodeString(-1753716600 + -(char) -9144, 1753716600 + (char) -24514, (int) key),
                                    decodeString(-1753716600 + -(char) -9147, -1753716600 + -(char) -18200, (int) key)
                            },
                            {
                                    decodeString(-1753716600 + -(char) -9146, -1753716600 - 29531, (int) key),
                                    decodeString(-1753716600 + -(char) -9149, -1753716600 + -(char) -16504, (int) key)
                            },
                            {
                                    decodeString(-1753716600 + -(char) -9148, 1753716600 + 27803, (int) key),
                                    decodeString(-1753716600 + -(char) -9151, 1753716600 + (char) -11018, (int) key)
                            },
                            {
                                    decodeString(-1753716600 + -(char) -9150, 1753716600 + (char) -10701, (int) key),
                                    decodeString(-1753716600 + -(char) -9153, 1753716600 + (char) -20061, (int) key)
                            }
                    };

            entityPairsB = new String[][]
                    {
                            {
                                    decodeString(-1753716600 + -(char) -9152, 1753716600 + (char) -15027, (int) key),
                                    decodeString(-1753716600 + -(char) -9155, -1753716600 - 29812, (int) key)
                            }
                    };

            // Must precede the reflective calls below, which read static fields; moving it after
            // them would let those reads see null.
            INSTANCE = new HtmlEscaper();

            // Register both entity tables on the shared instance; members are resolved by hashed key.
            Object target = ReflectionLookup.field(-4825619499747757540L, key).get(null);
            Object[] arguments = ReflectionLookup.args(entityKey,
                    (String[][]) ReflectionLookup.field(-4888533638315850130L, key).get(null));
            Method method = ReflectionLookup.method(-4888472272169673849L, key);
            // Method.invoke wraps whatever the target throws in InvocationTargetException;
            // rethrowing the cause passes the original exception out through the outer catch.
            try
            {
                method.invoke(target, arguments);
            } catch (InvocationTargetException e)
            {
                throw e.getTargetException();
            }

            // The second hand-over repeats every lookup and differs only in which String[][] field
            // supplies the argument; it runs only after the first returns normally.
            Object secondTarget = ReflectionLookup.field(-4825619499747757540L, key).get(null);
            Object[] secondArguments = ReflectionLookup.args(entityKey,
                    (String[][]) ReflectionLookup.field(-4888424665115362110L, key).get(null));
            Method secondMethod = ReflectionLookup.method(-4888472272169673849L, key);
            try
            {
                secondMethod.invoke(secondTarget, secondArguments);
            } catch (InvocationTargetException e)
            {
                throw e.getTargetException();
            }
        } catch (Throwable t)
        {
            // Any failure ends class initialization; the JVM reports a non-Error throwable from a
            // static initializer as ExceptionInInitializerError, and later uses of the class then
            // fail with NoClassDefFoundError.
            throw sneakyThrow(t);
        }
    }

    /**
     * Creates a fresh EntityHelper for this instance and stores it into the instance field that
     * the long constant and key select, so instances do not share helpers.
     */
    HtmlEscaper()
    {
        try
        {
            long key = 124902192218610L;
            EntityHelper helper = new EntityHelper();
            ReflectionLookup.field(-8893890387506350138L, key).set(this, helper);
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Hands each row of entityPairs to the method resolved for the constant and key, invoked on
     * this with the derived key, the name from entry[0] and entry[1] parsed as a decimal int. Rows
     * go in array order and an empty array does nothing. Example: a row {"x", "169"} is forwarded
     * as name "x" and code 169. A row shorter than two elements throws
     * ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException, with
     * earlier rows already passed on.
     */
    public void addEntities(long key, String[][] entityPairs)
    {
        try
        {
            // Derived key forwarded as the first argument; the original key is kept for the Method
            // lookup.
            long entityKey = key ^ 0x4d8b952586c5L;
            for (String[] entry : entityPairs)
            {
                Object[] arguments = ReflectionLookup.args(entityKey, entry[0], Integer.parseInt(entry[1]));
                Method method = ReflectionLookup.method(5985245730331035782L, key);
                try
                {
                    method.invoke(this, arguments);
                } catch (InvocationTargetException e)
                {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Forwards an entity name and code to a method of the object held in one of this instance's
     * fields, placing three pieces of the derived key ahead of them. Nothing is returned, and any
     * exception from the target reaches the caller unwrapped.
     */
    public void invokeDelegateWithChar(long key, String entityName, int code)
    {
        try
        {
            long delegateKey = key ^ 0x70fdd2bdb96aL;
            // Splits delegateKey into its top 16 bits, the 32 bits below them and its low 16 bits;
            // the left shift by 16 drops the top bits before the right shift keeps the next 32.
            // Example: 0x0001_0000_0002_0003 gives keyHigh 1, keyMiddle 2 and keyLow 3.
            int keyHigh = (int) (delegateKey >>> 48);
            int keyMiddle = (int) (delegateKey << 16 >>> 32);
            int keyLow = (int) (delegateKey << 48 >>> 48);
            Object target = ReflectionLookup.field(-3041127318218185057L, key).get(this);
            // keyHigh narrows to char and keyLow to short without losing bits since each holds at
            // most 16, though a keyLow above 0x7FFF turns negative as a short, for example 0x8000
            // becomes -32768.
            Object[] arguments = ReflectionLookup.args((char) keyHigh, keyMiddle, (short) keyLow, entityName, code);
            Method method = ReflectionLookup.method(-3041481936472284998L, key);
            try
            {
                method.invoke(target, arguments);
            } catch (InvocationTargetException e)
            {
                throw e.getTargetException();
            }
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Asks the object held in one of this instance's fields for the name that goes with code,
     * passing the derived key first, and returns the String result unchanged.
     */
    public String lookupEntityName(long key, int code)
    {
        try
        {
            long delegateKey = key ^ 0x5e220f57cd8L;
            Object target = ReflectionLookup.field(-6927717668463498097L, key).get(this);
            Object[] arguments = ReflectionLookup.args(delegateKey, code);
            Method method = ReflectionLookup.method(-6928092789252764038L, key);
            try
            {
                return (String) method.invoke(target, arguments);
            } catch (InvocationTargetException e)
            {
                throw e.getTargetException();
            }
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Splits the derived key into char, int and short pieces the same way as
     * invokeDelegateWithChar and passes them before name. The result is cast to Integer and
     * unboxed, so a null from the target throws NullPointerException, which the outer catch passes
     * on.
     */
    public int lookupEntityCode(String name, long key)
    {
        try
        {
            long delegateKey = key ^ 0x75e6bc930e1dL;
            int keyHigh = (int) (delegateKey >>> 48);
            int keyMiddle = (int) (delegateKey << 16 >>> 32);
            int keyLow = (int) (delegateKey << 48 >>> 48);
            Object target = ReflectionLookup.field(1985214001364183256L, key).get(this);
            Object[] arguments = ReflectionLookup.args((char) keyHigh, keyMiddle, (short) keyLow, name);
            Method method = ReflectionLookup.method(1985392950453389010L, key);
            try
            {
                return (Integer) method.invoke(target, arguments);
            } catch (InvocationTargetException e)
            {
                throw e.getTargetException();
            }
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds the escaped text in two reflective steps: a call taking input alone returns the
     * StringWriter, then a call taking the derived key, that writer and input fills it.
     */
    public String escape(long key, String input)
    {
        try
        {
            long writeKey = key ^ 0x1185dd026d6fL;
            Object[] arguments = ReflectionLookup.args(input);
            Method method = ReflectionLookup.method(-7847453245388245604L, key);
            StringWriter result;
            try
            {
                result = (StringWriter) method.invoke(this, arguments);
            } catch (InvocationTargetException e)
            {
                throw e.getTargetException();
            }
            // An IOException from the filling step is dropped and whatever was written until then
            // is returned.
            try
            {
                Object[] writeArguments = ReflectionLookup.args(writeKey, result, input);
                Method writeMethod = ReflectionLookup.method(-7847445517823354017L, key);
                try
                {
                    writeMethod.invoke(this, writeArguments);
                } catch (InvocationTargetException e)
                {
                    throw e.getTargetException();
                }
            } catch (IOException ignored)
            {
            }
            return result.toString();
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes input to writer one char at a time, choosing among three forms: &name; when the
     * lookup returns a name, the char itself when it is 0x7F or below and has no name, and
     * otherwise a decoded prefix, the decimal char code and ';'. Example: 'a' (97) without a name
     * is copied, while 'é' (233) without a name becomes the prefix, "233" and ';'. Chars are
     * UTF-16 units, so a character beyond the BMP without a name comes out as two numeric
     * references, one per surrogate.
     */
    public void writeEscaped(long key, Writer writer, String input) throws IOException
    {
        try
        {
            // The derived key goes to the per-char name lookup; the original key, truncated to
            // int, goes to decodeString for the prefix.
            long lookupKey = key ^ 0x1c8a5a5f61aeL;
            for (int i = 0, len = input.length(); i < len; i++)
            {
                char ch = input.charAt(i);
                Object[] arguments = ReflectionLookup.args(lookupKey, ch);
                // The Method is resolved again for every character, so lookup work grows with the
                // input length.
                Method method = ReflectionLookup.method(-110363468835159852L, key);
                String entityName;
                try
                {
                    entityName = (String) method.invoke(this, arguments);
                } catch (InvocationTargetException e)
                {
                    throw e.getTargetException();
                }
                // A null result means no name is known for ch, so the choice falls to the range
                // test.
                if (entityName != null)
                {
                    writer.write('&');
                    writer.write(entityName);
                    writer.write(';');
                } else if (ch <= 0x7F)
                {
                    writer.write(ch);
                } else
                {
                    // The prefix comes from decodeString's cache, so only its first use decodes
                    // it.
                    writer.write(decodeString(452322570 + (char) -5867, -452322570 + -(char) -6410, (int) key));
                    writer.write(Integer.toString(ch, 10));
                    writer.write(';');
                }
            }
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns input itself, without copying, when it contains no '&', since nothing can need
     * replacing. Otherwise a reflective call taking input returns the StringWriter, and a second
     * call receives the writer, input, the index of the first '&' and the derived key. An
     * IOException from that second step is dropped and the text written so far is returned.
     */
    public String unescape(long key, String input)
    {
        try
        {
            long writeKey = key ^ 0x2aec5730c402L;
            // Index of the first '&', passed on so the scan does not start over; a negative value
            // means there is none.
            int firstEntity = input.indexOf('&');
            if (firstEntity < 0)
            {
                return input;
            }
            Object[] arguments = ReflectionLookup.args(input);
            Method method = ReflectionLookup.method(1869840886188359543L, key);
            StringWriter result;
            try
            {
                result = (StringWriter) method.invoke(this, arguments);
            } catch (InvocationTargetException e)
            {
                throw e.getTargetException();
            }
            try
            {
                Object[] writeArguments = ReflectionLookup.args(result, input, firstEntity, writeKey);
                Method writeMethod = ReflectionLookup.method(1870013997773806800L, key);
                try
                {
                    writeMethod.invoke(this, writeArguments);
                } catch (InvocationTargetException e)
                {
                    throw e.getTargetException();
                }
            } catch (IOException ignored)
            {
            }
            return result.toString();
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sizes the buffer at the input length plus ten percent, truncated toward zero: 100 chars give
     * 110 and 15 give 16, from 16.5. The StringWriter still grows if the output is longer.
     */
    private StringWriter createWriter(String input)
    {
        return new StringWriter((int) (input.length() + input.length() * 0.1));
    }

    /**
     * Copies str up to firstEntity unchanged, then scans from there; firstEntity must lie within
     * 0..str.length(). Each '&' followed by a ';' with no other '&' between them starts a
     * reference, whose inner text is turned into one char or, if it cannot be resolved, written
     * back as "&text;". Other chars, including an '&' that starts no reference, are copied one by
     * one.
     */
    private void writeUnescaped(Writer writer, String str, int firstEntity, long key) throws IOException
    {
        try
        {
            long lookupKey = key ^ 0x33ba83f2c67fL;
            writer.write(str, 0, firstEntity);
            int len = str.length();
            int i = firstEntity;
            while (i < len)
            {
                char ch = str.charAt(i);
                if (ch == '&')
                {
                    int start = i + 1;
                    // Nearest ';' after the '&'; -1 means the rest of str has none, so no
                    // reference can start here and the '&' is copied.
                    int semi = str.indexOf(';', start);
                    if (semi == -1)
                    {
                        writer.write(ch);
                        i++;
                        continue;
                    }
                    // A later '&' before that ';' makes this one literal: in "a & b &amp;" the
                    // first '&' is copied and the scan moves on to the second.
                    int amp = str.indexOf('&', i + 1);
                    if (amp != -1 && amp < semi)
                    {
                        writer.write(ch);
                        i++;
                        continue;
                    }
                    String entityContent = str.substring(start, semi);
                    // Stays -1 unless a form below resolves; empty content, as in "&;", keeps it
                    // and is written back as "&;".
                    int code = -1;

                    if (entityContent.length() > 0)
                    {
                        // Numeric form: "#" with digits is decimal, "#x" or "#X" with digits is
                        // hexadecimal; "&#65;" and "&#x41;" both give 65 and write 'A'.
                        if (entityContent.charAt(0) == '#')
                        {
                            // A lone "#", from "&#;", keeps code at -1 and is written back
                            // unchanged.
                            if (entityContent.length() > 1)
                            {
                                char c2 = entityContent.charAt(1);
                                try
                                {
                                    switch (c2)
                                    {
                                        case 'x':
                                        case 'X':
                                            // Missing or malformed digits, such as "#x" or "#xZ",
                                            // throw NumberFormatException, which the catch below
                                            // turns into -1.
                                            code = Integer.parseInt(entityContent.substring(2), 16);
                                            break;
                                        default:
                                            code = Integer.parseInt(entityContent.substring(1), 10);
                                            break;
                                    }
                                    // Values that need more than one UTF-16 unit are rejected, so
                                    // "&#70000;" stays as written.
                                    if (code > 0xFFFF)
                                    {
                                        code = -1;
                                    }
                                } catch (NumberFormatException e)
                                {
                                    code = -1;
                                }
                            }
                        } else
                        {
                            // Named form: the content and the derived key go to a reflectively
                            // resolved method, whose Integer result becomes code; a result of -1
                            // leaves the reference as written.
                            Object[] arguments = ReflectionLookup.args(entityContent, lookupKey);
                            Method method = ReflectionLookup.method(-2454438770392269392L, key);
                            try
                            {
                                code = (Integer) method.invoke(this, arguments);
                            } catch (InvocationTargetException e)
                            {
                                throw e.getTargetException();
                            }
                        }
                    }
                    // Unresolved content is restored with its '&' and ';', so unknown references
                    // pass through unchanged.
                    if (code == -1)
                    {
                        writer.write('&');
                        writer.write(entityContent);
                        writer.write(';');
                    } else
                    {
                        // Writer.write(int) writes the low 16 bits of code as one char.
                        writer.write(code);
                    }
                    // Resumes after the ';' so the reference's text is not scanned again.
                    i = semi + 1;
                } else
                {
                    writer.write(ch);
                    i++;
                }
            }
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the readable text for one encodedStrings slot, decoding it on the first request and
     * caching it in decodedStrings. The slot is the low 16 bits of keyA ^ keyC ^ 0x350a and must
     * fall inside the table, while keyB ^ keyC supplies the two byte keys. It can only run after
     * the static unpacking loop has filled encodedStrings.
     */
    private static String decodeString(final int keyA, final int keyB, final int keyC)
    {
        final int index = (keyA ^ keyC ^ 0x350a) & 0xFFFF;
        // No locking: concurrent first calls may each decode the slot, and each stores an equal
        // interned string.
        if (decodedStrings[index] == null)
        {
            final char[] stringChars = encodedStrings[index].toCharArray();
            int c = 0;
            // The low byte of the first stored char picks an offset c from a fixed table that
            // covers every byte value, 255 through the default branch; c is then subtracted from
            // both byte keys.
            switch (((short) stringChars[0]) & 0x00FF)
            {
                case 0:
                    c = 90;
                    break;
                case 1:
                    c = 66;
                    break;
                case 2:
                    c = 99;
                    break;
                case 3:
                    c = 245;
                    break;
                case 4:
                    c = 241;
                    break;
                case 5:
                    c = 102;
                    break;
                case 6:
                    c = 134;
                    break;
                case 7:
                    c = 174;
                    break;
                case 8:
                    c = 21;
                    break;
                case 9:
                    c = 120;
                    break;
                case 10:
                    c = 119;
                    break;
                case 11:
                    c = 216;
                    break;
                case 12:
                    c = 89;
                    break;
                case 13:
                    c = 74;
                    break;
                case 14:
                    c = 201;
                    break;
                case 15:
                    c = 122;
                    break;
                case 16:
                    c = 180;
                    break;
                case 17:
                    c = 116;
                    break;
                case 18:
                    c = 71;
                    break;
                case 19:
                    c = 61;
                    break;
                case 20:
                    c = 218;
                    break;
                case 21:
                    c = 2;
                    break;
                case 22:
                    c = 237;
                    break;
                case 23:
                    c = 140;
                    break;
                case 24:
                    c = 247;
                    break;
                case 25:
                    c = 42;
                    break;
                case 26:
                    c = 94;
                    break;
                case 27:
                    c = 37;
                    break;
                case 28:
                    c = 56;
                    break;
                case 29:
                    c = 150;
                    break;
                case 30:
                    c = 111;
                    break;
                case 31:
                    c = 26;
                    break;
                case 32:
                    c = 240;
                    break;
                case 33:
                    c = 38;
                    break;
                case 34:
                    c = 82;
                    break;
                case 35:
                    c = 233;
                    break;
                case 36:
                    c = 77;
                    break;
                case 37:
                    c = 48;
                    break;
                case 38:
                    c = 209;
                    break;
                case 39:
                    c = 13;
                    break;
                case 40:
                    c = 148;
                    break;
                case 41:
                    c = 6;
                    break;
                case 42:
                    c = 65;
                    break;
                case 43:
                    c = 146;
                    break;
                case 44:
                    c = 101;
                    break;
                case 45:
                    c = 121;
                    break;
                case 46:
                    c = 226;
                    break;
                case 47:
                    c = 52;
                    break;
                case 48:
                    c = 72;
                    break;
                case 49:
                    c = 110;
                    break;
                case 50:
                    c = 188;
                    break;
                case 51:
                    c = 30;
                    break;
                case 52:
                    c = 88;
                    break;
                case 53:
                    c = 16;
                    break;
                case 54:
                    c = 62;
                    break;
                case 55:
                    c = 244;
                    break;
                case 56:
                    c = 112;
                    break;
                case 57:
                    c = 14;
                    break;
                case 58:
                    c = 132;
                    break;
                case 59:
                    c = 141;
                    break;
                case 60:
                    c = 133;
                    break;
                case 61:
                    c = 210;
                    break;
                case 62:
                    c = 159;
                    break;
                case 63:
                    c = 157;
                    break;
                case 64:
                    c = 81;
                    break;
                case 65:
                    c = 114;
                    break;
                case 66:
                    c = 205;
                    break;
                case 67:
                    c = 187;
                    break;
                case 68:
                    c = 181;
                    break;
                case 69:
                    c = 15;
                    break;
                case 70:
                    c = 105;
                    break;
                case 71:
                    c = 87;
                    break;
                case 72:
                    c = 128;
                    break;
                case 73:
                    c = 151;
                    break;
                case 74:
                    c = 5;
                    break;
                case 75:
                    c = 224;
                    break;
                case 76:
                    c = 169;
                    break;
                case 77:
                    c = 35;
                    break;
                case 78:
                    c = 165;
                    break;
                case 79:
                    c = 212;
                    break;
                case 80:
                    c = 173;
                    break;
                case 81:
                    c = 164;
                    break;
                case 82:
                    c = 215;
                    break;
                case 83:
                    c = 10;
                    break;
                case 84:
                    c = 166;
                    break;
                case 85:
                    c = 153;
                    break;
                case 86:
                    c = 91;
                    break;
                case 87:
                    c = 136;
                    break;
                case 88:
                    c = 109;
                    break;
                case 89:
                    c = 73;
                    break;
                case 90:
                    c = 92;
                    break;
                case 91:
                    c = 239;
                    break;
                case 92:
                    c = 25;
                    break;
                case 93:
                    c = 117;
                    break;
                case 94:
                    c = 29;
                    break;
                case 95:
                    c = 103;
                    break;
                case 96:
                    c = 106;
                    break;
                case 97:
                    c = 19;
                    break;
                case 98:
                    c = 156;
                    break;
                case 99:
                    c = 253;
                    break;
                case 100:
                    c = 190;
                    break;
                case 101:
                    c = 147;
                    break;
                case 102:
                    c = 177;
                    break;
                case 103:
                    c = 70;
                    break;
                case 104:
                    c = 124;
                    break;
                case 105:
                    c = 137;
                    break;
                case 106:
                    c = 199;
                    break;
                case 107:
                    c = 144;
                    break;
                case 108:
                    c = 172;
                    break;
                case 109:
                    c = 207;
                    break;
                case 110:
                    c = 213;
                    break;
                case 111:
                    c = 211;
                    break;
                case 112:
                    c = 85;
                    break;
                case 113:
                    c = 221;
                    break;
                case 114:
                    c = 246;
                    break;
                case 115:
                    c = 202;
                    break;
                case 116:
                    c = 127;
                    break;
                case 117:
                    c = 225;
                    break;
                case 118:
                    c = 175;
                    break;
                case 119:
                    c = 232;
                    break;
                case 120:
                    c = 107;
                    break;
                case 121:
                    c = 60;
                    break;
                case 122:
                    c = 79;
                    break;
                case 123:
                    c = 80;
                    break;
                case 124:
                    c = 53;
                    break;
                case 125:
                    c = 41;
                    break;
                case 126:
                    c = 227;
                    break;
                case 127:
                    c = 193;
                    break;
                case 128:
                    c = 20;
                    break;
                case 129:
                    c = 9;
                    break;
                case 130:
                    c = 160;
                    break;
                case 131:
                    c = 84;
                    break;
                case 132:
                    c = 11;
                    break;
                case 133:
                    c = 93;
                    break;
                case 134:
                    c = 255;
                    break;
                case 135:
                    c = 179;
                    break;
                case 136:
                    c = 196;
                    break;
                case 137:
                    c = 229;
                    break;
                case 138:
                    c = 195;
                    break;
                case 139:
                    c = 23;
                    break;
                case 140:
                    c = 96;
                    break;
                case 141:
                    c = 149;
                    break;
                case 142:
                    c = 55;
                    break;
                case 143:
                    c = 24;
                    break;
                case 144:
                    c = 113;
                    break;
                case 145:
                    c = 252;
                    break;
                case 146:
                    c = 155;
                    break;
                case 147:
                    c = 206;
                    break;
                case 148:
                    c = 163;
                    break;
                case 149:
                    c = 69;
                    break;
                case 150:
                    c = 100;
                    break;
                case 151:
                    c = 46;
                    break;
                case 152:
                    c = 236;
                    break;
                case 153:
                    c = 167;
                    break;
                case 154:
                    c = 98;
                    break;
                case 155:
                    c = 197;
                    break;
                case 156:
                    c = 176;
                    break;
                case 157:
                    c = 78;
                    break;
                case 158:
                    c = 45;
                    break;
                case 159:
                    c = 3;
                    break;
                case 160:
                    c = 104;
                    break;
                case 161:
                    c = 108;
                    break;
                case 162:
                    c = 200;
                    break;
                case 163:
                    c = 18;
                    break;
                case 164:
                    c = 63;
                    break;
                case 165:
                    c = 250;
                    break;
                case 166:
                    c = 95;
                    break;
                case 167:
                    c = 67;
                    break;
                case 168:
                    c = 178;
                    break;
                case 169:
                    c = 143;
                    break;
                case 170:
                    c = 86;
                    break;
                case 171:
                    c = 242;
                    break;
                case 172:
                    c = 97;
                    break;
                case 173:
                    c = 126;
                    break;
                case 174:
                    c = 64;
                    break;
                case 175:
                    c = 191;
                    break;
                case 176:
                    c = 204;
                    break;
                case 177:
                    c = 47;
                    break;
                case 178:
                    c = 31;
                    break;
                case 179:
                    c = 194;
                    break;
                case 180:
                    c = 228;
                    break;
                case 181:
                    c = 186;
                    break;
                case 182:
                    c = 129;
                    break;
                case 183:
                    c = 182;
                    break;
                case 184:
                    c = 68;
                    break;
                case 185:
                    c = 192;
                    break;
                case 186:
                    c = 189;
                    break;
                case 187:
                    c = 118;
                    break;
                case 188:
                    c = 33;
                    break;
                case 189:
                    c = 208;
                    break;
                case 190:
                    c = 130;
                    break;
                case 191:
                    c = 145;
                    break;
                case 192:
                    c = 34;
                    break;
                case 193:
                    c = 162;
                    break;
                case 194:
                    c = 185;
                    break;
                case 195:
                    c = 171;
                    break;
                case 196:
                    c = 51;
                    break;
                case 197:
                    c = 49;
                    break;
                case 198:
                    c = 214;
                    break;
                case 199:
                    c = 12;
                    break;
                case 200:
                    c = 251;
                    break;
                case 201:
                    c = 223;
                    break;
                case 202:
                    c = 198;
                    break;
                case 203:
                    c = 40;
                    break;
                case 204:
                    c = 115;
                    break;
                case 205:
                    c = 161;
                    break;
                case 206:
                    c = 54;
                    break;
                case 207:
                    c = 158;
                    break;
                case 208:
                    c = 36;
                    break;
                case 209:
                    c = 4;
                    break;
                case 210:
                    c = 58;
                    break;
                case 211:
                    c = 39;
                    break;
                case 212:
                    c = 217;
                    break;
                case 213:
                    c = 254;
                    break;
                case 214:
                    c = 75;
                    break;
                case 215:
                    c = 76;
                    break;
                case 216:
                    c = 131;
                    break;
                case 217:
                    c = 135;
                    break;
                case 218:
                    c = 1;
                    break;
                case 219:
                    c = 28;
                    break;
                case 220:
                    c = 50;
                    break;
                case 221:
                    c = 43;
                    break;
                case 222:
                    c = 17;
                    break;
                case 223:
                    c = 152;
                    break;
                case 224:
                    c = 7;
                    break;
                case 225:
                    c = 32;
                    break;
                case 226:
                    c = 243;
                    break;
                case 227:
                    c = 184;
                    break;
                case 228:
                    c = 168;
                    break;
                case 229:
                    c = 220;
                    break;
                case 230:
                    c = 231;
                    break;
                case 231:
                    c = 83;
                    break;
                case 232:
                    c = 235;
                    break;
                case 233:
                    c = 44;
                    break;
                case 234:
                    c = 183;
                    break;
                case 235:
                    c = 222;
                    break;
                case 236:
                    c = 123;
                    break;
                case 237:
                    c = 203;
                    break;
                case 238:
                    c = 170;
                    break;
                case 239:
                    c = 249;
                    break;
                case 240:
                    c = 154;
                    break;
                case 241:
                    c = 0;
                    break;
                case 242:
                    c = 219;
                    break;
                case 243:
                    c = 234;
                    break;
                case 244:
                    c = 8;
                    break;
                case 245:
                    c = 139;
                    break;
                case 246:
                    c = 59;
                    break;
                case 247:
                    c = 230;
                    break;
                case 248:
                    c = 248;
                    break;
                case 249:
                    c = 27;
                    break;
                case 250:
                    c = 142;
                    break;
                case 251:
                    c = 238;
                    break;
                case 252:
                    c = 22;
                    break;
                case 253:
                    c = 57;
                    break;
                case 254:
                    c = 138;
                    break;
                default:
                    c = 125;
                    break;
            }
            // key1 is the low byte of keyB ^ keyC minus c, wrapped into 0..255: a byte of 10 with
            // c of 20 gives 246.
            int key1 = ((keyB) ^ (keyC)) & 0xFF;
            key1 -= c;
            if (key1 < 0)
                key1 += 256;
            // key2 does the same with the next byte up of keyB ^ keyC.
            int key2 = (((((keyB) ^ (keyC)) & 0xFFFF) >>> 8) & 0xFF) - c;
            if (key2 < 0)
                key2 += 256;
            // Even positions are XORed with key1 and odd ones with key2; after each step that key
            // becomes the decoded char XOR the key rotated right by three bits within a byte, so
            // each char depends on the earlier ones at the same parity. Example: a key of 0x01
            // rotates to 0x20.
            for (int i = 0; i < stringChars.length; ++i)
            {
                if (i % 2 == 0)
                {
                    stringChars[i] ^= key1;
                    key1 = (stringChars[i] ^ ((key1 >>> 3) | (key1 << 5))) & 0xFF;
                } else
                {
                    stringChars[i] ^= key2;
                    key2 = (stringChars[i] ^ ((key2 >>> 3) | (key2 << 5))) & 0xFF;
                }
            }
            // Interned and stored so later calls for this slot return without decoding.
            decodedStrings[index] = new String(stringChars).intern();
        }
        return decodedStrings[index];
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t), and no value
        // is ever returned.
        throw (T) thrown;
    }
}
