// Stand-in for the RPC framework's generated quick-documentation model types (host API, not fetched).
package com.jetbrains.rd.ide.model

/** What the client shows for a documented element: its name and where it is. */
data class QuickDocElementInfo(val presentableText: String, val locationText: String?)
