// Stand-in for the kernel's database access and clocks (host API, not fetched): the calls the thin client makes.
package fleet.kernel

import com.jetbrains.rhizomedb.DbContext
import fleet.util.CompressedVectorClock
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** A replica's view of the shared database: the vector clock it has seen. */
class DB(val clock: VectorClock)

class VectorClock(val counters: Map<String, Long>) {
  fun compressed(): CompressedVectorClock = CompressedVectorClock(counters)
}

fun db(): DB = DbContext.current().impl as DB

/** The coroutine's transactor, which applies changes to the database. */
class Transactor : AbstractCoroutineContextElement(Transactor) {
  companion object : CoroutineContext.Key<Transactor>
}

class TimedOutWaitingForClockException(message: String) : Exception(message)

/** Suspends until the local database has seen [this] clock; no database here ever sees a server's clock. */
suspend fun CompressedVectorClock.await() {
  throw TimedOutWaitingForClockException("clock $clock not reached")
}
