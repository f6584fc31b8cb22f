// Stand-in for the remote-development platform's constants (host API, not fetched).
package com.jetbrains.rd.platform

object RdConstants {
  /** Characters a user name shown to others may not hold: control characters and line breaks. */
  val notAllowedNameCharactersRegex: Regex = Regex("[\\p{Cntrl}\\r\\n]")
}
