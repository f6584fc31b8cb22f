package com.jetbrains.thinclient.reconnect.errors

import com.intellij.platform.split.connection.f.Q

/** The backend's product is not one this client knows, so no licence session can be opened for it: the user is told. */
class MissingProductException(val productInfo: Q) : RemoteDevError("Unknown backend product " + productInfo.o())
