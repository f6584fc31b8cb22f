package com.jetbrains.identity.beans.crypto.impl.rsa.params;

import java.math.BigInteger;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/** An RSA key (modulus and exponent) for a signature check; the key parameters are BouncyCastle's. */
public class SignatureKey extends RSAKeyParameters {
    public SignatureKey(boolean isPrivate, BigInteger modulus, BigInteger exponent, long key) {
        super(isPrivate, modulus, exponent);
    }
}
