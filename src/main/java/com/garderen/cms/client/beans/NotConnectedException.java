package com.garderen.cms.client.beans;

/**
 * A checked CMS error, created with or without a message.
 */
public final class NotConnectedException extends CMSException {

	public NotConnectedException () {
		super();
	}

	public NotConnectedException (String msg) {
		super(msg);
	}

}
