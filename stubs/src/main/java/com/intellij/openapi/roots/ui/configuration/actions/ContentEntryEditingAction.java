// Stand-in for the IDE's content-entry editing action (host API, not fetched): an action on the folders selected
// in the content-entries tree.
package com.intellij.openapi.roots.ui.configuration.actions;

import com.intellij.openapi.actionSystem.AnAction;
import javax.swing.JTree;

public abstract class ContentEntryEditingAction extends AnAction {
  protected final JTree myTree;

  protected ContentEntryEditingAction(JTree tree) {
    super(null);
    myTree = tree;
  }
}
