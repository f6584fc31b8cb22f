package com.jetbrains.thinclient.connection

/** Why a client's connection ended; the client process exits with the code's number. */
enum class ConnectionCode {
  CONNECTION_ESTABLISHED,
  CLOSE_CONNECTION,
  SESSION_STOPPED_BY_HOST,
  CONNECTION_TIMEOUT,
  GUEST_LIMIT_REACHED,
  PERMISSION_FAILED,
  NO_RETRIES_LEFT,
  SESSION_NOT_FOUND,
  CONNECTION_DECLINED,
  FREE_SESSION_ENDED,
  HOST_KICK,
  SESSION_ENDED_BY_HOST,
  HOST_EXIT,
  NO_REASON_ERROR,
  FORCE_CLOSED_BY_DAEMON,
  OTHER_CONTROLLER_LAUNCHED;

  fun toExitCode(): Int = ordinal

  companion object {
    /** The code an exit code stands for; an unknown one is an error without a reason. */
    fun fromExitCode(exitCode: Int): ConnectionCode = entries.getOrNull(exitCode) ?: NO_REASON_ERROR
  }
}
