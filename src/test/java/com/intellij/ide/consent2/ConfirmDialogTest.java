package com.intellij.ide.consent2;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

import com.intellij.ide.remote.proxy.ItemSource;
import org.junit.jupiter.api.Test;

/** The confirm dialog keeps its strings in a hidden table whose packed text is empty: opening it stops there. */
class ConfirmDialogTest {
  @Test
  void confirmDialogStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(ConfirmDialog.class, () -> new ConfirmDialog(0L, new ItemSource() {}, new SessionState() {}));
  }
}
