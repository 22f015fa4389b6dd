/*
 * Stand-in for the Xiaomi push SDK, which is not served: no push service is reached. MiPushClient
 * keeps what it is told; PushMessageReceiver turns a delivered broadcast into the receiver
 * callbacks, so a test (or adb) can deliver a message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private String command;
    private List<String> commandArguments;
    private long resultCode = -1L;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments != null ? new ArrayList<>(commandArguments) : null;
    }

    public long getResultCode() {
        return resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }
}
