package com.garderen.cms.client.beans;

/**
 * A checked CMS error, created with or without a message.
 */
public final class NotUniqueException extends CMSException {

	public NotUniqueException () {
		super();
	}

	public NotUniqueException (String msg) {
		super(msg);
	}

}
