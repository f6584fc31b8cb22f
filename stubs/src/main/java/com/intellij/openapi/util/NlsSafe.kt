// Stand-in for the IDE's localisation marker (host API, not fetched): text that needs no translation.
package com.intellij.openapi.util

@Retention(AnnotationRetention.BINARY)
annotation class NlsSafe
