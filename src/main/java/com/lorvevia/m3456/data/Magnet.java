package com.lorvevia.m3456.data;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.library.player.PlayItem;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A pre-roll ("magnet") shown before a video: either an own clip (prevideo) or an ad SDK slot
 * (type "gdt"/"baidu" with sid and placeId). start_time/end_time are epoch seconds, 0 meaning
 * open-ended; duration is in ms. show() and click() count into the view/click statistics kept in
 * AppSettings (a List of MagnetStat) until they are uploaded.
 */
public class Magnet implements Serializable {
    private static final String KEY_SHOWN_DAY = "magnet_shown_day_";
    private static final String KEY_SHOWN_COUNT = "magnet_shown_count_";

    String id;
    String sid;
    String placeId;
    String type;
    String url;
    String url_intro;
    PlayItem prevideo;
    Restrictions restrictions;
    long start_time;
    long end_time;
    int weight;
    int duration;

    /**
     * Limits on how often a magnet may appear: max_display_count per day, and display_rate, the
     * chance in percent (0–100) that it is offered when it is picked.
     */
    public static class Restrictions implements Serializable {
        int max_display_count;
        int display_rate;

        public int getMax_display_count() {
            return max_display_count;
        }

        public void setMax_display_count(int max_display_count) {
            this.max_display_count = max_display_count;
        }

        public int getDisplay_rate() {
            return display_rate;
        }

        public void setDisplay_rate(int display_rate) {
            this.display_rate = display_rate;
        }
    }

    /**
     * True when the magnet may be offered now: inside its time window, under today's display
     * count, and passing the display-rate draw. Without restrictions only the window applies.
     */
    public boolean filter() {
        long now = System.currentTimeMillis() / 1000;
        if (start_time > 0 && now < start_time) {
            return false;
        }
        if (end_time > 0 && now > end_time) {
            return false;
        }
        if (restrictions != null) {
            if (getShownToday() >= restrictions.max_display_count) {
                return false;
            }
            if (Math.random() * 100 >= restrictions.display_rate) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts one display, for today's limit and for the statistics.
     */
    public void show() {
        try {
            int today = today();
            int count = Hawk.get(KEY_SHOWN_DAY + id, 0) == today ? Hawk.get(KEY_SHOWN_COUNT + id, 0) : 0;
            Hawk.put(KEY_SHOWN_DAY + id, today);
            Hawk.put(KEY_SHOWN_COUNT + id, count + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addStat(1, 0);
    }

    /**
     * Counts one click for the statistics.
     */
    public void click() {
        addStat(0, 1);
    }

    private int getShownToday() {
        try {
            if (Hawk.get(KEY_SHOWN_DAY + id, 0) == today()) {
                return Hawk.get(KEY_SHOWN_COUNT + id, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Local day as yyyymmdd, e.g. 20240131.
     */
    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Adds to this magnet's entry in the stored statistics (AppSettings), which the upload timer
     * and the exit upload send with MagnetAPI.stat.
     */
    private void addStat(int views, int clicks) {
        try {
            AppSettings.getInstance(AppContext.getApplication()).addMagnetStat(id, views, clicks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_intro() {
        return url_intro;
    }

    public void setUrl_intro(String url_intro) {
        this.url_intro = url_intro;
    }

    public PlayItem getPrevideo() {
        return prevideo;
    }

    public void setPrevideo(PlayItem prevideo) {
        this.prevideo = prevideo;
    }

    public Restrictions getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(Restrictions restrictions) {
        this.restrictions = restrictions;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
