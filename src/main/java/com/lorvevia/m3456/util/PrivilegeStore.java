/*
 * Keeps PrivilegeObj records as JSON strings in the "privilege" shared preferences, keyed by each
 * object's key, behind a lazily created singleton. save writes a key only if it is new or the
 * write is forced; load, loadAll and isExpired parse the JSON back. grant restarts the current
 * channel's entry from a given time with its original length, and isExpired compares that entry's
 * grant end with the device's server time.
 */
package com.lorvevia.m3456.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorvevia.AppContext;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.data.PrivilegeObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrivilegeStore {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile PrivilegeStore instance;
    private SharedPreferences preferences;
    /**
     * One editor is reused for every save; apply writes to disk asynchronously.
     */
    private SharedPreferences.Editor editor;

    public static PrivilegeStore getInstance() {
        if (instance == null) {
            synchronized (PrivilegeStore.class) {
                if (instance == null) {
                    instance = new PrivilegeStore();
                }
            }
        }
        return instance;
    }

    private PrivilegeStore() {
        preferences = AppContext.getApplication().getSharedPreferences("privilege", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Without forceUpdate an existing key is left as is, so the first stored copy wins over later
     * unforced saves.
     */
    public void save(@NonNull PrivilegeObj privilegeObj, boolean forceUpdate) {
        if (forceUpdate || !preferences.contains(privilegeObj.key)) {
            String json = JsonUtils.toJson2(privilegeObj);
            editor.putString(privilegeObj.key, json);
            editor.apply();
        }
    }

    public PrivilegeObj load(String key) {
        if (!preferences.contains(key)) {
            return null;
        }
        String json = preferences.getString(key, "");
        PrivilegeObj privilegeObj = JsonUtils.fromJson2(json, PrivilegeObj.class);
        return privilegeObj;
    }

    /**
     * Returns null, not an empty list, when nothing is stored. Entries that parse to null are
     * skipped, and the cast assumes every value was written as a string by save.
     */
    public List<PrivilegeObj> loadAll() {
        List<PrivilegeObj> privileges = null;
        Map<String, ?> all = preferences.getAll();
        if (all != null && !all.isEmpty()) {
            privileges = new ArrayList<>();
            Iterator<? extends Map.Entry<String, ?>> iterator = all.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> item = iterator.next();
                PrivilegeObj c = JsonUtils.fromJson2((String) item.getValue(), PrivilegeObj.class);
                if (c != null) {
                    privileges.add(c);
                }
            }
        }
        return privileges;
    }

    /**
     * An info running from startTime 1000 to endTime 4000, granted at 10000, gets grantEndTime
     * 13000. Only the first info for the current channel changes, and the whole object is re-saved
     * with force. Returns false for an unknown key or channel.
     */
    public boolean grant(String key, long startTime) {
        PrivilegeObj obj = load(key);
        if(obj != null) {
            List<PrivilegeObj.Info> list = obj.infos;
            for(PrivilegeObj.Info info : list) {
                if(TextUtils.equals(info.channel, ChannelUtils.getChannel())) {
                    info.grantStartTime = startTime;
                    info.grantEndTime = info.endTime - info.startTime + startTime;
                    info.granted = true;
                    save(obj,true);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isExpired(String key) {
        String json = preferences.getString(key, "");
        PrivilegeObj privilegeObj = JsonUtils.fromJson2(json, PrivilegeObj.class);
        if (privilegeObj == null) {
            return true;
        }

        for(PrivilegeObj.Info info : privilegeObj.infos) {
            if (TextUtils.equals(info.channel, ChannelUtils.getChannel())) {
                Device cur = Device.getCurrent();
                // Server time is scaled by 1000 to compare with grantEndTime: 12 gives 12000 <
                // 13000, so the grant is still live. A missing key, no matching channel or no
                // current device all count as expired.
                if (cur != null && cur.getServer_time() * 1000L < info.grantEndTime) {
                    return false;
                }
            }
        }
        return true;
    }
}
