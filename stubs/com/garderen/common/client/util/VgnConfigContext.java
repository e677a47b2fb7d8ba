/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

/**
 * The security config file and ID in force for the process: the system properties
 * cms.config.file and cms.config.id.
 */
public class VgnConfigContext {

  public static String getConfigFile() {
    return System.getProperty("cms.config.file");
  }

  public static String getConfigId() {
    return System.getProperty("cms.config.id");
  }
}
