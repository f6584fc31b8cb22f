package com.intellij.cwm.guest.connection

import com.intellij.idea.HostApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GuestConnectionHandlerTest {
  @Test
  fun `the guest's connection-outcome handler stops at its hidden string table when it is made`() {
    HostApplication()
    val error = runCatching { GuestConnectionHandler(CoroutineScope(Dispatchers.Default)) }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError })
    assertTrue(chain.any { it is StringIndexOutOfBoundsException || it.message.orEmpty().contains("StringIndexOutOfBoundsException") })
    assertTrue(chain.any { c -> c.stackTrace.any { it.className.startsWith(GuestConnectionHandler::class.java.name) } })
  }
}
