/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.ListAttr;

/**
 * The task class of the server.
 */
public class TK {
  private final BobConnection cxn;

  TK(BobConnection cxn) {
    this.cxn = cxn;
  }

  /** The registered program names. */
  public ListAttr getPrograms() {
    ListAttr programs = new ListAttr();
    for (Object p : cxn.server.programs)
      programs.add(p);
    return programs;
  }

  /** The oids of all tasks. */
  public ListAttr getInstances() {
    ListAttr tasks = new ListAttr();
    for (String oid : cxn.server.all("Task"))
      tasks.add(oid);
    return tasks;
  }
}
