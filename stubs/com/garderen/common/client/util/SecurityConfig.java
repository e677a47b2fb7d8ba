/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import com.garderen.common.client.cfgdata.APISecurityData;

/**
 * The security settings a connection is made with; unconfigured until built from
 * APISecurityData, which must name a protocol.
 */
public class SecurityConfig {
  private String configId;
  private String protocol;

  public SecurityConfig() {
  }

  public SecurityConfig(APISecurityData data) throws VSecurityException {
    protocol = data.getSetting("protocol");
    if (protocol == null || protocol.trim().length() == 0)
      throw new VSecurityException("no protocol configured for " + data.getConfigId());
    configId = data.getConfigId();
  }

  /**
   * The config ID this was configured for, or null when unconfigured.
   */
  public String getConfigId() {
    return configId;
  }
}
