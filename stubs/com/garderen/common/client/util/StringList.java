/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import java.util.Arrays;

/**
 * A list of strings.
 */
public class StringList extends SmartList {

  public StringList() {
  }

  public StringList(StringList other) {
    addAll(other);
  }

  public StringList(String[] strings) {
    addAll(Arrays.asList(strings));
  }

  public String stringAt(int index) {
    return (String) elementAt(index);
  }

  /**
   * Holds when an entry equals the name, ignoring case.
   */
  public boolean containsMatch(String name) {
    for (Object entry : this)
      if (((String) entry).equalsIgnoreCase(name))
        return true;
    return false;
  }

  public String[] toArray() {
    return toArray(new String[0]);
  }
}
