/*
 * An immutable triple of a label, a count and a URL, all set once by the constructor.
 */
package com.lorvevia.m3456.holder;

/**
 * 标签，次数，url
 */

public class LabelCountUrl {
    public final String label;
    public final int count;

    public final String url;

    public LabelCountUrl(String label, int count, String url) {
        this.label = label;
        this.count = count;
        this.url = url;
    }
}
