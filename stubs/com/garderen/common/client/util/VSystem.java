/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

/**
 * Records the installation folders as the system properties vgn.home and vgn.bin.
 */
public class VSystem {

  public static void setVgnHome(String dir) {
    System.setProperty("vgn.home", dir);
  }

  public static void setVgnBinDir(String dir) {
    System.setProperty("vgn.bin", dir);
  }
}
