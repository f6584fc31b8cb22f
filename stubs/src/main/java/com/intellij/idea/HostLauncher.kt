// Stand-in for the IDE's launcher (the host program, not rebuilt). Usage:
//   java -cp <classpath> com.intellij.idea.HostLauncher [--project DIR] [--action ID]... <starter-id> [args]
// It creates the application from META-INF/plugin.xml, opens DIR as a project (running its post-startup
// activities), performs the named actions, then finds the starter by its id and runs premain, then start.
@file:JvmName("HostLauncher")
package com.intellij.idea

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ModernApplicationStarter
import kotlinx.coroutines.runBlocking
import java.nio.file.Path
import kotlin.system.exitProcess

fun launch(args: List<String>): HostApplication {
  val app = HostApplication()
  var rest = args
  var project: com.intellij.openapi.project.Project? = null
  while (rest.isNotEmpty() && rest[0].startsWith("--")) {
    when (rest[0]) {
      "--project" -> project = app.openProject(Path.of(rest[1]))
      "--action" -> (app.action(rest[1]) ?: error("No action registered with id '${rest[1]}'")).actionPerformed(AnActionEvent(project))
      else -> error("Unknown launcher option ${rest[0]}")
    }
    rest = rest.drop(2)
  }
  if (rest.isEmpty()) return app
  val starter = app.findStarter(rest[0]) ?: error("No application starter registered with id '${rest[0]}'")
  starter.premain(rest)
  runBlocking {
    if (starter is ModernApplicationStarter) starter.start(rest) else starter.main(rest)
  }
  return app
}

fun main(args: Array<String>) {
  try {
    launch(args.toList())
  }
  catch (e: Throwable) {
    System.err.println("The host stopped: $e")
    e.printStackTrace()
    exitProcess(1)
  }
  exitProcess(0)
}
