// Stand-in for the IDE itself (the host program, not rebuilt): it reads META-INF/plugin.xml, serves the
// registered application and project services, starters, actions, listeners (each made at the first message on
// its topic) and extensions, and opens project folders, running their post-startup activities.
package com.intellij.idea

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.MessageBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.w3c.dom.Element
import java.awt.EventQueue
import java.awt.GraphicsEnvironment
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import javax.xml.parsers.DocumentBuilderFactory

/** The host's own extensions: its plain text editor. */
private val hostExtensions = listOf(Registration("fileEditorProvider", "com.intellij", mapOf("implementation" to TextEditorProvider::class.java.name)))

/** One registration read from plugin.xml: its tag, the extension point it extends and its attributes. */
class Registration(val tag: String, val extensionPoint: String?, val attributes: Map<String, String>) {
  operator fun get(name: String): String? = attributes[name]
}

/** A service container: creates each registered service once, on first request. */
abstract class HostComponentManager(private val serviceTag: String) : com.intellij.openapi.components.ComponentManagerEx {
  abstract val registrations: List<Registration>
  private val services = ConcurrentHashMap<String, Any>()
  private val messageBus = MessageBus()
  @Volatile private var disposed = false
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  override fun getMessageBus(): MessageBus = messageBus

  override fun isDisposed(): Boolean = disposed

  override fun <T> getService(serviceClass: Class<T>): T? {
    val registration = registrations.firstOrNull {
      it.tag == serviceTag && isMine(it) && (it["serviceInterface"] ?: it["serviceImplementation"]) == serviceClass.name
    } ?: return lightService(serviceClass)
    @Suppress("UNCHECKED_CAST")
    return services.computeIfAbsent(serviceClass.name) { instantiate(registration["serviceImplementation"]!!) } as T
  }

  /** Creates now the services registered with `preload="true"`; as the IDE does, one that fails is logged and recorded, the others still load. */
  fun preloadServices() {
    for (r in registrations.filter { it.tag == serviceTag && isMine(it) && it["preload"] == "true" }) {
      try {
        getService(Class.forName(r["serviceInterface"] ?: r["serviceImplementation"]!!, true, javaClass.classLoader))
      }
      catch (e: Throwable) {
        HostApplication.current()?.activityFailures?.add(e)
        Logger.getInstance(HostComponentManager::class.java).error("Preloading ${r["serviceImplementation"]} failed", e)
      }
    }
  }

  /** A class marked `@Service` is served without a registration. */
  private fun <T> lightService(serviceClass: Class<T>): T? {
    if (!serviceClass.isAnnotationPresent(com.intellij.openapi.components.Service::class.java)) return null
    @Suppress("UNCHECKED_CAST")
    return services.computeIfAbsent(serviceClass.name) { instantiate(serviceClass.name) } as T
  }

  /** Whether a service registration is served here: per-client ones (with a `client` attribute) are served by sessions. */
  protected open fun isMine(r: Registration): Boolean = r["client"] == null

  /** Creates a registered class with the constructor the host would use: (), (owner), (scope) or (owner, scope). */
  fun instantiate(className: String): Any {
    val cl = Class.forName(className, true, javaClass.classLoader)
    cl.declaredFields.firstOrNull { it.name == "INSTANCE" && cl.isAssignableFrom(it.type) }?.let { return it.get(null) }
    val candidates = cl.declaredConstructors.sortedByDescending { it.parameterCount }
    for (ctor in candidates) {
      val args = ctor.parameterTypes.map { type ->
        when {
          type.isInstance(this) -> this
          type == CoroutineScope::class.java -> coroutineScope
          else -> return@map Unit
        }
      }
      if (args.any { it == Unit }) continue
      ctor.isAccessible = true
      return ctor.newInstance(*args.toTypedArray())
    }
    error("No constructor the host can call in $className")
  }

  protected fun subscribeListeners(listenersTag: String) {
    for (r in registrations.filter { it.tag == "listener" && it.extensionPoint == listenersTag }) {
      messageBus.subscribe(r["topic"]!!) { instantiate(r["class"]!!) }
    }
  }

  override fun dispose() {
    disposed = true
    coroutineScope.cancel()
    services.values.filterIsInstance<Disposable>().forEach { Disposer.dispose(it) }
  }
}

open class HostProject(private val app: HostApplication, private val baseDir: Path) : HostComponentManager("projectService"), Project {
  override val registrations: List<Registration> get() = app.registrations

  init {
    subscribeListeners("projectListeners")
  }

  override fun getName(): String = baseDir.fileName?.toString() ?: baseDir.toString()
  override fun getBasePath(): String = baseDir.toString()
  override fun isDefault(): Boolean = false
  override fun isOpen(): Boolean = !isDisposed
  override fun toString(): String = "Project(${getName()})"
}

class HostApplication(override val registrations: List<Registration> = readDescriptor()) : HostComponentManager("applicationService"), Application,
  com.intellij.openapi.util.UserDataHolder by com.intellij.openapi.util.UserDataHolderBase() {
  private val extensionInstances = ConcurrentHashMap<String, List<Any>>()
  val openProjects: MutableList<Project> = java.util.concurrent.CopyOnWriteArrayList()
  /** Whether this application runs as a remote-development host. */
  @Volatile var remoteDevHost: Boolean = false

  /** What post-startup activities and preloaded services threw, in order. */
  val activityFailures: MutableList<Throwable> = java.util.concurrent.CopyOnWriteArrayList()
  @Volatile var exitRequested: Boolean = false
    private set

  init {
    ApplicationManager.setApplication(this)
    subscribeListeners("applicationListeners")
  }

  fun findStarter(id: String): ApplicationStarter? =
    registrations.firstOrNull { it.tag == "appStarter" && it["id"] == id }?.let { instantiate(it["implementation"]!!) as ApplicationStarter }

  private val actionInstances = ConcurrentHashMap<String, AnAction>()

  /** The action registered under [id]; each registered action is created once. */
  fun action(id: String): AnAction? {
    val r = registrations.firstOrNull { it.tag == "action" && it["id"] == id } ?: return null
    return actionInstances.computeIfAbsent(id) { instantiate(r["class"]!!) as AnAction }
  }

  fun actionIds(): List<String> = registrations.filter { it.tag == "action" }.mapNotNull { it["id"] }

  /** The instances registered for an extension point, e.g. "com.intellij.postStartupActivity": the host's own first. */
  fun extensions(extensionPoint: String): List<Any> = extensionInstances.computeIfAbsent(extensionPoint) { ep ->
    (hostExtensions + registrations).filter { it.extensionPoint != null && "${it.extensionPoint}.${it.tag}" == ep }
      .map { instantiate(it["implementation"] ?: it["instance"] ?: it["class"]!!) }
  }

  /** Opens a folder as a project, tells the application's listeners of it and runs its post-startup activities in order. */
  fun openProject(dir: Path): Project {
    val project = HostProject(this, dir.toAbsolutePath().normalize())
    openProjects.add(project)
    project.preloadServices()
    startupStep("Project-opened listeners") { getMessageBus().syncPublisher(ProjectManager.TOPIC).projectOpened(project) }
    for (r in registrations.filter { it.tag == "postStartupActivity" }) {
      startupStep("Post-startup activity ${r["implementation"]}") {
        val activity = project.instantiate(r["implementation"]!!) as ProjectActivity
        runBlocking { activity.execute(project) }
      }
    }
    return project
  }

  /** As the IDE does, a failing start-up step is logged and recorded, and the project still opens. */
  private fun startupStep(what: String, step: () -> Unit) {
    try {
      step()
    }
    catch (e: Throwable) {
      activityFailures.add(e)
      Logger.getInstance(HostApplication::class.java).error("$what failed", e)
    }
  }

  override fun isHeadlessEnvironment(): Boolean = GraphicsEnvironment.isHeadless()
  override fun isUnitTestMode(): Boolean = false
  override fun isDispatchThread(): Boolean = EventQueue.isDispatchThread()
  override fun invokeLater(runnable: Runnable) = EventQueue.invokeLater(runnable)

  override fun exit(force: Boolean, exitConfirmed: Boolean, restart: Boolean) {
    exitRequested = true
    openProjects.forEach { Disposer.dispose(it) }
    Disposer.dispose(this)
  }

  companion object {
    @JvmStatic fun current(): HostApplication? = ApplicationManager.getApplication() as? HostApplication

    /** Reads every registration in META-INF/plugin.xml on the class path. */
    @JvmStatic fun readDescriptor(): List<Registration> {
      val stream = HostApplication::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")
        ?: error("META-INF/plugin.xml is not on the class path")
      val doc = stream.use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
      val result = ArrayList<Registration>()
      fun walk(element: Element, extensionPoint: String?) {
        val children = element.childNodes
        for (i in 0 until children.length) {
          val child = children.item(i) as? Element ?: continue
          val attrs = (0 until child.attributes.length).associate { child.attributes.item(it).nodeName to child.attributes.item(it).nodeValue }
          when (child.tagName) {
            "extensions" -> walk(child, child.getAttribute("defaultExtensionNs").ifEmpty { "com.intellij" })
            "applicationListeners", "projectListeners" -> walk(child, child.tagName)
            "actions", "group" -> { if (child.tagName == "group" && attrs["class"] != null) result.add(Registration("action", null, attrs)); walk(child, null) }
            else -> if (attrs.isNotEmpty()) result.add(Registration(child.tagName, extensionPoint, attrs))
          }
        }
      }
      walk(doc.documentElement, null)
      return result
    }
  }
}
