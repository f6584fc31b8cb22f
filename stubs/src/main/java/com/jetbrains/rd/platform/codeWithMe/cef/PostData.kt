// Stand-in for the remote-development platform's browser helpers (host API, not fetched).
package com.jetbrains.rd.platform.codeWithMe.cef

import org.cef.network.CefPostData

/** The body of a POST request, or null without one. */
fun CefPostData?.asByteArray(): ByteArray? = this?.bytes
