/*
 * Checks three licence steps: making a product licence from a key, refreshing a ticket and
 * starting a trial. Each must stop at its own hidden string table through the shared assertion.
 */
package com.intellij.ide.codewithme;

import com.intellij.ide.trial.ProjectEntry;
import com.intellij.ide.trial.TrialLicense;
import com.intellij.openapi.util.Ref;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.Date;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;
import static org.junit.jupiter.api.Assertions.*;

/** The licence key and ticket checks stay in force: each stops at its hidden string table, so no licence is made. */
class LicenceChecksTest {
  @Test
  void aLicenceKeyIsRefusedBeforeAnyLicenceIsMade() {
    assertStopsAtHiddenStrings(ProductLicense.class, () -> new ProductLicense("product", "key", new Date(), 1L, new Date()));
  }

  @Test
  void theTicketRefreshStopsAtItsHiddenStringTableSoNoTicketIsRequested() {
    Ref<Object> newLicense = new Ref<>();
    // The refresher is run through a FutureRunnable, yet its own class is the expected stop.
    assertStopsAtHiddenStrings(LicenseTicketRefresher.class, () -> new FutureRunnable(null, new LicenseTicketRefresher(new TicketBase(), new Ref<>(), true, "http://localhost:1", newLicense)).run());
    // newLicense is the holder handed to the refresher; it stays empty, so no licence was stored.
    assertNull(newLicense.get());
  }

  @Test
  void theTrialStopsAtItsHiddenStringTableSoNoTrialStarts() {
    assertStopsAtHiddenStrings(TrialLicense.class, () -> new TrialLicense(new ProjectEntry(), null, 1L, new File("trial")));
  }
}
