package com.jetbrains.codeWithMe.config

import kotlinx.serialization.Serializable

/**
 * Information about client/module/jre that is compatible with a server configuration
 */
@Serializable
data class CompatibleBuild(
    val name: String,
    val version: String,
    @Deprecated(
        message = "Do not use, only compatibleClientUrl defines a unique ID for client",
        level = DeprecationLevel.ERROR,
    )
    val clientUrl: String,
    val compatibleClientUrl: String?,
    @Deprecated(
        message = "Do not use, only compatibleJreUrl defines a unique ID for jre",
        level = DeprecationLevel.ERROR,
    )
    val jreUrl: String?,
    val modules: Set<MD5>,
    // optional in serialized form, omitted when null
    val compatibleModules: List<ModuleInfo>? = null,
    val compatibleJreUrl: String? = null,
    val compatibleJreVersion: String? = null,
)
