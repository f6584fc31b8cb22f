// Stand-in for the IDE's remote-development user settings (host API, not fetched): the user name shown to hosts.
package com.intellij.remoteDev.util

object LocalUserSettings {
  @Volatile var userName: String = System.getProperty("user.name") ?: ""
    private set

  fun setUserName(name: String) {
    userName = name
  }
}
