package com.intellij.ide.remote.proxy;

/** One permission a participant can be granted (shown as a check box). */
public interface PermissionItem {
}
