// Stand-in for the IDE's list component (host API, not fetched): only the members this project calls, over a Swing JList.
package com.intellij.ui.components;

import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<E> extends JList<E> {
  private boolean expandableItemsEnabled = true;

  public JBList(ListModel<E> model) {
    super(model);
  }

  /** Whether a row too wide for the list is shown whole on hover. */
  public void setExpandableItemsEnabled(boolean enabled) {
    expandableItemsEnabled = enabled;
  }
}
