/*
 * Shows a backend settings page with a local page below it. Any call not overridden here goes to
 * the remote page alone, while modification, apply, reset and disposal cover both pages, with the
 * remote page first.
 */
package com.jetbrains.thinclient.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** A backend page with a local page added under it: both are shown, one above the other, and applied together. */
internal class ThinClientCompositeConfigurableWrapper(
  private val remote: ThinClientRemoteConfigurable,
  private val local: Configurable,
) : HierarchicalConfigurable by remote {
  override fun createComponent(): JComponent = JPanel(BorderLayout()).apply {
    // A page whose createComponent returns null is simply left out of the panel.
    remote.createComponent()?.let { add(it, BorderLayout.CENTER) }
    local.createComponent()?.let { add(it, BorderLayout.SOUTH) }
  }

  override fun isModified(): Boolean = remote.isModified() || local.isModified()

  override fun apply() {
    remote.apply()
    local.apply()
  }

  override fun reset() {
    remote.reset()
    local.reset()
  }

  override fun disposeUIResources() {
    remote.disposeUIResources()
    local.disposeUIResources()
  }

  /**
   * The child is ignored, and the wrapper returns itself.
   */
  override fun addChild(configurable: Configurable?): HierarchicalConfigurable = this
}
