/*
 * Toggles roots of the provider's kind for the folders selected in the content-entries tree. For
 * each selected path, it finds the content entry that contains the folder's URL. It then removes
 * the pointer with that URL from the provider's roots for the entry, or adds a new one if there is
 * none. New pointers belong to the given disposable.
 */
package com.jetbrains.python.resourceRoots;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager;
import com.jetbrains.python.module.PyContentEntriesEditor;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Marks the folders selected in the content-entries tree as roots of its provider's kind, or unmarks them. */
public class RootEntryEditingAction extends ContentEntryEditingAction {
  private final ResourceRootProvider myProvider;
  private final Disposable myDisposable;
  private final PyContentEntriesEditor myEditor;
  private final ModifiableRootModel myModel;

  public RootEntryEditingAction(ResourceRootProvider provider, JTree tree, Disposable disposable,
                                PyContentEntriesEditor editor, ModifiableRootModel model) {
    super(tree);
    myProvider = provider;
    myDisposable = disposable;
    myEditor = editor;
    myModel = model;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    TreePath[] selection = myTree.getSelectionPaths();
    // With nothing selected, the action does nothing.
    if (selection == null) return;
    for (TreePath path : selection) {
      // The node's string form is taken as the folder's URL.
      String url = String.valueOf(path.getLastPathComponent());
      ContentEntry entry = findEntryOf(url);
      // Folders that lie under no content entry are skipped.
      if (entry == null) continue;
      VirtualFilePointer existing = null;
      for (VirtualFilePointer pointer : myProvider.getRoots().get(entry)) {
        // If several pointers share the URL, the last one found is removed.
        if (pointer.getUrl().equals(url)) existing = pointer;
      }
      if (existing != null) {
        myProvider.getRoots().remove(entry, existing);
      }
      else {
        // The new pointer is disposed together with myDisposable.
        myProvider.getRoots().putValue(entry, VirtualFilePointerManager.getInstance().create(url, myDisposable, null));
      }
    }
  }

  private ContentEntry findEntryOf(String url) {
    for (ContentEntry entry : myEditor.getContentEntries()) {
      // The added slash keeps ".../a/src" from matching the entry ".../a/s", while ".../a/src/res"
      // still matches the entry ".../a/src".
      if (url.equals(entry.getUrl()) || url.startsWith(entry.getUrl() + "/")) return entry;
    }
    return null;
  }
}
