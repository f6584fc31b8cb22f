package com.intellij.ide.codewithme;

import com.intellij.ide.support.Element2;

/** Where an {@link EntryHandle} sends the requests dispatched to it. */
public interface RpcChannel {
  void dispatch(long key, Element2 request, boolean response);
}
