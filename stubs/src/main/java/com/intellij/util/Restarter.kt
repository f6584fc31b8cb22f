// Stand-in for the IDE's restarter (host API, not fetched): the command-line arguments a restart uses.
package com.intellij.util

object Restarter {
  @Volatile var mainAppArgs: List<String> = emptyList()
    private set

  @JvmStatic fun setMainAppArgs(args: List<String>) { mainAppArgs = args.toList() }
}
