// Stand-in for the IDE's settings pages (host API, not fetched): a page makes a Swing component and applies it.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface UnnamedConfigurable {
  JComponent createComponent();

  default boolean isModified() { return false; }

  default void apply() throws ConfigurationException {}

  default void reset() {}

  default void disposeUIResources() {}
}
