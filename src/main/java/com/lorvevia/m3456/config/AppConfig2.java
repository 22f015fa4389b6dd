/*
 * Holds static app-wide settings: a survey address, a default id of 0L, and accessors that return
 * the app id and key strings.
 */
package com.lorvevia.m3456.config;

import java.util.HashMap;

/**
 * 全局变量配置
 */
public class AppConfig2 {

    // 问卷调查
    public static String surveyUrl = "https://wj.qq.com/s/1593152/5843";
    private static HashMap<String, String> params = new HashMap<>();

    //默认id
    public static final Long defaultId = 0L;

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

}
