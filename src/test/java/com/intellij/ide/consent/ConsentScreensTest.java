package com.intellij.ide.consent;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

import org.junit.jupiter.api.Test;

/** The consent screens keep their strings in hidden tables whose packed text is empty: their first use stops there. */
class ConsentScreensTest {
  @Test
  void consentPanelStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(ConsentPanel.class, () -> new ConsentPanel(new ConfigStore() {}, 0L, () -> {}, new ConsentPanelModel() {}, "title"));
  }

  @Test
  void consentDialogsStopAtTheirHiddenStringsBeforeAnyDialogShows() {
    assertStopsAtHiddenStrings(ConsentDialogs.class, () -> ConsentDialogs.showConsentDialog("statement", 'a', 0, (short) 0));
  }
}
