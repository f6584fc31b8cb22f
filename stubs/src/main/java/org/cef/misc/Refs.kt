// Stand-in for the embedded browser's out-parameters (JCEF, org.cef; no served package has it).
package org.cef.misc

class IntRef(private var value: Int = 0) {
  fun get(): Int = value
  fun set(value: Int) { this.value = value }
}

class StringRef(private var value: String? = null) {
  fun get(): String? = value
  fun set(value: String?) { this.value = value }
}
