/*
 * Handles the OK button of the offline dialog by posting a TextHolder "视频" event, which
 * VideoListAdapter answers by playing the list's videos from cache.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.view.View;

import com.lorvevia.m3456.holder.TextHolder;

import de.greenrobot.event.EventBus;

class DownloadClickListener implements View.OnClickListener {
    final VideoAdapterClickHelper helper;

    DownloadClickListener(VideoAdapterClickHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new TextHolder("视频"));
    }
}
