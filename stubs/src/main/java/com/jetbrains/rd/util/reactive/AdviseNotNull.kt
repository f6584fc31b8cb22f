// Stand-in for the RPC framework's reactive helpers (com.jetbrains.rd.util.reactive; the maker's, not fetched).
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

/** Calls [handler] for each value that is not null while [lifetime] lasts. */
fun <T : Any> ISource<T?>.adviseNotNull(lifetime: Lifetime, handler: (T) -> Unit) = advise(lifetime) { if (it != null) handler(it) }
