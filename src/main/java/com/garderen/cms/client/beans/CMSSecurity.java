/*
 * Holds the SecurityConfig that a CMS connection uses, starting with a default one and replacing
 * it when a configure call succeeds. Every configure overload ends in the two-argument form, which
 * builds the config from a file and an id. The no-argument form takes both from VgnConfigContext,
 * and the one-string form uses "/cmscppapi" as the id. On failure the exception is printed and
 * rethrown as a FailException, and the previous config stays in place.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.cfgdata.APISecurityData;
import com.garderen.common.client.cfgdata.ConfigException;
import com.garderen.common.client.util.SecurityConfig;
import com.garderen.common.client.util.VSecurityException;
import com.garderen.common.client.util.VgnConfigContext;

import java.io.IOException;

import javax.servlet.ServletContext;

public class CMSSecurity {
  
  private SecurityConfig cfg;
  
  public CMSSecurity() {
    cfg = new SecurityConfig();
  }
  
  public void configure()
    throws FailException {
    String configFile = VgnConfigContext.getConfigFile();
    String configId = VgnConfigContext.getConfigId();
    configure(configFile, configId);
  }
  
  /*
    The servlet context is not consulted; this is the same as the
    main configure() method.
  */
  public void configure(ServletContext application)
    throws FailException {
    configure();
  }
  
  public void configure(String configFile)
    throws FailException {
    configure(configFile, "/cmscppapi");
  }
  
  public void configure(String configFile, String configId)
    throws FailException {
    try {
      APISecurityData data = new APISecurityData(configFile, configId);
      // cfg is assigned only after both constructors return, so any exception from either leaves
      // the old config untouched.
      cfg = new SecurityConfig(data);
    } catch (VSecurityException e) {
      e.printStackTrace();
      throw new FailException("Security error: " + e.getMessage());
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw new FailException("I/O Error: " + ioe.getMessage());
    } catch (ConfigException ce) {
      ce.printStackTrace();
      throw new FailException("Config Error: " + ce.getMessage());
    }
  }

  /**
   * Package-private, so only classes in this package can read the config.
   */
  SecurityConfig getSecurityConfig() {
    return cfg;
  }
}
