/*
 * Plain holder pairing a label name with a position, both public fields with no accessors.
 */
package com.lorvevia.m3456.data;

public class MainLabelObj {
    public String name;
    public int position;
}
