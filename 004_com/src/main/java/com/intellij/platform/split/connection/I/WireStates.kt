package com.intellij.platform.split.connection.I

/** The state of a client's wire; [f] tells whether a wire in this state waits for the host user's confirmation. */
interface F {
  fun f(): Boolean
}

/** The wire is open and waits for the host's confirmation. */
object o : F {
  val e: o get() = this
  override fun f(): Boolean = true
}

/** The wire is open and needs no confirmation (it was confirmed, or belongs to a confirmed connection). */
object j : F {
  val e: j get() = this
  override fun f(): Boolean = false
}

/** How the host answers an incoming connection. */
enum class d { ACCEPTED, USER_DECLINED, GUEST_LIMIT_REACHED, PASSWORD_REQUIRED, DECLINED }
