package com.intellij.ide.codewithme;

/**
 * The owner of a licence ticket, whose {@link LicenseTicketRefresher} reads its licence checker and its session source
 * (a {@code license.SessionProvider} when it can tell that the session is already served). Its ticket calls and its
 * creator are reached only through the hidden member lookup, so none is written here.
 */
class TicketBase {
  FlagChecker checker;
  Object sessionSource;
}
