// Stand-in for the remote-development platform's message bundle (host API, not fetched):
// messages/PlatformSplitBundle.properties on the class path; a missing key comes back as `!key!`.
package com.jetbrains.rd.platform.codeWithMe

import com.intellij.DynamicBundle

object PlatformSplitBundle : DynamicBundle("messages.PlatformSplitBundle") {
  @JvmStatic fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
