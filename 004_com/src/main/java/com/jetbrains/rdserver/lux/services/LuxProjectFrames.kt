package com.jetbrains.rdserver.lux.services

import com.intellij.ide.impl.ProjectUtilService
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.platform.codeWithMe.lux.LuxRenderer
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.util.LuxFlushAwareAlarm
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Window
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JFrame

/**
 * Per controlling client: Lux shows it the frame of each open project (the frame is only made when the adapter's window
 * is read). Each frame gets an adapter, known to [LuxHostService] while the client stays, shown by the renderer on the
 * client in a [LuxFrontendPanel], and a watchdog of the adapter's flushes.
 */
class LuxProjectFrames(session: ClientAppSession) {
  init {
    for (projectSession in session.projectSessions) {
      val adapter = FrameAdapter(session, projectSession.project)
      LuxHostService.getInstance().adapters[adapter.id] = adapter
      Disposer.register(session) { LuxHostService.getInstance().adapters.remove(adapter.id) }
      LuxRenderer.show(adapter, LuxFrontendPanel())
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
