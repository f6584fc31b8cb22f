/*
 * Makes or calls each of five consent2 classes with empty anonymous implementations and zero or
 * placeholder arguments. Each is checked to stop at that class's own hidden strings on its first
 * use.
 */
package com.intellij.ide.consent2;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ConfigStore;
import org.junit.jupiter.api.Test;

/** The consent2 classes keep their strings in hidden tables whose packed text is empty: their first use stops there. */
class Consent2Test {
  @Test
  void sessionServiceStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(RemoteSessionService.class, () -> new RemoteSessionService(new ConfigStore() {}, 0L, new SessionState() {}, new ClientSession() {}));
  }

  @Test
  void notificationsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(NotificationHelper.class, () -> NotificationHelper.runInBackground(0L, () -> {}));
  }

  @Test
  void subscriptionTipsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(SubscriptionTipsPanel.class, () -> new SubscriptionTipsPanel('a', new SessionState() {}, 0, new ClientSession() {}, (short) 0));
  }

  @Test
  void theLicenceFlowStopsAtItsHiddenStringsBeforeAnyDialog() {
    // Constructing LicenseDialogs initialises it, so the stop comes at new, before showDialog is
    // reached.
    assertStopsAtHiddenStrings(LicenseDialogs.class, () -> new LicenseDialogs().showDialog(new SessionState() {}, 'a', 0, (short) 0));
  }

  @Test
  void theLicenceDialogStopsAtItsHiddenStringsBeforeItShows() {
    // The dialog is made with an empty session state, so the stop depends only on the class, not
    // on any state it reads.
    assertStopsAtHiddenStrings(ConsentDialog.class, () -> new ConsentDialog(new SessionState() {}, 0L));
  }
}
