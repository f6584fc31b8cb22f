package com.intellij.ide.codewithme;

/** The session component that talks to the ticket service for navigations. */
public interface TicketClient {
}
