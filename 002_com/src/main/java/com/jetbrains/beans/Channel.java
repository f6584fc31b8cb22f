package com.jetbrains.beans;

/**
 * Two values handed on together (read by key-based reflection): the bytes a certificate check starts from (the root
 * certificate and the revocation lists), or a licence notice's title and text.
 */
public class Channel<T> {
    private final T rootCertificate;
    private final T revocationLists;

    public Channel(T rootCertificate, T revocationLists) {
        this.rootCertificate = rootCertificate;
        this.revocationLists = revocationLists;
    }
}
