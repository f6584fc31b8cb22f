// Stand-in for the RPC client's call interceptor (host API, not fetched): what it asks of an installed interceptor.
package fleet.rpc.client

import fleet.rpc.core.RpcMessage

interface RpcInterceptor {
  suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest

  suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult)
}

/** The client gave up waiting until its database saw the server's clock. */
class RpcCausalityTimeout(message: String, cause: Throwable?) : RuntimeException(message, cause)
