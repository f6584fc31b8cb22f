package com.intellij.ide.remote.proxy;

/** A session model that something presents (a banner, a label). */
public interface PresentationModel {
}
