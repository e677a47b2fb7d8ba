/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet request and response of the page that the current thread is serving. A page
 * framework (or a test) calls set() before the page runs.
 */
public class VignettePageContext {
  private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<>();
  private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<>();

  public static void set(HttpServletRequest req, HttpServletResponse resp) {
    request.set(req);
    response.set(resp);
  }

  public static HttpServletRequest getRequest() {
    return request.get();
  }

  public static HttpServletResponse getResponse() {
    return response.get();
  }
}
