package com.jetbrains.codeWithMe.f

/** A client's secured connection; [g] gives the subject of the user it was opened for, when known. */
interface I1 {
  fun g(): String?
}
