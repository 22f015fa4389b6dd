/*
 * Holds the style of a brand page in plain fields, each with a getter and setter that read or
 * write it directly with no checks. copyWithoutAlbums makes a shallow copy that leaves out the
 * album array. The same look can then be attached to each album without that album reaching the
 * list of its siblings through the style.
 */
package com.lorvevia.m3456.data;

import java.io.Serializable;

/**
 * Look of a brand page, carried in Album.brand_styles. Colours are hex strings for
 * AppUtils.parseHexColor; type "1" marks the style the app uses.
 */
public class BrandStyle implements Serializable {
    String type;
    String bg_color;
    String banner_image_url;
    int banner_image_width;
    int banner_image_height;
    String brand_image_url;
    String banner_bg_image_url;
    /**
     * One entry per line of the intro.
     */
    String[] intro_text;
    String intro_color;
    String album_title_color;
    String album_border_color;
    /**
     * Left null on copies made by copyWithoutAlbums.
     */
    Album[] albums;

    /**
     * A copy of every field except albums, which stays null. The brand page hangs this copy on
     * each of the albums, so the albums do not point back at a list that holds them.
     */
    public BrandStyle copyWithoutAlbums() {
        // A field added to this class must also be copied here, or every copy hung on the albums
        // will lack it.
        BrandStyle copy = new BrandStyle();
        copy.type = type;
        copy.bg_color = bg_color;
        copy.banner_image_url = banner_image_url;
        copy.banner_image_width = banner_image_width;
        copy.banner_image_height = banner_image_height;
        copy.brand_image_url = brand_image_url;
        copy.banner_bg_image_url = banner_bg_image_url;
        // The array is shared, not duplicated: changing an element through the copy changes the
        // original's intro too.
        copy.intro_text = intro_text;
        copy.intro_color = intro_color;
        copy.album_title_color = album_title_color;
        copy.album_border_color = album_border_color;
        // albums is not assigned here, so it keeps its default null; the strings and ints above
        // carry over as values or immutable references.
        return copy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getBanner_image_url() {
        return banner_image_url;
    }

    public void setBanner_image_url(String banner_image_url) {
        this.banner_image_url = banner_image_url;
    }

    public int getBanner_image_width() {
        return banner_image_width;
    }

    public void setBanner_image_width(int banner_image_width) {
        this.banner_image_width = banner_image_width;
    }

    public int getBanner_image_height() {
        return banner_image_height;
    }

    public void setBanner_image_height(int banner_image_height) {
        this.banner_image_height = banner_image_height;
    }

    public String getBrand_image_url() {
        return brand_image_url;
    }

    public void setBrand_image_url(String brand_image_url) {
        this.brand_image_url = brand_image_url;
    }

    public String getBanner_bg_image_url() {
        return banner_bg_image_url;
    }

    public void setBanner_bg_image_url(String banner_bg_image_url) {
        this.banner_bg_image_url = banner_bg_image_url;
    }

    /**
     * Returns the same array that copies share, so edits to its elements reach every copy.
     */
    public String[] getIntro_text() {
        return intro_text;
    }

    public void setIntro_text(String[] intro_text) {
        this.intro_text = intro_text;
    }

    public String getIntro_color() {
        return intro_color;
    }

    public void setIntro_color(String intro_color) {
        this.intro_color = intro_color;
    }

    public String getAlbum_title_color() {
        return album_title_color;
    }

    public void setAlbum_title_color(String album_title_color) {
        this.album_title_color = album_title_color;
    }

    public String getAlbum_border_color() {
        return album_border_color;
    }

    public void setAlbum_border_color(String album_border_color) {
        this.album_border_color = album_border_color;
    }

    /**
     * Returns the stored array itself, so callers that modify its elements modify this style.
     */
    public Album[] getAlbums() {
        return albums;
    }

    /**
     * Keeps the caller's array rather than a copy of it.
     */
    public void setAlbums(Album[] albums) {
        this.albums = albums;
    }
}
