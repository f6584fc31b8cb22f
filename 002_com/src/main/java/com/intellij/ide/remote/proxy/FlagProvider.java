package com.intellij.ide.remote.proxy;

/** The kinds of message a screen model shows in its banner; an error wins over info. */
public enum FlagProvider {
  ERROR, INFO
}
