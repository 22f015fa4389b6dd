package com.lorvevia.app.ui.phone.player;

import android.view.View;

/**
 * Forwards every click to VideoPlayerActivityV5.lockScreen with the clicked view; instances come
 * only from create.
 */
final class ActivityViewClickListener implements View.OnClickListener {
	private final VideoPlayerActivityV5 activity;

	private ActivityViewClickListener(VideoPlayerActivityV5 activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(VideoPlayerActivityV5 activity) {
		return new ActivityViewClickListener(activity);
	}

	@Override
	public void onClick(View v) {
		this.activity.lockScreen(v);
	}
}
