package com.lorvevia.api;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * AppLike.onCreate sets Glide's view tag id, which Glide allows once per process; Robolectric
 * creates the application again for each test of the process, so it is forgotten before each
 * class and after each test.
 */
final class GlideTag {
    private GlideTag() {
    }

    static void forget() throws Exception {
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            Field f = ViewTarget.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("tagId") ? null : (Object) false);
        }
    }
}
