// Stand-in for the IDE's chooser-popup builder interface (host API, not fetched).
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.GenericListComponentUpdater;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import java.awt.Font;
import java.util.Set;
import javax.swing.ListCellRenderer;

/**
 * Only part of the IDE's interface is declared here; setters such as setMovable and setResizable
 * exist only on PopupChooserBuilder in this stub.
 */
public interface IPopupChooserBuilder<T> {
  IPopupChooserBuilder<T> setTitle(String title);
  IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback);
  IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<? extends T>> callback);
  IPopupChooserBuilder<T> setSelectionMode(int selection);
  IPopupChooserBuilder<T> setSelectedValue(T preselection, boolean shouldScroll);
  IPopupChooserBuilder<T> setItemSelectedCallback(Consumer<? super T> c);
  IPopupChooserBuilder<T> setFont(Font f);
  IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer);
  GenericListComponentUpdater<T> getBackgroundUpdater();
  IPopupChooserBuilder<T> withHintUpdateSupply();
  IPopupChooserBuilder<T> setAccessibleName(String title);
  int getVisibleRowCount();
  IPopupChooserBuilder<T> setVisibleRowCount(int visibleRowCount);
  IPopupChooserBuilder<T> setCancelOnOtherWindowOpen(boolean cancelOnWindow);
  IPopupChooserBuilder<T> setAutoPackHeightOnFiltering(boolean autoPackHeightOnFiltering);
  boolean isAutoPackHeightOnFiltering();
  Function<? super T, String> getItemsNamer();
  JBPopup createPopup();
}
