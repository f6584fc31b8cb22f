/*
 * Builds list, table and tree chooser popups for a client session, copying each option as it is
 * set into a BePopupSettings (window-level options) and a BeListPopupContentProvider (list content
 * and choice behaviour), while still passing it to the base PopupChooserBuilder. Each constructor
 * wraps the given component in the provider, creates the settings for the session, then lets the
 * provider adjust those settings. Setters return the builder for chaining and must run before
 * createPopup. createPopup then either attaches the provider to the popup the base builder returns
 * or builds a BackendBeAbstractPopup from the collected settings and provider.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.GenericListComponentUpdater
import com.intellij.openapi.ui.popup.IPopupChooserBuilder
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.PopupChooserBuilder
import com.intellij.openapi.util.Computable
import com.intellij.ui.ActiveComponent
import com.intellij.ui.JBSplitter
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.Consumer
import com.intellij.util.Function
import com.intellij.util.Processor
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings

import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import java.awt.event.ActionListener

import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.KeyStroke
import javax.swing.ListCellRenderer

/**
 * It declares most setters and writes the settings to the popup settings and the content provider.
 */
class BackendBePopupChooserBuilder<T> : PopupChooserBuilder<T> {

  /**
   * Window-level options such as title, footer, cancel rules, sizing and listeners; it also
   * carries the session that createPopup reads.
   */
  private val settings: BePopupSettings
  /**
   * Collects per-list behaviour: choice callbacks, filtering namer, font, selection and enter
   * handling; it is handed to whichever popup createPopup returns.
   */
  private val contentProvider: BeListPopupContentProvider<T>


  /**
   * There is no primary constructor, so each of the three constructors must assign both vals
   * itself.
   */
  constructor(session: ClientAppSession, table: JTable) : super(table) {
    contentProvider = BeListPopupContentProvider(table)
    settings = BePopupSettings(session)
    // Runs after settings is assigned because the provider writes into it; swapping the two lines
    // would pass an unassigned field.
    contentProvider.modifySettings(settings)
  }

  constructor(session: ClientAppSession, jList: JList<T>) : super(jList) {
    contentProvider = BeListPopupContentProvider(jList)
    settings = BePopupSettings(session)
    contentProvider.modifySettings(settings)
  }

  constructor(session: ClientAppSession, tree: JTree) : super(tree) {
    contentProvider = BeListPopupContentProvider(tree)
    settings = BePopupSettings(session)
    contentProvider.modifySettings(settings)
  }

  /**
   * Returns this rather than the result of super, so chaining always continues on this builder.
   */
  override fun setTitle(title: String): PopupChooserBuilder<T> {
    settings.title = title
    super.setTitle(title)
    return this
  }

  /**
   * The consumer is stored in the provider and also passed to the base builder, so both popup
   * paths in createPopup see it.
   */
  override fun setItemChosenCallback(callback: Consumer<in T>): IPopupChooserBuilder<T> {
    contentProvider.setItemChosenCallBack(callback)
    return super.setItemChosenCallback(callback)
  }

  /**
   * Multi-selection counterpart: the consumer receives the set of chosen items.
   */
  override fun setItemsChosenCallback(callback: Consumer<in MutableSet<out T>>): IPopupChooserBuilder<T> {
    contentProvider.setItemsChosenCallBack(callback)
    return super.setItemsChosenCallback(callback)
  }

  /**
   * Runnable form, stored separately in the provider.
   */
  override fun setItemChosenCallback(runnable: Runnable): PopupChooserBuilder<T> {
    contentProvider.setItemChosenRunnable(runnable)
    return super.setItemChosenCallback(runnable)
  }

  /**
   * Stored as the footer of the backend popup.
   */
  override fun setSouthComponent(cmp: JComponent): PopupChooserBuilder<T> {
    settings.footer = cmp
    return super.setSouthComponent(cmp)
  }

  override fun setCouldPin(callback: Processor<in JBPopup>?): PopupChooserBuilder<T> {
    settings.pinCallback = callback
    return super.setCouldPin(callback)
  }

  override fun setRequestFocus(requestFocus: Boolean): PopupChooserBuilder<T> {
    settings.requestFocus = requestFocus
    return super.setRequestFocus(requestFocus)
  }

  override fun setResizable(forceResizable: Boolean): PopupChooserBuilder<T> {
    settings.resizable = forceResizable
    return super.setResizable(forceResizable)
  }

  override fun setMovable(forceMovable: Boolean): PopupChooserBuilder<T> {
    settings.movable = forceMovable
    return super.setMovable(forceMovable)
  }

  override fun setDimensionServiceKey(key: String?): PopupChooserBuilder<T> {
    settings.dimensionServiceKey = key
    return super.setDimensionServiceKey(key)
  }

  override fun setUseDimensionServiceForXYLocation(use: Boolean): PopupChooserBuilder<T> {
    settings.useKeyForXYLocation = use
    return super.setUseDimensionServiceForXYLocation(use)
  }

  /**
   * Deprecated base method; its component becomes the right toolbar component in settings.
   */
  @Suppress("removal", "DEPRECATION")
  override fun setCommandButton(commandButton: ActiveComponent): PopupChooserBuilder<T> {
    settings.rightToolbarComponent = commandButton
    return super.setCommandButton(commandButton)
  }

  override fun setModalContext(modalContext: Boolean): PopupChooserBuilder<T> {
    settings.modal = modalContext
    return super.setModalContext(modalContext)
  }

  override fun setMinSize(dimension: Dimension?): PopupChooserBuilder<T> {
    settings.minimumSize = dimension
    return super.setMinSize(dimension)
  }

  /**
   * Only delegates; the key binding is not copied into settings or the provider.
   */
  override fun registerKeyboardAction(keyStroke: KeyStroke?, actionListener: ActionListener?): PopupChooserBuilder<T> {
    return super.registerKeyboardAction(keyStroke, actionListener)
  }

  override fun setCancelKeyEnabled(enabled: Boolean): PopupChooserBuilder<T> {
    settings.cancelKeyEnabled = enabled
    return super.setCancelKeyEnabled(enabled)
  }

  override fun setCancelCallback(callback: Computable<Boolean>?): PopupChooserBuilder<T> {
    settings.cancelCallback = callback
    return super.setCancelCallback(callback)
  }

  override fun setCancelOnClickOutside(cancelOnClickOutside: Boolean): PopupChooserBuilder<T> {
    settings.cancelOnClickOutside = cancelOnClickOutside
    return super.setCancelOnClickOutside(cancelOnClickOutside)
  }

  /**
   * Stored as the left toolbar component, opposite the command button.
   */
  override fun setSettingButton(button: Component?): PopupChooserBuilder<T> {
    settings.leftToolbarComponent = button
    return super.setSettingButton(button)
  }

  /**
   * Appends to the settings listener list and registers with the base builder; a null listener is
   * passed through as given.
   */
  override fun addListener(listener: JBPopupListener?): PopupChooserBuilder<T> {
    settings.popupListeners.add(listener)
    return super.addListener(listener)
  }

  override fun setFilteringEnabled(namer: Function<Any, String>?): PopupChooserBuilder<T> {
    // The untyped namer is wrapped in a T-typed Function that calls it, so the provider holds one
    // namer type for both filtering setters; null stays null.
    contentProvider.namerForFiltering = namer?.let { Function { it: T -> namer.`fun`(it) } }
    return super.setFilteringEnabled(namer)
  }

  /**
   * Later calls to either filtering setter overwrite the provider's namer.
   */
  override fun setNamerForFiltering(namer: Function<in T, String>?): PopupChooserBuilder<T> {
    contentProvider.namerForFiltering = namer
    return super.setNamerForFiltering(namer)
  }

  override fun setFilterAlwaysVisible(state: Boolean): PopupChooserBuilder<T> {
    contentProvider.filterAlwaysVisible = state
    return super.setFilterAlwaysVisible(state)
  }

  override fun setAutoSelectIfEmpty(autoSelect: Boolean): PopupChooserBuilder<T> {
    contentProvider.autoSelectIfEmpty = autoSelect
    return super.setAutoSelectIfEmpty(autoSelect)
  }

  /**
   * Selection mode reaches only the base builder.
   */
  override fun setSelectionMode(selection: Int): IPopupChooserBuilder<T> {
    return super.setSelectionMode(selection)
  }

  /**
   * Only the scroll flag is kept in the provider; the preselected value itself reaches only the
   * base builder.
   */
  override fun setSelectedValue(preselection: T, shouldScroll: Boolean): IPopupChooserBuilder<T> {
    contentProvider.shouldScrollToPreselectedValue = shouldScroll
    return super.setSelectedValue(preselection, shouldScroll)
  }

  override fun setItemSelectedCallback(c: Consumer<in T>?): IPopupChooserBuilder<T> {
    contentProvider.itemSelectedCallback = c
    return super.setItemSelectedCallback(c)
  }

  override fun setFont(f: Font?): IPopupChooserBuilder<T> {
    contentProvider.font = f
    return super.setFont(f)
  }

  /**
   * The renderer is not mirrored into the provider.
   */
  override fun setRenderer(renderer: ListCellRenderer<in T>?): IPopupChooserBuilder<T> {
    return super.setRenderer(renderer)
  }

  /**
   * Base createPopup runs inside the session's allowComponentPopup. If that yields a
   * BackendBeAbstractPopup, the provider is attached and that popup is returned. Otherwise the
   * base result is dropped and a new BackendBeAbstractPopup is built from settings and the
   * provider, so only options mirrored above reach it.
   */
  override fun createPopup(): JBPopup {
    val popup = BackendFeelLuckyUiHelper.getInstance(settings.session).allowComponentPopup { super.createPopup() }
    if (popup is BackendBeAbstractPopup) {
      popup.setPopupContentProvider(contentProvider)
      return popup
    }
    // Fallback path: only values copied into settings or the provider take effect here.
    return BackendBeAbstractPopup(settings, contentProvider)
  }

  override fun getBackgroundUpdater(): GenericListComponentUpdater<T>? {
    return super.getBackgroundUpdater()
  }

  override fun withHintUpdateSupply(): IPopupChooserBuilder<T> {
    return super.withHintUpdateSupply()
  }

  /**
   * Extra choose keystrokes are kept only by the base builder.
   */
  override fun addAdditionalChooseKeystroke(keyStroke: KeyStroke?): PopupChooserBuilder<T> {
    return super.addAdditionalChooseKeystroke(keyStroke)
  }


  override fun setContentSplitter(splitter: JBSplitter): PopupChooserBuilder<T> {
    return super.setContentSplitter(splitter)
  }

  /**
   * Single-argument form only delegates; the two-argument form below is the one that fills
   * settings.adText.
   */
  override fun setAdText(ad: String?): PopupChooserBuilder<T> {
    return super.setAdText(ad)
  }

  override fun setAccessibleName(title: String?): IPopupChooserBuilder<T> {
    return super.setAccessibleName(title)
  }

  override fun getVisibleRowCount(): Int {
    return super.getVisibleRowCount()
  }

  override fun setVisibleRowCount(visibleRowCount: Int): IPopupChooserBuilder<T> {
    return super.setVisibleRowCount(visibleRowCount)
  }

  /**
   * Mirrored so the provider knows whether pressing enter closes the popup after a choice.
   */
  override fun setCloseOnEnter(closeOnEnter: Boolean): PopupChooserBuilder<T> {
    contentProvider.closeOnEnter = closeOnEnter
    return super.setCloseOnEnter(closeOnEnter)
  }

  override fun setFocusOwners(focusOwners: Array<out Component>): PopupChooserBuilder<T> {
    return super.setFocusOwners(focusOwners)
  }

  /**
   * Only the text is kept in settings; the alignment reaches only the base builder.
   */
  override fun setAdText(ad: String?, alignment: Int): PopupChooserBuilder<T> {
    settings.adText = ad
    return super.setAdText(ad, alignment)
  }

  override fun getItemsNamer(): Function<in T, String>? {
    return super.getItemsNamer()
  }

  /**
   * Not an override; each call returns a new, empty JBScrollPane.
   */
  fun getScrollPane(): JScrollPane {
    return JBScrollPane()
  }

  override fun getChooserComponent(): JComponent {
    return super.getChooserComponent()
  }

  override fun setEastComponent(cmp: JComponent): PopupChooserBuilder<T> {
    return super.setEastComponent(cmp)
  }

  override fun setAlpha(alpha: Float): PopupChooserBuilder<T> {
    return super.setAlpha(alpha)
  }

  override fun setMayBeParent(mayBeParent: Boolean): PopupChooserBuilder<T> {
    return super.setMayBeParent(mayBeParent)
  }

  override fun getPreferableFocusComponent(): JComponent {
    return super.getPreferableFocusComponent()
  }

  override fun addCenterComponentToContentPane(contentPane: JPanel?, component: JComponent?) {
    super.addCenterComponentToContentPane(contentPane, component)
  }

  /**
   * Mirrored into the provider as autoselectOnMove.
   */
  override fun setAutoselectOnMouseMove(doAutoSelect: Boolean): PopupChooserBuilder<T> {
    contentProvider.autoselectOnMove = doAutoSelect
    return super.setAutoselectOnMouseMove(doAutoSelect)
  }

  override fun isAutoselectOnMouseMove(): Boolean {
    return super.isAutoselectOnMouseMove()
  }

  /**
   * Stored in settings so the backend popup can close when its window loses activation.
   */
  override fun setCancelOnWindowDeactivation(cancelOnWindowDeactivation: Boolean): PopupChooserBuilder<T> {
    settings.cancelOnWindowDeactivation = cancelOnWindowDeactivation
    return super.setCancelOnWindowDeactivation(cancelOnWindowDeactivation)
  }

  /**
   * Stored in settings for closing when another window opens.
   */
  override fun setCancelOnOtherWindowOpen(cancelOnWindow: Boolean): IPopupChooserBuilder<T> {
    settings.cancelOnOtherWindowOpen = cancelOnWindow
    return super.setCancelOnOtherWindowOpen(cancelOnWindow)
  }

  /**
   * Height packing on filtering is held only by the base builder.
   */
  override fun setAutoPackHeightOnFiltering(autoPackHeightOnFiltering: Boolean): IPopupChooserBuilder<T> {
    return super.setAutoPackHeightOnFiltering(autoPackHeightOnFiltering)
  }

  override fun isAutoPackHeightOnFiltering(): Boolean {
    return super.isAutoPackHeightOnFiltering()
  }
}
