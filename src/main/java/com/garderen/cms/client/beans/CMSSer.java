package com.garderen.cms.client.beans;

import com.garderen.common.client.util.VgnConfigContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
*
* This class allows for serialization of a CMS object.  If the CMS object is connected
* to a server at the time of serialization, its host, port, credentials string and
* configuration are written so that the connection is re-established upon
* deserialization.
* 
* @see CMS
*/
public class CMSSer extends CMS implements Serializable {

  /**
   * The stream holds a connected flag and then, only when it is true, host, port, credentials,
   * config file and config id. readObject must read them back in exactly this order.
   */
  private void writeObject(ObjectOutputStream out) 
    throws IOException, ClassNotFoundException {
    try {
      if (!isConnected()) {
        out.writeBoolean(false);
        return;
      }
      // What needs the connection is read before the flag is written, so a connection lost on
      // the way writes a disconnected CMS and not part of a connected one.
      String host = getHost();
      int port = getPort();
      String creds = getCredentials();
      out.writeBoolean(true);
      out.writeUTF(host);
      out.writeInt(port);
      out.writeUTF(creds);
      String configFile = VgnConfigContext.getConfigFile();
      out.writeUTF(configFile);
      String configId = VgnConfigContext.getConfigId();
      out.writeUTF(configId);
    } catch (NotConnectedException nce) {
      nce.printStackTrace();
      out.writeBoolean(false);
    }
  }
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    boolean alive = in.readBoolean();
    if (!alive)
      return;
    String host = in.readUTF();
    int port = in.readInt();
    String creds = in.readUTF();
    String configFile = in.readUTF();
    String configId = in.readUTF();
    CMSSecurity sec = new CMSSecurity();
    try {
      if (configFile != null && configId != null)
        sec.configure(configFile, configId);
      else
        if (configFile != null)
          sec.configure(configFile);
        else
          sec.configure();
      // Configuration and reconnection failures are printed and not rethrown, so deserialization
      // still completes.
      connectWithCredentials(sec, host, port, creds);
    } catch (FailException fe) {
      fe.printStackTrace();
    } catch (RequestException re) {
      re.printStackTrace();
    }
  }
}
