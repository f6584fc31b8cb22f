package com.intellij.ide.f.B;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

/**
 * The general licence session, for a backend product without a matching plug-in: the licence session {@link H} with
 * the backend's plug-ins and version kept beside it.
 */
public class x extends H {
  final List<?> productPlugins;
  final String productVersion;

  public x(com.intellij.ide.f.Y session, List<?> productPlugins, int option, String name, String productVersion,
           Collection collection, String token, Future projectFuture, long key, BiConsumer onCompleted,
           BiConsumer licenseListener, File cacheFile) {
    super(session, option, name, collection, token, projectFuture, key, onCompleted, licenseListener, cacheFile);
    this.productPlugins = productPlugins;
    this.productVersion = productVersion;
  }
}
