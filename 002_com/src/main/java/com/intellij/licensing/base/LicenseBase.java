package com.intellij.licensing.base;

import com.intellij.licensing.tokens.ConsentToken;

/** A licence: the token a licence source hands out once the key it was made from has passed its checks. */
public abstract class LicenseBase extends ConsentToken {
}
