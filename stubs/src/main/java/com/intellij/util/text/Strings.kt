// Stand-in for the IDE's string helpers (host API, not fetched).
package com.intellij.util.text

/** Null for an empty string, and for a blank one when [nullizeSpaces]. */
fun String?.nullize(nullizeSpaces: Boolean = false): String? =
  if (this == null || isEmpty() || nullizeSpaces && isBlank()) null else this
