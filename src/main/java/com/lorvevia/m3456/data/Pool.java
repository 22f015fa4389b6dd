/*
 * Gathers home-screen content in one holder: banner and recommended album lists with their data
 * objects, plus home items, category albums and categories, each starting empty instead of null.
 */
package com.lorvevia.m3456.data;

import java.util.ArrayList;
import java.util.List;

public class Pool {
    public List<Banner> banners = new ArrayList<>();
    public List<Album> recommendAlbums = new ArrayList<>();
    public MainBannerData bannerData = new MainBannerData();
    public MainRecommendData recommendData = new MainRecommendData();

    public List<HomeItem> homeItems = new ArrayList<>();
    public List<Album> categoryAlbums = new ArrayList<>();
    public List<AlbumCategory> categories = new ArrayList<>();
}
