/*
 * Passes a flag value and the com.tortelin.app.YdjyApplication class name to Tinker's loader
 * application.
 */
package com.tortelin.app;

public class TinkerApplication extends com.tencent.tinker.loader.app.TinkerApplication {
    public TinkerApplication() {
        super(7, "com.tortelin.app.YdjyApplication");
    }
}
