package com.intellij.ide.consent2;

import javax.swing.JButton;

/** A licence/consent dialog as its panel and session see it: shown, accepted or not, with a message and its OK button. */
interface ConsentView {
  void showDialog(long key);

  void setAccepted(long key, boolean accepted);

  void setMessage(String message, long key);

  JButton getOkButton();
}
