/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

/**
 * Told of what happens to a Watchable it was added to.
 */
public interface Watcher {
  void update(Watchable w, Object arg);
}
