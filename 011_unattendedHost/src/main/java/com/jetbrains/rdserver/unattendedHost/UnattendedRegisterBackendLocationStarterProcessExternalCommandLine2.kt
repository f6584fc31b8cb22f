package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal suspend fun processExternalCommandLine2(userProvidedDist: Path): Path {
    return Files.createDirectories(userProvidedDist)
}
