/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.IntAttr;
import com.garderen.common.client.util.VDate;

/**
 * One keyword of a category, with its visit figures as of the repository's last query.
 */
public class Keyword {
  private final KR kr;
  private final Category category;
  private final String name;

  Keyword(KR kr, Category category, String name) {
    this.kr = kr;
    this.category = category;
    this.name = name;
  }

  String entry() {
    return category.name + ":" + name;
  }

  private DictAttr figures() {
    DictAttr keywords = (DictAttr) kr.stats.get(category.name);
    DictAttr figures = keywords == null ? null : (DictAttr) keywords.get(name);
    return figures == null ? new DictAttr() : figures;
  }

  private int count(String figure) {
    IntAttr n = figures().getInt(figure);
    return n == null ? 0 : n.getValue();
  }

  public VDate getLastVisited() {
    return figures().getDate("LastVisited");
  }

  public int getVisitCount() {
    return count("Visits");
  }

  public int getVisitorCount() {
    return count("Visitors");
  }
}
