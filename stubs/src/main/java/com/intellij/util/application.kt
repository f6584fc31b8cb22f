// Stand-in for the IDE's `application` accessor (host API, not fetched).
@file:JvmName("ApplicationKt")
package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

val application: Application get() = ApplicationManager.getApplication()

@JvmName("getApplicationInstance")
fun getApplication(): Application = ApplicationManager.getApplication()
