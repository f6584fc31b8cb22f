package com.intellij.ide.codewithme;

import com.intellij.ide.support.BuildInfoSource;
import com.intellij.ide.support.Element2;
import com.intellij.ide.trial.ProjectEntry;

import java.util.Collection;

/** A licensed entry bound to its RPC channel: requests dispatched to it go out on the channel. */
public class EntryHandle {
  final RpcChannel rpc;
  final ProjectEntry entry;
  final BuildInfoSource buildSource;
  final long key;
  final Collection values;

  EntryHandle(RpcChannel rpc, ProjectEntry entry, BuildInfoSource buildSource, long key, Collection values) {
    this.rpc = rpc;
    this.entry = entry;
    this.buildSource = buildSource;
    this.key = key;
    this.values = values;
  }

  public void dispatch(long key, Element2 request, boolean response) {
    rpc.dispatch(key, request, response);
  }
}
