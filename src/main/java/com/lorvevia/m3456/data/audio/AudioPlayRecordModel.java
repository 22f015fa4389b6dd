/*
 * Play record for one audio id, holding a count, a date string and a type in private fields.
 * Equality and hashing use only aid, so records for the same audio collapse into one entry in a
 * hash set whatever their count or date.
 */
package com.lorvevia.m3456.data.audio;

public class AudioPlayRecordModel {

    private int aid;

    private int count;

    private String play_date;

    private int type;

    public AudioPlayRecordModel() {
    }

    public AudioPlayRecordModel(int aid, int count, String play_date, int type) {
        this.aid = aid;
        this.count = count;
        this.play_date = play_date;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AudioPlayRecordModel) {
            AudioPlayRecordModel temp = (AudioPlayRecordModel) obj;
            if (temp != null && temp.aid == aid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return aid;
    }
}
