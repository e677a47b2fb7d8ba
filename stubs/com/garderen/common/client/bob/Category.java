/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.StringList;

/**
 * One keyword category.
 */
public class Category {
  private final KR kr;
  final String name;

  Category(KR kr, String name) {
    this.kr = kr;
    this.name = name;
  }

  private DictAttr keywords() {
    DictAttr keywords = (DictAttr) kr.cxn.server.keywords().get(name);
    return keywords == null ? new DictAttr() : keywords;
  }

  public StringList getKeywordNames() {
    return keywords().keyList();
  }

  public Keyword getKeyword(String keyword) {
    return keywords().containsKey(keyword) ? new Keyword(kr, this, keyword) : null;
  }
}
