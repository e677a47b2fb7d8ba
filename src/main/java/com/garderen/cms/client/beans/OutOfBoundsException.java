package com.garderen.cms.client.beans;

/**
 * A checked CMS error, created with or without a message.
 */
public final class OutOfBoundsException extends CMSException {

	public OutOfBoundsException () {
		super();
	}

	public OutOfBoundsException (String msg) {
		super(msg);
	}

}
