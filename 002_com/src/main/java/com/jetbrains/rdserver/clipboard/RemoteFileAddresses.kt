package com.jetbrains.rdserver.clipboard

import com.jetbrains.codeWithMe.model.RemoteFileAddress

/** The address of a client file the host fetches: its path, with the separators the host reads ('/'). */
fun String.toRemoteFileAddress(): RemoteFileAddress = RemoteFileAddress(replace('\\', '/'))
