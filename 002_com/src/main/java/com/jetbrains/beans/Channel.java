package com.jetbrains.beans;

/** The bytes a certificate check starts from: the root certificate and the revocation lists (read by key-based reflection). */
public class Channel {
    private final byte[] rootCertificate;
    private final byte[] revocationLists;

    public Channel(byte[] rootCertificate, byte[] revocationLists) {
        this.rootCertificate = rootCertificate;
        this.revocationLists = revocationLists;
    }
}
