package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;
import javax.swing.JPanel;

/**
 * The part of a consent screen that stands for one data-sharing consent, above its Done button. ConsentPanel asks
 * it and clears it through its hidden member lookup.
 */
final class ConsentWidget extends JPanel implements Checkable {
  private final Consent consent;

  ConsentWidget(long key, Consent consent) {
    this.consent = consent;
    setOpaque(false);
  }
}
