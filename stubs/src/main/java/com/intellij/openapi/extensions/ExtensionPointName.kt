// Stand-in for the IDE's extension point name (host API, not fetched): the extensions that plugin.xml
// registers under this name, served by the running application.
package com.intellij.openapi.extensions

import com.intellij.idea.HostApplication

class ExtensionPointName<T : Any>(val name: String) {
  val extensionList: List<T>
    @Suppress("UNCHECKED_CAST") get() = HostApplication.current()?.extensions(name) as List<T>? ?: emptyList()

  val extensions: List<T> get() = extensionList

  /** The first extension matching [predicate]; as the IDE does, an extension that fails is logged and skipped. */
  fun findFirstSafe(predicate: (T) -> Boolean): T? =
    extensionList.firstOrNull { try { predicate(it) } catch (e: Throwable) { log.error("Extension $it of $name failed", e); false } }

  /** Runs [action] on each extension; as the IDE does, a failure is logged, not thrown (one in loading them runs none). */
  fun forEachExtensionSafe(action: (T) -> Unit) {
    val list = try { extensionList } catch (e: Throwable) { return log.error("Extensions of $name failed to load", e) }
    list.forEach { try { action(it) } catch (e: Throwable) { log.error("Extension $it of $name failed", e) } }
  }

  companion object {
    private val log = com.intellij.openapi.diagnostic.Logger.getInstance(ExtensionPointName::class.java)
    @JvmStatic fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}
