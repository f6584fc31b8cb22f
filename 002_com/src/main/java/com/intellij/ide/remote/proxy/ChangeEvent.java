package com.intellij.ide.remote.proxy;

/** A change of a screen model's value, handed to the listeners that subscribed to it. */
public record ChangeEvent<T>(T value) {
}
