package com.intellij.ide.consent2;

/** The session lacks the component a request needs. */
public class ServiceUnavailableException extends Exception {
}
