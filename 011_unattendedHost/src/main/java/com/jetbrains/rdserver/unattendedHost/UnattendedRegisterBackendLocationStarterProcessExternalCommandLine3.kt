package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal suspend fun processExternalCommandLine3(linkPath: Path, ideHome: Path): Path {
    return Files.createSymbolicLink(linkPath, ideHome)
}
