// Stand-in for the IDE's chooser-popup builder (host API, not fetched): collects the settings of a popup over a
// list, table or tree; createPopup() shows the chooser in a plain popup panel.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.GenericListComponentUpdater;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ActiveComponent;
import com.intellij.ui.JBSplitter;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class PopupChooserBuilder<T> implements IPopupChooserBuilder<T> {
  private final JComponent chooser;
  private String title;
  private JComponent southComponent;
  private JComponent eastComponent;
  private Function<? super T, String> namer;
  private int visibleRowCount = 15;
  private boolean autoselectOnMouseMove = true;
  private boolean autoPackHeightOnFiltering = true;
  private final List<JBPopupListener> listeners = new ArrayList<>();

  public PopupChooserBuilder(JTable table) { chooser = table; }
  public PopupChooserBuilder(JList<T> list) { chooser = list; }
  public PopupChooserBuilder(JTree tree) { chooser = tree; }

  public PopupChooserBuilder<T> setTitle(String title) { this.title = title; return this; }
  /**
   * Both chosen-item callbacks are dropped in this stub, so picking an item calls nothing, unlike
   * the IDE's builder, which passes the chosen item or items on.
   */
  @Override public IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) { return this; }
  @Override public IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<? extends T>> callback) { return this; }
  public PopupChooserBuilder<T> setItemChosenCallback(Runnable runnable) { return this; }
  public PopupChooserBuilder<T> setSouthComponent(JComponent cmp) { southComponent = cmp; return this; }
  public PopupChooserBuilder<T> setEastComponent(JComponent cmp) { eastComponent = cmp; return this; }
  public PopupChooserBuilder<T> setCouldPin(Processor<? super JBPopup> callback) { return this; }
  public PopupChooserBuilder<T> setRequestFocus(boolean requestFocus) { return this; }
  public PopupChooserBuilder<T> setResizable(boolean forceResizable) { return this; }
  public PopupChooserBuilder<T> setMovable(boolean forceMovable) { return this; }
  public PopupChooserBuilder<T> setDimensionServiceKey(String key) { return this; }
  public PopupChooserBuilder<T> setUseDimensionServiceForXYLocation(boolean use) { return this; }
  public PopupChooserBuilder<T> setCommandButton(ActiveComponent commandButton) { return this; }
  public PopupChooserBuilder<T> setModalContext(boolean modalContext) { return this; }
  public PopupChooserBuilder<T> setMinSize(Dimension dimension) { return this; }
  public PopupChooserBuilder<T> registerKeyboardAction(KeyStroke keyStroke, ActionListener actionListener) { return this; }
  public PopupChooserBuilder<T> setCancelKeyEnabled(boolean enabled) { return this; }
  public PopupChooserBuilder<T> setCancelCallback(Computable<Boolean> callback) { return this; }
  public PopupChooserBuilder<T> setCancelOnClickOutside(boolean cancelOnClickOutside) { return this; }
  public PopupChooserBuilder<T> setSettingButton(Component button) { return this; }
  public PopupChooserBuilder<T> addListener(JBPopupListener listener) { listeners.add(listener); return this; }
  /**
   * The namer is only stored in this stub for getItemsNamer, and the list is never filtered,
   * unlike the IDE's builder, which turns on speed-search filtering.
   */
  @SuppressWarnings("unchecked")
  public PopupChooserBuilder<T> setFilteringEnabled(Function<Object, String> namer) { this.namer = (Function<? super T, String>)(Function<?, String>)namer; return this; }
  public PopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) { this.namer = namer; return this; }
  public PopupChooserBuilder<T> setFilterAlwaysVisible(boolean state) { return this; }
  public PopupChooserBuilder<T> setAutoSelectIfEmpty(boolean autoSelect) { return this; }
  /**
   * The selection mode, preselected value and selection callback are ignored in this stub, unlike
   * the IDE's builder, which applies them to the chooser.
   */
  @Override public IPopupChooserBuilder<T> setSelectionMode(int selection) { return this; }
  @Override public IPopupChooserBuilder<T> setSelectedValue(T preselection, boolean shouldScroll) { return this; }
  @Override public IPopupChooserBuilder<T> setItemSelectedCallback(Consumer<? super T> c) { return this; }
  @Override public IPopupChooserBuilder<T> setFont(Font f) { chooser.setFont(f); return this; }
  @SuppressWarnings("unchecked")
  @Override public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
    if (chooser instanceof JList) ((JList<T>)chooser).setCellRenderer(renderer);
    return this;
  }
  /**
   * This stub gives null for every chooser, so callers get no updater to replace the list's items
   * while the popup shows.
   */
  @Override public GenericListComponentUpdater<T> getBackgroundUpdater() { return null; }
  @Override public IPopupChooserBuilder<T> withHintUpdateSupply() { return this; }
  public PopupChooserBuilder<T> addAdditionalChooseKeystroke(KeyStroke keyStroke) { return this; }
  public PopupChooserBuilder<T> setContentSplitter(JBSplitter splitter) { return this; }
  public PopupChooserBuilder<T> setAdText(String ad) { return this; }
  public PopupChooserBuilder<T> setAdText(String ad, int alignment) { return this; }
  @Override public IPopupChooserBuilder<T> setAccessibleName(String title) { return this; }
  @Override public int getVisibleRowCount() { return visibleRowCount; }
  @Override public IPopupChooserBuilder<T> setVisibleRowCount(int visibleRowCount) { this.visibleRowCount = visibleRowCount; return this; }
  public PopupChooserBuilder<T> setCloseOnEnter(boolean closeOnEnter) { return this; }
  public PopupChooserBuilder<T> setFocusOwners(Component[] focusOwners) { return this; }
  @Override public Function<? super T, String> getItemsNamer() { return namer; }
  public JComponent getChooserComponent() { return chooser; }
  public PopupChooserBuilder<T> setAlpha(float alpha) { return this; }
  public PopupChooserBuilder<T> setMayBeParent(boolean mayBeParent) { return this; }
  public JComponent getPreferableFocusComponent() { return chooser; }
  protected void addCenterComponentToContentPane(JPanel contentPane, JComponent component) { contentPane.add(component, BorderLayout.CENTER); }
  public PopupChooserBuilder<T> setAutoselectOnMouseMove(boolean doAutoSelect) { autoselectOnMouseMove = doAutoSelect; return this; }
  public boolean isAutoselectOnMouseMove() { return autoselectOnMouseMove; }
  public PopupChooserBuilder<T> setCancelOnWindowDeactivation(boolean cancelOnWindowDeactivation) { return this; }
  @Override public IPopupChooserBuilder<T> setCancelOnOtherWindowOpen(boolean cancelOnWindow) { return this; }
  @Override public IPopupChooserBuilder<T> setAutoPackHeightOnFiltering(boolean autoPackHeightOnFiltering) { this.autoPackHeightOnFiltering = autoPackHeightOnFiltering; return this; }
  @Override public boolean isAutoPackHeightOnFiltering() { return autoPackHeightOnFiltering; }

  @Override
  public JBPopup createPopup() {
    // Only the chooser and the south and east components go into the panel; the title is never
    // shown, unlike the IDE's popup, which shows it as a caption.
    JPanel panel = new JPanel(new BorderLayout());
    addCenterComponentToContentPane(panel, chooser);
    if (southComponent != null) panel.add(southComponent, BorderLayout.SOUTH);
    if (eastComponent != null) panel.add(eastComponent, BorderLayout.EAST);
    JBPopup popup = new JBPopup() {
      private boolean visible = true;
      @Override public JComponent getContent() { return panel; }
      @Override public boolean isVisible() { return visible; }
      // Cancelling only clears the flag and calls onClosed on each listener, and it does so again
      // on every call.
      @Override public void cancel() {
        visible = false;
        for (JBPopupListener l : listeners) l.onClosed(this, false);
      }
    };
    // beforeShown fires as soon as the popup is created, and nothing is ever put on screen, unlike
    // the IDE, which calls beforeShown only when a popup is shown.
    for (JBPopupListener l : listeners) l.beforeShown(popup);
    return popup;
  }
}
