/*
 * Opens each invite screen with null or placeholder arguments and checks which class's hidden
 * strings it stops at. InviteDialogPanel, ItemListPanel and JoinSessionPanel are expected to stop
 * in their own initialisers. InvitePanel, AccessSettingsPanel, SettingsPanel, PrivacyOptionsPanel
 * and the anonymous panel are expected to stop in EditorBannerPanel's, which Java initialises
 * before any subclass of it.
 */
package com.intellij.ide.invite.ui;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;

import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.remote.proxy.ScreenModel;
import com.intellij.ui.components.JBPanel;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

/**
 * The invite screens keep their strings in hidden tables whose packed text is empty: opening one stops in its class
 * initialiser, or in that of the banner base (EditorBannerPanel) that it extends.
 */
class InviteScreensTest {
  @Test
  void cardContainerStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(InviteDialogPanel.class,
      () -> new InviteDialogPanel<>(new ActionHost() {}, new ScreenModel() {}, new JBPanel<>(), new JPanel(), null, null, true, 0L));
  }

  @Test
  void bannerPanelStopsAtItsHiddenStrings() {
    // The anonymous subclass supplies createContentPanel. Initialising it first initialises
    // EditorBannerPanel, where the stop is expected, so the override never runs.
    assertStopsAtHiddenStrings(EditorBannerPanel.class, () -> new EditorBannerPanel<>(0L, null) {
      @Override
      JPanel createContentPanel(long key) {
        return new JPanel();
      }
    });
  }

  @Test
  void startSessionScreenStopsAtItsHiddenStrings() {
    // The expected class is EditorBannerPanel, not InvitePanel, as it is for the three settings
    // screens below.
    assertStopsAtHiddenStrings(EditorBannerPanel.class, () -> new InvitePanel(null, 0L));
  }

  @Test
  void accessSettingsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(EditorBannerPanel.class, () -> new AccessSettingsPanel(null, '\0', 0, (short) 0));
  }

  @Test
  void policySettingsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(EditorBannerPanel.class, () -> new SettingsPanel(null, 0L));
  }

  @Test
  void privacyOptionsStopAtTheirHiddenStrings() {
    assertStopsAtHiddenStrings(EditorBannerPanel.class, () -> new PrivacyOptionsPanel(0L, null));
  }

  @Test
  void itemListStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(ItemListPanel.class, () -> new ItemListPanel(null, null, 0L, null));
  }

  @Test
  void joinSessionScreenStopsAtItsHiddenStrings() {
    assertStopsAtHiddenStrings(JoinSessionPanel.class, () -> new JoinSessionPanel(new ActionHost() {}, null, null, 0L));
  }
}
