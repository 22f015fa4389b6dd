/*
 * Wraps an optional Runnable in a public field. runCallback runs it when it is set and otherwise
 * does nothing.
 */
package com.lorvevia.m3456.holder;

public class RunnableHolder {
    public Runnable callback;

    public RunnableHolder() {
    }

    public RunnableHolder(Runnable runnable) {
        this.callback = runnable;
    }

    public void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }
}
