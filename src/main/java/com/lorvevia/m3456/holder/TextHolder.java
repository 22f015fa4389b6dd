/*
 * A mutable public text field, left unset or set at construction.
 */
package com.lorvevia.m3456.holder;

public class TextHolder {
    public String text;

    public TextHolder() {
    }

    public TextHolder(String text) {
        this.text = text;
    }
}
