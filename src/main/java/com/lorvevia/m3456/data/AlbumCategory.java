package com.lorvevia.m3456.data;

import com.lorvevia.R;

import java.io.Serializable;

// 专辑分类
public class AlbumCategory implements Serializable {
    
    String name;
    String icon_url;
    int display_count;
    int album_count;
    int id;
    int copyright_sensitive = 0;

    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
    }
    Album[] albums;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public void setIconUrl(String iconUrl) {
        this.icon_url = iconUrl;
    }

    public int getDisplay_count() {
        return display_count;
    }

    public void setDisplay_count(int display_count) {
        this.display_count = display_count;
    }

    public int getAlbum_count() {
        return album_count;
    }

    public void setAlbum_count(int album_count) {
        this.album_count = album_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Album[] getAlbums() {
        return albums;
    }

    public void setAlbums(Album[] albums) {
        this.albums = albums;
    }

    public int getIcon(){
        // Names are tested in this order. Every branch is an exact match except the second, which
        // accepts any non-empty name that is a substring of its label, so a shorter name such as
        // 儿歌 also gets that icon. A null or unmatched name falls through to the default drawable.
        if("动画".equals(name)){
            return R.drawable.icon_module_anim;
        } else if (name != null && !name.isEmpty() && "中文儿歌".contains(name)) {
            return R.drawable.icon_module_child;
        } else if ("英文儿歌".equals(name)) {
            return R.drawable.icon_module_english;
        } else if ("故事".equals(name)) {
            return R.drawable.icon_module_story;
        } else if ("教育".equals(name)) {
            return R.drawable.icon_module_study;
        } else {
            return R.drawable.icon_module_default;
        }
    }
}
