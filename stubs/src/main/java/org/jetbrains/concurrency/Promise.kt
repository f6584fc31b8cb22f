// Stand-in for the IDE's promises (org.jetbrains.concurrency; host API, not fetched): the project only makes
// promises that are resolved at once and reads none.
package org.jetbrains.concurrency

interface Promise<T>

fun <T> resolvedPromise(): Promise<T> = object : Promise<T> {}
