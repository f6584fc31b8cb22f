/*
 * Makes sure the given folder exists, creating any missing parents, and returns it.
 */
package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal suspend fun createBackendLocationFolder(userProvidedDist: Path): Path {
    return Files.createDirectories(userProvidedDist)
}
