// Stand-in for the thin client's rich-text helpers (com.jetbrains.rdclient.ui; the maker's, not fetched). The stand-in
// host has no colour scheme, so attributed parts keep the HTML they came with.
package com.jetbrains.rdclient.ui

object RichTextHtmlUtils {
  fun highlightAttributedParts(html: String): String? = html
}
