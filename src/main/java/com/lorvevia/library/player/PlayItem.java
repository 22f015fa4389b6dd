/*
 * Serializable holder for one playable entry: its url, title and position. Position has only a
 * setter; the fields are package-visible.
 */
package com.lorvevia.library.player;

import java.io.Serializable;

public class PlayItem implements Serializable{

    String url;

    String title;

    long position;

    public void setPosition( long position ){
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
