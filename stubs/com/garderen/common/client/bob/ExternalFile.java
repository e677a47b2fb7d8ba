/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * A static file. Its contents live on the server (Base64 in the Contents attribute); each version
 * keeps the contents it had.
 */
public class ExternalFile extends Content {

  public ExternalFile(BobConnection cxn) {
    super(cxn, "File", null, false);
  }

  ExternalFile(BobConnection cxn, String kind, String oid, boolean load) {
    super(cxn, kind, oid, load);
  }

  public void setPath(String path) throws BobException {
    set("Paths", path);
  }

  public void setContentsFromPath(String path, boolean resubmit) throws BobException {
    try {
      setContentsFromBytes(Files.readAllBytes(Paths.get(path)), resubmit);
    } catch (IOException e) {
      throw new BobException(0x05, "cannot read " + path + ": " + e);
    }
  }

  /**
   * resubmit tells whether the file already has contents on the server; either way the bytes
   * replace them.
   */
  public void setContentsFromBytes(byte[] bytes, boolean resubmit) throws BobException {
    set("Contents", Base64.getEncoder().encodeToString(bytes));
  }

  public void extractContents(String path) throws BobException {
    write(str("Contents"), path, "current");
  }

  public void extractContents(int version, String path) throws BobException {
    write(versionData(version), path, "version " + version);
  }

  public void extractContents(String version, String path) throws BobException {
    write(versionData(version), path, "version " + version);
  }

  private void write(String contents, String path, String which) throws BobException {
    if (contents == null)
      throw new BobException(0x12, "contents (" + which + ") of " + oid
          + " missing from VhsProtoDocRoot");
    try {
      Files.write(Paths.get(path), Base64.getDecoder().decode(contents));
    } catch (IOException | RuntimeException e) {
      throw new BobException(0x05, "cannot write " + path + ": " + e);
    }
  }
}
