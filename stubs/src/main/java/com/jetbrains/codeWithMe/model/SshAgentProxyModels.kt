// Stand-in for the RPC framework's generated ssh-agent proxy model types (host API, not fetched): the requests
// the host sends to the client's agent and its answers.
package com.jetbrains.codeWithMe.model

/** The local process that asked the host's agent socket. */
class SshRequesterProcessInfo(val pid: Long?, val command: String?)

class RequestIdentitiesArg(val requesterProcess: SshRequesterProcessInfo?)

class SshKeyIdentity(val keyBlob: ByteArray, val comment: ByteArray) {
  operator fun component1(): ByteArray = keyBlob
  operator fun component2(): ByteArray = comment
}

class SignRequestArg(val keyBlob: ByteArray, val data: ByteArray, val flags: UInt, val requesterProcess: SshRequesterProcessInfo?)

sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

class FailureSignRequestResult : SignRequestResult()
