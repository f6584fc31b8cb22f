// Stand-in for the IDE's HiDPI scale context (host API, not fetched): only the members this project calls.
package com.intellij.ui.scale;

public final class ScaleContext {
  private ScaleContext() {
  }

  /** The context of the default screen. */
  public static ScaleContext create() {
    return new ScaleContext();
  }
}
