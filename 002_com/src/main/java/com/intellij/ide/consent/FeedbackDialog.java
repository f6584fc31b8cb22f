package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import javax.swing.JComponent;

/** The feedback/config dialog: a consent panel over the settings store, closed when the panel is done. */
final class FeedbackDialog extends DialogWrapper {
  private final ConsentPanel panel;

  FeedbackDialog(ConfigStore store, long key, CallbackGroup model, String announcement) {
    super(true);
    panel = new ConsentPanel(store, key, () -> close(OK_EXIT_CODE), model, announcement);
    Disposer.register(getDisposable(), panel);
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return panel;
  }
}
