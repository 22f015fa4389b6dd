package com.lorvevia.m3456.data;

/**
 * Page or source codes for reports, one distinct integer from 1 to 9 per entry point.
 */
public class ReportConstant {
    public static final int MAIN = 1;//首页
    public static final int SEARCH = 2;//搜索
    public static final int DOWNLOAD = 3;//下载
    public static final int ALBUM = 4;//专辑详情
    public static final int AUTONEXT = 5;//自动播放下一个
    public static final int RECOMMEND_LIST = 6; //推荐-播放列表
    public static final int LATEST_TIP = 7; //更新提醒popup page
    public static final int NOTIFICATION = 8; //通知栏
    public static final int BANNER = 9; //banner
}
