/*
 * Serializable holder whose nested Format carries one field, a long bit rate.
 */
package com.lorvevia.m3456.data.video;

import java.io.Serializable;

public class Avinfo implements Serializable {

    public Format format;

    public static class Format implements Serializable {

        public long bit_rate;

    }

}
