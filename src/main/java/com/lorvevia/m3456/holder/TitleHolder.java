/*
 * Holds a title set at construction and read through getTitle, with no setter.
 */
package com.lorvevia.m3456.holder;

public class TitleHolder {
    String title;

    public String getTitle() {
        return title;
    }

    public TitleHolder(String title) {
        this.title = title;
    }
}
