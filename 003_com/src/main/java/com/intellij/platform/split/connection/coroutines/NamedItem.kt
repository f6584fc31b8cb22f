/*
 * Declares a contract for items that expose a read-only name.
 */
package com.intellij.platform.split.connection.coroutines

interface NamedItem {
  val name: String
}
