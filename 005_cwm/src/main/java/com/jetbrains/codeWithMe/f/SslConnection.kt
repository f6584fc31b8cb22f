package com.jetbrains.codeWithMe.f

/** A client's secured connection; [g] gives the subject of the user it was opened for, when known. */
interface SslConnection {
  fun g(): String?
}
