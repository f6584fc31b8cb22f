/*
 * Defines a cursor over highlighters ordered by start, and a list-backed version of it that
 * calculateDiff steps through, one for the highlighters already sent and one for the current ones.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter

/** A cursor over highlighters sorted by start offset. */
interface THighlighterIterator<T> {
  val start: Int
  val end: Int
  val current: T
  val textAttributesKeys: Array<TextAttributesKey>?
  fun atEnd(): Boolean
  fun advance()
  fun dispose()
}

/** Walks a document's range highlighters in start order. */
class RangeHighlighterIterator(highlighters: Collection<RangeHighlighter>) : THighlighterIterator<RangeHighlighter> {
  /**
   * Ties on start are broken by end offset, so the ranges (5,9) and (5,7) are visited as (5,7)
   * first.
   */
  private val sorted = highlighters.sortedWith(compareBy({ it.startOffset }, { it.endOffset }))
  private var index = 0
  /**
   * current, start, end and the keys throw once atEnd is true, so callers check atEnd before
   * reading.
   */
  override val current: RangeHighlighter get() = sorted[index]
  override val start: Int get() = current.startOffset
  override val end: Int get() = current.endOffset
  override val textAttributesKeys: Array<TextAttributesKey>? get() = current.textAttributesKeys
  override fun atEnd(): Boolean = index >= sorted.size
  override fun advance() { index++ }
  override fun dispose() {}
}
