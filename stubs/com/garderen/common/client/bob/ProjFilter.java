/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.StringList;

/**
 * Keeps tasks of the listed projects (type 0), or of them and their sub-projects (any other type).
 */
public class ProjFilter {
  int type;
  StringList projects = new StringList();

  public ProjFilter() {
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setProjList(StringList projects) {
    this.projects = projects;
  }
}
