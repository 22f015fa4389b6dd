package com.lorvevia.m3456.data;

/**
 * Reply of search_keywords: the hot words offered before the user types.
 */
public class SearchKeyWords {
    String[] keywords;

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }
}
