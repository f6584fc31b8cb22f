/*
 * Runs HtmlEscaper's escape and unescape and ModuleDescriptor.parse, each inside
 * assertStopsAtHiddenStrings for its own class.
 */
package com.jetbrains.beans

import com.codeWithMe.test.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test
import javax.xml.parsers.DocumentBuilderFactory

class HtmlEscaperTest {
  @Test
  fun `escaping and unescaping entities stop at the escaper's hidden entity table`() {
    assertStopsAtHiddenStrings(HtmlEscaper::class.java) { HtmlEscaper.INSTANCE.escape(0L, "a < b") }
    assertStopsAtHiddenStrings(HtmlEscaper::class.java) { HtmlEscaper.INSTANCE.unescape(0L, "a &lt; b") }
  }

  @Test
  fun `parsing a module descriptor stops at its hidden tag names`() {
    val xml = "<module><name>n</name><description>d</description><id>i</id><path>p</path></module>"
    // The JDK DOM parser builds the document; parse receives the root element's child nodes with
    // 0L.
    val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.byteInputStream())
    assertStopsAtHiddenStrings(ModuleDescriptor::class.java) { ModuleDescriptor.parse(document.documentElement.childNodes, 0L) }
  }
}
