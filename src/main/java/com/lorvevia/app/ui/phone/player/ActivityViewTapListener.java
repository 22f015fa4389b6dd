package com.lorvevia.app.ui.phone.player;

import android.view.View;

/**
 * Forwards every click to VideoPlayerActivityV5.onShareClick with the clicked view; instances come
 * only from create.
 */
final class ActivityViewTapListener implements View.OnClickListener {
	private final VideoPlayerActivityV5 activity;

	private ActivityViewTapListener(VideoPlayerActivityV5 activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(VideoPlayerActivityV5 activity) {
		return new ActivityViewTapListener(activity);
	}

	@Override
	public void onClick(View v) {
		activity.onShareClick(v);
	}
}
