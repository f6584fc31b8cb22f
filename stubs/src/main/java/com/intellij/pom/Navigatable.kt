// Stand-in for the IDE's navigation targets (host API, not fetched).
package com.intellij.pom

interface Navigatable {
  fun canNavigate(): Boolean = false
}
