package com.intellij.common.auth;

/** The token a client's consent grants; a session model turns it into the action that uses it. */
public class ConsentToken {
}
