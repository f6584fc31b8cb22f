package com.jetbrains.beans

import com.intellij.platform.split.connection.network.quic.assertStopsAtHiddenStrings
import org.junit.jupiter.api.Test
import javax.xml.parsers.DocumentBuilderFactory

class HtmlEscaperTest {
  @Test
  fun `escaping and unescaping entities stop at the escaper's hidden entity table`() {
    assertStopsAtHiddenStrings { HtmlEscaper.INSTANCE.escape(0L, "a < b") }
    assertStopsAtHiddenStrings { HtmlEscaper.INSTANCE.unescape(0L, "a &lt; b") }
  }

  @Test
  fun `parsing a module descriptor stops at its hidden tag names`() {
    val xml = "<module><name>n</name><description>d</description><id>i</id><path>p</path></module>"
    val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.byteInputStream())
    assertStopsAtHiddenStrings { ModuleDescriptor.parse(document.documentElement.childNodes, 0L) }
  }
}
