/*
 * Wraps one ShareBottomPop.ShareChannel value in a public field set by the constructor.
 */
package com.lorvevia.m3456.holder;

import com.lorvevia.m3456.view.ShareBottomPop;

public class ShareOptionHolder {
    public ShareBottomPop.ShareChannel shareOption;

    public ShareOptionHolder(ShareBottomPop.ShareChannel shareOption) {
        this.shareOption = shareOption;
    }
}
