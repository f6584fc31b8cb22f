package com.jetbrains.thinclient.sshAgentProxy.ui

import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.MutableProperty
import com.jetbrains.thinclient.sshAgentProxy.ConnectionParams
import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlin.io.path.exists
import kotlin.reflect.KMutableProperty0

/** The key-file field edits the typed path; an empty field leaves it to the detected key. */
fun keyTextFieldProperty(params: ConnectionParams): MutableProperty<String> =
  MutableProperty({ params.filePath.orEmpty() }, { params.filePath = it })

fun forwardingTypeProperty(params: ConnectionParams): KMutableProperty0<ForwardingType> = params::forwardingType

fun accessTypeProperty(state: AuthDialogState): MutableProperty<ProvideAccessType> =
  MutableProperty({ state.accessType }, { state.accessType = it })

/** Looks for the user's default key in ~/.ssh; the one found is used when the field is left empty and shown as its tip. */
suspend fun keyPathAutoDetect(state: AuthDialogState, cell: Cell<TextFieldWithBrowseButton>) {
  val key = listOf("id_ed25519", "id_ecdsa", "id_rsa").map { Path.of(System.getProperty("user.home"), ".ssh", it) }
    .firstOrNull { it.exists() } ?: return
  state.connectionParams.autodetectedKeyPath = key.toString()
  SwingUtilities.invokeLater { cell.component.textField.toolTipText = key.toString() }
}
