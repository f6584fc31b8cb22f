package com.intellij.ide.consent;

import java.awt.CardLayout;
import javax.swing.JPanel;

/** Keeps a consent panel's visible card in step with the current card key: a card is added and shown under its name. */
final class CardSwitcher implements CardListener {
  private final ConsentPanel panel;
  private final CardLayout layout;
  private final JPanel cards;

  CardSwitcher(ConsentPanel panel, CardLayout layout, JPanel cards) {
    this.panel = panel;
    this.layout = layout;
    this.cards = cards;
  }

  @Override
  public void cardChanged(CardKey card) {
    layout.show(cards, card.name());
    panel.revalidate();
  }
}
