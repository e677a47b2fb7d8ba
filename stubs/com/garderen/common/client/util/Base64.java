/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for text; the work is handed on to java.util.Base64. The mode names the caller's use and
 * does not change the encoding.
 */
public class Base64 {

  public static String encode(String text, String mode) {
    return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  public static String decode(String text, String mode) throws Base64Exception {
    try {
      return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      throw new Base64Exception(e.getMessage());
    }
  }
}
