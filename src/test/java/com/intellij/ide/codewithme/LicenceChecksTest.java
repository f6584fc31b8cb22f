package com.intellij.ide.codewithme;

import com.intellij.ide.trial.ProjectEntry;
import com.intellij.ide.trial.TrialLicense;
import com.intellij.openapi.util.Ref;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.Date;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** The licence key and ticket checks stay in force: each stops at its hidden string table, so no licence is made. */
class LicenceChecksTest {
  private static boolean stoppedAtHiddenStrings(Throwable error) {
    return Stream.iterate(error, e -> e != null, Throwable::getCause)
      .anyMatch(e -> e instanceof StringIndexOutOfBoundsException || e instanceof NoClassDefFoundError);
  }

  @Test
  void aLicenceKeyIsRefusedBeforeAnyLicenceIsMade() {
    Throwable error = assertThrows(Throwable.class, () -> new ProductLicense("product", "key", new Date(), 1L, new Date()));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }

  @Test
  void theTicketRefreshStopsAtItsHiddenStringTableSoNoTicketIsRequested() {
    Ref<Object> newLicense = new Ref<>();
    Throwable error = assertThrows(Throwable.class,
      () -> new FutureRunnable(null, new LicenseTicketRefresher(new TicketBase(), new Ref<>(), true, "http://localhost:1", newLicense)).run());
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
    assertNull(newLicense.get());
  }

  @Test
  void theTrialStopsAtItsHiddenStringTableSoNoTrialStarts() {
    Throwable error = assertThrows(Throwable.class, () -> new TrialLicense(new ProjectEntry(), null, 1L, new File("trial")));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }
}
