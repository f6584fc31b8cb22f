package com.intellij.ide.consent2;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.intellij.ide.remote.proxy.ItemSource;
import org.junit.jupiter.api.Test;

/** The confirm dialog keeps its strings in a hidden table whose packed text is empty: opening it stops there. */
class ConfirmDialogTest {
  @Test
  void confirmDialogStopsAtItsHiddenStrings() {
    ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class,
      () -> new ConfirmDialog(0L, new ItemSource() {}, new SessionState() {}));
    assertInstanceOf(StringIndexOutOfBoundsException.class, stop.getCause());
  }
}
