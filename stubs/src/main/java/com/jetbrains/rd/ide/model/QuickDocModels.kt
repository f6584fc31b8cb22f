// Stand-in for the RPC framework's generated quick-documentation model types (host API, not fetched).
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.framework.impl.RdCall

/** What the client shows for a documented element: its name, where it is, and its page. */
data class QuickDocElementInfo(val presentableText: String, val locationText: String?, val locationIcon: IconModel? = null,
                               val descriptionHtml: String? = null)

/** The client asks for documentation at [offset] of an editor. */
data class SessionRequest(val editorId: TextControlId, val offset: Int)

/** One documentation popup's session on the host: the first element's info, and the info a link leads to. */
class QuickDocSession(val initialInfo: QuickDocElementInfo?) {
  val fetchInfoByLink: RdCall<String, QuickDocElementInfo?> = RdCall()
}

class QuickDocHostModel {
  val startQuickDocSession: RdCall<SessionRequest, QuickDocSession?> = RdCall()
}

val RdExtensible.quickDocHostModel: QuickDocHostModel get() = getOrCreateExtension(QuickDocHostModel::class.java) { QuickDocHostModel() }
