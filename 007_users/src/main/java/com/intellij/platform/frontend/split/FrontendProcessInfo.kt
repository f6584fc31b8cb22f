package com.intellij.platform.frontend.split

/** What this frontend process is: the controller of an unattended host, or a guest. */
object FrontendProcessInfo {
  @Volatile var isController: Boolean = false
}
