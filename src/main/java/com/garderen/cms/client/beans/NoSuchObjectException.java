package com.garderen.cms.client.beans;

/**
 * Thrown when a named category or keyword lookup finds nothing.
 */
public final class NoSuchObjectException extends CMSException {

	public NoSuchObjectException () {
		super();
	}

	public NoSuchObjectException (String msg) {
		super(msg);
	}

}
