// Stand-in for the IDE's HTML builders (host API, not fetched): escaped text, line breaks and wrapping elements.
package com.intellij.openapi.util.text

class HtmlChunk private constructor(private val html: String, private val tag: String?) {
  override fun toString(): String = html

  companion object {
    @JvmStatic fun text(text: String?): HtmlChunk =
      HtmlChunk(text.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), null)
    @JvmStatic fun html(): HtmlChunk = HtmlChunk("<html></html>", "html")
    internal fun wrapped(tag: String?, content: String) = HtmlChunk(if (tag == null) content else "<$tag>$content</$tag>", tag)
  }

  internal val element: String? get() = tag
}

class HtmlBuilder {
  private val content = StringBuilder()

  fun append(text: String): HtmlBuilder = append(HtmlChunk.text(text))
  fun append(chunk: HtmlChunk): HtmlBuilder = apply { content.append(chunk) }
  fun br(): HtmlBuilder = apply { content.append("<br/>") }
  fun wrapWith(element: HtmlChunk): HtmlChunk = HtmlChunk.wrapped(element.element, content.toString())
  override fun toString(): String = content.toString()
}
