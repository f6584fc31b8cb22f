// Stand-in for the RPC framework's generated quick-documentation models (host API, not fetched): the client asks
// for the documentation at an offset of one of its editors, or for a hover tooltip there.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.framework.impl.RdCall

/** What the client shows for a documented element: its name, where it is, and its page. */
data class QuickDocElementInfo(val presentableText: String, val locationText: String?, val locationIcon: IconModel? = null,
                               val descriptionHtml: String? = null)

/** The client asks for documentation at [offset] of an editor. */
data class SessionRequest(val editorId: TextControlId, val offset: Int)

/** One documentation popup's session on the host: the elements at the offset, and the info a link leads to. */
data class QuickDocSession(val editorId: TextControlId, val elements: List<QuickDocElementInfo>) {
  val initialInfo: QuickDocElementInfo? get() = elements.firstOrNull()
  val fetchInfoByLink: RdCall<String, QuickDocElementInfo?> = RdCall()
}

data class HoverTooltipRequest(val editorId: TextControlId, val offset: Int)
data class HoverTooltip(val element: QuickDocElementInfo)

class QuickDocHostModel {
  val startQuickDocSession: RdCall<SessionRequest, QuickDocSession?> = RdCall()
  val calcHoverTooltip: RdCall<HoverTooltipRequest, HoverTooltip?> = RdCall()
}

val RdExtensible.quickDocHostModel: QuickDocHostModel
  get() = getOrCreateExtension(QuickDocHostModel::class.java) { QuickDocHostModel() }
