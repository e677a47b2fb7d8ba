/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import java.util.LinkedHashMap;

/**
 * Named attributes in the order they were first put; plain values are wrapped as they are put.
 */
public class DictAttr extends BobAttr {
  private final LinkedHashMap<String, BobAttr> map = new LinkedHashMap<>();

  public DictAttr() {
  }

  public void add(String key, Object value) {
    put(key, value);
  }

  public void put(String key, Object value) {
    map.put(key, wrap(value));
  }

  public BobAttr get(String key) {
    return map.get(key);
  }

  public String getString(String key) {
    BobAttr value = map.get(key);
    return value == null ? null : value.toString();
  }

  public IntAttr getInt(String key) {
    return (IntAttr) map.get(key);
  }

  public boolean getBool(String key) {
    BobAttr value = map.get(key);
    return value instanceof IntAttr && ((IntAttr) value).getValue() != 0;
  }

  public VDate getDate(String key) {
    return (VDate) map.get(key);
  }

  public ListAttr getList(String key) {
    return (ListAttr) map.get(key);
  }

  public boolean containsKey(String key) {
    return map.containsKey(key);
  }

  public void remove(String key) {
    map.remove(key);
  }

  public StringList keyList() {
    return new StringList(map.keySet().toArray(new String[0]));
  }

  public DictAttr deepCopy() {
    DictAttr copy = new DictAttr();
    map.forEach((key, value) -> copy.map.put(key, value == null ? null : value.deepCopy()));
    return copy;
  }

  public String toString() {
    return map.toString();
  }
}
