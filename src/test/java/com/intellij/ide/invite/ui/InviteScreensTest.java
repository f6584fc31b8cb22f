package com.intellij.ide.invite.ui;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.remote.proxy.ConsentOptions2;
import com.intellij.ui.components.JBPanel;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The invite screens keep their strings in hidden tables whose packed text is empty: opening one stops in its class
 * initialiser (or, once the shared banner base has failed, at that base being unusable).
 */
class InviteScreensTest {
  private static void assertStopsAtHiddenStrings(Executable open) {
    LinkageError stop = assertThrows(LinkageError.class, open);
    StringBuilder chain = new StringBuilder();
    for (Throwable t = stop; t != null; t = t.getCause()) {
      chain.append(t).append('\n');
    }
    assertTrue(chain.toString().contains("StringIndexOutOfBoundsException"), chain.toString());
  }

  @Test
  void cardContainerStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(
      () -> new InviteDialogPanel<>(new ActionHost() {}, new ConsentOptions2() {}, new JBPanel<>(), new JPanel(), null, null, true, 0L));
  }

  @Test
  void bannerPanelStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new EditorBannerPanel<>(0L, null) {
      @Override
      JPanel createContentPanel(long key) {
        return new JPanel();
      }
    });
  }

  @Test
  void startSessionScreenStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new InvitePanel(null, 0L));
  }

  @Test
  void accessSettingsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new AccessSettingsPanel(null, '\0', 0, (short) 0));
  }

  @Test
  void policySettingsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new SettingsPanel(null, 0L));
  }

  @Test
  void privacyOptionsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new PrivacyOptionsPanel(0L, null));
  }

  @Test
  void itemListStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new ItemListPanel(null, null, 0L, null));
  }

  @Test
  void joinSessionScreenStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(() -> new JoinSessionPanel(new ActionHost() {}, null, null, 0L));
  }
}
