package com.intellij.ide.remote;

/** A failure of the remote service that answers a consent or licence request. */
public class ServiceException extends Exception {
}
