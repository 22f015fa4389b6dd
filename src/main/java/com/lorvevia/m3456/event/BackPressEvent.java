package com.lorvevia.m3456.event;

/**
 * Marker event: screens that subscribe close themselves when it is posted.
 */
public class BackPressEvent {
}
