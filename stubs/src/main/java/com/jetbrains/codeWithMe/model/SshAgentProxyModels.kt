// Stand-in for the RPC framework's generated ssh-agent proxy model types (host API, not fetched): the requests
// the host sends to the client's agent and its answers.
package com.jetbrains.codeWithMe.model

/** The local process that asked the host's agent socket (all null where the host can't tell). */
class SshRequesterProcessInfo(val pid: Long?, val command: String?, val executable: String? = null, val processTree: String? = null) {
  val fullCommandLine: String? get() = command
}

/** An unknown requester is sent as one with nothing known. */
class RequestIdentitiesArg(requesterProcess: SshRequesterProcessInfo?) {
  val requesterProcess: SshRequesterProcessInfo = requesterProcess ?: SshRequesterProcessInfo(null, null)
}

class SshKeyIdentity(val keyBlob: ByteArray, val comment: ByteArray) {
  operator fun component1(): ByteArray = keyBlob
  operator fun component2(): ByteArray = comment
}

class SignRequestArg(val keyBlob: ByteArray, val data: ByteArray, val flags: UInt, requesterProcess: SshRequesterProcessInfo?) {
  val requesterProcess: SshRequesterProcessInfo = requesterProcess ?: SshRequesterProcessInfo(null, null)
}

sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

class FailureSignRequestResult : SignRequestResult()

/** The client's side of ssh-agent forwarding: whether it forwards, and the host's requests to its agent. */
class SshAgentProxyModel {
  val enabled = com.jetbrains.rd.util.reactive.Property(false)
  val requestIdentities = com.jetbrains.rd.framework.impl.RdCall<RequestIdentitiesArg, List<SshKeyIdentity>>()
  val signRequest = com.jetbrains.rd.framework.impl.RdCall<SignRequestArg, SignRequestResult>()
}

val com.jetbrains.rd.framework.IProtocol.sshAgentProxyModel: SshAgentProxyModel
  get() = getOrCreateExtension(SshAgentProxyModel::class.java) { SshAgentProxyModel() }
