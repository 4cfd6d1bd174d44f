package com.meltario.android.appBase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Map;

import net.evlevo.android.andengine.AndEngineUtils;
import net.evlevo.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Android starts this app by creating ActivityMain; here Robolectric does it. Waits until
 * the loading view is gone, then prints what the screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class)
				.create().start().resume().visible().windowFocusChanged(true).get();
		View loading = activity.findViewById(Utils.R(activity, "id", "nowLoading"));
		for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50); // the load timer runs on a real thread
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		System.out.println("scene: " + (AndEngineUtils.getLayer("sceneTop").isVisible() ? "top" : "flip"));
		for (Map.Entry<String, Consts.CostumeSet> e : Consts.COSTUMES.entrySet()) {
			if (AndEngineUtils.getSpriteBySpriteBank(e.getValue().standupCostumeDef.bodyBack).isVisible()) {
				System.out.println("costume: " + e.getKey());
			}
		}
		for (Map.Entry<String, String> e : Consts.CV_TEXT.entrySet()) {
			if (Utils.getPref(activity, "achieves_costume_" + e.getKey(), false)) {
				System.out.println("voice: " + e.getKey() + " " + e.getValue());
			}
		}
	}
}
