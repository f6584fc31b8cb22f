package com.jetbrains.python.resourceRoots;

import com.intellij.openapi.module.Module;
import com.intellij.util.containers.MultiMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The "resources" root type of Python modules: each module's resource roots, by content entry, kept per module. */
public class ModuleResourceRootProvider extends ResourceRootProvider {
  private final Map<String, MultiMap<String, String>> myRootsByModule = new ConcurrentHashMap<>();

  @Override
  protected MultiMap<String, String> getResourceRoots(Module module) {
    MultiMap<String, String> roots = myRootsByModule.get(module.getName());
    return roots == null ? new MultiMap<>() : roots;
  }

  @Override
  protected void setResourceRoots(MultiMap<String, String> newRoots, Module module) {
    myRootsByModule.put(module.getName(), newRoots);
  }
}
