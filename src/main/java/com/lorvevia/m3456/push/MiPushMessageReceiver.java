/*
 * Receives Xiaomi push SDK callbacks: message and command callbacks record the latest content,
 * topic, alias, registration id and accepted time window in fields. A click on a push notification
 * parses the notification's JSON content into a MiPushModel and opens MainActivity with it. The
 * registration id is static, so getRegId can return it from anywhere once registration has
 * succeeded, and it is null until then. The other fields belong to the receiver instance that got
 * the callback.
 */
package com.lorvevia.m3456.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorvevia.m3456.data.mipush.MiPushModel;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.app.ui.phone.activity.MainActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    public static final int OPEN_MAIN_ACTION = -1;
    public static final int OPEN_VIDEO_PLAY_LIST_ACTION = 0;
    public static final int PLAY_VIDEO_ACTION = 1;
    public static final int SCHEMA = 2;
    private String mMessage;
    private static String sRegId;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private String mReason;
    private String mCommand;
    private long mResultCode = -1L;

    public static String getRegId() {
        return sRegId;
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        mMessage = miPushMessage.getContent();
        // A topic takes precedence over an alias; when both are empty, neither field changes.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        String cmd = commandMessage.getCommand();
        List<String> args = commandMessage.getCommandArguments();
        // Both arguments stay null when the command brings fewer arguments, so the branches below
        // may store null.
        String cmdArg1 = null;
        String cmdArg2 = null;
        if (args != null && args.size() > 0) {
            cmdArg1 = args.get(0);
        }
        if (args != null && args.size() > 1) {
            cmdArg2 = args.get(1);
        }
        if ("register".equals(cmd)) {
            // Each branch records its arguments only for a zero result code, the SDK's success
            // value; failed commands leave the fields unchanged.
            if (commandMessage.getResultCode() == 0L) {
                sRegId = cmdArg1;
                MiPushClient.setAlias(context, "", "");
            }
        } else if ("set-alias".equals(cmd)) {
            if (commandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(cmd)) {
            if (commandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(cmd)) {
            if (commandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(cmd)) {
            if (commandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(cmd)) {
            // The first argument is stored as the start and the second as the end of the accepted
            // time window.
            if (commandMessage.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }

        }

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        MiPushModel model = null;
        // If parsing throws, the exception is printed and model stays null.
        try {
            Log.e("####","onNotificationMessageClicked:"+miPushMessage.getContent());

            model = JsonUtils.fromJson(miPushMessage.getContent(), MiPushModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // opens the main screen, with no push model if parsing failed
            MainActivity.openFromPush(context, model);
        }
        // The SDK's own handling runs only after MainActivity.openFromPush has been called.
        super.onNotificationMessageClicked(context, miPushMessage);
    }
}
