package com.meltario.android.appBase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Android starts this app by creating ActivityMain; here Robolectric does it. Waits until
 * the loading view is gone, then prints what the screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** Creates ActivityMain as the phone does and waits until its loading view is gone. */
	static ActivityController<ActivityMain> launch(Intent intent) throws InterruptedException {
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, intent)
				.create().start().resume().visible().windowFocusChanged(true);
		ActivityMain activity = controller.get();
		View loading = activity.findViewById(Utils.R(activity, "id", "nowLoading"));
		for (int i = 0; i < 400 && loading.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(25); // the load timer runs on a real thread
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return controller;
	}

	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ActivityMain activity = launch(null).get();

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
