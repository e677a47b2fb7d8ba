/*
 * A final CMSException subtype, built with or without a message.
 */
package com.garderen.cms.client.beans;

public final class DeletedException extends CMSException {

  public DeletedException() {
  }

  public DeletedException(String msg) {
    super(msg);
  }
}
