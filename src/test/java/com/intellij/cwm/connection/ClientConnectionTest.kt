/*
 * Starts a local HTTP server that counts requests and answers 404, and points a lobby token
 * session at it. Authenticating must stop at the client's hidden strings while the counter stays
 * at zero. The server is stopped in finally whatever the outcome.
 */
package com.intellij.cwm.connection

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class ClientConnectionTest {
  @Test
  fun `the lobby client stops at its hidden string table before any request is sent`() {
    val requests = AtomicInteger()
    // Port 0 lets the system pick a free port, which is read back from server.address for the
    // session URL.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange -> requests.incrementAndGet(); exchange.sendResponseHeaders(404, -1); exchange.close() }
    server.start()
    try {
      val session = TokenSession("http://127.0.0.1:${server.address.port}/lobby/", "user", "token")
      assertStopsAtHiddenStrings(ClientConnection::class.java) { ClientConnection(session).authenticate() }
      assertTrue(requests.get() == 0)
    }
    finally {
      server.stop(0)
    }
  }
}
