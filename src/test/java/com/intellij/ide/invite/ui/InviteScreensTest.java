package com.intellij.ide.invite.ui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.remote.proxy.ConsentOptions2;
import com.intellij.ui.components.JBPanel;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

/** The invite screens keep their strings in hidden tables whose packed text is empty: opening one stops there. */
class InviteScreensTest {
  @Test
  void cardContainerStopsAtItsHiddenStrings() {
    ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class,
      () -> new InviteDialogPanel<>(new ActionHost() {}, new ConsentOptions2() {}, new JBPanel<>(), new JPanel(), null, null, true, 0L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, stop.getCause());
  }

  @Test
  void bannerPanelStopsAtItsHiddenStrings() {
    ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class, () -> new EditorBannerPanel<>(0L, null) {
      @Override
      JPanel createContentPanel(long key) {
        return new JPanel();
      }
    });
    assertInstanceOf(StringIndexOutOfBoundsException.class, stop.getCause());
  }
}
