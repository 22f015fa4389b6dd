package com.lorvevia.m3456.event;

/**
 * Marker event: local data shown in the lists (downloads, history) changed, so adapters refresh.
 */
public class DataChangeEvent {
}
