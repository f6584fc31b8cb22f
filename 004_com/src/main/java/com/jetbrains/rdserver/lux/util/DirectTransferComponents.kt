package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import javax.swing.JComponent

/**
 * Shows a host component in the client's UI as a control kept in step with it while [lifetime] lasts; actions on
 * the control see the data of [dataContextComponent] when given.
 */
fun createDirectTransferComponent(lifetime: Lifetime, session: ClientAppSession, component: JComponent,
                                  dataContextComponent: JComponent? = null): BeControl =
  component.toBeModel(TrackOptions(session), lifetime).also { control -> dataContextComponent?.let { control.dataId.value = it } }
