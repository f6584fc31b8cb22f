// Stand-in for the IDE's licence service of the signed-in vendor account (host API of a sign-in service, not rebuilt):
// only the type; the project reaches its members through hidden member keys.
package com.intellij.ide.account;

public interface LicenseService {
}
