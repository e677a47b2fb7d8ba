/*
 * Holds the settings that HookCMS.connect reads: host, port and credentials, plus a security
 * configuration file and ID used only when authentication is on.
 */
package com.garderen.cms.demo.javaapp;

/**
  *
  * Capture user logging data for CMS API connection
  *
  */

public class LoginData {

  public String      	host        = null;
  public int         	port        = 30210;
  public String      	user        = null;
  public String      	passwd      = null;
  public boolean     	auth        = false;
  public String       configFile	= null;
  public String       configID	= null;


  public LoginData(String host, int port,
      String user, String passwd,
      boolean auth, String configFile, String configID) {
    this.host        = host;
    this.port        = port;
    this.user        = user;
    this.passwd      = passwd;
    // Assigns auth and tests it in one step, so with auth false both config fields stay null.
    if ((this.auth   = auth) == true) {
      this.configFile = configFile;
      this.configID   = configID;
    }
  }
}
