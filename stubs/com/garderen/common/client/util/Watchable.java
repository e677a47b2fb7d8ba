/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import java.util.Vector;

/**
 * Something that tells its watchers what happens to it.
 */
public class Watchable {
  private final Vector<Watcher> watchers = new Vector<>();

  public void addObserver(Watcher w) {
    if (!watchers.contains(w))
      watchers.add(w);
  }

  public void deleteObserver(Watcher w) {
    watchers.remove(w);
  }

  protected void notifyWatchers(Object arg) {
    for (Watcher w : watchers.toArray(new Watcher[0]))
      w.update(this, arg);
  }
}
