// Stand-in for the IDE's multi-valued map (host API, not fetched): each key holds a list of values, in order.
package com.intellij.util.containers;

import java.util.*;

/**
 * Maps each key to a list of its values; keys keep insertion order, unlike the IDE's default
 * MultiMap, which is backed by a HashMap.
 */
public class MultiMap<K, V> {
  private final Map<K, List<V>> map = new LinkedHashMap<>();

  public void putValue(K key, V value) {
    map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public void put(K key, Collection<? extends V> values) {
    map.put(key, new ArrayList<>(values));
  }

  public Collection<V> get(K key) {
    List<V> values = map.get(key);
    return values == null ? Collections.emptyList() : values;
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    Map<K, Collection<V>> view = new LinkedHashMap<>(map);
    return view.entrySet();
  }

  public Set<K> keySet() {
    return map.keySet();
  }

  public Collection<V> values() {
    List<V> all = new ArrayList<>();
    map.values().forEach(all::addAll);
    return all;
  }

  public boolean remove(K key, V value) {
    List<V> values = map.get(key);
    if (values == null || !values.remove(value)) return false;
    if (values.isEmpty()) map.remove(key);
    return true;
  }

  public void clear() {
    map.clear();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }
}
