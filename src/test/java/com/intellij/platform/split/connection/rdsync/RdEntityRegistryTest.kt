/*
 * Builds RdEntityRegistry on a SplitConnection whose registry offers no transports, expecting
 * construction to reach the hidden strings. Polling is never started, so no connect is made during
 * the test. The lifetime is terminated afterwards.
 */
package com.intellij.platform.split.connection.rdsync

import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.coroutines.SplitConnection
import com.intellij.platform.split.connection.creation.ConnectionInfo
import com.intellij.platform.split.connection.creation.CreatorRegistry
import com.intellij.platform.split.connection.creation.TransportCreator
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Test

class RdEntityRegistryTest {
  private object NoCreators : CreatorRegistry {
    override fun getCreators() = emptyList<TransportCreator>()
    override fun addCreator(creator: TransportCreator) = Unit
    override fun addCreators(creators: List<TransportCreator>) = Unit
    override fun findCreatorsByType(transportType: TransportType) = emptyList<TransportCreator>()
    /**
     * Any connect would throw IllegalStateException through error.
     */
    override suspend fun connect(lifetime: Lifetime): ConnectionInfo = error("no transports")
  }

  @Test
  fun `per-entity traffic counters stop at their hidden string table when the tracker is made`() {
    val lifetime = LifetimeDefinition()
    assertStopsAtHiddenStrings(RdEntityRegistry::class.java) { RdEntityRegistry(lifetime, SplitConnection(lifetime, NoCreators)) }
    lifetime.terminate()
  }
}
