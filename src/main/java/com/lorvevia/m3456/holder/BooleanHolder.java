package com.lorvevia.m3456.holder;

/**
 * The flag is set only in the constructor and has no setter, so it never changes.
 */
public class BooleanHolder {
    /**
     * 是否可用
     */
    private boolean enabled;

    /**
     * 构造函数
     *
     * @param enabled 是否可用
     */
    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取是否可用
     *
     * @return 如果可用返回{@code true}
     */
    public boolean isEnabled() {
        return enabled;
    }
}
