// Stand-in for the embedded browser's request and response (JCEF, org.cef; no served package has it): only the
// members this project calls.
package org.cef.network

class CefPostData(val bytes: ByteArray)

class CefRequest(val url: String, val method: String = "GET", private val headers: Map<String, String> = emptyMap(),
                 val postData: CefPostData? = null) {
  fun getHeaderMap(into: MutableMap<String, String>) { into.putAll(headers) }
}

class CefResponse {
  var status: Int = 0
  var mimeType: String? = null
  val headers: MutableMap<String, String> = LinkedHashMap()
  var error: org.cef.handler.CefLoadHandler.ErrorCode? = null
  var statusText: String? = null
  var headerMap: Map<String, String>
    get() = headers
    set(value) { headers.clear(); headers.putAll(value) }

  fun setHeaderByName(name: String, value: String, overwrite: Boolean) {
    if (overwrite || name !in headers) headers[name] = value
  }
}
