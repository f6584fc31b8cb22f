/*
 * Links linkPath symbolically to ideHome and returns the created link.
 */
package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal suspend fun linkIdeHome(linkPath: Path, ideHome: Path): Path {
    return Files.createSymbolicLink(linkPath, ideHome)
}
