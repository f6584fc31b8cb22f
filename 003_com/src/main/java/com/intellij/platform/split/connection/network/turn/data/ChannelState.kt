package com.intellij.platform.split.connection.network.turn.data

/** A channel is BINDING from its first ChannelBind request until the server confirms one, then ACTIVE. */
enum class ChannelState { BINDING, ACTIVE }
