/*
 * Tests connecting, sharing credentials and disconnecting, as well as security configuration,
 * sign-on cookies, serialized CMSSer sessions, server facts and tracing, against a fresh server
 * copy. Some tests rewrite the server data to require a config ID. They point CMSSecurity at a
 * properties file through system properties. saveConfig and restore snapshot and put back those
 * properties and clear the page context, so one test's setup does not reach the next. The helpers
 * read fields from the data file and round-trip a CMSSer through Java object serialization.
 */
package com.garderen.cms.client.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.garderen.common.client.util.VignettePageContext;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.servlet.http.Cookie;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.springframework.mock.web.*;

/** Connection, sign-on cookie, CMSSer, server information. */
class ConnectionTest extends FreshServer {
  /**
   * The security properties file sits beside the sample data file; DATA is the original sample
   * path, not this test's copy.
   */
  static final String SEC = Paths.get(DATA).resolveSibling("security.properties").toString();
  static final String HOST = "localhost";
  /**
   * Host and port match the ones FreshServer's login uses.
   */
  static final int PORT = 30210;
  static final String[] PROPS = {"cms.config.file", "cms.config.id"};
  /**
   * Values seen before each test, with null where a property was unset, so restore can clear it
   * instead of setting it.
   */
  final Map<String, String> saved = new HashMap<>();

  @BeforeEach void saveConfig() {
    for (String p : PROPS)
      saved.put(p, System.getProperty(p));
  }

  @AfterEach void restore() {
    // A null saved value means the property was absent, and System.setProperty rejects null, so
    // the property is cleared instead.
    saved.forEach((k, v) -> { if (v == null) System.clearProperty(k); else System.setProperty(k, v); });
    // Removes the request and response that the cookie tests install as the current page.
    VignettePageContext.set(null, null);
  }

  /** A server whose data requires the config ID /cmscppapi. */
  void secureServer() throws IOException {
    Path secure = dir.resolve("secure.txt");
    // Appends a configid line to this test's copy of the data, so a plain login fails until a
    // matching security configuration is used.
    Files.writeString(secure, Files.readString(data) + "configid: /cmscppapi\n");
    // FreshServer's restoreSampleData resets this property after the test.
    System.setProperty("cms.server.data", secure.toString());
  }

  static void context(String file, String id) {
    System.setProperty("cms.config.file", file);
    System.setProperty("cms.config.id", id);
  }

  /** Field i of every "kind:" line of the data file. */
  List<String> field(String kind, int i) throws IOException {
    List<String> out = new ArrayList<>();
    // For a line "kind: a | b | c", field 1 is the second pipe-separated part after the colon,
    // trimmed, here "b".
    for (String line : Files.readAllLines(data))
      if (line.startsWith(kind + ":"))
        out.add(line.substring(kind.length() + 1).split("\\|")[i].trim());
    return out;
  }

  /**
   * Reads back the one CMSSer that write stored in the bytes.
   */
  static CMSSer read(byte[] bytes) throws Exception {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
      return (CMSSer) in.readObject();
    }
  }

  static byte[] write(CMSSer cms) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(cms);
    }
    return bytes.toByteArray();
  }

  /**
   * Credentials from one connection open a second session for the same user with a different
   * session number. Disconnecting the first leaves the second connected, and each listed call on
   * the first then throws NotConnectedException.
   */
  @Test void connectShareCredentialsDisconnect() throws Exception {
    CMS a = login("jane", "jane123");
    assertTrue(a.isConnected());
    assertEquals(HOST, a.getHost());
    assertEquals(PORT, a.getPort());
    assertEquals("jane", a.getUser());
    CMS b = new CMS();
    b.connectWithCredentials(new CMSSecurity(), HOST, PORT, a.getCredentials());
    assertEquals("jane", b.getUser());
    assertNotEquals(a.getSession(), b.getSession());
    a.disconnect();
    assertFalse(a.isConnected());
    assertTrue(b.isConnected());
    for (Executable call : List.<Executable>of(a::getHost, a::getPort, a::getUser, a::getSession,
        a::getCredentials, a::getCurrentTime, a::getBrowserFeatures, a::getPrimaryTables,
        a::getProgramNames, a::getTemplateTypes, a::getRootProject, a::setCredsCookie))
      assertThrows(NotConnectedException.class, call);
  }

  /**
   * A wrong password or never-issued credentials throw RequestException and leave the object
   * disconnected, and the same CMS object can still connect afterwards.
   */
  @Test void refusedLoginsLeaveTheCMSDisconnectedAndReusable() throws Exception {
    CMS c = new CMS();
    assertThrows(NotConnectedException.class, c::getUser);
    assertThrows(RequestException.class,
        () -> c.connect(new CMSSecurity(), HOST, PORT, "jane", "wrong"));
    assertFalse(c.isConnected());
    assertThrows(RequestException.class,
        () -> c.connectWithCredentials(new CMSSecurity(), HOST, PORT, "never-issued"));
    assertFalse(c.isConnected());
    c.connect(new CMSSecurity(), HOST, PORT, "bob", "bob123");
    assertEquals("bob", c.getUser());
  }

  /**
   * Once the config ID is required, a plain login fails. Three configured securities succeed: an
   * explicit file, the file and ID taken from system properties, and the servlet-context form,
   * here with those properties still set.
   */
  @Test void securityConfiguredFromFileOrConfigContext() throws Exception {
    secureServer();
    assertThrows(RequestException.class, () -> login("admin", "admin"));
    CMSSecurity byFile = new CMSSecurity();
    byFile.configure(SEC);
    context(SEC, "/cmscppapi");
    CMSSecurity byContext = new CMSSecurity();
    byContext.configure();
    CMSSecurity byServlet = new CMSSecurity();
    byServlet.configure(new MockServletContext());
    for (CMSSecurity sec : List.of(byFile, byContext, byServlet)) {
      CMS c = new CMS();
      c.connect(sec, HOST, PORT, "admin", "admin");
      assertTrue(c.isConnected());
    }
  }

  /**
   * Each failing configure throws FailException: a missing file, an unknown ID, a file with no
   * protocol entry, or no system properties. The CMSSecurity still connects using the setup from
   * its first successful call.
   */
  @Test void failedConfigureKeepsTheEarlierConfig() throws Exception {
    secureServer();
    Path noProtocol = Files.writeString(dir.resolve("sec.properties"), "/cmscppapi.cipher = none\n");
    CMSSecurity sec = new CMSSecurity();
    sec.configure(SEC, "/cmscppapi");
    assertThrows(FailException.class, () -> sec.configure(dir.resolve("missing").toString()));
    assertThrows(FailException.class, () -> sec.configure(SEC, "/unknown"));
    assertThrows(FailException.class, () -> sec.configure(noProtocol.toString()));
    // Clears both properties so the no-argument configure has nothing to read; restore puts them
    // back.
    System.clearProperty("cms.config.file");
    System.clearProperty("cms.config.id");
    assertThrows(FailException.class, sec::configure);
    CMS c = new CMS();
    c.connect(sec, HOST, PORT, "jane", "jane123");
    assertTrue(c.isConnected());
  }

  /**
   * Invalidating an HTTP session that holds the CMS as an attribute leaves the CMS disconnected.
   */
  @Test void invalidatedHttpSessionDisconnects() throws Exception {
    CMS c = login("jane", "jane123");
    MockHttpSession session = new MockHttpSession();
    session.setAttribute("cms", c);
    session.invalidate();
    assertFalse(c.isConnected());
  }

  /**
   * Destroying a user ends both its login session and a session opened from its credentials, and
   * project handles obtained through them become null objects.
   */
  @Test void sessionEndedByTheServerDisconnects() throws Exception {
    CMS bob = login("bob", "bob123");
    Project root = bob.getRootProject();
    CMS byCreds = new CMS();
    byCreds.connectWithCredentials(new CMSSecurity(), HOST, PORT, bob.getCredentials());
    Project rootByCreds = byCreds.getRootProject();
    login("admin", "admin").findUserByName("bob").destroy();
    assertFalse(bob.isConnected());
    assertThrows(NullObjectException.class, root::getName);
    assertFalse(byCreds.isConnected());
    assertThrows(NullObjectException.class, rootByCreds::getName);
  }

  /**
   * setCredsCookie writes the session's credentials to the current page's response. A later
   * request carrying those cookies connects through the default cookie name or through a given
   * one.
   */
  @Test void signOnCookieConnectsALaterRequest() throws Exception {
    CMS admin = login("admin", "admin");
    CMS jane = login("jane", "jane123");
    MockHttpServletRequest request = new MockHttpServletRequest();
    MockHttpServletResponse response = new MockHttpServletResponse();
    VignettePageContext.set(request, response);
    admin.setCredsCookie();
    Cookie plain = response.getCookie("vgn_creds");
    // The cookie value is the prefix "CTR(64-1):" followed by the Base64 of the credentials'
    // bytes.
    assertEquals("CTR(64-1):" + Base64.getEncoder().encodeToString(admin.getCredentials().getBytes()),
        plain.getValue());
    assertEquals("/", plain.getPath());
    assertTrue(plain.isHttpOnly());
    assertFalse(plain.getSecure());
    // The cookie's Secure flag follows whether the request is secure.
    request.setSecure(true);
    jane.setCredsCookie("mine");
    Cookie secure = response.getCookie("mine");
    assertTrue(secure.getSecure());
    MockHttpServletRequest later = new MockHttpServletRequest();
    later.setCookies(plain, secure);
    VignettePageContext.set(later, new MockHttpServletResponse());
    CMS c = new CMS();
    c.connectFromCookie(new CMSSecurity(), HOST, PORT);
    assertEquals("admin", c.getUser());
    // Connecting from a cookie again on the same object switches it to the other cookie's user.
    c.connectFromCookie(new CMSSecurity(), HOST, PORT, "mine");
    assertEquals("jane", c.getUser());
  }

  /**
   * With no page context, both setting and reading the cookie fail. With a page but no cookie, or
   * with a value lacking the start of the prefix, lacking the colon or holding invalid Base64,
   * connectFromCookie fails and the object stays disconnected.
   */
  @Test void signOnCookieNeedsAPageAndAWellFormedCookie() throws Exception {
    CMS admin = login("admin", "admin");
    CMS c = new CMS();
    CMSSecurity sec = new CMSSecurity();
    assertThrows(FailException.class, admin::setCredsCookie);
    assertThrows(FailException.class, () -> c.connectFromCookie(sec, HOST, PORT));
    MockHttpServletRequest request = new MockHttpServletRequest();
    VignettePageContext.set(request, new MockHttpServletResponse());
    assertThrows(FailException.class, () -> c.connectFromCookie(sec, HOST, PORT));
    String creds = Base64.getEncoder().encodeToString(admin.getCredentials().getBytes());
    for (String bad : List.of("64-1):" + creds, "CTR(64-1)" + creds, "CTR(64-1):%%%")) {
      request.setCookies(new Cookie("vgn_creds", bad));
      assertThrows(FailException.class, () -> c.connectFromCookie(sec, HOST, PORT));
    }
    assertFalse(c.isConnected());
  }

  /**
   * A connected CMSSer read back from bytes is connected again as the same user under a new
   * session, while a never-connected one reads back disconnected.
   */
  @Test void serializedCMSSerReconnects() throws Exception {
    secureServer();
    context(SEC, "/cmscppapi");
    CMSSecurity sec = new CMSSecurity();
    sec.configure();
    CMSSer on = new CMSSer();
    on.connect(sec, HOST, PORT, "jane", "jane123");
    CMSSer back = read(write(on));
    assertTrue(back.isConnected());
    assertEquals("jane", back.getUser());
    assertNotEquals(on.getSession(), back.getSession());
    assertFalse(read(write(new CMSSer())).isConnected());
  }

  /**
   * If the configuration file named in the properties is deleted between write and read, the
   * CMSSer reads back disconnected rather than throwing.
   */
  @Test void cmsSerWhoseConfigIsGoneReadsBackDisconnected() throws Exception {
    Path config = Files.copy(Paths.get(SEC), dir.resolve("sec.properties"));
    context(config.toString(), "/cmscppapi");
    CMSSer on = new CMSSer();
    on.connect(new CMSSecurity(), HOST, PORT, "jane", "jane123");
    byte[] bytes = write(on);
    Files.delete(config);
    assertFalse(read(bytes).isConnected());
  }

  /**
   * Server time is within five seconds of local time, and the features, tables, programs and
   * template types match the matching data-file lines, in order.
   */
  @Test void serverInformationComesFromTheServerData() throws Exception {
    CMS c = login("bob", "bob123");
    assertTrue(Math.abs(c.getCurrentTime().getTime() - System.currentTimeMillis()) < 5000);
    assertEquals(field("feature", 0), List.of(c.getBrowserFeatures()));
    assertEquals(field("table", 0), List.of(c.getPrimaryTables()));
    assertEquals(field("program", 0), List.of(c.getProgramNames()));
    TemplateTypeInfo[] types = c.getTemplateTypes();
    // Maps field 2 of a templatetype line to the enum by index: 1 TCL, 2 ASP, 3 JSP, with index 0
    // unused.
    TemplateType[] byId = {null, TemplateType.TCL, TemplateType.ASP, TemplateType.JSP};
    assertEquals(field("templatetype", 0).size(), types.length);
    for (int i = 0; i < types.length; i++) {
      assertEquals(field("templatetype", 0).get(i), types[i].getName());
      assertEquals(field("templatetype", 1).get(i), types[i].getExtension());
      assertSame(byId[Integer.parseInt(field("templatetype", 2).get(i))], types[i].getType());
    }
  }

  /**
   * Two sessions trace to one file. The first session's lines are kept, and the second stops
   * tracing before it disconnects, so the file ends with three lines.
   */
  @Test void tracingWritesConnectionLinesToTheFileUntilTurnedOff() throws Exception {
    String trace = dir.resolve("trace.txt").toString();
    CMS a = new CMS();
    a.enableTracing(true, trace);
    a.connect(new CMSSecurity(), HOST, PORT, "jane", "jane123");
    a.disconnect();
    CMS b = new CMS();
    b.enableTracing(true, trace);
    b.connect(new CMSSecurity(), HOST, PORT, "jane", "jane123");
    b.enableTracing(false);
    b.disconnect();
    assertEquals(List.of("CMS: connecting...", "CMS: disconnecting...", "CMS: connecting..."),
        Files.readAllLines(Paths.get(trace)));
  }
}
