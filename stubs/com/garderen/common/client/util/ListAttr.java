/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An ordered list of attributes; plain values are wrapped as they are added.
 */
public class ListAttr extends BobAttr {
  private final Vector<BobAttr> items = new Vector<>();

  public ListAttr() {
  }

  public void add(Object value) {
    items.add(wrap(value));
  }

  public void insertElementAt(DictAttr value, int index) {
    items.insertElementAt(value, index);
  }

  public void removeAt(int index) {
    items.remove(index);
  }

  public BobAttr elementAt(int index) {
    return items.elementAt(index);
  }

  public String stringAt(int index) {
    return items.elementAt(index).toString();
  }

  public IntAttr intAt(int index) {
    return (IntAttr) items.elementAt(index);
  }

  public DictAttr dictAt(int index) {
    return (DictAttr) items.elementAt(index);
  }

  public ListAttr listAt(int index) {
    return (ListAttr) items.elementAt(index);
  }

  public int size() {
    return items.size();
  }

  public Enumeration<BobAttr> elements() {
    return items.elements();
  }

  public BobAttr deepCopy() {
    ListAttr copy = new ListAttr();
    for (BobAttr item : items)
      copy.items.add(item.deepCopy());
    return copy;
  }

  public String toString() {
    return items.toString();
  }
}
