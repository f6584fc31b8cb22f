package com.intellij.ide.consent;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The consent screens keep their strings in hidden tables whose packed text is empty: their first use stops there. */
class ConsentScreensTest {
  private static void assertStopsAtHiddenStrings(Executable use) {
    ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class, use);
    assertInstanceOf(StringIndexOutOfBoundsException.class, stop.getCause());
  }

  @Test
  void consentPanelStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new ConsentPanel(new ConfigStore() {}, 0L, () -> {}, new ConsentPanelModel() {}, "title"));
  }

  @Test
  void consentDialogsStopAtTheirHiddenStringsBeforeAnyDialogShows() {
    assertStopsAtHiddenStrings(() -> ConsentDialogs.showConsentDialog("statement", 'a', 0, (short) 0));
  }
}
