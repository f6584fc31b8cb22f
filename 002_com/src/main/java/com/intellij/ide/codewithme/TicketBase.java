package com.intellij.ide.codewithme;

/**
 * The owner of a licence ticket: it requests, applies and stores tickets and hands its refresher to the application
 * ({@link LicenseTicketRefresher}); all it offers is reached through key-based reflection.
 */
class TicketBase {
}
