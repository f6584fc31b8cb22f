/*
 * Runs the platform's console and stack-trace filters on the backend over text received through
 * the protocol model, and either returns highlighter and hyperlink models for it or navigates to a
 * clicked link. When the service starts, two handlers are bound on the UI thread. The applyFilter
 * handler computes models in a non-blocking read action. The navigate handler recomputes the items
 * for the same text and picks the one whose model matches the clicked hyperlink. Both handlers
 * share calculateItems, which runs the filters, and createModel, which converts each result item
 * into a protocol model.
 */
package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.CompositeFilter
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.impl.EditorHyperlinkSupport
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.unscramble.AnalyzeStacktraceUtil
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FilterHighlighterModel
import com.jetbrains.rd.ide.model.FilterHighlighterModelBase
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.daemon.BackendHighlighterRegistrationsHost
import com.jetbrains.rdserver.daemon.toModel
import java.util.concurrent.Callable

class BackendConsoleFilterHost(private val session: ClientProjectSession) : LifetimedService() {
  companion object {
    private val LOG = logger<BackendConsoleFilterHost>()
  }

  /**
   * Each item sent by applyFilter takes the next value, and the counter is never reset, so ids
   * grow for the life of the service.
   */
  private var idCounter = 0L

  init {
    // Handlers are attached under serviceLifetime, so they are detached when the service lifetime
    // ends.
    serviceLifetime.launchOnUi {
      bindWithModel()
    }
  }

  private fun bindWithModel() {
    val model = session.protocolModel.filterProviderModel
    // Finds the filter item matching the clicked hyperlink and navigates to it
    model.navigate.advise(serviceLifetime) { context ->
      ReadAction
        .nonBlocking(Callable {
          // There are no stored items to look up, so the text is filtered again and each item is
          // rebuilt with the clicked hyperlink's id. A match therefore depends on the key,
          // properties and offsets being equal.
          val item = calculateItems(context.text, context.filterKind).find { item ->
            createModel(item, context.hyperlink.id) == context.hyperlink
          }
          item
        })
        .expireWhen {
          // Pending computations are cancelled once the service lifetime has ended.
          serviceLifetime.isNotAlive
        }
        .withDocumentsCommitted(session.project)
        .finishOnUiThread(ModalityState.any()) { item: Filter.ResultItem? ->
          item?.hyperlinkInfo?.navigate(session.project)
        }
        .submit(AppExecutorUtil.getAppExecutorService())
    }

    // The RdTask is returned at once and completed later from the background read action.
    model.applyFilter.set { lt, context ->
      val rdTask = RdTask<List<FilterHighlighterModelBase>>()
      ReadAction
        .nonBlocking(Runnable {
          val result = runCatching {
            calculateItems(context.text, context.filterKind).mapNotNull {
              // The counter is incremented even when createModel returns null. For example, with
              // three items where the second is dropped, ids 0 and 2 are sent.
              createModel(it, idCounter++)
            }
          }.getOrLogException(LOG) ?: emptyList()
          rdTask.set(result)
        })
        .expireWhen { serviceLifetime.isNotAlive }
        .withDocumentsCommitted(session.project)
        .submit(AppExecutorUtil.getAppExecutorService())
      rdTask
    }
  }

  private fun calculateItems(text: String, filterKind: FilterKind): List<Filter.ResultItem> {
    val document = DocumentImpl(text, true)
    document.setReadOnly(true)
    val filter = createFilter(filterKind)
    val allItems = mutableListOf<Filter.ResultItem>()
    for (i in 0 until document.lineCount) {
      val startOffset = document.getLineStartOffset(i)
      val line = EditorHyperlinkSupport.getLineText(document, i, true)
      val result = filter
        .applyFilter(line, startOffset + line.length)
        ?: continue
      val items = result.resultItems
      allItems.addAll(items)
    }
    // The heavy pass runs after the line pass, so its items are appended after all line items.
    if (!filter.shouldRunHeavy()) return allItems
    filter.applyHeavyFilter(document, 0, 0) {
      val items = it.resultItems
      allItems.addAll(items)
    }
    return allItems
  }

  private fun createFilter(filterKind: FilterKind): CompositeFilter {
    val project = session.project
    // All enables both groups, StackTrace enables only stack-trace filters, and Console enables
    // only console filters.
    val stack = filterKind == FilterKind.StackTrace || filterKind == FilterKind.All
    val console = filterKind == FilterKind.Console || filterKind == FilterKind.All

    val stackTraceFilters =
      if (stack) AnalyzeStacktraceUtil.EP_NAME.getExtensions(project)
      else emptyList()

    val consoleFilters =
      if (console) ConsoleFilterProvider.FILTER_PROVIDERS.extensionList.flatMap {
        it.getDefaultFilters(project).toList()
      }
      else emptyList()

    val filters =
      stackTraceFilters +
      consoleFilters
    return CompositeFilter(project, filters)
  }

  private fun createModel(item: Filter.ResultItem, id: Long): FilterHighlighterModelBase? {
    val scheme = EditorColorsManager.getInstance().globalScheme
    // When followed-hyperlink attributes are present, the followed-hyperlink key is used.
    // Otherwise a key is looked up from the highlight attributes.
    val highlightKey = when (item.followedHyperlinkAttributes) {
      null -> tryRecoverKey(scheme, item.highlightAttributes)
      else -> CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES
    }
    return when (val hyperlink = item.hyperlinkInfo) {
      null -> {
        // A plain highlight whose attributes map to no key cannot be sent, so it is logged and
        // skipped.
        if (highlightKey == null) {
          LOG.warn("Unregistered attributes found in filter: ${item.highlightAttributes}")
          return null
        } else {
          val properties = BackendHighlighterRegistrationsHost.createDefaultProperties(highlightKey)

          FilterHighlighterModel(
            key = highlightKey.toModel(),
            id = id,
            props = properties,
            startOffset = item.highlightStartOffset,
            endOffset = item.highlightEndOffset
          )
        }
      }
      else -> {
        val includeInOccurenceNavigation = hyperlink.includeInOccurenceNavigation()
        // A hyperlink is never skipped: it falls back to the standard hyperlink key.
        val key = highlightKey ?: CodeInsightColors.HYPERLINK_ATTRIBUTES
        val keyModel = key.toModel()
        val properties = BackendHighlighterRegistrationsHost.createDefaultProperties(key)
        FilterHyperlinkModel(
          includeInOccurenceNavigation = includeInOccurenceNavigation,
          key = keyModel,
          id = id,
          props = properties,
          startOffset = item.highlightStartOffset,
          endOffset = item.highlightEndOffset
        )
      }
    }
  }
}
