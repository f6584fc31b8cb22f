// Stand-in for the RPC kernel's client (host API, not fetched): it sends each call through the interceptors that
// plug-ins register (extension com.intellij.rpcInterceptor): each stamps the request, then checks the result.
package fleet.rpc.client

import com.intellij.idea.HostApplication
import fleet.rpc.core.RpcMessage

class RpcClient(private val send: suspend (RpcMessage.CallRequest) -> RpcMessage.CallResult) {
  suspend fun call(displayName: String, request: RpcMessage.CallRequest): RpcMessage.CallResult {
    val interceptors = HostApplication.current()?.extensions("com.intellij.rpcInterceptor").orEmpty().filterIsInstance<RpcInterceptor>()
    val result = send(interceptors.fold(request) { stamped, interceptor -> interceptor.interceptCallRequest(stamped) })
    interceptors.forEach { it.interceptCallResult(displayName, result) }
    return result
  }
}
