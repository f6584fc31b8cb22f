package com.intellij.ide.remote.proxy;

/** A screen model whose changes the invite card container subscribes to. */
public interface ScreenModel {
}
