// Stand-in for the IDE's agreement document version (host API, not fetched).
package com.intellij.ide.gdpr

data class Version(val major: Int, val minor: Int) {
  override fun toString(): String = "$major.$minor"
}
