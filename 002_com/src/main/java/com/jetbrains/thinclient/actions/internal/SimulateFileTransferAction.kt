/*
 * Each run builds a transmission request for a file of 1 shl 20 bytes and runs a client-to-host
 * simulated transfer for the event's project, blocking until it finishes. An event with no project
 * does nothing.
 */
package com.jetbrains.thinclient.actions.internal

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.progress.runBlockingCancellable
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.thinclient.diagnostics.ThinClientFileTransmission

/** Internal action: simulates sending a file from this client to the host, with its progress. */
class SimulateFileTransferAction : AnAction() {
  /**
   * One instance per action, so files pending in it are shared by every run of this action.
   */
  private val transmission = ThinClientFileTransmission()

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val request = FileTransmissionRequest(FILE_NAME, FILE_SIZE)
    runBlockingCancellable { FileTransferLauncher.launchTransfer(true, project, transmission, request, FILE_NAME, FILE_SIZE) }
  }

  private companion object {
    const val FILE_NAME = "simulated-transfer"
    const val FILE_SIZE = 1L shl 20
  }
}
