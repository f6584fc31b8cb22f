package com.intellij.cwm.plugin.common

import com.intellij.DynamicBundle

/** Messages shared by host and guest (messages/CodeWithMeCommonBundle.properties). */
object CodeWithMeCommonBundle : DynamicBundle("messages.CodeWithMeCommonBundle") {
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
