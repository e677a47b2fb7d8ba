/*
 * A final CMSException subtype, built with or without a message.
 */
package com.garderen.cms.client.beans;

public final class FailException extends CMSException {

  public FailException() {
  }

  public FailException(String msg) {
    super(msg);
  }
}
