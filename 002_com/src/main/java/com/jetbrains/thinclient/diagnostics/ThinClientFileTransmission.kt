package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.ide.model.FileTransmissionRequest
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * Moves files between this client and its host for a [FileTransmissionRequest]: a sent file is kept under the
 * request until the other side receives it (as a file of its own).
 */
class ThinClientFileTransmission {
  private val pending = ConcurrentHashMap<FileTransmissionRequest, File>()

  fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<File> = CompletableFuture.supplyAsync {
    val copy = File.createTempFile("transmission", null)
    file.copyTo(copy, overwrite = true)
    pending.put(request, copy)?.delete()
    copy
  }

  fun receiveFileAsync(request: FileTransmissionRequest): CompletableFuture<File?> =
    CompletableFuture.supplyAsync { pending.remove(request) }
}
