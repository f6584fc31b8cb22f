package com.jetbrains.thinclient.link

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI

class LinkRequestHandlingTest {
  @Test
  fun `the loop's link handling stops at the collector's hidden log texts`() {
    val loop = LinkConnectionLoop("user")
    val error = runCatching {
      runBlocking { loop.run(flowOf(LinkConnectionLoop.NewConnection(URI("tcp://localhost:5990")))) }
    }.exceptionOrNull()!!
    val chain = generateSequence(error) { it.cause }.toList()
    assertTrue(chain.any { it is ExceptionInInitializerError || it is NoClassDefFoundError })
  }
}
