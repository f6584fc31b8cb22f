// Stand-in for the kernel's database access and clocks (host API, not fetched): the calls the thin client makes.
package fleet.kernel

import com.jetbrains.rhizomedb.DbContext
import fleet.util.CompressedVectorClock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** A replica's view of the shared database: the vector clock it has seen, which grows as other replicas' changes arrive. */
class DB(clock: VectorClock) {
  val seen: MutableStateFlow<VectorClock> = MutableStateFlow(clock)
  val clock: VectorClock get() = seen.value
}

class VectorClock(val counters: Map<String, Long>) {
  fun compressed(): CompressedVectorClock = CompressedVectorClock(counters)
}

fun db(): DB = DbContext.current().impl as DB

/** The coroutine's transactor, which applies changes to the database. */
class Transactor : AbstractCoroutineContextElement(Transactor) {
  companion object : CoroutineContext.Key<Transactor>
}

class TimedOutWaitingForClockException(message: String) : Exception(message)

/** Suspends until the local database has seen [this] clock, or gives up after [CLOCK_WAIT_MS]. */
suspend fun CompressedVectorClock.await() {
  val local = if (DbContext.isBound()) db() else throw TimedOutWaitingForClockException("no local database to reach clock $clock")
  withTimeoutOrNull(CLOCK_WAIT_MS) { local.seen.first { seen -> clock.all { (replica, n) -> (seen.counters[replica] ?: 0) >= n } } }
    ?: throw TimedOutWaitingForClockException("clock $clock not reached")
}

const val CLOCK_WAIT_MS: Long = 10_000
