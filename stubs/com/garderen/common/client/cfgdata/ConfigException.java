/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.cfgdata;

public class ConfigException extends Exception {
  public ConfigException(String msg) {
    super(msg);
  }
}
