package com.garderen.cms.client.beans;

import java.util.EventListener;

/**
 * Implemented by classes that receive notification events.
 * <p>
 * All notification events are dispatched via the <code>notify(CMSEvent)</code>
 * method, which must be implemented by the listener class in order to
 * accept notifications.
 *
 * @see CMSEvent
 */
public interface CMSEventListener extends EventListener {
  /**
   * Receives creation, deletion and change events through this single method; use the event's
   * isCreate(), isDelete() and isChange() to tell them apart.
   */
  void notify(CMSEvent event);
}
