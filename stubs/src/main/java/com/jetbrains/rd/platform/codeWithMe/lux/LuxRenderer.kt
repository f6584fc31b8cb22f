// Stand-in for Lux, the remote renderer that paints host windows on a client (a host program, not rebuilt): it shows a
// host window on the client, in a client window of the host window's title and size (the screen's while the host window
// has none) holding the client's panel for it, until the adapter is disposed (client and host share this process). With
// no display, nothing is shown. Nothing of the host window is painted into the panel.
package com.jetbrains.rd.platform.codeWithMe.lux

import com.intellij.openapi.util.Disposer
import com.intellij.util.application
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.awt.Frame
import java.awt.GraphicsEnvironment
import javax.swing.JComponent
import javax.swing.JFrame

object LuxRenderer {
  fun show(adapter: LuxComponentAdapter, panel: JComponent) {
    if (GraphicsEnvironment.isHeadless()) return
    application.invokeAndWait {
      val host = adapter.window
      val client = JFrame((host as? Frame)?.title)
      client.contentPane.add(panel)
      client.size = if (host.width > 0 && host.height > 0) host.size else host.graphicsConfiguration.bounds.size
      client.isVisible = true
      Disposer.register(adapter.disposable, client::dispose)
    }
  }
}
