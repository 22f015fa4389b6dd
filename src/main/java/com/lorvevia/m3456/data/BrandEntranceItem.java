package com.lorvevia.m3456.data;

/**
 * One entry of app_configs?types=brand_area: a tile with a picture and a link. Tiles sort by
 * position, lowest first; equal positions keep the server's order.
 */
public class BrandEntranceItem implements Comparable<BrandEntranceItem> {
    String title;
    String image_url;
    String url;
    int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(BrandEntranceItem another) {
        return Integer.compare(position, another.position);
    }
}
