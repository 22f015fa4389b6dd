/*
 * Wraps one shared Gson, held by a lazily loaded singleton, behind static helpers that convert
 * objects to and from JSON text and streams. Fields marked with FieldMarker are left out when
 * writing JSON. The string reader returns null instead of throwing for empty or unparsable text.
 */
package com.lorvevia.m3456.util;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * GSON的Json转化管理类，支持单例模式
 */

public class JsonUtils {

    private static int level = 4;

    /**
     * 根据 FieldMarker 标注跳过序列化
     */
    private Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Applies only to serialization, so a marked field present in incoming JSON is still
            // read.
            return f.getAnnotation(FieldMarker.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    /**
     * 功能说明：获取单例支持类实例
     */
    public static JsonUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built once and
     * lazily, and the JVM's class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static JsonUtils INSTANCE = new JsonUtils();
    }

    private JsonUtils() {

    }

    /**
     * 功能说明：获取Gson实例
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * 功能说明：将对象序列化为Json字符串
     */
    public static String toJson2(Object file) {
        // A null object gives null rather than the text "null".
        return file == null ? null : getInstance().getGson().toJson(file);
    }

    /**
     * 功能说明：将Json字符串反序列化为对象
     */
    public static <T> T fromJson2(String fileString, Class<T> classOfT) {
        if (!TextUtils.isEmpty(fileString)) {
            try {
                return getInstance().getGson().fromJson(fileString, classOfT);
            } catch (Throwable e) {
                // 解析失败时忽略异常，返回null
            }
        }
        return null;
    }

    /**
     * Same as toJson2.
     */
    public static String toJson(Object object) {
        return toJson2(object);
    }

    /**
     * Same as fromJson2: null for empty text or text that does not parse.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson2(json, classOfT);
    }

    /**
     * 功能说明：从输入流反序列化
     */
    public static <T> T fromJsonStream(InputStream inStream, Type type) {
        // Unlike fromJson2, parse errors reach the caller. The reader uses the platform default
        // charset, and the caller keeps ownership of the stream and closes it.
        return inStream == null ? null : getInstance().getGson().fromJson(new InputStreamReader(inStream), type);
    }
}
