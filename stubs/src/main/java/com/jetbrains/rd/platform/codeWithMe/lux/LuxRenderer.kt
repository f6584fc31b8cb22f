// Stand-in for Lux, the remote renderer that paints host windows on a client (a host program, not rebuilt): when a
// controlling client joins, it adapts the frame of each open project for the client (the frame is only made when the
// adapter's window is read), shows it through LuxHostService, hands it to the client as a LuxFrontendPanel on the
// client's Lux model (client and host share this process), and watches the adapter's flushes. Nothing is painted.
package com.jetbrains.rd.platform.codeWithMe.lux

import com.intellij.ide.impl.ProjectUtilService
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.luxModel
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.lux.util.LuxFlushAwareAlarm
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Window
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JFrame

class LuxRenderer(session: ClientAppSession) {
  init {
    for (projectSession in session.projectSessions) {
      val adapter = FrameAdapter(session, projectSession.project)
      LuxHostService.getInstance().adapters[adapter.id] = adapter
      session.protocol.luxModel.windows[adapter.id] = LuxFrontendPanel()
      Disposer.register(session) { LuxHostService.getInstance().adapters.remove(adapter.id) }
      adapter.alarm = LuxFlushAwareAlarm(adapter)
    }
  }

  private class FrameAdapter(override val session: ClientAppSession, project: Project) : LuxComponentAdapter {
    override val id = nextId.incrementAndGet()
    override val window: Window by lazy {
      val frames = ProjectUtilService.getInstance(project).frames
      frames.firstOrNull() ?: JFrame(project.name).also { frames.add(it) }
    }
    override val disposable: Disposable = session
    override val isBound = true
    lateinit var alarm: LuxFlushAwareAlarm

    override fun drawOperationsCollected() = 0
    override fun flush() = alarm.notifyFlush()
  }

  private companion object {
    val nextId = AtomicInteger()
  }
}
