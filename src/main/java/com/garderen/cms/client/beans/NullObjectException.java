package com.garderen.cms.client.beans;

/**
 * Raised by verifyObject checks when the wrapped handle is null.
 */
public final class NullObjectException extends CMSException {

	public NullObjectException () {
		super();
	}

	public NullObjectException (String msg) {
		super(msg);
	}

}
