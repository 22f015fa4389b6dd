package com.lorvevia.m3456.data;

import java.io.Serializable;

/**
 * Distribution-efficiency record uploaded to stat/distribution_efficiency: how long (ms) content
 * reached through one entry point was used. type and key name the entry point (see
 * StayDuration.getTypeBySource, e.g. 7 for a keyed audio list), channel the A/B group.
 * id tells records apart in the local store (saving a record again can replace it, and an upload
 * can keep back one record by id); it is set when the record is created.
 */
public class DistriutionEfficiency implements Serializable {
    private static long lastId = 0;

    Long id = nextId();
    long duration;
    String key;
    String channel;
    int type;

    /**
     * Creation time in ms, raised by one when two records are made in the same millisecond.
     */
    private static synchronized Long nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Records are equal by id; a record whose id was cleared is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DistriutionEfficiency that = (DistriutionEfficiency) o;
        return id != null && id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
