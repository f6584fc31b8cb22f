package com.jetbrains.thinclient.link

/** Which link flow started the current connection, as statistics report it. */
fun getRemDevLinkFlowType(): String = "link"
