package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.daemon.syntax.RangeHighlighterIterator
import com.jetbrains.rdserver.daemon.syntax.calculateDiff
import java.util.concurrent.ConcurrentHashMap

/** The highlighting of one document or editor as a client has it; recovering sends what changed since. */
class MarkupContributor(private val current: () -> List<RangeHighlighter>) {
  var sent: List<RangeHighlighter> = emptyList()
    private set
  var lastDiff: Pair<List<RangeHighlighter>, List<RangeHighlighter>> = emptyList<RangeHighlighter>() to emptyList()
    private set

  fun recoverMarkupState() {
    val now = current()
    lastDiff = calculateDiff(RangeHighlighterIterator(sent), RangeHighlighterIterator(now))
    sent = now
  }
}

/** Per client: the markup contributors of its documents (per project) and editors. */
@Service
class BackendMarkupHost {
  val documentContributors: MutableMap<Pair<Document, Project>, MarkupContributor> = ConcurrentHashMap()
  val editorContributors: MutableMap<Editor, MarkupContributor> = ConcurrentHashMap()

  fun getContributor(document: Document, project: Project): MarkupContributor? = documentContributors[document to project]
  fun getContributor(editor: Editor): MarkupContributor? = editorContributors[editor]

  companion object {
    fun getInstance(session: ClientAppSession): BackendMarkupHost = session.service()
  }
}

/** Holds back markup updates to a client while a suppression's lifetime lasts. */
class MarkupSuppressor {
  private val reasons = ConcurrentHashMap<String, Int>()
  val isSuppressed: Boolean get() = reasons.isNotEmpty()

  fun suppress(lifetime: Lifetime, reason: String) {
    reasons.merge(reason, 1) { a, b -> a + b }
    if (!lifetime.onTerminationIfAlive { release(reason) }) release(reason)
  }

  private fun release(reason: String) {
    reasons.computeIfPresent(reason) { _, n -> if (n > 1) n - 1 else null }
  }
}

/** Per client: the suppressor of all its markup updates. */
@Service
class BackendMarkupSuppressors {
  private val global = MarkupSuppressor()

  fun getGlobalSuppressor(): MarkupSuppressor = global

  companion object {
    fun getInstance(session: ClientAppSession): BackendMarkupSuppressors = session.service()
  }
}
