package com.lorvevia.m3456.data;

import com.lorvevia.m3456.util.JsonUtils;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;

/**
 * The logged-in account as returned by the login calls. api_token signs the User-Authorization
 * header. The current user is kept in memory and, as JSON, in Hawk so a login survives restarts.
 */
public class User implements Serializable {
    private static final String KEY_CURRENT = "current_user";

    String api_token;
    String nickname;
    String avatar_url;

    private static User current;
    private static boolean loaded = false;

    /**
     * Null when nobody is logged in. The stored JSON is read once; a missing or unreadable entry
     * counts as logged out.
     */
    public static synchronized User getCurrent() {
        if (current == null && !loaded) {
            loaded = true;
            try {
                String json = Hawk.get(KEY_CURRENT);
                if (json != null && json.length() > 0) {
                    current = JsonUtils.fromJson2(json, User.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return current;
    }

    /**
     * Passing null logs out and removes the stored entry.
     */
    public static synchronized void setCurrent(User user) {
        current = user;
        loaded = true;
        try {
            if (user == null) {
                Hawk.delete(KEY_CURRENT);
            } else {
                Hawk.put(KEY_CURRENT, JsonUtils.toJson2(user));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout() {
        setCurrent(null);
    }

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
