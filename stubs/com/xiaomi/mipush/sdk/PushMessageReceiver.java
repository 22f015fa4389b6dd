/*
 * Stand-in for the Xiaomi push SDK, which is not served: no push service is reached. MiPushClient
 * keeps what it is told; PushMessageReceiver turns a delivered broadcast into the receiver
 * callbacks, so a test (or adb) can deliver a message.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Base of the app's push receiver. A broadcast is read as follows:
 * <ul>
 * <li>a "command" extra is a command result: "command_arguments" (String array list) and
 * "result_code" (long, default -1) go with it, and onCommandResult is called;</li>
 * <li>otherwise a "message" extra is the message content ("topic" and "alias" extras are
 * optional): with the boolean extra "notification_clicked" it goes to
 * onNotificationMessageClicked, without it to onReceiveMessage.</li>
 * </ul>
 * A broadcast with neither extra is ignored.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
    public static final String EXTRA_RESULT_CODE = "result_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (command != null) {
            MiPushCommandMessage commandMessage = new MiPushCommandMessage();
            commandMessage.setCommand(command);
            ArrayList<String> arguments = intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS);
            commandMessage.setCommandArguments(arguments);
            commandMessage.setResultCode(intent.getLongExtra(EXTRA_RESULT_CODE, -1L));
            onCommandResult(context, commandMessage);
            return;
        }
        String content = intent.getStringExtra(EXTRA_MESSAGE);
        if (content == null) {
            return;
        }
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setTopic(intent.getStringExtra(EXTRA_TOPIC));
        message.setAlias(intent.getStringExtra(EXTRA_ALIAS));
        if (intent.getBooleanExtra(EXTRA_NOTIFICATION_CLICKED, false)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceiveMessage(context, message);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
