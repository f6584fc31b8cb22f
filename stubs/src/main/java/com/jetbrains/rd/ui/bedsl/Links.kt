// Stand-in for the remote-UI DSL's links (com.jetbrains.rd.ui.bedsl; the maker's, not fetched).
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.rd.util.lifetime.Lifetime

fun link(text: String, lifetime: Lifetime, url: String): BeLink = BeLink(url, null).also { it.text.value = text }

fun link(text: String, lifetime: Lifetime, action: () -> Unit): BeLink = BeLink(null, action).also { it.text.value = text }
