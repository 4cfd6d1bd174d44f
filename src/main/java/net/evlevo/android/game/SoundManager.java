/*
 * Holds at most one MediaPlayer for the process. Each new sound releases the previous player
 * before creating the next, and the play check looks only at that one player.
 */
package net.evlevo.android.game;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * ボイス再生。同時に鳴らすのは1つだけ。
 * 
 *
 */
public class SoundManager {

	private static MediaPlayer player = null;
	private static float effectVolume = 1.0f;

	public static void setEffectVolume(float volume) {
		effectVolume = volume;
	}

	/**
	 * 再生中の音を止めて、rawリソースを1回だけ再生する。
	 */
	public static void setSoundWithNoLoop(Activity activity, int rawResId) {
		if (player != null) {
			player.release();
			player = null;
		}
		player = MediaPlayer.create(activity,
				Uri.parse("android.resource://" + activity.getPackageName() + "/" + rawResId));
		// create returns null when the resource cannot be played; the field then stays null, so
		// the play check returns false.
		if (player == null) {
			return;
		}
		player.setLooping(false);
		player.setVolume(effectVolume, effectVolume);
		player.start();
	}

	/**
	 * 最後に鳴らした音が再生中ならtrue。
	 */
	public static boolean isBGMplaying() {
		return player != null && player.isPlaying();
	}
}
