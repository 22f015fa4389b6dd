/*
 * Forwards each click, with its view, to the NetworkReceiver's onSettingsClick. The constructor is
 * private, so instances come only from create.
 */
package com.lorvevia.app.ui.phone.player;

import android.view.View;

final class PlayerControlsSecondaryClick implements View.OnClickListener {
	private final VideoPlayerActivityV5.NetworkReceiver owner;

	private PlayerControlsSecondaryClick(VideoPlayerActivityV5.NetworkReceiver owner) {
		this.owner = owner;
	}

	public static View.OnClickListener create(VideoPlayerActivityV5.NetworkReceiver owner) {
		return new PlayerControlsSecondaryClick(owner);
	}

	@Override
	public void onClick(View v) {
		this.owner.onSettingsClick(v);
	}
}
