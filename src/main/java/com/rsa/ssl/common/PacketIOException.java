package com.rsa.ssl.common;

import java.io.IOException;

/**
 * An I/O error while handling a packet.
 */
public class PacketIOException
	extends IOException
{
	/**
	 * Create a PacketIOException with no error message.
	 *
	 */
	public PacketIOException(){
	    super();
    }

	/**
	 * Create a PacketIOException with an error message.
	 *
	 * @param s Error message
	 */
	public PacketIOException(String s){
        // The message becomes the detail message returned by getMessage().
        super(s);
    }
}
