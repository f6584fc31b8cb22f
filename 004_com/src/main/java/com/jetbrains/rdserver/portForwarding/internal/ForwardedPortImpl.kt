/*
 * Holds a forwarded port and the check a port must pass before it is forwarded. ForwardedPortImpl
 * is built only through create and keeps its number, labels, configuration and presentation fixed.
 * Its validity and counterpart number are volatile, so other threads can change them later.
 * ForwardedPortValidator returns null when a port may be forwarded, or otherwise a result that
 * says why not.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

/** A port the host forwards; it stays valid until it is removed. */
class ForwardedPortImpl private constructor(
  override val targetPortNumber: Int,
  override val labels: Set<String>,
  override val configuration: PortConfiguration,
  override val presentation: PortPresentation,
) : ForwardedPort {
  /**
   * Volatile, so a change made through setValid on one thread is seen by readers on other threads.
   */
  @Volatile var isValid: Boolean = true
    private set
  @Volatile override var counterpartPortNumber: Int? = null

  fun setValid(valid: Boolean) {
    isValid = valid
  }

  override fun toString(): String = "ForwardedPort($targetPortNumber, ${configuration.javaClass.simpleName})"

  companion object {
    fun create(port: Int, labels: Set<String>, type: PortConfiguration, ownerInfo: PortPresentation): ForwardedPortImpl =
      ForwardedPortImpl(port, labels, type, ownerInfo)
  }
}

/** Checks a port before it is forwarded: in range, and not forwarded in the same direction already. */
object ForwardedPortValidator {
  /** Null when [port] may be forwarded, else why not. */
  fun validatePort(forwarded: List<ForwardedPort>, port: ForwardedPort): PortForwardingResult? {
    // The range check runs first, so even an exposed port outside 1..65535 is refused; for
    // example, 70000 gives an Error.
    if (port.targetPortNumber !in PortForwardingConfiguration.validPortsRange) {
      return PortForwardingResult.Error("Port ${port.targetPortNumber} is outside ${PortForwardingConfiguration.validPortsRange}")
    }
    // Exposed ports skip the clash check, so the same number may be exposed more than once.
    if (port.configuration.isExposedPort()) return null
    val clash = with(ForwardedPortsFilter) {
      // A client port forwarded to the host clashes only with frontend-forwarded ports of the same
      // number; any other port clashes only with backend-forwarded ones.
      if (port.configuration.isPerClientReversedForwardedPort()) forwarded.filterFrontendForwardedPorts(port.targetPortNumber)
      else forwarded.filterBackendForwardedPorts(port.targetPortNumber)
    }
    return if (clash.isEmpty()) null else PortForwardingResult.PortAlreadyForwarded("Port ${port.targetPortNumber} is forwarded already")
  }
}
