/*
 * Tests the host's console filter service as a guest uses it through the project session's
 * filterProviderModel. Two test filters are registered: a console filter provider that links
 * see:word, and a stack-trace filter that links at word. The client's FilterKind chooses which of
 * them run. Results come back as hyperlink or highlighter models with offsets into the whole text.
 * Firing navigate on a hyperlink runs its HyperlinkInfo on the host, which the test observes
 * through the navigated list.
 */
package com.jetbrains.rdserver.filters

import com.codeWithMe.test.connectClient
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.idea.HostApplication
import com.intellij.idea.Registration
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.FilterContext
import com.jetbrains.rd.ide.model.FilterHighlighterModel
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.FilterNavigationContext
import com.jetbrains.rd.ide.model.TextAttributesKeyModel
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rdserver.core.protocolModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Color
import java.awt.EventQueue
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Shared by the whole file and never cleared; it is a thread-safe list because the test thread
 * polls it until the host's navigation adds to it.
 */
private val navigated = CopyOnWriteArrayList<String>()

class Link(private val target: String) : HyperlinkInfo {
  override fun navigate(project: Project) { navigated += target }
}

/** Links `<prefix>word` to word; highlights ERROR in the hyperlink colours and "odd" in colours no key has. */
open class LinkFilter(private val prefix: String) : Filter {
  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    // line is the current line and entireLength is the text length through its end, so start is
    // where the line begins. For example, if the 10-character line ERROR odd plus its newline ends
    // at 20, start is 10 and ERROR spans 10 to 15.
    val start = entireLength - line.length
    fun items(regex: String, make: (MatchResult) -> Filter.ResultItem) = Regex(regex).findAll(line).map(make).toList()
    val linkColours = EditorColorsManager.getInstance().globalScheme.getAttributes(CodeInsightColors.HYPERLINK_ATTRIBUTES)
    // IntRange.last is inclusive, hence the + 1 for an exclusive end; the link's target is the
    // captured word, so see:Foo gives Foo.
    val items = items("$prefix(\\w+)") { Filter.ResultItem(start + it.range.first, start + it.range.last + 1, Link(it.groupValues[1])) } +
      items("ERROR") { Filter.ResultItem(start + it.range.first, start + it.range.last + 1, null, linkColours) } +
      items("odd") { Filter.ResultItem(start + it.range.first, start + it.range.last + 1, null, TextAttributes(Color.RED)) }
    return Filter.Result(items)
  }
}

class SeeLinks : ConsoleFilterProvider {
  override fun getDefaultFilters(project: Project): Array<Filter> = arrayOf(LinkFilter("see:"))
}

/**
 * Takes a project in its constructor; registered below as the stack-trace filter that links at
 * word.
 */
class StackLinks(project: Project) : LinkFilter("at ")

class BackendConsoleFilterHostTest {
  private fun clientModel(dir: Path) = run {
    val app = HostApplication(HostApplication.readDescriptor() +
      Registration("consoleFilterProvider", "com.intellij", mapOf("implementation" to SeeLinks::class.java.name)) +
      Registration("analyzeStacktraceFilter", "com.intellij", mapOf("implementation" to StackLinks::class.java.name)))
    val session = connectClient("guest", ClientType.GUEST).projectSession(app.openProject(dir))
    EventQueue.invokeAndWait {} // the host binds the model on the UI thread
    session.protocolModel.filterProviderModel
  }

  @Test
  fun `a client's console text gets links and highlights, and a link opens its target`(@TempDir dir: Path) = runBlocking {
    val model = clientModel(dir)
    val text = "x see:Foo\nERROR odd\n"
    val result = model.applyFilter.startSuspending(FilterContext(text, FilterKind.Console))
    val link = TextAttributesKeyModel("HYPERLINK_ATTRIBUTES")
    // see:Foo spans 2 to 9 on the first line and ERROR spans 10 to 15 on the second; odd gives no
    // result.
    assertEquals(listOf(2 to 9, 10 to 15), result.map { it.startOffset to it.endOffset })
    assertEquals(listOf(link, link), result.map { it.key })
    val hyperlink = result[0] as FilterHyperlinkModel
    assertEquals(FilterHighlighterModel::class.java, result[1].javaClass)
    // Masking keeps the low 24 bits, dropping any alpha byte.
    assertEquals(0x287BDE, hyperlink.props.foreground!! and 0xFFFFFF)

    // navigate returns nothing, so the test polls every 10 ms, for up to five seconds, for the
    // recorded target.
    model.navigate.fire(FilterNavigationContext(text, FilterKind.Console, hyperlink))
    val deadline = System.currentTimeMillis() + 5000
    while (navigated.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertEquals(listOf("Foo"), navigated)
  }

  @Test
  fun `the filter kind chooses stack-trace filters, console filters or both`(@TempDir dir: Path) = runBlocking {
    val model = clientModel(dir)
    // In at Bar see:Foo the stack-trace link starts at 0 and the console link at 7; All runs both,
    // with the stack-trace result first.
    fun starts(kind: FilterKind) = runBlocking { model.applyFilter.startSuspending(FilterContext("at Bar see:Foo", kind)).map { it.startOffset } }
    assertEquals(listOf(0), starts(FilterKind.StackTrace))
    assertEquals(listOf(7), starts(FilterKind.Console))
    assertEquals(listOf(0, 7), starts(FilterKind.All))
  }
}
