/*
 * Keeps at most one looping background-music player, started by initializeMusicPlayer and released
 * by stopBackgroundMusic.
 */
package com.lorrolix.cockroachsmasher;

import android.content.Context;
import android.media.MediaPlayer;

/** The game's looping background music. */
public class BackgroundMusic {

	MediaPlayer player;

	public void initializeMusicPlayer(Context context) {
		// A second call while music plays starts no second player.
		if (player != null)
			return;
		player = MediaPlayer.create(context.getApplicationContext(), R.raw.background_music);
		player.setLooping(true);
		player.start();
	}

	public void stopBackgroundMusic() {
		if (player != null) {
			player.stop();
			// Nulling after release lets a later initializeMusicPlayer create a fresh player.
			player.release();
			player = null;
		}
	}
}
