// Stand-in for the IDE's settings pages (host API, not fetched): a named page; a page may also give a component
// shown above it, which reports errors through its controller; marker interfaces for how the dialog shows a page.
package com.intellij.openapi.options;

import java.awt.Component;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  interface TopComponentController {
    void updateErrorMessage(String text);
    void updateBorderTopExpandable(boolean expandable);
    void showComponent(boolean show);
    @Deprecated default void dispose() {}
    default void setLeftComponent(Component component) {}
    default void showProgress(boolean start) {}
    default void showProject(boolean hasProject) {}
  }

  interface TopComponentProvider {
    default boolean isAvailable() { return true; }
    Component getCenterComponent(TopComponentController controller);
  }

  /** A page that is project-level or application-level depending on its state. */
  interface VariableProjectAppLevel {
    boolean isProjectLevel();
  }

  /** A page the dialog doesn't wrap in a scroll pane. */
  interface NoScroll {}

  /** A page the dialog shows without margins. */
  interface NoMargin {}

  /** A wrapper page that tells whether it stands for a page of the given class. */
  interface ClassCastChecker {
    <T> boolean tryToCast(Class<T> type);
  }
}
