/*
 * Checks that DateFactory and StringTableDecoder each fail in their static initialisers when no
 * licence key is available. The shared assertion unwraps the ExceptionInInitializerError, checks
 * the cause's type and message, and then looks for a class-initialiser frame in that cause.
 */
package com.intellij.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class DateFactoryTest {
    /** The class's initialiser stops at the key chain's refusal, before its hidden table is read. */
    private static void assertStopsWithoutALicenceKey(Class<?> owner, Executable use) {
        ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class, use);
        IllegalStateException refusal = assertInstanceOf(IllegalStateException.class, e.getCause());
        assertEquals("no licence key available", refusal.getMessage());
        // Only the first <clinit> frame in the trace is checked, so the test fails if some other
        // class's initialiser raised the refusal first. The whole trace is the failure message.
        assertTrue(Arrays.stream(refusal.getStackTrace()).filter(f -> f.getMethodName().equals("<clinit>")).findFirst()
                     .map(f -> f.getClassName().equals(owner.getName())).orElse(false), Arrays.toString(refusal.getStackTrace()));
    }

    @Test
    void hiddenTablesStayClosedWithoutALicenceKey() {
        assertStopsWithoutALicenceKey(DateFactory.class, () -> DateFactory.makeDate(2020, 0, 1, 0L));
        assertStopsWithoutALicenceKey(StringTableDecoder.class, () -> StringTableDecoder.decode(0, 0L));
    }
}
