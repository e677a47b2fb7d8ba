package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.ExternalFile;

/**
  * The <code>StaticFile</code> bean represents a reference
  * to an object located in some arbitrary place on the file
  * system or web.  A static file can be used to create a
  * reference to a file on the local file system (i.e.
  * c:/myfiles/document.txt) or a URL (i.e.
  * http://www.example.com/document.txt or
  * file:///myfiles/document.txt).
  *
  * <p>The internal structure of a static file looks like this:</p>
  *
  * <ul>
  *   <li>Content
  *     <ul>
  *       <li>Static File Path (link)
  *     </ul>
  *   </li>
  * </ul>
  *
  * <p>A static file can be created like this:</p>
  *
  * <pre>
  * Site site = cms.findSiteById("{123456-...}");
  * StaticFile sf = cms.createStaticFile("example file", site);
  * try {
  *   sf.setContentsFromPath("c:\temp\myfile.txt");
  *   sf.submit();
  * } catch (RequestException e) {
  *   // handle exception
  * }
  * </pre>
  *
  * <p>In this example above, a static file is created that
  * points to c:\temp\myfile.txt.</p>
  *
  */
public class StaticFile extends ContentItem {
  /**
   * The same object passed to the superclass, kept under its narrower type so file operations need
   * no cast.
   */
  private ExternalFile bExternalFile;

  /**
    * Empty contructor required for JavaBeans
    */
  public StaticFile() { }

  StaticFile(CMS cms, ExternalFile eFile) {
    super(cms, eFile);
    bExternalFile = eFile;
  }

  /**
    * Extracts the contents of this static file to the given path.
    *
    * @param outputPath  path on client where to put extracted contents 
    * @exception RequestException  error happened
    * @exception NullObjectException this object is null
    */
  public void extractContents(String outputPath)
              throws RequestException, NullObjectException {
    verifyObject();
    try {
      bExternalFile.extractContents(outputPath);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
    * Extracts the given version of the contents to the given path.
    *
    * @param version  the version number of the desired contents
    * @param outputPath  path on client where to put extracted contents 
    * @exception RequestException  error happened
    * @exception NullObjectException this object is null
    */
  public void extractContents(int version, String outputPath)
              throws RequestException, NullObjectException {
    verifyObject();
    try {
      bExternalFile.extractContents(version, outputPath);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
    * Extracts the named version of the contents to the given path.
    *
    * @param version  the version name of the desired contents
    * @param outputPath  path on client where to put extracted contents 
    * @exception RequestException  error happened
    * @exception NullObjectException this object is null
    */
  public void extractContents(String version, String outputPath)
              throws RequestException, NullObjectException {
    verifyObject();
    try {
      bExternalFile.extractContents(version, outputPath);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * This method returns the current path for the document.
   *
   * @return The file the document points to (external to CMS)
   *
   * @exception NullObjectException this object is null
   */
  public String getPath()
    throws NullObjectException {
    verifyObject();
    return bExternalFile.getPath();
  }

  /**
    * Sets the contents of this static file from the file at the given path.
    *
    * @param path  path to file containing contents 
    * @exception RequestException  error happened
    * @exception NullObjectException this object is null
    */
  public void setContentsFromPath(String path)
                throws RequestException, NullObjectException {
    verifyObject();
    // Asks the server before writing, so every setContents call costs one extra extract round
    // trip.
    boolean resubmit = isResubmit();
    try {
      bExternalFile.setContentsFromPath(path, resubmit);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
    * Sets the contents of this static file from the given bytes.
    *
    * @param bytes  binary buffer containing contents 
    * @exception RequestException  error happened
    * @exception NullObjectException this object is null
    */
  public void setContentsFromBytes(byte [] bytes)
                throws RequestException, NullObjectException {
    verifyObject();
    boolean resubmit = isResubmit();
    try {
      bExternalFile.setContentsFromBytes(bytes, resubmit);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  // The contents are not resubmitted when the server reports the file
  // as missing from the document root.
  private boolean isResubmit() throws NullObjectException {
    // Defaults to resubmitting. Any failure other than the one matched below leaves it true.
    boolean resubmit = true;
    try {
      // The empty output path is only used as a probe, and the result is discarded.
      // NullObjectException is not caught and passes on to the caller.
      extractContents("");
    } catch (RequestException re) {
      String errMsg = re.getMessage();
      // extractContents always builds the exception from a child exception, so the message is not
      // null here. Matching depends on the server's exact wording.
      if (errMsg.indexOf("missing from VhsProtoDocRoot") != -1) {
        resubmit = false;
      }
    }
    return resubmit;
  }

  /**
   * This method changes/sets the path for the document.  The content
   * item must be connected before this method can be used.  This 
   * is the path to which the StaticFile will point.
   *
   * @param path The file the document points to (external to CMS)
   *
   * @exception RequestException Communication exception
   * @exception NullObjectException this object is null
   * @exception IllegalArgumentException Invalid path specified
   */
  public void setPath(String path)
    throws RequestException, NullObjectException, IllegalArgumentException {
    verifyObject();
    // Null and blank paths are rejected locally, before any server call. Surrounding whitespace is
    // trimmed, so " a.txt " is stored as "a.txt".
    if (path == null) {
      throw new IllegalArgumentException("Path cannot be null.");
    } else {
      path = path.trim();
      if (path.length() == 0) {
        throw new IllegalArgumentException("Path cannot be empty.");
      }
    }
    try {
      bExternalFile.setPath(path);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
}
