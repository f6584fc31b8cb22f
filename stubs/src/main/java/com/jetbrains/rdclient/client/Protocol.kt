// Stand-in for the thin client's session protocol accessor (host API, not fetched): a frontend session's connection.
package com.jetbrains.rdclient.client

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rdserver.core.protocol as sessionProtocol

val ClientAppSession.protocol: IProtocol get() = sessionProtocol
