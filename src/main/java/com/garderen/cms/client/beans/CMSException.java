package com.garderen.cms.client.beans;

/**
 * Base exception class of the client beans.
 */
public class CMSException extends Exception {
    /**
     * Default constructor
     */
    public CMSException() {
        super();
    }

    /**
     * Constructs an instance with a message
     *
     * @param msg the message
     */
    public CMSException(String msg) {
        // The message becomes the detail message returned by getMessage().
        super(msg);
    }
}
