// Stand-in for the kernel's rebase support (host API, not fetched): the client's clock in a database.
package fleet.kernel.rebase

import fleet.kernel.DB
import fleet.kernel.VectorClock

fun DB.getClientClock(): VectorClock? = clock
