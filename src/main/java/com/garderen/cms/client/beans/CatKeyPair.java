package com.garderen.cms.client.beans;

/**
 * A keyword together with its category, as listed by
 * {@link Project#getKeywords()} and {@link ContentItem#getKeywords()}.
 */
public final class CatKeyPair {

    private String category;

    private String keyword;

    CatKeyPair(String category, String keyword) {
        this.category = category;
        this.keyword = keyword;
    }

    public String getCategory() {
        return category;
    }

    public String getKeyword() {
        return keyword;
    }

}
