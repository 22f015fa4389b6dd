/*
 * Lists the ad networks AdRouter can route to, each with its own branch there.
 */
package com.lorvevia.m3456.ads;

public enum Platform {
    BAIDU,
    GDT,
    DUDU
}
