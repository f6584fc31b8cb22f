/*
 * Checks that calculateDiff compares old and new highlighters by range and attributes key and
 * reports only the differences, and that RangeHighlighterIterator yields highlighters in
 * start-offset order.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HighlightersDiffCalculatorTest {
  private fun h(start: Int, end: Int, key: String) =
    RangeHighlighter(start, end).also { it.textAttributesKeys = arrayOf(TextAttributesKey(key)) }

  @Test
  fun `only removed, added and changed highlighters are reported`() {
    // p and p2 match in range and key, so neither is reported; b and b2 share a range but differ
    // in key, so b is removed and b2 added.
    val p = h(5, 6, "P"); val r = h(8, 9, "R"); val q = h(3, 20, "Q"); val p2 = h(5, 6, "P")
    val b = h(30, 31, "B"); val b2 = h(30, 31, "B2")
    val (removed, added) = calculateDiff(RangeHighlighterIterator(listOf(p, r, b)), RangeHighlighterIterator(listOf(q, p2, b2)))
    assertEquals(listOf(r, b), removed)
    assertEquals(listOf(q, b2), added)
    assertEquals(listOf(q, p2), RangeHighlighterIterator(listOf(p2, q)).toList())
  }
}
