// Stand-in for the IDE's notifications (host API, not fetched): a notification is logged; one sent through
// Notifications.Bus is also shown in a small Swing balloon window (with its actions) where a display exists.
package com.intellij.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.BorderFactory
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JWindow
import javax.swing.SwingUtilities

enum class NotificationType { INFORMATION, WARNING, ERROR }

open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  private val actions = CopyOnWriteArrayList<AnAction>()
  @Volatile var isExpired: Boolean = false
    private set
  internal var balloon: JWindow? = null

  fun addAction(action: AnAction): Notification = also { actions.add(action) }

  fun getActions(): List<AnAction> = actions

  /**
   * Only logs here, while the IDE's Notification.notify posts the notification through
   * Notifications.Bus so it is shown and kept until it expires; in this stub only Bus.notify does
   * that.
   */
  fun notify(project: Project?) {
    Logger.getInstance(Notification::class.java).info("[$groupId] $type $title: $content")
  }

  fun expire() {
    isExpired = true
    NotificationsManager.getNotificationsManager().remove(this)
    balloon?.let { w -> SwingUtilities.invokeLater { w.dispose() } }
  }
}

/** An action a notification offers. */
abstract class NotificationAction(text: String?) : AnAction(text)

interface Notifications {
  object Bus {
    /** Logs the notification, keeps it until it expires, and shows it in a balloon where a display exists. */
    @JvmStatic fun notify(notification: Notification) {
      notification.notify(null)
      NotificationsManager.getNotificationsManager().add(notification)
      if (!GraphicsEnvironment.isHeadless()) SwingUtilities.invokeLater { showBalloon(notification) }
    }

    private fun showBalloon(notification: Notification) {
      if (notification.isExpired) return
      val panel = JPanel(BorderLayout(4, 4)).apply { border = BorderFactory.createEtchedBorder() }
      panel.add(JLabel("<html><b>${notification.title}</b><br>${notification.content}</html>"), BorderLayout.CENTER)
      val buttons = JPanel(FlowLayout(FlowLayout.LEFT))
      for (action in notification.getActions()) {
        buttons.add(JButton(action.templatePresentation.text).apply {
          addActionListener { action.actionPerformed(AnActionEvent(null, "Notification", presentation = action.templatePresentation.clone())) }
        })
      }
      buttons.add(JButton("×").apply { addActionListener { notification.expire() } })
      panel.add(buttons, BorderLayout.SOUTH)
      val window = JWindow().apply { contentPane = panel; pack() }
      val screen = Toolkit.getDefaultToolkit().screenSize
      window.setLocation(screen.width - window.width - 16, screen.height - window.height - 48)
      notification.balloon = window
      window.isVisible = true
    }
  }
}

/** The notifications shown and not yet expired. */
class NotificationsManager private constructor() {
  private val shown = CopyOnWriteArrayList<Notification>()

  internal fun add(notification: Notification) = shown.add(notification)
  internal fun remove(notification: Notification) = shown.remove(notification)

  /**
   * The project argument is ignored here, so shown notifications of any project match, whereas the
   * IDE's manager filters them by the given project.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T : Notification> getNotificationsOfType(type: Class<T>, project: Project?): Array<T> {
    val matching = shown.filter { type.isInstance(it) }
    val array = java.lang.reflect.Array.newInstance(type, matching.size) as Array<T>
    matching.forEachIndexed { i, n -> array[i] = n as T }
    return array
  }

  companion object {
    private val instance = NotificationsManager()
    @JvmStatic fun getNotificationsManager(): NotificationsManager = instance
  }
}
