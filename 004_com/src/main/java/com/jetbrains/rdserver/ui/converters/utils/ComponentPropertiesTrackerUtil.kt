package com.jetbrains.rdserver.ui.converters.utils

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.initDefaultProperties
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** Keeps converted controls in step with their component's properties. */
object ComponentPropertiesTrackerUtil {
  private val DEFAULT_PROPERTIES = setOf("enabled", "visible", "ToolTipText", "focusable")

  /** Visibility, enabled state, focusability and tooltip, now and (when tracked) on every change. */
  fun trackComponentDefaultProperties(component: JComponent, trackOptions: TrackOptions, control: BeControl, lifetime: Lifetime) {
    control.initDefaultProperties(component)
    if (!trackOptions.componentChangeTrack) return
    val listener = PropertyChangeListener { if (it.propertyName in DEFAULT_PROPERTIES) control.initDefaultProperties(component) }
    lifetime.bracketIfAlive({ component.addPropertyChangeListener(listener) }, { component.removePropertyChangeListener(listener) })
  }

  /** Hands the client property [name] (as text) to [onChange], now and (when tracked) on every change. */
  fun trackComponentNamedProperty(component: JComponent, name: String, trackOptions: TrackOptions, lifetime: Lifetime,
                                  onChange: (String?) -> Unit) {
    onChange(component.getClientProperty(name)?.toString())
    if (!trackOptions.componentChangeTrack) return
    val listener = PropertyChangeListener { onChange(it.newValue?.toString()) }
    lifetime.bracketIfAlive({ component.addPropertyChangeListener(name, listener) }, { component.removePropertyChangeListener(name, listener) })
  }
}
