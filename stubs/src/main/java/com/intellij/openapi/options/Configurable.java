// Stand-in for the IDE's settings pages (host API, not fetched): a named page; a page may also give a component
// shown above it, which reports errors through its controller.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  interface TopComponentController {
    void updateErrorMessage(String text);
    void updateBorderTopExpandable(boolean expandable);
    void showComponent(boolean show);
    @Deprecated default void dispose() {}
  }

  interface TopComponentProvider {
    JComponent getCenterComponent(TopComponentController controller);
  }
}
