/*
 * Application entry point that hands its lifecycle to AppLike through the Tinker loader.
 */
package com.lorvevia;

import com.tencent.tinker.loader.app.TinkerApplication;

public class App extends TinkerApplication {
    public App() {
        super(7, AppLike.class.getName(),
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
