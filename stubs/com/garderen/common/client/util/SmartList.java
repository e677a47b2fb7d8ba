/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import java.util.Vector;

/**
 * A list of objects handed out by the connection.
 */
public class SmartList extends Vector<Object> {

  public SmartList() {
  }
}
