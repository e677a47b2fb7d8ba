package com.garderen.cms.client.beans;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test gets a server of its own: a copy of the sample data. */
public abstract class FreshServer {
  /** The sample data file as surefire names it. */
  protected static final String DATA = System.getProperty("cms.server.data");
  @TempDir protected Path dir;
  /** This test's copy of the sample data, the file its server runs from. */
  protected Path data;

  @BeforeEach void copySampleData() throws Exception {
    data = Files.copy(Path.of(DATA), dir.resolve("server.txt"));
    System.setProperty("cms.server.data", data.toString());
  }

  @AfterEach void restoreSampleData() {
    System.setProperty("cms.server.data", DATA);
  }

  protected static CMS login(String user, String password) throws Exception {
    CMS c = new CMS();
    c.connect(new CMSSecurity(), "localhost", 30210, user, password);
    return c;
  }

  /** A session of the administrator. */
  protected static CMS login() throws Exception {
    return login("admin", "admin");
  }
}
