/*
 * Counts views and clicks for one item identified by magnet_id.
 */
package com.lorvevia.m3456.data;

import java.io.Serializable;

public class MagnetStat implements Serializable {
    String magnet_id; // 磁铁id
    int view; // 浏览数
    int click; // 点击数

    public MagnetStat(String id, int view, int click) {
        this.magnet_id = id;
        this.view = view;
        this.click = click;
    }

    /**
     * Equality and hash use magnet_id only. Two stats with the same id but different counts are
     * therefore equal and collapse into one entry in a HashSet or HashMap key. A null id equals
     * only another null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MagnetStat that = (MagnetStat) o;

        return magnet_id != null ? magnet_id.equals(that.magnet_id) : that.magnet_id == null;

    }

    @Override
    public int hashCode() {
        return magnet_id != null ? magnet_id.hashCode() : 0;
    }

    public String getId() {
        return magnet_id;
    }

    public void setId(String id) {
        this.magnet_id = id;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }
}
