package com.intellij.cwm.license

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage

/**
 * The project's licence entry (a project service): the entitlement it is configured with, and the lobby URI
 * that the licence server hands out for it. That server is not to be had; its stand-in always refuses.
 */
class LicenseEntry {
  @Volatile var salt: String? = null
    private set
  @Volatile var entitlementId: Int? = null
    private set

  fun configure(salt: String, entitlementId: Int) {
    this.salt = salt
    this.entitlementId = entitlementId
  }

  fun fetchUri(): CompletionStage<URI> =
    CompletableFuture.failedFuture(IllegalStateException("The licence server refused entitlement $entitlementId"))

  companion object {
    @JvmStatic fun getInstance(project: Project): LicenseEntry = project.service()

    /** Licence state handed in by the host before start; this host hands in none. */
    @JvmStatic fun getInjectedState(): Array<LicenseEntry?>? = null
  }
}
