package com.intellij.ide.f.e;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.intellij.ide.gdpr.localConsents.LocalConsentOptions;
import org.junit.jupiter.api.Test;

/** The licensing gates stay in force: their first use stops at the hidden string table, so nothing is granted. */
class ATest {
  @Test
  void licensingGatesStopAtTheirHiddenStringsAndGrantNoTraceConsent() {
    assertStopsAtHiddenStrings(A.class, () -> A.enableTraceCollection(1L));
    assertFalse(LocalConsentOptions.INSTANCE.getTraceDataCollectionNonComPermission());
  }
}
