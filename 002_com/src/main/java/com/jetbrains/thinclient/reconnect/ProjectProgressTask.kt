/*
 * Supplies a progress task whose message joins a fixed prefix with the project name and which does
 * nothing after termination. The companion computes the prefix once, on first use, and every
 * instance shares it.
 */
package com.jetbrains.thinclient.reconnect

import com.intellij.openapi.project.Project
import com.jetbrains.thinclient.reconnect.progress.ProgressTask

class ProjectProgressTask internal constructor(private val project: Project) : ProgressTask {
  override val message: String
    get() = "$messagePrefix${project.name}"

  override suspend fun runAfterTermination() = Unit

  private companion object {
    // Decodes the obfuscated message prefix with a rotating XOR key.
    private val messagePrefix: String = run {
      val chars = "".toCharArray()
      var i = 0
      do {
        // The key cycles every 7 characters, so index 9 uses key 114 because 9 % 7 = 2.
        val key = when (i % 7) {
          0 -> 53
          1 -> 21
          2 -> 114
          3 -> 46
          4 -> 17
          5 -> 84
          else -> 9
        }
        // Position 0 is XORed with 34 xor 53, which is 23.
        chars[i] = (chars[i].code xor (34 xor key)).toChar()
        i++
      } while (i < chars.size)
      String(chars).intern()
    }
  }
}
