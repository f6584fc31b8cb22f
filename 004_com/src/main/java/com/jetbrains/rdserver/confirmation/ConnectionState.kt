package com.jetbrains.rdserver.confirmation

/** What the host user (or the guest limit) decided about an incoming connection. */
enum class ConnectionState { USER_DECLINED, GUEST_LIMIT_REACHED, CONNECTED, PASSWORD_REQUIRED }
