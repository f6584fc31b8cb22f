package com.intellij.platform.split.connection.f.f

import java.io.InputStream
import java.io.OutputStream

/** A connected transport; closing it ends the connection. */
interface g : AutoCloseable

/** One channel of a transport: what comes in and what goes out. */
class e(val input: InputStream, val output: OutputStream)
