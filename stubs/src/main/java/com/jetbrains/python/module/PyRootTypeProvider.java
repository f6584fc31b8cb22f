// Stand-in for the Python plug-in's root-type extension (plug-in API, not fetched): a kind of root shown in the
// Python content-entries editor, and that editor.
package com.jetbrains.python.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.actions.ContentEntryEditingAction;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerListener;
import java.awt.Color;
import javax.swing.Icon;
import javax.swing.JTree;

public abstract class PyRootTypeProvider {
  public static final ExtensionPointName<PyRootTypeProvider> EP_NAME = new ExtensionPointName<>("Pythonid.rootTypeProvider");
  protected static final VirtualFilePointerListener DUMMY_LISTENER = new VirtualFilePointerListener() {};

  public abstract void reset(Disposable disposable, PyContentEntriesEditor editor, Module module);

  public abstract void apply(Module module);

  public abstract boolean isModified(Module module);

  public abstract CustomShortcutSet getShortcut();

  public abstract Icon getIcon();

  public abstract String getName();

  public abstract String getDescription();

  public abstract String getRootsGroupTitle();

  public abstract Color getRootsGroupColor();

  public abstract ContentEntryEditingAction createRootEntryEditingAction(JTree tree, Disposable disposable,
                                                                        PyContentEntriesEditor editor, ModifiableRootModel model);
}
