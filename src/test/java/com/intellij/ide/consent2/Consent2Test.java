package com.intellij.ide.consent2;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ConfigStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The consent2 classes keep their strings in hidden tables whose packed text is empty: their first use stops there. */
class Consent2Test {
  private static void assertStopsAtHiddenStrings(Executable use) {
    ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class, use);
    assertInstanceOf(StringIndexOutOfBoundsException.class, stop.getCause());
  }

  @Test
  void sessionServiceStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new RemoteSessionService(new ConfigStore() {}, 0L, new SessionState() {}, new ClientSession() {}));
  }

  @Test
  void notificationsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(() -> NotificationHelper.runInBackground(0L, () -> {}));
  }

  @Test
  void subscriptionTipsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new SubscriptionTipsPanel('a', new SessionState() {}, 0, new ClientSession() {}, (short) 0));
  }

  @Test
  void theLicenceFlowStopsAtItsHiddenStringsBeforeAnyDialog() {
    assertStopsAtHiddenStrings(() -> new LicenseDialogs().showDialog(new SessionState() {}, 'a', 0, (short) 0));
  }

  @Test
  void theLicenceDialogStopsAtItsHiddenStringsBeforeItShows() {
    assertStopsAtHiddenStrings(() -> new ConsentDialog(new SessionState() {}, 0L));
  }
}
