/*
 * Stand-in for the Bugly SDK's start-up options (see Bugly.java): it only keeps what the app sets.
 */
package com.tencent.bugly;

public class BuglyStrategy {
    private String appChannel;
    private String appVersion;
    private boolean uploadProcess = true;

    public BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public BuglyStrategy setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public BuglyStrategy setUploadProcess(boolean uploadProcess) {
        this.uploadProcess = uploadProcess;
        return this;
    }
}
