// Stand-in for the IDE's main message bundle (host API, not fetched): messages/IdeBundle.properties on the class path.
package com.intellij.ide

import com.intellij.DynamicBundle

object IdeBundle : DynamicBundle("messages.IdeBundle") {
  @JvmStatic fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
