/*
 * A joining controller client's session reaches SshAgentProxyEndPoint, a registered listener whose
 * failure the host logs, and that logged failure must trace back to the endpoint's hidden strings.
 * Making the consent dialog is expected to stop the same way. IsolatedSshAgentTest generates a
 * real ed25519 key and loads it into an isolated agent connector. It then checks that the key is
 * listed, that it signs data and that clearing removes it, all through
 * SshAgentConnectionOverProxy.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.codeWithMe.test.connectClient
import com.codeWithMe.test.firstLoggedFailure
import com.codeWithMe.test.stoppedAtHiddenStrings
import com.intellij.idea.HostApplication
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import com.jetbrains.thinclient.sshAgentProxy.ui.SshAuthRequestDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.TimeUnit

class SshAgentProxyEndPointTest {
  @Test
  fun `a joining client's session is told to the client's ssh-agent endpoint, a registered session listener, which stops at its hidden strings`() {
    HostApplication()
    // Set up before the client connects, so a failure logged during the join is caught.
    val failure = firstLoggedFailure(ExtensionPointName::class.java) // the host logs a listener that fails
    connectClient("ssh", ClientType.CONTROLLER)
    // get waits at most 5 seconds and throws a TimeoutException if nothing was logged in that
    // time.
    assertTrue(stoppedAtHiddenStrings(failure.get(5, TimeUnit.SECONDS), SshAgentProxyEndPoint::class.java))
  }

  @Test
  fun `the ssh-agent consent dialog stops at its hidden strings when made`() {
    // The pid 42 and the git command only fill in the requester shown by the dialog.
    val requester = SshRequesterProcessInfo(42, "git fetch", "/usr/bin/git")
    assertStopsAtHiddenStrings(SshAuthRequestDialog::class.java) { SshAuthRequestDialog(CoroutineScope(Dispatchers.Default), AuthDialogState(), requester) }
  }
}

class IsolatedSshAgentTest {
  @Test
  fun `a chosen key file is served by an own agent - listed, used to sign, and cleared`(@org.junit.jupiter.api.io.TempDir dir: java.nio.file.Path) {
    val key = dir.resolve("id_test")
    // runCatching turns a missing ssh-keygen binary into a failure instead of an exception; -N ""
    // gives an empty passphrase and -q keeps the tool quiet.
    val keygen = runCatching { ProcessBuilder("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", key.toString()).start().waitFor() }
    // The test is skipped, not failed, unless key generation exited with 0.
    org.junit.jupiter.api.Assumptions.assumeTrue(keygen.getOrNull() == 0, "ssh-keygen is not installed")
    val connector = IsolatedSshAgentConnector.createConnector(IsolatedSshAgentConnector.createIdeaAskPassSupport()) { dir.toFile() }
    connector.addSshKey(key.toFile())
    val agent = SshAgentConnectionOverProxy(com.jcraft.jsch.agentproxy.AgentProxy(connector))

    val identities = agent.requestIdentities(com.jetbrains.codeWithMe.model.RequestIdentitiesArg(null))
    // The one key added yields exactly one identity, and its comment bytes are not empty.
    assertTrue(identities.size == 1 && String(identities[0].comment).isNotEmpty(), "$identities")
    // Signs four bytes with the key blob of the listed identity and flags 0.
    val signed = agent.sign(com.jetbrains.codeWithMe.model.SignRequestArg(identities[0].keyBlob, "data".toByteArray(), 0u, null))
    assertTrue(signed is com.jetbrains.codeWithMe.model.SuccessSignRequestResult, "$signed")

    connector.clearKeys()
    // After clearKeys the same agent lists no identity at all.
    assertTrue(agent.requestIdentities(com.jetbrains.codeWithMe.model.RequestIdentitiesArg(null)).isEmpty())
  }
}
