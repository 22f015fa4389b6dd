/*
 * Starts Bugly crash reporting from the application context with the channel from ChannelUtils and
 * a fixed version name. Uploads are enabled when this process's name, read from /proc by
 * ProcessUtils, equals the package name, or when that name can't be read.
 */
package com.lorvevia.m3456.util;

import android.content.Context;

import com.lorvevia.AppContext;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;

/**
 * bugly初始化类
 */
public class BuglyInitializer {

    public static void initBugly() {
        //获取context
        final Context context = AppContext.getApplication().getApplicationContext();
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        String processName = ProcessUtils.readCmdline(pid);
        //获取当前版本名
        String versionName = "1.1.22.release";
        BuglyStrategy strategy = new BuglyStrategy()
                .setAppChannel(ChannelUtils.getChannel())//设置渠道
                .setAppVersion(versionName)
                .setUploadProcess(processName == null || processName.equals(packageName));

        // 是否是开发设备
        Bugly.setIsDevelopmentDevice(context, false);
        // 在bugly里新增的APPID,绑定不同的bugly产品
        String appId = "YOUR_BUGLY_APP_ID";
        boolean isDebug = false; // 如果想调试，请换成true代码
        Bugly.init(context, appId, isDebug, strategy);
    }
}
