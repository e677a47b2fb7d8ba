/*
 * A snapshot of usage figures for one keyword in one category, read once through a KR handle when
 * it is built and never changed afterward. The constructor looks up the category, then the keyword
 * inside it, and copies the last-visit time, the visitor count and the visit count. The getters
 * only return those copies.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.Category;
import com.garderen.common.client.bob.KR;
import com.garderen.common.client.bob.Keyword;
import com.garderen.common.client.util.VDate;

import java.util.Date;

public final class KeywordInfo {

    private String category;

    private String keyword;

    private Date lastVisit;

    private int viewCount = 0;

    private int visitorCount = 0;

    KeywordInfo(KR bKR, String category, String keyword)
        throws RequestException, NoSuchObjectException {

        // Stays null when the keyword has no recorded last visit, so getLastVisit can return null.
        lastVisit = null;

        try {
            Category cat = bKR.getCategory(category);
            // A missing category or keyword throws NoSuchObjectException, so no partly filled
            // object ever reaches the caller.
            if (cat == null) {
                throw new NoSuchObjectException("category: " + category);
            }
            Keyword key = cat.getKeyword(keyword);
            if (key == null) {
                throw new NoSuchObjectException(
                    "keyword: " + category + ":" + keyword);
            }

            VDate lv = key.getLastVisited();
            if (lv != null) {
                lastVisit = lv.toDate();
            }
            visitorCount = key.getVisitorCount();
            // viewCount is filled from the visit count and visitorCount from the visitor count.
            viewCount = key.getVisitCount();

        } catch (BobException e) {
            // Any lookup failure is rethrown as RequestException, keeping its code and the
            // original cause.
            throw new RequestException(e.getCode(), e);
        }

        // The names are stored only after every lookup has succeeded.
        this.category = category;
        this.keyword = keyword;
    }

    public String getCategory() {
        return category;
    }

    public String getKeyword() {
        return keyword;
    }

    public Date getLastVisit() {
        return lastVisit;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

}
