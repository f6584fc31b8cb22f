package com.intellij.ide.consent2;

import java.util.function.Consumer;

/** A listener's two callbacks: the one told of the result and the one run on an error. */
record ConsumerRunnablePair(Consumer onFinish, Runnable onError) {
}
