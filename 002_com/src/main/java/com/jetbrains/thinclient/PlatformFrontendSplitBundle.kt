/*
 * message hands the key and the spread params to DynamicBundle's getMessage, which looks the key
 * up and formats it.
 */
package com.jetbrains.thinclient

import com.intellij.DynamicBundle

/** The thin client's messages (messages/PlatformFrontendSplitBundle.properties). */
object PlatformFrontendSplitBundle : DynamicBundle("messages.PlatformFrontendSplitBundle") {
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
