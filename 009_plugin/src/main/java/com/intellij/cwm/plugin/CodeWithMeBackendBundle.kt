/*
 * Looks up host messages by key and fills their placeholders from params.
 */
package com.intellij.cwm.plugin

import com.intellij.DynamicBundle

/** The host's messages (messages/CodeWithMeBackendBundle.properties). */
object CodeWithMeBackendBundle : DynamicBundle("messages.CodeWithMeBackendBundle") {
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
