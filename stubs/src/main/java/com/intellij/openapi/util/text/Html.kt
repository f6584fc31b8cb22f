// Stand-in for the IDE's HTML builders (host API, not fetched): escaped text, line breaks and wrapping elements.
package com.intellij.openapi.util.text

open class HtmlChunk protected constructor(private val html: String, private val tag: String?, private val open: String? = tag) {
  override fun toString(): String = html

  fun wrapWith(element: HtmlChunk): HtmlChunk = wrapped(element.element, html, element.open)

  /** An element whose content is added to it (raw HTML). */
  class Element internal constructor(private val name: String, private val content: String = "") :
    HtmlChunk("<$name>$content</$name>", name) {
    fun addRaw(html: String): Element = Element(name, content + html)
  }

  companion object {
    @JvmStatic fun tag(name: String): Element = Element(name)
    @JvmStatic fun body(): HtmlChunk = HtmlChunk("<body></body>", "body")
    @JvmStatic fun text(text: String?): HtmlChunk =
      HtmlChunk(text.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), null)
    @JvmStatic fun raw(html: String): HtmlChunk = HtmlChunk(html, null)
    @JvmStatic fun html(): HtmlChunk = HtmlChunk("<html></html>", "html")
    @JvmStatic fun div(style: String): HtmlChunk {
      val open = "div style=\"" + text(style).html.replace("\"", "&quot;") + "\""
      return HtmlChunk("<$open></div>", "div", open)
    }
    internal fun wrapped(tag: String?, content: String, open: String? = tag) =
      HtmlChunk(if (tag == null) content else "<$open>$content</$tag>", tag, open)
  }

  internal val element: String? get() = tag
}

class HtmlBuilder {
  private val content = StringBuilder()

  fun append(text: String): HtmlBuilder = append(HtmlChunk.text(text))
  fun append(chunk: HtmlChunk): HtmlBuilder = apply { content.append(chunk) }
  fun br(): HtmlBuilder = apply { content.append("<br/>") }
  /**
   * The builder's content is wrapped in the bare tag name only, so a div's style attribute is
   * dropped, unlike the IDE's builder, which keeps the element's attributes.
   */
  fun wrapWith(element: HtmlChunk): HtmlChunk = HtmlChunk.wrapped(element.element, content.toString())
  override fun toString(): String = content.toString()
}
