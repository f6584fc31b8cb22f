@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.rdserver.lux.awt.peer

import java.awt.peer.WindowPeer

/** The peer Lux gives a host window it shows remotely (implemented by the Lux renderer, not part of this project). */
interface LuxWindowPeer : WindowPeer
