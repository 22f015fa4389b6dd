package com.lorvevia.m3456.event;

/**
 * Marker event: the album on screen was unlocked (for example by sharing it).
 */
public class AlbumUnlockEvent {
}
