package com.meltario.android.appBase;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.evlevo.android.andengine.FaceAnimManager;
import net.evlevo.android.utils.Utils;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test helper: tells Robolectric each voice's length (3 s) and which raw voice played last. */
class Voices {
	static final List<DataSource> played = new ArrayList<DataSource>();

	static void record() {
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			played.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
	}

	/** The key ("cv01" …) of the raw resource that played last, or null. */
	static String last(Context context) {
		if (played.isEmpty()) {
			return null;
		}
		for (int i = 1; i <= 146; i++) {
			String key = String.format("cv%02d", i);
			if (DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
					+ Utils.R(context, "raw", key)).equals(played.get(played.size() - 1))) {
				return key;
			}
		}
		return null;
	}

	/** The last voice is one of set, and it was saved as unlocked; returns it. */
	static FaceAnimManager.FaceAndVoiceSet assertPlayed(Context context, FaceAnimManager.FaceAndVoiceSet[] set) {
		String key = last(context);
		for (FaceAnimManager.FaceAndVoiceSet voice : set) {
			if (voice.voiceKey.equals(key)) {
				assertTrue(Utils.getPref(context, "achieves_costume_" + key, false));
				return voice;
			}
		}
		fail("voice " + key + " is not in the expected set");
		return null;
	}

	/** The voice's face set shows (FaceAnimManager): its extra layers and a frame of its eyes and mouth. */
	static void assertFace(FaceAnimManager.FaceAndVoiceSet voice) {
		for (String other : voice.faceSet.other) {
			assertTrue(other, ActivityMain.sprite(other).isVisible());
		}
		assertTrue(anyVisible(voice.faceSet.eye));
		assertTrue(anyVisible(voice.faceSet.mouth));
	}

	static boolean anyVisible(String[] names) {
		for (String name : names) {
			if (ActivityMain.sprite(name).isVisible()) {
				return true;
			}
		}
		return false;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
