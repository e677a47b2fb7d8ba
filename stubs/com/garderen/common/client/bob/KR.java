/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.SmartList;
import com.garderen.common.client.util.StringList;
import com.garderen.common.client.util.VDate;

import java.util.Date;

/**
 * The keyword repository: categories of keywords, and the visit figures as last queried.
 */
public class KR {
  final BobConnection cxn;
  /** Category → keyword → figures, as of the last queryStats(). */
  DictAttr stats;
  private VDate statTime;

  KR(BobConnection cxn) {
    this.cxn = cxn;
    stats = cxn.server.keywords();
  }

  public StringList getCategoryNames() throws BobException {
    return cxn.server.keywords().keyList();
  }

  public Category getCategory(String name) throws BobException {
    return cxn.server.keywords().containsKey(name) ? new Category(this, name) : null;
  }

  /** Adds "category:keyword" entries, creating new categories. */
  public void addKeywords(StringList entries) throws BobException {
    cxn.server.addKeywords(entries);
  }

  public void deleteKeyword(String entry) throws BobException {
    cxn.server.deleteKeyword(entry);
  }

  /** For each Keyword, whether some item's or project's catalog list names it. */
  public boolean[] keywordsInUse(SmartList keywords) throws BobException {
    boolean[] used = new boolean[keywords.size()];
    for (int i = 0; i < used.length; i++)
      used[i] = cxn.server.keywordInUse(((Keyword) keywords.elementAt(i)).entry());
    return used;
  }

  public VDate getStatTime() {
    return statTime;
  }

  public void queryStats() throws BobException {
    stats = cxn.server.keywords();
    statTime = new VDate(new Date());
  }
}
