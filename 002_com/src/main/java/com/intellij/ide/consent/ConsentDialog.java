package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;
import com.intellij.openapi.ui.DialogWrapper;
import javax.swing.JComponent;

/** The EAP-feedback consent dialog: the consent's widget, with OK and Cancel. */
final class ConsentDialog extends DialogWrapper {
  private final ConsentWidget widget;

  ConsentDialog(String statement, Consent consent, long key) {
    super(true);
    widget = new ConsentWidget(key, consent);
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return widget;
  }
}
