/*
 * ORMLite-mapped row for one app promotion: the app's key and name, the position code where it
 * appears, and its video source. Rows live in the AppPromotionInfo table. The database assigns the
 * id on insert, and app_key is indexed for lookups. The static fields hold the position codes and
 * the table and column names for building queries.
 */
package com.lorvevia.m3456.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AppPromotionInfo")
public class AppPromotionInfo {

    /**
     * Stays 0 on a new object until the DAO creates the row; ORMLite then writes the generated key
     * into this field.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Codes meant for promotion_position_source: 1 is boot splash, 2 is video list, 3 is video
     * loading.
     */
    public static int PROMOTION_SOURCE_BOOT_SPLASH = 1;
    public static int PROMOTION_SOURCE_VIDEO_LIST = 2;
    public static int PROMOTION_SOURCE_VIDEO_LOADING = 3;
    @DatabaseField(index = true)
    private String app_key;
    @DatabaseField
    private String app_name;
    @DatabaseField
    private int promotion_position_source;
    @DatabaseField
    private String promotion_video_source;

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows.
     */
    public AppPromotionInfo() {
    }

    public AppPromotionInfo(String app_key, String app_name, int promotion_position_source, String promotion_video_source) {
        this.app_key = app_key;
        this.app_name = app_name;
        this.promotion_position_source = promotion_position_source;
        this.promotion_video_source = promotion_video_source;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public int getPromotion_position_source() {
        return promotion_position_source;
    }

    public void setPromotion_position_source(int promotion_position_source) {
        this.promotion_position_source = promotion_position_source;
    }

    public String getPromotion_video_source() {
        return promotion_video_source;
    }

    public void setPromotion_video_source(String promotion_video_source) {
        this.promotion_video_source = promotion_video_source;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * These strings match the column name taken from the app_key field and the table name declared
     * above, so queries can refer to them without repeating literals.
     */
    public static String FIELD_APP_KEY = "app_key";
    public static String TABLE_NAME = "AppPromotionInfo";

}
