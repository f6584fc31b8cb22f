// Stand-in for the embedded browser's callbacks (JCEF, org.cef; no served package has it): only the members this project calls.
package org.cef.callback

interface CefQueryCallback {
  fun success(response: String)
  fun failure(errorCode: Int, errorMessage: String)
}

interface CefCallback {
  @Suppress("FunctionName") fun Continue()
  fun cancel()
}
