/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.StringList;

/**
 * The content item class of the server.
 */
public class CI {
  private final BobConnection cxn;

  CI(BobConnection cxn) {
    this.cxn = cxn;
  }

  public StringList getPrimaryTables() {
    return new StringList(cxn.server.tables);
  }
}
