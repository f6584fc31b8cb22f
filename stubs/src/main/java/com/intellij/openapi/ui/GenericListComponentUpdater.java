// Stand-in for the IDE's list updater (host API, not fetched): replaces a popup list's items while it shows.
package com.intellij.openapi.ui;

import java.util.List;

public interface GenericListComponentUpdater<T> {
  void replaceModel(List<? extends T> data);
}
