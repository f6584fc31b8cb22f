// Stand-in for the IDE's threading annotation (host API, not fetched): the method runs on the event dispatch thread.
package com.intellij.util.concurrency.annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class RequiresEdt
