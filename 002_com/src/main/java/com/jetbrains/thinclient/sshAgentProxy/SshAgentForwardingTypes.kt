package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.util.messages.Topic
import com.intellij.util.text.nullize

/** Where the client's ssh-agent answers come from: the user's running agent, or a key file given to an own agent. */
enum class ForwardingType { LocalAgent, SpecifiedKey }

/** How long the user's consent lasts. */
enum class ProvideAccessType { AllowForSession, AllowForThisRequest }

/** The chosen forwarding: its type and the key file, typed in or found in ~/.ssh. */
data class ConnectionParams(
  var forwardingType: ForwardingType = ForwardingType.LocalAgent,
  var filePath: String? = null,
  var autodetectedKeyPath: String? = null,
) {
  /** The key used: the typed path, else the one found. */
  val resolvedKeyPath: String? get() = filePath.nullize(true) ?: autodetectedKeyPath
}

/** Told when ssh-agent forwarding is switched on or off. */
interface SshAgentForwardingSettingsListener {
  fun forwardingEnabledChanged(newEnabled: Boolean)

  companion object {
    @JvmField val TOPIC: Topic<SshAgentForwardingSettingsListener> =
      Topic.create("SshAgentForwardingSettingsListener", SshAgentForwardingSettingsListener::class.java)
  }
}
