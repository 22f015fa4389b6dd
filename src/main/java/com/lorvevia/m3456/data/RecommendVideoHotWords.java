package com.lorvevia.m3456.data;

/**
 * Record of the old getVideoSearchKeyword / getAudioSearchKeyword calls: one page of hot words.
 */
public class RecommendVideoHotWords {
    String[] keywords;

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }
}
