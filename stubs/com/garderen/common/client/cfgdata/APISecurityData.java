/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.cfgdata;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings under one config ID of a security config file: a properties file whose keys are
 * "&lt;ID&gt;.&lt;setting&gt;".
 */
public class APISecurityData {
  private final String configId;
  private final Properties settings = new Properties();

  public APISecurityData(String file, String id) throws IOException, ConfigException {
    if (file == null)
      throw new FileNotFoundException("no security config file given");
    Properties all = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      all.load(in);
    }
    for (String key : all.stringPropertyNames())
      if (key.startsWith(id + "."))
        settings.setProperty(key.substring(id.length() + 1), all.getProperty(key));
    if (settings.isEmpty())
      throw new ConfigException("config ID " + id + " not found in " + file);
    configId = id;
  }

  public String getConfigId() {
    return configId;
  }

  public String getSetting(String name) {
    return settings.getProperty(name);
  }
}
