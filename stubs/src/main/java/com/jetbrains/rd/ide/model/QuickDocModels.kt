// Stand-in for the RPC framework's generated quick-documentation models (host API, not fetched): the client asks
// for the documentation at an offset of one of its editors, or for a hover tooltip there.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.framework.impl.RdCall

/** What the client shows for a documented element: its name and where it is. */
data class QuickDocElementInfo(val presentableText: String, val locationText: String?)

data class QuickDocSessionRequest(val editorId: TextControlId, val offset: Int)
data class QuickDocSession(val editorId: TextControlId, val elements: List<QuickDocElementInfo>)
data class HoverTooltipRequest(val editorId: TextControlId, val offset: Int)
data class HoverTooltip(val element: QuickDocElementInfo)

class QuickDocHostModel {
  val startQuickDocSession: RdCall<QuickDocSessionRequest, QuickDocSession?> = RdCall()
  val calcHoverTooltip: RdCall<HoverTooltipRequest, HoverTooltip?> = RdCall()
}

val RdExtensible.quickDocHostModel: QuickDocHostModel
  get() = getOrCreateExtension(QuickDocHostModel::class.java) { QuickDocHostModel() }
