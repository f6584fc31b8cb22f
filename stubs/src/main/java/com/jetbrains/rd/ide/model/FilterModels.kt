// Stand-in for the RPC framework's generated console-filter model (com.jetbrains.rd.ide.model; the maker's, not
// fetched): the client asks for the highlights and links in console text, and to open one of the links.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Signal

enum class FilterKind { Console, StackTrace, All }

/** A text-attributes key by its name, and the colours it stands for by default. */
data class TextAttributesKeyModel(val externalName: String)
data class HighlighterProperties(val foreground: Int?, val background: Int?, val fontType: Int)

sealed class FilterHighlighterModelBase {
  abstract val key: TextAttributesKeyModel
  abstract val id: Long
  abstract val props: HighlighterProperties
  abstract val startOffset: Int
  abstract val endOffset: Int
}

data class FilterHighlighterModel(
  override val key: TextAttributesKeyModel, override val id: Long, override val props: HighlighterProperties,
  override val startOffset: Int, override val endOffset: Int,
) : FilterHighlighterModelBase()

data class FilterHyperlinkModel(
  val includeInOccurenceNavigation: Boolean,
  override val key: TextAttributesKeyModel, override val id: Long, override val props: HighlighterProperties,
  override val startOffset: Int, override val endOffset: Int,
) : FilterHighlighterModelBase()

data class FilterContext(val text: String, val filterKind: FilterKind)
data class FilterNavigationContext(val text: String, val filterKind: FilterKind, val hyperlink: FilterHyperlinkModel)

class FilterProviderModel {
  val applyFilter: RdCall<FilterContext, List<FilterHighlighterModelBase>> = RdCall()
  val navigate: Signal<FilterNavigationContext> = Signal()
}

val RdExtensible.filterProviderModel: FilterProviderModel
  get() = getOrCreateExtension(FilterProviderModel::class.java) { FilterProviderModel() }
