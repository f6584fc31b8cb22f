/*
 * Walks a JSON document given as bytes with the Jackson streaming parser and reports what it meets
 * to a JsonHandler; each step down the tree is reached through methods, fields and argument arrays
 * that ReflectionLookup resolves from a numeric id together with the key k. The public entry
 * points build arguments from the bytes and a HandlerRef, invoke one resolved static method, and
 * then either read a field from its result or call a second method on it. Parsing starts in
 * parseJsonStream and descends through visitors for objects, field lists, scalars and arrays,
 * which all share one parser and leave it on the token after the value they consumed. A handler
 * callback that returns false ends the walk by throwing SkipSignal, which parseJsonStream catches,
 * and the values from FeatureFlags together with the sign of k choose which branches run.
 */
package com.intellij.ide.codewithme;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.ApiStatus;

/**
 * All members are static, and the only state they share is the pair of string arrays ENCODED and
 * TABLE_CACHE.
 */
@ApiStatus.Internal
public final class JsonWalker {
    /**
     * Builds the argument array from the bytes, the HandlerRef and a key derived from k, resolves
     * a static method by id and k, and returns that method's result as it is. Reflection wraps
     * anything the target throws in InvocationTargetException, and the catch unwraps it with
     * getTargetException so callers see the original exception type; for this reason the method
     * declares Throwable.
     */
    public static Object invokeWithHandler(byte[] data, HandlerRef ref, long k) throws Throwable {
        // k is XORed with a fixed constant so that buildArgs gets a key of its own for this call
        // site, and null is passed as the fourth argument.
        Object[] params = ReflectionLookup.buildArgs(data, ref, (k ^ 0x744fce32e138L), null);
        Method m = ReflectionLookup.findMethod(-8385890677567082374L, k);
        try {
            // A null receiver means the resolved method has to be static; reflection does not
            // accept a null target for an instance method.
            return m.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Packs a CallContext from three parts of a derived key, the given string and the HandlerRef,
     * and passes it to a resolved static method that must return a CallContext; the String result
     * is then read back from a field of that returned context.
     */
    public static Object invokeForString(byte[] data, HandlerRef ref, long k, String str) throws Throwable {
        // k2 is split into three parts below: the top 16 bits become a char, the middle 32 bits an
        // int and the low 16 bits a short. For example, k2 = 0x0001000000020003 gives char 1, int
        // 2 and short 3, and a low part of 0x8000 or more becomes a negative short.
        long k2 = k ^ 0x4200587827eaL;
        Object[] params = ReflectionLookup.buildArgs(data, (k ^ 0x2db9104ca8cfL), new CallContext(
                (char) ((int) (k2 >>> 48)),
                ((int) ((k2 << 16) >>> 32)),
                ((short) ((int) ((k2 << 48) >>> 48))),
                str,
                ref
        ));
        // The method is resolved with the same k that produced the key parts, so both have to come
        // from the one value the caller passed.
        Method m = ReflectionLookup.findMethod(7887894568467166300L, k);
        Object resultRef;
        try {
            resultRef = m.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        // The cast fails with ClassCastException if the resolved method returns anything other
        // than a CallContext.
        CallContext ctx = (CallContext) resultRef;
        // The field is resolved by id and k and its value is cast to String, so a field holding
        // some other type fails here. The declared return type is Object, but the value returned
        // is that string.
        return (String) ReflectionLookup.findField(7887781401586544599L, k).get(ctx);
    }

    /**
     * Runs in two stages. The first resolved static method receives an ArrayHandler built from the
     * varargs refs, the single ref and a split key, and must return an ArrayHandler. The second
     * resolved method is then called on that instance with arguments built from k alone, and its
     * result is returned. When no extra handlers are passed, refs is a zero-length array and not
     * null.
     */
    public static Object invokeWithHandlers(byte[] data, HandlerRef ref, long k, HandlerRef... refs) throws Throwable {
        // This uses the same 16/32/16 split as invokeForString but a different constant, so the
        // same k gives different parts at the two call sites.
        long k2 = k ^ 0x3dd487fb2b5L;
        int hi = (int) (k2 >>> 48);
        int mid = ((int) ((k2 << 16) >>> 32));
        int lo = ((int) ((k2 << 48) >>> 48));
        // The ArrayHandler constructor takes its arguments in a different order from CallContext:
        // char, refs array, ref, int, then short.
        Object[] params = ReflectionLookup.buildArgs(data, (k ^ 0xf889b3fd859L), new ArrayHandler(
                (char) hi, refs, ref, mid, (short) lo
        ));
        Method m = ReflectionLookup.findMethod(2153086076225619146L, k);
        Object handler;
        try {
            handler = m.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        ArrayHandler arrayHandler = (ArrayHandler) handler;
        // The second call's arguments depend only on a key derived from k; none of the input data
        // is passed again.
        Object[] params2 = ReflectionLookup.buildArgs(k ^ 0x5a880047de97L);
        Method m2 = ReflectionLookup.findMethod(2153270054168411095L, k);
        try {
            // The call uses the ArrayHandler as receiver, so the method behind this id has to be
            // an instance method that the handler's class declares or inherits.
            return m2.invoke(arrayHandler, params2);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Parses the bytes and hands the root value to the handler; a SkipSignal ends parsing early.
     */
    private static JsonHandler parseJsonStream(byte[] data, long k, JsonHandler handler) throws Throwable {
        // k2 is the key handed to the root visitor, while k itself is still the key used to
        // resolve that visitor.
        long k2 = k ^ 0x2b5a99015446L;
        // When FeatureFlags.mode() is nonzero, the parser is created and closed without reading a
        // single token, and the handler is returned untouched.
        int feat = FeatureFlags.mode();
        try {
            JsonFactory factory = new JsonFactory();
            // Jackson's byte-array parser works out the JSON encoding from the leading bytes, so
            // callers pass raw bytes and not decoded text.
            JsonParser parser = factory.createParser(data);
            if (feat == 0) {
                try {
                    // nextToken returns null when the input has no tokens, so empty or
                    // whitespace-only data skips the visitor and the handler comes back as it was
                    // given.
                    if (parser.nextToken() != null) {
                        // The root value has no enclosing field, so its field name is passed as
                        // null.
                        Object[] args = ReflectionLookup.buildArgs(null, parser, handler, k2);
                        Method m = ReflectionLookup.findMethod(-4199411699143791327L, k);
                        try {
                            m.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (Throwable tt) {
                    // Any throwable, including SkipSignal, lands here. The parser is closed only
                    // when k is non-negative, and a failure during close is attached as suppressed
                    // so that the first error stays the one thrown.
                    if (k >= 0) {
                        try {
                            parser.close();
                        } catch (Throwable closeError) {
                            tt.addSuppressed(closeError);
                        }
                    }
                    // A rethrown SkipSignal is caught by the outer handler below, so an early stop
                    // still returns the handler normally, while any other error reaches the
                    // caller.
                    throw tt;
                }
            }
            // On the normal path the parser is closed here after the walk.
            parser.close();
        } catch (SkipSignal ignored) {
        }
        // The handler object passed in is the one returned, and it carries whatever state its
        // callbacks left in it.
        return handler;
    }


    /**
     * When FeatureFlags.state() is nonzero and the parser is on START_OBJECT, asks the handler
     * through a resolved method whether to enter the object. If yes, its fields are walked by a
     * resolved static visitor; if no, the whole subtree is skipped. Afterwards the parser has to
     * be on END_OBJECT, where a second handler callback is told the object ended and the parser
     * moves past it. In any other case the current token goes to the reporting method.
     */
    private static void visitObjectValue(String field, JsonParser parser, JsonHandler handler, long k) throws IOException {
        try {
            long k1 = k ^ 0x6f86b56826feL;
            long k2 = k ^ 0x5e03d23b5103L;
            long k3 = k ^ 0x3052c074ddedL;
            long k4 = k ^ 0x7ca9ca8a44ffL;
            // This visitor reads state(), while the scalar and array visitors read mode().
            int feat = FeatureFlags.state();
            JsonToken currentTokenLocal = parser.currentToken();
            // If state is zero or the token is not START_OBJECT, nothing is consumed and control
            // goes straight to the reporting call at the end.
            if (feat != 0 && currentTokenLocal == JsonToken.START_OBJECT) {
                Object[] args = ReflectionLookup.buildArgs(field, k1);
                Method m = ReflectionLookup.findMethod(-7926472433359111833L, k);
                boolean ok;
                try {
                    ok = ((boolean) m.invoke(handler, args));
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                if (ok) {
                    // This steps from START_OBJECT onto the first FIELD_NAME, or onto END_OBJECT
                    // for {}, and that token is what the field visitor starts from.
                    parser.nextToken();
                    Object[] args2 = ReflectionLookup.buildArgs(parser, k2, handler);
                    Method m2 = ReflectionLookup.findMethod(-7927338283785183471L, k);
                    try {
                        m2.invoke(null, args2);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    // skipChildren leaves the parser on the matching END_OBJECT, so the closing
                    // check below holds for skipped objects as well.
                    parser.skipChildren();
                }

                currentTokenLocal = parser.currentToken();
                // The test is strictly k > 0, so for k of zero or below the closing check and end
                // callback are skipped and the parser stays on END_OBJECT.
                if (k > 0) {
                    if (currentTokenLocal == JsonToken.END_OBJECT) {
                        Object[] args3 = ReflectionLookup.buildArgs(field, k3);
                        Method m3 = ReflectionLookup.findMethod(-7927408880547930339L, k);
                        boolean ok2;
                        try {
                            ok2 = ((boolean) m3.invoke(handler, args3));
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        if (!ok2) {
                            // A false from the end callback stops the whole walk; the SkipSignal
                            // passes through sneakyThrow unchanged up to parseJsonStream.
                            throw new SkipSignal();
                        }

                        // Stepping past END_OBJECT here leaves the caller on the next sibling
                        // token.
                        parser.nextToken();
                        return;
                    }
                    // Any other token at this point is passed with k4 to the resolved reporting
                    // method.
                    Object[] args4 = ReflectionLookup.buildArgs(k4, currentTokenLocal);
                    Method m4 = ReflectionLookup.findMethod(-7927229533206985960L, k);
                    try {
                        m4.invoke(null, args4);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return;
            }
            Object[] args5 = ReflectionLookup.buildArgs(k4, currentTokenLocal);
            Method m5 = ReflectionLookup.findMethod(-7927229533206985960L, k);
            try {
                m5.invoke(null, args5);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows any Throwable, checked or not, without wrapping it, although
            // this method declares only IOException.
            throw sneakyThrow(t);
        }
    }

    /**
     * Walks the fields of an object from the current token. For each FIELD_NAME it reads the name,
     * advances onto the value, and hands name, derived key, parser and listener to a resolved
     * static value visitor. The loop repeats only while state is nonzero; with state zero the body
     * runs once.
     */
    private static void visitObjectFields(JsonParser parser, long k, JsonHandler listener) throws IOException {
        try {
            long k2 = k ^ 0x7da88a95f83aL;
            long k3 = k ^ 0x22aa18b115fcL;
            int feat = FeatureFlags.state();
            do {
                JsonToken token = parser.currentToken();
                if (token == JsonToken.FIELD_NAME) {
                    // The name is captured before the parser advances, so the value visitor
                    // receives it as a plain argument.
                    String fieldName = parser.currentName();
                    parser.nextToken();
                    Object[] args = ReflectionLookup.buildArgs(fieldName, k2, parser, listener);
                    Method m = ReflectionLookup.findMethod(-4539697292303898637L, k);
                    try {
                        m.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // With k non-negative and state zero, the method returns right after the first
                    // field.
                    if (k >= 0 && feat == 0) return;
                } else {
                    // Traced by case: with k < 0 and state nonzero, END_OBJECT returns and
                    // END_ARRAY is reported; with k >= 0 and state nonzero, both END_OBJECT and
                    // END_ARRAY return; with state zero, every non-name token is reported. For
                    // example, k = 5, state 1 and END_ARRAY returns, while k = -5 on the same
                    // token is reported.
                    if (k < 0 || feat == 0) {
                        if (token == JsonToken.END_OBJECT && feat != 0) return;
                    } else if (token == JsonToken.END_OBJECT || token == JsonToken.END_ARRAY) {
                        return;
                    }
                    // The reporting path does not move the parser, so if the resolved method
                    // returns normally the next pass sees the same token again.
                    Object[] args = ReflectionLookup.buildArgs(k3, token);
                    Method m = ReflectionLookup.findMethod(-4539755148640185829L, k);
                    try {
                        m.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } while (feat != 0);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Dispatches on the value token. Scalars go to a handler callback together with their text;
     * START_OBJECT and START_ARRAY go to resolved static visitors; any other token turns a decoded
     * prefix plus the token name into a message for a resolved static method. Which tokens are
     * accepted depends on mode() and the sign of k.
     */
    private static void visitScalarValue(String fieldName, long k, JsonParser parser, JsonHandler listener) throws IOException {
        try {
            long k1 = k ^ 0x129a3fd04f6L;
            long k2 = k ^ 0x23ab58aea939L;
            long k3 = k ^ 0x81021eaa6dL;
            int feat = FeatureFlags.mode();
            JsonToken token = parser.currentToken();
            // isScalarValue is true for Jackson's string, integer, float, true, false and null
            // tokens, and false for structure tokens and FIELD_NAME.
            if (feat == 0 && token.isScalarValue()) {
                // getText gives the value's text form, so the number 42 is passed as "42" and a
                // JSON null as "null". The arguments are the key's char part, the field name, the
                // text, the int part and the short part, in that order.
                Object[] args = ReflectionLookup.buildArgs((char) (k1 >>> 48), fieldName, parser.getText(), ((int) ((k1 << 16) >>> 32)), (short) ((k1 << 48) >>> 48));
                Method m = ReflectionLookup.findMethod(4091035054231893533L, k);
                boolean ok;
                try {
                    ok = (boolean) m.invoke(listener, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // A false from the callback ends the walk; otherwise the parser is advanced past
                // the scalar just below.
                if (!ok) throw new SkipSignal();
                parser.nextToken();
                return;
            }
            // With k > 0 and mode zero, START_OBJECT goes to its own visitor and expected becomes
            // START_ARRAY; otherwise the second visitor is the one used for START_OBJECT. For
            // example, with k = -1, mode 0 and START_ARRAY, expected stays START_OBJECT, nothing
            // matches, and the message path runs.
            JsonToken expected = JsonToken.START_OBJECT;
            if (k > 0 && feat == 0) {
                if (token == JsonToken.START_OBJECT) {
                    Object[] args = ReflectionLookup.buildArgs(fieldName, parser, listener, k2);
                    Method m = ReflectionLookup.findMethod(4091443015930204254L, k);
                    try {
                        m.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return;
                }
                expected = JsonToken.START_ARRAY;
            }
            if (token == expected) {
                Object[] args = ReflectionLookup.buildArgs(fieldName, parser, listener, k3);
                Method m = ReflectionLookup.findMethod(4091026489839292693L, k);
                try {
                    m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // With mode nonzero, the message path below runs after the visitor call instead of
                // returning.
                if (feat == 0) {
                    return;
                }
            }
            // The message is the decoded prefix followed by the enum constant name, for example
            // the prefix plus END_ARRAY.
            String tokenName = token.name();
            // The two constant arguments fold to fixed ints, and the string chosen depends on them
            // together with the low 32 bits of k.
            Object[] args2 = ReflectionLookup.buildArgs(decodeString(-214299450 + -(char) -17015, -214299450 + -(char) -4244,
                    (int) k) + tokenName);
            Method m2 = ReflectionLookup.findMethod(4091218920392854194L, k);
            try {
                m2.invoke(null, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Follows the same pattern as visitObjectValue, but for arrays and under mode(). The handler
     * is asked whether to enter; if yes, each element goes to a resolved static visitor with a
     * null field name until END_ARRAY, and if no, the subtree is skipped. With k non-negative,
     * END_ARRAY then triggers an end callback and the parser moves past it; any other token is
     * reported.
     */
    private static void visitArrayValue(String field, JsonParser parser, JsonHandler handler, long k) throws IOException {
        try {
            long k1 = k ^ 0x10121ea65ad4L;
            // This key derivation uses the same constant as k3 in visitScalarValue, so an element
            // is visited with the same derived key as a field value routed through that path.
            long k2 = k ^ 0x81021eaa6dL;
            long k3 = k ^ 0x792e669bece8L;
            long k4 = k ^ 0x5f83903a47abL;
            int feat = FeatureFlags.mode();
            JsonToken token = parser.currentToken();
            if (feat == 0 && token == JsonToken.START_ARRAY) {
                // The argument order here differs from the scalar callback: char part, int part,
                // short part, then the field name.
                Object[] args = ReflectionLookup.buildArgs((char) (k1 >>> 48), ((int) ((k1 << 16) >>> 32)), ((short) ((k1 << 48) >>> 48)), field);
                Method m = ReflectionLookup.findMethod(-7878681402361173319L, k);
                boolean ok;
                try {
                    ok = (boolean) m.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (ok) {
                    parser.nextToken();
                    // The loop ends only because each element visit moves the parser past one
                    // whole value. For [] the token after nextToken is already END_ARRAY, so the
                    // body never runs.
                    while (!(parser.currentToken() == JsonToken.END_ARRAY)) {
                        // Array elements have no name, so null is passed where a field name would
                        // go.
                        Object[] args2 = ReflectionLookup.buildArgs(null, k2, parser, handler);
                        Method m2 = ReflectionLookup.findMethod(-7878840337506552412L, k);
                        try {
                            m2.invoke(null, args2);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } else {
                    parser.skipChildren();
                }
                token = parser.currentToken();
                // With negative k the method returns while still on END_ARRAY. Unlike the object
                // visitor, k of zero still runs the closing check, since this test is k >= 0.
                if (!(k >= 0)) return;
                if (token == JsonToken.END_ARRAY) {
                    Object[] args3 = ReflectionLookup.buildArgs(k3, field);
                    Method m3 = ReflectionLookup.findMethod(-7878725794070342298L, k);
                    boolean ok2;
                    try {
                        ok2 = (boolean) m3.invoke(handler, args3);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // A false from the end callback stops the whole walk, in the same way as for
                    // objects.
                    if (!ok2) throw new SkipSignal();
                    // Stepping past END_ARRAY here leaves the caller on the next sibling token.
                    parser.nextToken();
                    return;
                }
                // A token other than END_ARRAY after the elements is reported with k4.
                Object[] args4 = ReflectionLookup.buildArgs(k4, token);
                Method m4 = ReflectionLookup.findMethod(-7878781916193341364L, k);
                try {
                    m4.invoke(null, args4);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return;
            }
            // Reached when mode is nonzero or the token is not START_ARRAY; the parser is left
            // where it was.
            Object[] args5 = ReflectionLookup.buildArgs(k4, token);
            Method m5 = ReflectionLookup.findMethod(-7878781916193341364L, k);
            try {
                m5.invoke(null, args5);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a message from a decoded prefix and the token's enum name and passes it to a resolved
     * static method. Anything that method throws is unwrapped and rethrown with its own type.
     */
    private static void reportUnexpectedToken(long k, JsonToken token) throws IOException {
        try {
            String tokenName = token.name();
            // The constant arguments fold to fixed ints, and the entry chosen depends on them
            // together with the low bits of k.
            Object[] args6 = ReflectionLookup.buildArgs(decodeString(1629331170 + 1048, -1629331170 - -2167, (int) k) + tokenName);
            Method m6 = ReflectionLookup.findMethod(-3098279816907233420L, k);
            try {
                m6.invoke(null, args6);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * This always throws, so it never returns normally.
     */
    private static void throwParseError(String m) throws IOException {
        throw new JsonParseFailure(m);
    }

    /**
     * Returns its argument unchanged.
     */
    private static Throwable wrapException(Throwable e) {
        return e;
    }

    /**
     * The cast to T is erased at runtime, so t is thrown with its real type and no
     * checked-exception declaration is required. The RuntimeException return type lets callers
     * write throw sneakyThrow(t) so the compiler treats the branch as ending, although the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Decodes entry idx of ENCODED once and keeps the interned result in TABLE_CACHE, so later
     * calls with the same idx get the cached string back. The cached value reflects the b and k of
     * the first call for that index. Both arrays have two slots, so a and k must combine to an
     * index of 0 or 1, or the array access throws.
     */
    private static String decodeString(int a, int b, int k) {
        // Only a and the low 16 bits of k pick the entry, and b is not used here. For example, a ^
        // k = 0x7373 gives 0x7373 ^ 0x7372 = 1.
        int idx = (a ^ k) ^ 0x7372;
        idx &= 0xFFFF;

        if (TABLE_CACHE[idx] == null) {
            int g;
            // toCharArray returns a new array, so decoding in place leaves the ENCODED entry
            // itself unchanged.
            char[] data = ENCODED[idx].toCharArray();

            // initial seed
            switch (data[0] & 0xFF) {
                case 0:
                    g = 9;
                    break;
                case 1:
                    g = 83;
                    break;
                case 2:
                    g = 161;
                    break;
                case 3:
                    g = 41;
                    break;
                case 4:
                    g = 3;
                    break;
                case 5:
                    g = 235;
                    break;
                case 6:
                    g = 108;
                    break;
                case 7:
                    g = 168;
                    break;
                case 8:
                    g = 102;
                    break;
                case 9:
                    g = 200;
                    break;
                case 10:
                    g = 68;
                    break;
                case 11:
                    g = 55;
                    break;
                case 12:
                    g = 62;
                    break;
                case 13:
                    g = 99;
                    break;
                case 14:
                    g = 147;
                    break;
                case 15:
                    g = 125;
                    break;
                case 16:
                    g = 43;
                    break;
                case 17:
                    g = 20;
                    break;
                case 18:
                    g = 90;
                    break;
                case 19:
                    g = 121;
                    break;
                case 20:
                    g = 187;
                    break;
                case 21:
                    g = 255;
                    break;
                case 22:
                    g = 58;
                    break;
                case 23:
                    g = 143;
                    break;
                case 24:
                    g = 136;
                    break;
                case 25:
                    g = 76;
                    break;
                case 26:
                    g = 228;
                    break;
                case 27:
                    g = 101;
                    break;
                case 28:
                    g = 157;
                    break;
                case 29:
                    g = 232;
                    break;
                case 30:
                    g = 22;
                    break;
                case 31:
                    g = 190;
                    break;
                case 32:
                    g = 72;
                    break;
                case 33:
                    g = 120;
                    break;
                case 34:
                    g = 44;
                    break;
                case 35:
                    g = 114;
                    break;
                case 36:
                    g = 203;
                    break;
                case 37:
                    g = 54;
                    break;
                case 38:
                    g = 71;
                    break;
                case 39:
                    g = 28;
                    break;
                case 40:
                    g = 98;
                    break;
                case 41:
                    g = 123;
                    break;
                case 42:
                    g = 137;
                    break;
                case 43:
                    g = 207;
                    break;
                case 44:
                    g = 229;
                    break;
                case 45:
                    g = 61;
                    break;
                case 46:
                    g = 94;
                    break;
                case 47:
                    g = 103;
                    break;
                case 48:
                    g = 88;
                    break;
                case 49:
                    g = 29;
                    break;
                case 50:
                    g = 25;
                    break;
                case 51:
                    g = 57;
                    break;
                case 52:
                    g = 13;
                    break;
                case 53:
                    g = 86;
                    break;
                case 54:
                    g = 118;
                    break;
                case 55:
                    g = 154;
                    break;
                case 56:
                    g = 238;
                    break;
                case 57:
                    g = 226;
                    break;
                case 58:
                    g = 172;
                    break;
                case 59:
                    g = 69;
                    break;
                case 60:
                    g = 159;
                    break;
                case 61:
                    g = 145;
                    break;
                case 62:
                    g = 139;
                    break;
                case 63:
                    g = 45;
                    break;
                case 64:
                    g = 150;
                    break;
                case 65:
                    g = 218;
                    break;
                case 66:
                    g = 11;
                    break;
                case 67:
                    g = 175;
                    break;
                case 68:
                    g = 110;
                    break;
                case 69:
                    g = 248;
                    break;
                case 70:
                    g = 26;
                    break;
                case 71:
                    g = 31;
                    break;
                case 72:
                    g = 152;
                    break;
                case 73:
                    g = 186;
                    break;
                case 74:
                    g = 213;
                    break;
                case 75:
                    g = 170;
                    break;
                case 76:
                    g = 192;
                    break;
                case 77:
                    g = 105;
                    break;
                case 78:
                    g = 81;
                    break;
                case 79:
                    g = 4;
                    break;
                case 80:
                    g = 39;
                    break;
                case 81:
                    g = 167;
                    break;
                case 82:
                    g = 156;
                    break;
                case 83:
                    g = 191;
                    break;
                case 84:
                    g = 95;
                    break;
                case 85:
                    g = 70;
                    break;
                case 86:
                    g = 219;
                    break;
                case 87:
                    g = 34;
                    break;
                case 88:
                    g = 160;
                    break;
                case 89:
                    g = 67;
                    break;
                case 90:
                    g = 220;
                    break;
                case 91:
                    g = 221;
                    break;
                case 92:
                    g = 21;
                    break;
                case 93:
                    g = 179;
                    break;
                case 94:
                    g = 97;
                    break;
                case 95:
                    g = 178;
                    break;
                case 96:
                    g = 2;
                    break;
                case 97:
                    g = 188;
                    break;
                case 98:
                    g = 198;
                    break;
                case 99:
                    g = 236;
                    break;
                case 100:
                    g = 224;
                    break;
                case 101:
                    g = 14;
                    break;
                case 102:
                    g = 202;
                    break;
                case 103:
                    g = 35;
                    break;
                case 104:
                    g = 87;
                    break;
                case 105:
                    g = 128;
                    break;
                case 106:
                    g = 51;
                    break;
                case 107:
                    g = 7;
                    break;
                case 108:
                    g = 127;
                    break;
                case 109:
                    g = 65;
                    break;
                case 110:
                    g = 233;
                    break;
                case 111:
                    g = 18;
                    break;
                case 112:
                    g = 195;
                    break;
                case 113:
                    g = 138;
                    break;
                case 114:
                    g = 19;
                    break;
                case 115:
                    g = 24;
                    break;
                case 116:
                    g = 199;
                    break;
                case 117:
                    g = 185;
                    break;
                case 118:
                    g = 216;
                    break;
                case 119:
                    g = 242;
                    break;
                case 120:
                    g = 252;
                    break;
                case 121:
                    g = 75;
                    break;
                case 122:
                    g = 15;
                    break;
                case 123:
                    g = 180;
                    break;
                case 124:
                    g = 0;
                    break;
                case 125:
                    g = 74;
                    break;
                case 126:
                    g = 196;
                    break;
                case 127:
                    g = 177;
                    break;
                case 128:
                    g = 148;
                    break;
                case 129:
                    g = 12;
                    break;
                case 130:
                    g = 40;
                    break;
                case 131:
                    g = 149;
                    break;
                case 132:
                    g = 115;
                    break;
                case 133:
                    g = 176;
                    break;
                case 134:
                    g = 50;
                    break;
                case 135:
                    g = 222;
                    break;
                case 136:
                    g = 111;
                    break;
                case 137:
                    g = 183;
                    break;
                case 138:
                    g = 66;
                    break;
                case 139:
                    g = 194;
                    break;
                case 140:
                    g = 64;
                    break;
                case 141:
                    g = 223;
                    break;
                case 142:
                    g = 23;
                    break;
                case 143:
                    g = 73;
                    break;
                case 144:
                    g = 116;
                    break;
                case 145:
                    g = 231;
                    break;
                case 146:
                    g = 165;
                    break;
                case 147:
                    g = 141;
                    break;
                case 148:
                    g = 254;
                    break;
                case 149:
                    g = 113;
                    break;
                case 150:
                    g = 131;
                    break;
                case 151:
                    g = 240;
                    break;
                case 152:
                    g = 209;
                    break;
                case 153:
                    g = 162;
                    break;
                case 154:
                    g = 212;
                    break;
                case 155:
                    g = 135;
                    break;
                case 156:
                    g = 153;
                    break;
                case 157:
                    g = 117;
                    break;
                case 158:
                    g = 208;
                    break;
                case 159:
                    g = 211;
                    break;
                case 160:
                    g = 107;
                    break;
                case 161:
                    g = 33;
                    break;
                case 162:
                    g = 1;
                    break;
                case 163:
                    g = 63;
                    break;
                case 164:
                    g = 48;
                    break;
                case 165:
                    g = 245;
                    break;
                case 166:
                    g = 5;
                    break;
                case 167:
                    g = 214;
                    break;
                case 168:
                    g = 46;
                    break;
                case 169:
                    g = 16;
                    break;
                case 170:
                    g = 253;
                    break;
                case 171:
                    g = 6;
                    break;
                case 172:
                    g = 93;
                    break;
                case 173:
                    g = 244;
                    break;
                case 174:
                    g = 174;
                    break;
                case 175:
                    g = 237;
                    break;
                case 176:
                    g = 132;
                    break;
                case 177:
                    g = 109;
                    break;
                case 178:
                    g = 217;
                    break;
                case 179:
                    g = 182;
                    break;
                case 180:
                    g = 215;
                    break;
                case 181:
                    g = 189;
                    break;
                case 182:
                    g = 60;
                    break;
                case 183:
                    g = 164;
                    break;
                case 184:
                    g = 249;
                    break;
                case 185:
                    g = 243;
                    break;
                case 186:
                    g = 96;
                    break;
                case 187:
                    g = 230;
                    break;
                case 188:
                    g = 37;
                    break;
                case 189:
                    g = 181;
                    break;
                case 190:
                    g = 80;
                    break;
                case 191:
                    g = 30;
                    break;
                case 192:
                    g = 155;
                    break;
                case 193:
                    g = 246;
                    break;
                case 194:
                    g = 206;
                    break;
                case 195:
                    g = 126;
                    break;
                case 196:
                    g = 234;
                    break;
                case 197:
                    g = 241;
                    break;
                case 198:
                    g = 100;
                    break;
                case 199:
                    g = 124;
                    break;
                case 200:
                    g = 91;
                    break;
                case 201:
                    g = 184;
                    break;
                case 202:
                    g = 17;
                    break;
                case 203:
                    g = 47;
                    break;
                case 204:
                    g = 225;
                    break;
                case 205:
                    g = 169;
                    break;
                case 206:
                    g = 89;
                    break;
                case 207:
                    g = 129;
                    break;
                case 208:
                    g = 36;
                    break;
                case 209:
                    g = 163;
                    break;
                case 210:
                    g = 247;
                    break;
                case 211:
                    g = 210;
                    break;
                case 212:
                    g = 84;
                    break;
                case 213:
                    g = 32;
                    break;
                case 214:
                    g = 10;
                    break;
                case 215:
                    g = 49;
                    break;
                case 216:
                    g = 166;
                    break;
                case 217:
                    g = 79;
                    break;
                case 218:
                    g = 53;
                    break;
                case 219:
                    g = 173;
                    break;
                case 220:
                    g = 106;
                    break;
                case 221:
                    g = 140;
                    break;
                case 222:
                    g = 134;
                    break;
                case 223:
                    g = 204;
                    break;
                case 224:
                    g = 104;
                    break;
                case 225:
                    g = 146;
                    break;
                case 226:
                    g = 112;
                    break;
                case 227:
                    g = 158;
                    break;
                case 228:
                    g = 205;
                    break;
                case 229:
                    g = 142;
                    break;
                case 230:
                    g = 239;
                    break;
                case 231:
                    g = 56;
                    break;
                case 232:
                    g = 144;
                    break;
                case 233:
                    g = 77;
                    break;
                case 234:
                    g = 82;
                    break;
                case 235:
                    g = 92;
                    break;
                case 236:
                    g = 78;
                    break;
                case 237:
                    g = 133;
                    break;
                case 238:
                    g = 251;
                    break;
                case 239:
                    g = 59;
                    break;
                case 240:
                    g = 250;
                    break;
                case 241:
                    g = 130;
                    break;
                case 242:
                    g = 197;
                    break;
                case 243:
                    g = 38;
                    break;
                case 244:
                    g = 52;
                    break;
                case 245:
                    g = 201;
                    break;
                case 246:
                    g = 171;
                    break;
                case 247:
                    g = 151;
                    break;
                case 248:
                    g = 119;
                    break;
                case 249:
                    g = 227;
                    break;
                case 250:
                    g = 122;
                    break;
                case 251:
                    g = 27;
                    break;
                case 252:
                    g = 85;
                    break;
                case 253:
                    g = 8;
                    break;
                case 254:
                    g = 42;
                    break;
                // Only the value 255 reaches the default, because & 0xFF caps the selector at 255
                // and cases 0 to 254 are listed.
                default:
                    g = 193;
                    break;
            }

            // derive keys
            int seed = (k ^ b) & 0xFF;
            // Both operands lie in 0..255, so adding 256 once brings any negative result back into
            // range. For example, 10 - 20 = -10 becomes 246.
            seed -= g;
            if (seed < 0) seed += 256;

            // The second seed comes from bits 8 to 15 of k ^ b; for example, 0x1234 gives 0x12,
            // which is 18, before g is subtracted.
            int seed2 = ((k ^ b) & 0xFFFF) >>> 8;
            seed2 -= g;
            if (seed2 < 0) seed2 += 256;

            // decrypt
            for (int i = 0; i < data.length; i++) {
                // Even positions use the first seed and odd positions the second. Each seed is
                // updated from the character just decoded, so the characters have to be processed
                // in order from the start.
                if (i % 2 == 0) {
                    data[i] ^= seed;
                    // Before masking, this is an 8-bit rotate right by 3; for example, seed 0x01
                    // gives 0x20.
                    int rot = (seed >>> 3) | (seed << 5);
                    // Masking keeps the seed within one byte, and XORing a char with a byte
                    // changes only its low 8 bits.
                    seed = (rot ^ data[i]) & 0xFF;
                } else {
                    data[i] ^= seed2;
                    int rot = (seed2 >>> 3) | (seed2 << 5);
                    seed2 = (rot ^ data[i]) & 0xFF;
                }
            }

            // Interning makes every caller share one String instance per decoded value.
            TABLE_CACHE[idx] = new String(data).intern();
        }
        return TABLE_CACHE[idx];
    }

    /**
     * Holds the packed entries that the static initializer fills, one per block.
     */
    private static final String[] ENCODED = new String[2];
    /**
     * Holds decoded strings, each null until decodeString first asks for that index.
     */
    private static final String[] TABLE_CACHE = new String[2];

    static {
        // unpacks the length-prefixed string table
        String raw = "";
        int len = raw.length();
        // pos starts at -1 because the loop pre-increments it. The first block is 0x11, or 17,
        // chars long, and each later length is read from the char just after the previous block.
        // For example, the first block is chars 0 to 16, its length char sits at 17, and the next
        // block starts at 18.
        int pos = -1, off = 0, block = 0x11;
        while (true) {
            char[] buf = raw.substring(++pos, pos + block).toCharArray();
            int i = 0;
            do {
                // The key cycles every 7 positions and starts again at position 0 in each block.
                int k = switch (i % 7) {
                    case 0 -> 0x39;
                    case 1 -> 0x07;
                    case 2 -> 0x45;
                    case 3 -> 0x54;
                    case 4 -> 0x34;
                    case 5 -> 0x16;
                    default -> 0x51;
                };
                // Each char is XORed with 2 ^ k; for example, position 0 uses 2 ^ 0x39 = 0x3B.
                buf[i] ^= (2 ^ k);
                i++;
            } while (i < buf.length);
            // off counts finished blocks and is the slot each unpacked block is stored in.
            ENCODED[off++] = new String(buf).intern();
            // Unpacking stops once the position of the next length char reaches the end of raw.
            if ((pos += block) < len) {
                block = raw.charAt(pos);
            } else {
                break;
            }
        }
    }

}
