package com.garderen.cms.client.beans;

/**
  * Container class for returning server-side exceptions to 
  * the client, this class wraps the exception returned by
  * the CMS methods
  */
public final class RequestException extends CMSException {
  /**
   * Error code. The no-arg constructor sets it to -1.
   */
  private int code;
  private Throwable excep;

  /**
    * constructs a RequestException with code -1 and no message
    */
  public RequestException() {
    code = -1;
    // With no child exception, getThrowable returns this exception itself, so it is never null.
    excep = this;
  }

  /**
    * constructs a RequestException with specified code and message 
    *
    * @param code int constant in this class 
    * @param msg  the associated error message 
    */
  public RequestException(int code, String msg) {
    super(msg);
    excep = this;
    this.code = code;
  }

  /**
    * constructs a RequestException with specified code and child exception 
    *
    * @param code int constant in this class 
    * @param excep  the child exception
    */
  public RequestException(int code, Throwable excep) {
    // excep must not be null, because toString is called on it at once. Its text becomes the
    // message.
    super(excep.toString());
    this.excep = excep;
    this.code = code;
  }

  /**
    * constructs a RequestException with specified code and message and child exception 
    *
    * @param code  int constant in this class 
    * @param msg   the associated error message 
    * @param excep the child exception
    */
  public RequestException(int code, String msg, Throwable excep) {
    // The two parts are joined with no separator. For example, "failed" and "java.io.IOException"
    // give "failedjava.io.IOException".
    super(msg + excep.toString());
    this.excep = excep;
    this.code = code;
  }

  /**
    * @return the error code
    */
  public int getCode() {
    return code;
  }

  /**
    * @return the child exception
    */
  public Throwable getThrowable() {
    return excep;
  }
}
