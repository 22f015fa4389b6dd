package com.lorvevia.m3456.data.video;

/**
 * Reply of videos/{id}/play_info: the stream split into sections played in order, extra HTTP
 * headers for the web player, a mark echoed into play reports, and script injected into the web
 * player page.
 */
public class PlayInfo {
    Section[] sections;
    Header[] headers;
    String mark;
    String javascript;

    public Section[] getSections() {
        return sections;
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getJavascript() {
        return javascript;
    }

    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    /**
     * One piece of the stream: its url and its length in ms.
     */
    public static class Section {
        String url;
        long duration;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * One HTTP header to send with the section url.
     */
    public static class Header {
        String key;
        String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
