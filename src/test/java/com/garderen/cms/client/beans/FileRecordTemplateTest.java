/*
 * Tests static files, records and templates in the News project. freshServer turns on
 * auto-versioning there, so each commit keeps an older version that can be read by number or by a
 * "v" label. extracted writes a file's current or versioned contents to a temp file and reads the
 * bytes back. Other tests cover record database fields and record-ID lookup, and template bodies,
 * settings, types, categories and variations.
 */
package com.garderen.cms.client.beans;

import static com.garderen.cms.client.beans.TemplateCategory.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FileRecordTemplateTest extends FreshServer {
  CMS cms;
  Project news;

  @BeforeEach
  void freshServer() throws Exception {
    cms = login("admin", "admin");
    news = cms.findProjectByPath("/Site/News");
    // Auto-versioning must be committed before the tests run, since they read version 1 and "v1"
    // back.
    news.setAutoVersion(true);
    news.commit();
  }

  @AfterEach
  void restore() {
    cms.disconnect();
  }

  byte[] extracted(StaticFile f, Object version) throws Exception {
    String out = dir.resolve("out").toString();
    // null picks the current contents, an Integer picks a version number, and anything else is
    // cast to a String version label.
    if (version == null)
      f.extractContents(out);
    else if (version instanceof Integer)
      f.extractContents((Integer) version, out);
    else
      f.extractContents((String) version, out);
    return Files.readAllBytes(Path.of(out));
  }

  @Test
  void staticFilePathContentsAndOlderVersions() throws Exception {
    StaticFile f = news.createFile();
    // setPath trims surrounding whitespace, and a null or blank path throws
    // IllegalArgumentException.
    f.setPath("  /docs/a.bin ");
    assertEquals("/docs/a.bin", f.getPath());
    assertThrows(IllegalArgumentException.class, () -> f.setPath(null));
    assertThrows(IllegalArgumentException.class, () -> f.setPath(" \t"));
    // All 256 byte values, so the round trip shows the contents are kept byte for byte.
    byte[] first = new byte[256];
    for (int i = 0; i < first.length; i++)
      first[i] = (byte) i;
    f.setContentsFromPath(Files.write(dir.resolve("in"), first).toString());
    f.commit();
    f.setContentsFromBytes("second".getBytes());
    f.commit();
    assertArrayEquals("second".getBytes(), extracted(f, null));
    // After two commits, version 1 and label "v1" give the first contents and "v2" gives the
    // second.
    assertArrayEquals(first, extracted(f, 1));
    assertArrayEquals(first, extracted(f, "v1"));
    assertArrayEquals("second".getBytes(), extracted(f, "v2"));
    assertEquals("/docs/a.bin", f.getPath());
  }

  @Test
  void fileWithoutContentsIsMissingFromTheDocRootUntilSet() throws Exception {
    StaticFile f = news.createFile();
    // A file never given contents cannot be extracted, and the message names the doc root it is
    // missing from.
    RequestException e = assertThrows(RequestException.class, () -> extracted(f, null));
    assertTrue(e.getMessage().contains("missing from VhsProtoDocRoot"));
    f.setContentsFromBytes("new".getBytes());
    f.commit();
    assertArrayEquals("new".getBytes(), extracted(f, null));
  }

  @Test
  void recordFieldsReadInAnotherSessionAndFoundByRecordId() throws Exception {
    Record r = news.createRecord();
    r.setName("row45");
    r.setServer("ODBCServer");
    r.setDatabase("mysql");
    r.setTable("magazine");
    r.setPrimaryKey("magazine_id");
    r.setRecordId("45");
    r.commit();
    // Lookup by server, database, table and record ID returns the same handle, and a different ID
    // finds nothing.
    assertSame(r, cms.findRecordByRecordId("ODBCServer", "mysql", "magazine", "45"));
    assertNull(cms.findRecordByRecordId("ODBCServer", "mysql", "magazine", "46"));
    CMS other = login("jane", "jane123");
    Record o = other.findRecordByPath("/Site/News/row45");
    // Another session reads all five database fields once they are committed.
    assertEquals("ODBCServer mysql magazine magazine_id 45",
        String.join(" ", o.getServer(), o.getDatabase(), o.getTable(), o.getPrimaryKey(), o.getRecordId()));
    other.disconnect();
  }

  @Test
  void templateBodyVersionsAndSettings() throws Exception {
    Template t = news.createTemplate();
    // A new template starts as TCL.
    assertSame(TemplateType.TCL, t.getTemplateType());
    t.setBody("<p>one</p>");
    t.commit();
    t.setBody("two");
    t.setCached(true);
    t.setExtension("jsp");
    t.setTable("articles");
    t.addPath("a/x.jsp");
    t.addPath("b/y.jsp");
    t.commit();
    assertEquals("two", t.getBody());
    assertEquals("<p>one</p>", t.getBody(1));
    assertEquals("<p>one</p>", t.getBody("v1"));
    assertEquals("two", t.getBody("v2"));
    // A version that does not exist gives an empty body rather than an error.
    assertEquals("", t.getBody(3));
    assertTrue(t.isCached());
    assertEquals("jsp articles", t.getExtension() + " " + t.getTable());
    assertArrayEquals(new String[] {"a/x.jsp", "b/y.jsp"}, t.getPaths());
    // removePath keeps the remaining paths in their order.
    t.removePath("a/x.jsp");
    assertArrayEquals(new String[] {"b/y.jsp"}, t.getPaths());
    for (TemplateType type : new TemplateType[] {TemplateType.ASP, TemplateType.JSP, TemplateType.TCL}) {
      t.setTemplateType(type);
      t.commit();
      assertSame(type, t.getTemplateType());
    }
    Template u = news.createTemplate();
    u.commit();
    // Each committed template gets its own template ID.
    assertNotNull(t.getTemplateId());
    assertNotEquals(t.getTemplateId(), u.getTemplateId());
  }

  @Test
  void eachCategoryAndTheTemplatesOfACategory() throws Exception {
    TemplateCategory[] cats = {COMPONENT, CONTENT_ENTRY, INDEX, ITEM, LIBRARY, TRANSACTION, OTHER};
    Template[] ts = new Template[cats.length];
    for (int i = 0; i < cats.length; i++) {
      ts[i] = news.createTemplate();
      ts[i].setCategory(cats[i]);
      ts[i].commit();
    }
    for (int i = 0; i < cats.length; i++) {
      assertSame(cats[i], ts[i].getCategory());
      // Each category lists just its one template, and a null category lists all seven.
      assertArrayEquals(new Template[] {ts[i]}, cms.getTemplates(cats[i]));
    }
    assertEquals(Set.of(ts), Set.of(cms.getTemplates(null)));
  }

  /**
   * Renders each variation as its name directly followed by its comma-joined features, separated
   * by spaces; a variation with no features prints as its name alone.
   */
  static String show(Variation[] vs) {
    StringBuilder s = new StringBuilder();
    for (Variation v : vs)
      s.append(v.getName()).append(String.join(",", v.getFeatures())).append(' ');
    return s.toString().trim();
  }

  @Test
  void variations() throws Exception {
    Template t = news.createTemplate();
    t.addVariation(new Variation("A", new String[] {"Frames"}));
    t.addVariation(new Variation("B", null));
    t.addVariation(new Variation("A", new String[] {"Cookies", "JavaScript"}));
    // Adding A a second time drops the first A and puts the new one after B, so the list reads B,
    // then A with the new features.
    assertEquals("B ACookies,JavaScript", show(t.getVariations()));
    t.replaceVariation(new Variation("C", null));
    t.replaceVariation(new Variation("B", new String[] {"Frames"}));
    t.removeVariation("A");
    // Removing a name that is not present changes nothing and does not throw.
    t.removeVariation("none");
    t.commit();
    assertEquals("C BFrames", show(t.getVariations()));
    // A blank name, or a variation built with no arguments, is refused.
    assertThrows(IllegalArgumentException.class, () -> t.addVariation(new Variation(" ", null)));
    assertThrows(IllegalArgumentException.class, () -> t.replaceVariation(new Variation()));
  }
}
