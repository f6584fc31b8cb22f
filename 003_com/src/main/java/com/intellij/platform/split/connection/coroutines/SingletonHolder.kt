/*
 * Declares an empty singleton object with no members or state.
 */
package com.intellij.platform.split.connection.coroutines

object SingletonHolder
