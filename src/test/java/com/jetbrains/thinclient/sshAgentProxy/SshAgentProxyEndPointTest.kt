package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.idea.HostApplication
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import com.jetbrains.thinclient.sshAgentProxy.ui.SshAuthRequestDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SshAgentProxyEndPointTest {
  private fun assertStopsAtHiddenStrings(block: () -> Unit) {
    val error = runCatching(block).exceptionOrNull()
    assertTrue(error is ExceptionInInitializerError || error is NoClassDefFoundError, "$error")
  }

  @Test
  fun `the client's ssh-agent endpoint, registered as a client session listener, stops at its hidden strings`() {
    assertStopsAtHiddenStrings { HostApplication().extensions("com.intellij.rdclient.clientSessionListener") }
  }

  @Test
  fun `the ssh-agent consent dialog stops at its hidden strings when made`() {
    val requester = SshRequesterProcessInfo(42, "git fetch", "/usr/bin/git")
    assertStopsAtHiddenStrings { SshAuthRequestDialog(CoroutineScope(Dispatchers.Default), AuthDialogState(), requester) }
  }
}
