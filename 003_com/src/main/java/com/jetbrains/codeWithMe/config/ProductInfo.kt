/*
 * Holds a product build's metadata as a kotlinx-serialization data class: name, version and build
 * number, plus optional artifact lookups, client and JRE URL strings, launcher and JRE settings,
 * bundled plugins and a module set.
 */
package com.jetbrains.codeWithMe.config

import kotlinx.serialization.Serializable

/**
 * Properties defaulting to null may be missing from encoded input, while the others, including
 * nullable compatibleClientUrl and jreUrl, must be present by default. The ERROR-level
 * deprecations make any Kotlin reference to clientUrl or jreUrl a compile error.
 */
@Serializable
data class ProductInfo(
  val name: String,
  val version: String,
  val primaryArtifact: Lookup? = null,
  val secondaryArtifact: Lookup? = null,
  val buildNumber: String,
  @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
  val clientUrl: String,
  val compatibleClientUrl: String?,
  @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
  val jreUrl: String?,
  val launcherConfig: SplitConnection? = null,
  val bundledPlugins: List<Lookup>,
  val extraArtifact: Lookup? = null,
  val jreConfig: JreConfig? = null,
  val modules: Set<Module>,
  val compatibleJreUrl: String? = null,
  val jreVersion: String? = null,
  val checksumArtifact: Lookup? = null,
)
