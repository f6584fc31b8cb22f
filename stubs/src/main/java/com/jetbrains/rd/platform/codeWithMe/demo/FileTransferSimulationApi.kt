// Stand-in for the platform's file-transfer simulation (host API, not fetched): it records the transfers it is told of.
package com.jetbrains.rd.platform.codeWithMe.demo

class FileTransferSimulationApi {
  val transfers = mutableListOf<Triple<Boolean, String, Long>>()

  fun launchTransfer(front2Back: Boolean, fileName: String, fileSize: Long) {
    synchronized(transfers) { transfers.add(Triple(front2Back, fileName, fileSize)) }
  }

  companion object {
    private val instance = FileTransferSimulationApi()

    fun getInstance(): FileTransferSimulationApi = instance
  }
}
