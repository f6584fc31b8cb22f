/*
 * Computes which highlighters differ between an old and a new sequence, both walked through
 * iterators ordered by start offset. It also attaches an array of text attribute keys to each
 * range highlighter. calculateDiff advances both iterators until both are at their end, and toList
 * drains a single iterator and then disposes it.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.platform.util.userData

// Walks both sorted highlighter sequences and collects the entries that were removed, added or changed.
fun <TOld, TNew> calculateDiff(old: THighlighterIterator<TOld>, iterator: THighlighterIterator<TNew>): Pair<List<TOld>, List<TNew>> {
    val oldDiff = ArrayList<TOld>()
    val newDiff = ArrayList<TNew>()
    while (!old.atEnd() || !iterator.atEnd()) {
        while (!old.atEnd() && (iterator.atEnd() || old.start < iterator.start)) {
            oldDiff.add(old.current)
            old.advance()
        }
        while (!iterator.atEnd() && (old.atEnd() || iterator.start < old.start)) {
            newDiff.add(iterator.current)
            iterator.advance()
        }
        // Once either side runs out, the loops above drain whatever remains of the other side.
        if (old.atEnd() || iterator.atEnd()) continue
        // Entries with equal starts are paired, so old [5,10) against new [5,12) puts each entry
        // into its own list.
        if (old.start != iterator.start ||
            old.end != iterator.end ||
            !old.textAttributesKeys.contentEquals(iterator.textAttributesKeys)
        ) {
            oldDiff.add(old.current)
            newDiff.add(iterator.current)
        }
        iterator.advance()
        old.advance()
    }
    assert(old.atEnd() && iterator.atEnd())
    return oldDiff to newDiff
}

fun <T> THighlighterIterator<T>.toList(): List<T> {
    val l = ArrayList<T>()
    try {
        while (!atEnd()) {
            l.add(current)
            advance()
        }
    } finally {
        dispose()
    }
    return l
}

/**
 * This value is kept in the highlighter's user data and reads as null until it is assigned.
 */
var RangeHighlighter.textAttributesKeys: Array<TextAttributesKey>? by userData()
