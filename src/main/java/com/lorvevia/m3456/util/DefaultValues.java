/*
 * Holds one helper that always returns 0.
 */
package com.lorvevia.m3456.util;

public class DefaultValues {

    public static int getDefaultValue() {
        int def = 0;
        return def;
    }
}
