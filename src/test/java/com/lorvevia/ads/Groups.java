package com.lorvevia.ads;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/**
 * The A/B groups the stubs/ server hands out when the app binds its device (Device.grayscale_ab_test),
 * changed for one test and put back after it.
 */
final class Groups {
    private static final String KEY = "grayscale_ab_test";

    private Groups() {
    }

    /** Puts the device in this group of the test, keeping the server's other groups. */
    static void put(StubServer server, String test, String group) throws Exception {
        JsonArray groups = new JsonArray();
        for (JsonElement e : served()) {
            if (!test.equals(e.getAsJsonObject().get("key").getAsString())) {
                groups.add(e);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("key", test);
        entry.addProperty("group", group);
        groups.add(entry);
        server.put(KEY, groups);
    }

    static void restore(StubServer server) throws Exception {
        server.put(KEY, served());
    }

    private static JsonArray served() throws Exception {
        return StubServer.catalogue().getAsJsonArray(KEY);
    }
}
