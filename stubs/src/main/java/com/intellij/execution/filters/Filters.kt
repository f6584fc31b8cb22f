// Stand-in for the IDE's console filters (host API, not fetched): a filter finds highlights and hyperlinks in one
// line of console text; heavy filters look at the whole text afterwards; console filter providers are extensions.
package com.intellij.execution.filters

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.util.function.Consumer

/** A clickable link in console text. */
interface HyperlinkInfo {
  fun navigate(project: Project)
  fun includeInOccurenceNavigation(): Boolean = true
}

interface Filter {
  /** [entireLength] is the offset in the whole text where [line] ends. */
  fun applyFilter(line: String, entireLength: Int): Result?

  /** One highlight or link, at offsets in the whole text. */
  open class ResultItem @JvmOverloads constructor(
    val highlightStartOffset: Int,
    val highlightEndOffset: Int,
    val hyperlinkInfo: HyperlinkInfo?,
    val highlightAttributes: TextAttributes? = null,
    val followedHyperlinkAttributes: TextAttributes? = null,
  )

  class Result(val resultItems: List<ResultItem>)
}

/** A filter that can also look at the whole text in the background. */
interface FilterMixin {
  fun shouldRunHeavy(): Boolean
  fun applyHeavyFilter(copiedFragment: Document, startOffset: Int, startLineNumber: Int, consumer: Consumer<in Filter.Result>)
}

/** Runs several filters as one: the items of all of them. */
class CompositeFilter(private val project: Project, private val filters: List<Filter>) : Filter, FilterMixin {
  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    val items = filters.flatMap { it.applyFilter(line, entireLength)?.resultItems.orEmpty() }
    return if (items.isEmpty()) null else Filter.Result(items)
  }

  private val heavyFilters: List<FilterMixin> get() = filters.filterIsInstance<FilterMixin>().filter { it.shouldRunHeavy() }

  override fun shouldRunHeavy(): Boolean = heavyFilters.isNotEmpty()

  override fun applyHeavyFilter(copiedFragment: Document, startOffset: Int, startLineNumber: Int, consumer: Consumer<in Filter.Result>) {
    heavyFilters.forEach { it.applyHeavyFilter(copiedFragment, startOffset, startLineNumber, consumer) }
  }
}

/** Gives the filters of consoles in a project (extension `com.intellij.consoleFilterProvider`). */
interface ConsoleFilterProvider {
  fun getDefaultFilters(project: Project): Array<Filter>

  companion object {
    @JvmField val FILTER_PROVIDERS: ExtensionPointName<ConsoleFilterProvider> = ExtensionPointName("com.intellij.consoleFilterProvider")
  }
}
