/*
 * Tests keyword categories and keywords held by the server: adding and removing them, whether an
 * item or project uses one, per-keyword view figures from the sample data, the keyword update
 * time, and the refusal of unknown names. Each test logs in as administrator, and a fresh session
 * from login() reads what an earlier session changed.
 */
package com.garderen.cms.client.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KeywordTest extends FreshServer {
  CMS cms;

  @BeforeEach
  void fresh() throws Exception {
    cms = login();
  }

  @Test
  void keywordsAreAddedInNewOrOldCategoriesAndRemoved() throws Exception {
    cms.addKeyword("Topics", "Music");
    cms.addKeyword("Seasons", "Winter");
    // Removing Sports leaves Weather, and the new keyword and the new category go at the end of
    // their lists.
    cms.removeKeyword("Topics", "Sports");
    // A new session sees the changes, so they reach the server without a commit.
    Keywords k = login().getKeywords();
    assertArrayEquals(new String[] {"Topics", "Regions", "Seasons"}, k.getCategories());
    assertArrayEquals(new String[] {"Weather", "Music"}, k.getKeywords("Topics"));
    assertArrayEquals(new String[] {"Winter"}, k.getKeywords("Seasons"));
  }

  @Test
  void keywordIsInUseOnceAnItemOrProjectNamesIt() throws Exception {
    // A keyword that exists but that nothing names is not in use.
    assertFalse(cms.isKeywordInUse("Topics", "Sports"));
    Project news = cms.findProjectByPath("/Site/News");
    StaticFile f = news.createFile();
    f.setName("story");
    f.addKeyword("Topics", "Sports");
    f.commit();
    news.addKeyword("Regions", "Europe");
    news.commit();
    CMS other = login();
    assertTrue(other.isKeywordInUse("Topics", "Sports"));
    assertTrue(other.isKeywordInUse("Regions", "Europe"));
    assertFalse(other.isKeywordInUse("Topics", "Weather"));
    assertFalse(other.isKeywordInUse("Topics", "Nope"));
    assertFalse(other.isKeywordInUse("Nope", "Sports"));
  }

  @Test
  void keywordInfoGivesTheServersFigures() throws Exception {
    // Figures come from the server's sample data; Europe has no recorded last visit, so its
    // getLastVisit is null.
    KeywordInfo sports = cms.getKeywords().getKeywordInfo("Topics", "Sports");
    assertEquals(120, sports.getViewCount());
    assertEquals(45, sports.getVisitorCount());
    assertEquals(new GregorianCalendar(2026, 10, 30).getTime(), sports.getLastVisit());
    KeywordInfo europe = cms.getKeywords().getKeywordInfo("Regions", "Europe");
    assertEquals(15, europe.getViewCount());
    assertEquals(9, europe.getVisitorCount());
    assertNull(europe.getLastVisit());
  }

  @Test
  void updateKeywordInfoMovesTheUpdateTime() throws Exception {
    // The time is null until updateKeywordInfo first runs, and each run sets a time no earlier
    // than the call.
    assertNull(cms.getKeywordUpdateTime());
    Date before = new Date();
    cms.updateKeywordInfo();
    Date first = cms.getKeywordUpdateTime();
    assertFalse(first.before(before));
    // The short sleep lets the clock move, so the second time is strictly after the first.
    Thread.sleep(5);
    cms.updateKeywordInfo();
    assertTrue(cms.getKeywordUpdateTime().after(first));
  }

  @Test
  void unknownCategoryOrKeywordIsRefused() throws Exception {
    Keywords k = cms.getKeywords();
    assertThrows(NoSuchObjectException.class, () -> k.getKeywords("Nope"));
    assertThrows(NoSuchObjectException.class, () -> k.getKeywordInfo("Nope", "Sports"));
    assertThrows(NoSuchObjectException.class, () -> k.getKeywordInfo("Topics", "Nope"));
    // Removing an unknown keyword is refused with RequestException rather than
    // NoSuchObjectException.
    assertThrows(RequestException.class, () -> cms.removeKeyword("Topics", "Nope"));
  }
}
