package com.jetbrains.thinclient.quickDoc

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.SequentialLifetimes

/**
 * Quick documentation in a client editor: the target at an offset is served by a quick-doc session on the backend.
 * Each new documentation request gets its own session lifetime, which ends the previous one.
 */
class ThinClientEditorDocumentationTargetProvider(val project: Project) : Disposable {
  private val projectLifetime = LifetimeDefinition()
  private val sessionLifetimes = SequentialLifetimes(projectLifetime)

  val nextLifetime: Lifetime
    get() = sessionLifetimes.next()

  fun documentationTargets(editorId: TextControlId, offset: Int): List<DocumentationTarget> =
    listOf(ThinClientDocumentationTarget(this, editorId, offset))

  override fun dispose() = projectLifetime.terminate()
}
