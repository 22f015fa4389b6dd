/*
 * Forwards each click, with its view, to the NetworkReceiver's onDialogCancel. The constructor is
 * private, so instances come only from create.
 */
package com.lorvevia.app.ui.phone.player;

import android.view.View;

final class PlayerControlsPrimaryClick implements View.OnClickListener {
	private final VideoPlayerActivityV5.NetworkReceiver owner;

	private PlayerControlsPrimaryClick(VideoPlayerActivityV5.NetworkReceiver owner) {
		this.owner = owner;
	}

	public static View.OnClickListener create(VideoPlayerActivityV5.NetworkReceiver owner) {
		return new PlayerControlsPrimaryClick(owner);
	}

	@Override
	public void onClick(View v) {
		this.owner.onDialogCancel(v);
	}
}
