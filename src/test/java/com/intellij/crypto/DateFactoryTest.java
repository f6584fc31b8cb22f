package com.intellij.crypto;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DateFactoryTest {
    @Test
    void hiddenTablesStayClosedWithoutALicenceKey() {
        ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class, () -> DateFactory.makeDate(2020, 0, 1, 0L));
        assertInstanceOf(IllegalStateException.class, e.getCause());
        assertThrows(ExceptionInInitializerError.class, () -> StringTableDecoder.decode(0, 0L));
    }
}
