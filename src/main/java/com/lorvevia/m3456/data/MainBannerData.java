/*
 * Holds a list of banners, which starts empty rather than null.
 */
package com.lorvevia.m3456.data;

import java.util.ArrayList;
import java.util.List;

public class MainBannerData {
    public List<Banner> bannerList = new ArrayList<>();
}
