// Stand-in for the thin client's protocol pumping under modal dialogs (the maker's, not fetched). The stand-in host
// has one event queue and no modal pumping rules, so allowing is recorded and nothing else.
package com.jetbrains.rdclient.protocol

class IPermittedModalities private constructor() {
  @Volatile var pumpAllowed: Boolean = false
    private set

  fun allowPumpProtocolUnderCurrentModality() {
    pumpAllowed = true
  }

  companion object {
    private val instance = IPermittedModalities()
    @JvmStatic fun getInstance(): IPermittedModalities = instance
  }
}
