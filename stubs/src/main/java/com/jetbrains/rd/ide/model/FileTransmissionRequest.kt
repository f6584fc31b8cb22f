// Stand-in for the RPC framework's generated file-transmission model (host API, not fetched): one file to move.
package com.jetbrains.rd.ide.model

data class FileTransmissionRequest(val fileName: String, val fileSize: Long)
