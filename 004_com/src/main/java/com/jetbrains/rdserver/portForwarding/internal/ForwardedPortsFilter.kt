/*
 * Selects forwarded ports from a list by forwarding direction and by target or counterpart port
 * number. A port counts as direct when its configuration is global or per-client direct, and as
 * reversed when it is per-client reversed. The public extensions dispatch on PortDirectionType, or
 * combine the private per-direction helpers to look a port number up from the backend or frontend
 * side. Every function builds and returns a new list in input order and leaves the receiver
 * untouched, so an empty input gives an empty result.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

object ForwardedPortsFilter {
  private val logger = Logger.getInstance(ForwardedPortsFilter::class.java)

  /**
   * The when is exhaustive over PortDirectionType, so a new enum constant must be given a branch
   * here and in the two number-based dispatchers below.
   */
  fun List<ForwardedPort>.filterPortsByDirection(direction: PortDirectionType): List<ForwardedPort> = when(direction) {
    PortDirectionType.DIRECT -> filterDirectForwardedPorts()
    PortDirectionType.REVERSED -> filterReverseForwardedPorts()
  }

  fun List<ForwardedPort>.filterDirectForwardedPorts(): List<ForwardedPort> {
    val result = ArrayList<ForwardedPort>()
    this.forEach {
      // Global ports are treated as direct; this same predicate is repeated in the two private
      // direct helpers, so any change to it must be made in all three places.
      if (it.configuration.isGlobalForwardedPort() || it.configuration.isPerClientDirectForwardedPort()) {
        result.add(it)
      }
    }
    return result
  }

  fun List<ForwardedPort>.filterReverseForwardedPorts(): List<ForwardedPort> {
    val result = ArrayList<ForwardedPort>()
    this.forEach { if (it.configuration.isPerClientReversedForwardedPort()) result.add(it) }
    return result
  }

  /**
   * For DIRECT with 8080 this keeps direct ports whose targetPortNumber is 8080; for REVERSED it
   * keeps reversed ports with that target.
   */
  fun List<ForwardedPort>.filterForwardedPortsByTargetPortNumber(portDirectionType: PortDirectionType,
                                                                 targetPortNumber: Int): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> filterDirectPortsByTargetPortNumber(targetPortNumber)
      PortDirectionType.REVERSED -> filterReversePortsByTargetPortNumber(targetPortNumber)
    }
  }

  fun List<ForwardedPort>.filterForwardedPortsByCounterpartPortNumber(portDirectionType: PortDirectionType,
                                                                      counterpartPortNumber: Int): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> filterDirectPortsByCounterpartPortNumber(counterpartPortNumber)
      PortDirectionType.REVERSED -> filterReversePortsByCounterpartPortNumber(counterpartPortNumber)
    }
  }

  /**
   * For 8080 this returns direct ports targeting 8080 followed by reversed ports whose counterpart
   * is 8080, because the backend-side number sits in a different field for each direction.
   */
  fun List<ForwardedPort>.filterBackendForwardedPorts(portNumber: Int): List<ForwardedPort> {
    val list1 = filterDirectPortsByTargetPortNumber(portNumber)
    val list2 = filterReversePortsByCounterpartPortNumber(portNumber)
    return list1 + list2
  }

  /**
   * Mirror of filterBackendForwardedPorts: direct ports matched on counterpartPortNumber come
   * first, then reversed ports matched on targetPortNumber.
   */
  fun List<ForwardedPort>.filterFrontendForwardedPorts(portNumber: Int): List<ForwardedPort> {
    val list1 = filterDirectPortsByCounterpartPortNumber(portNumber)
    val list2 = filterReversePortsByTargetPortNumber(portNumber)
    return list1 + list2
  }

  private fun List<ForwardedPort>.filterDirectPortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    val result = ArrayList<ForwardedPort>()
    this.forEach {
      if ((it.configuration.isGlobalForwardedPort() || it.configuration.isPerClientDirectForwardedPort()) && it.targetPortNumber == targetPortNumber) {
        result.add(it)
      }
    }
    return result
  }

  private fun List<ForwardedPort>.filterDirectPortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    val result = ArrayList<ForwardedPort>()
    this.forEach {
      if ((it.configuration.isGlobalForwardedPort() || it.configuration.isPerClientDirectForwardedPort()) && it.counterpartPortNumber == counterpartPortNumber) {
        result.add(it)
      }
    }
    return result
  }

  /**
   * Both reversed helpers use the same per-client reversed check as filterReverseForwardedPorts,
   * so the three must stay in step.
   */
  private fun List<ForwardedPort>.filterReversePortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    val result = ArrayList<ForwardedPort>()
    this.forEach {
      if (it.configuration.isPerClientReversedForwardedPort() && it.targetPortNumber == targetPortNumber) {
        result.add(it)
      }
    }
    return result
  }

  private fun List<ForwardedPort>.filterReversePortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    val result = ArrayList<ForwardedPort>()
    this.forEach {
      if (it.configuration.isPerClientReversedForwardedPort() && it.counterpartPortNumber == counterpartPortNumber) {
        result.add(it)
      }
    }
    return result
  }
}
