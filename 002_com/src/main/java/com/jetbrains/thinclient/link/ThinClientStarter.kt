package com.jetbrains.thinclient.link

import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.remoteDev.util.LocalUserSettings
import kotlinx.coroutines.flow.flowOf
import java.net.URI

/** The thin client's start: `thinClient <join link> [user]` opens the link in the link loop, as the user named (or this one). */
class ThinClientStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    val link = URI(requireNotNull(args.getOrNull(1)) { "Usage: thinClient <join link> [user]" })
    LinkConnectionLoop(args.getOrNull(2) ?: LocalUserSettings.userName).run(flowOf(LinkConnectionLoop.NewConnection(link)))
  }
}
