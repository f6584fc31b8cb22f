// Stand-in for the embedded browser's API (JCEF, org.cef; no served package has it): only the members this project calls.
package org.cef.browser

import org.cef.handler.CefMessageRouterHandler

interface CefBrowser {
  fun getIdentifier(): Int
}

interface CefFrame

/** Routes JavaScript `cefQuery` calls of a page to its handlers. */
abstract class CefMessageRouter(val config: CefMessageRouterConfig?) {
  class CefMessageRouterConfig(val jsQueryFunction: String = "cefQuery", val jsCancelFunction: String = "cefQueryCancel")

  abstract fun dispose()
  abstract fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean
  abstract fun removeHandler(handler: CefMessageRouterHandler): Boolean
  abstract fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?)
}
