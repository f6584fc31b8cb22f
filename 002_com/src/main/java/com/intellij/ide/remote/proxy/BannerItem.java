package com.intellij.ide.remote.proxy;

/** A banner's model: the message it shows and its actions. */
public interface BannerItem extends Listener {
}
