/*
 * A mutable pair of message text and checked flag, both public.
 */
package com.lorvevia.m3456.holder;

public class CheckedMessage {
    public String message;
    public boolean checked;

    public CheckedMessage() {}
}
