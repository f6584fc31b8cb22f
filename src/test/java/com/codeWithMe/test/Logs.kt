package com.codeWithMe.test

import java.util.concurrent.CompletableFuture
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

private val watched = ArrayList<Logger>() // the logging system keeps its loggers only weakly

/** Hands [onFailure] each failure that [category]'s logger records from now on. */
fun onLoggedFailure(category: Class<*>, onFailure: (Throwable) -> Unit) {
  val logger = Logger.getLogger(category.name).also { synchronized(watched) { watched.add(it) } }
  logger.addHandler(object : Handler() {
    override fun publish(record: LogRecord) { record.thrown?.let(onFailure) }
    override fun flush() {}
    override fun close() {}
  })
}

/** The first failure that [category]'s logger records from now on. */
fun firstLoggedFailure(category: Class<*>): CompletableFuture<Throwable> =
  CompletableFuture<Throwable>().also { failures -> onLoggedFailure(category) { failures.complete(it) } }
