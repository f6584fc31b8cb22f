package com.intellij.ide.f.e;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.intellij.ide.gdpr.localConsents.LocalConsentOptions;
import org.junit.jupiter.api.Test;

/** The licensing gates (job 19) stay in force: their first use stops at the hidden string table, so nothing is granted. */
class ATest {
  @Test
  void licensingGatesStopAtTheirHiddenStringsAndGrantNoTraceConsent() {
    ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class, () -> A.enableTraceCollection(1L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, stop.getCause());
    assertFalse(LocalConsentOptions.INSTANCE.getTraceDataCollectionNonComPermission());
  }
}
