/*
 * Holds a list of hosts, a schema string and a ResizeMode value. It also has string constants of
 * the form {_d_name_d_} and two crop mode names. Nothing in this class replaces those tokens; it
 * only stores and returns values.
 */
package com.lorvevia.m3456.data;

public class ImageSchema {
    public static final String KEY_ORIGINAL_PATH = "{_d_original_key_d_}";
    public static final String KEY_FORMAT = "{_d_format_d_}";
    public static final String KEY_WIDTH = "{_d_width_d_}";
    public static final String KEY_HEIGHT = "{_d_height_d_}";
    public static final String KEY_RESIZE_MODE = "{_d_resize_mode_d_}";

    public static final String CENTER_CROP = "center_crop";
    public static final String NO_CROP = "no_crop";

    /**
     * Inner, non-static class, so each ResizeMode instance belongs to an enclosing ImageSchema
     * instance. It carries one string per crop mode.
     */
    public class ResizeMode{
        String center_crop;
        String no_crop;
        public String getCenter_crop() {
            return center_crop;
        }

        public void setCenter_crop(String center_crop) {
            this.center_crop = center_crop;
        }

        public String getNo_crop() {
            return no_crop;
        }

        public void setNo_crop(String no_crop) {
            this.no_crop = no_crop;
        }
    }

    /**
     * These static getters return the same constants as the public fields above.
     */
    public static String getKeyOriginalPath() {
        return KEY_ORIGINAL_PATH;
    }

    public static String getKeyFormat() {
        return KEY_FORMAT;
    }

    public static String getKeyWidth() {
        return KEY_WIDTH;
    }

    public static String getKeyHeight() {
        return KEY_HEIGHT;
    }

    public static String getKeyResizeMode() {
        return KEY_RESIZE_MODE;
    }

    String [] hosts;
    String schema;
    ResizeMode resize_mode;
    public ImageSchema() {
    }

    public String[] getHosts() {
        return hosts;
    }

    public void setHosts(String[] hosts) {
        this.hosts = hosts;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * The getter and setter are named ResizeMode while the field is resize_mode.
     */
    public ResizeMode getResizeMode() {
        return resize_mode;
    }

    public void setResizeMode(ResizeMode resize_mode) {
        this.resize_mode = resize_mode;
    }

}
