/*
 * Drives the two gallery screens under Robolectric. Unlock flags are written to preferences before
 * a screen is built. The tests then read which thumbnails, list rows and completion-meter digit
 * images the screen shows, and which activity each button starts. Voices.record runs before every
 * test, and Voices.last reports the key of the latest voice played, or null when none played. Both
 * screens share a banner link, an icon ad page, a Back key that starts the main screen, and
 * finishing once paused.
 */
package com.meltario.android.appBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.evlevo.android.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The panty and voice galleries. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * The screen under test; it is set right after setup and before any view or drawable helper
	 * runs, since those helpers resolve ids against it.
	 */
	Activity a;

	@Before
	public void setUp() {
		Voices.record();
	}

	void unlock(String... keys) {
		for (String key : keys) {
			// Written to the application's preferences before the activity is built, so the screen
			// reads them during setup.
			Utils.setPref(RuntimeEnvironment.getApplication(), "achieves_costume_" + key, true);
		}
	}

	View view(View parent, String id) {
		return parent.findViewById(Utils.R(a, "id", id));
	}

	int imageOf(View parent, String id) {
		// The resource id the drawable was created from, compared against drawable ids looked up
		// by name.
		return shadowOf(((ImageView) view(parent, id)).getDrawable()).getCreatedFromResId();
	}

	int drawable(String name) {
		return Utils.R(a, "drawable", name);
	}

	/**
	 * A blank leading place shows the gallery_complete_space image.
	 */
	void assertMeter(String hundreds, String tens, String ones) {
		View root = a.getWindow().getDecorView();
		assertEquals(drawable(hundreds), imageOf(root, "gallery_complete_100"));
		assertEquals(drawable(tens), imageOf(root, "gallery_complete_10"));
		assertEquals(drawable(ones), imageOf(root, "gallery_complete_1"));
	}

	String started() {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Banner, icon ads, Back key and leaving the screen, shared by both galleries. */
	void assertCommonButtons(View banner, WebView ad) {
		banner.performClick();
		assertEquals("http://gallery.apps-studio.example/?category=sakura",
				shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(ad).getLastLoadedUrl().startsWith("http://ads.example/"));
		// The app id in the ad query matches the one the screens pass to the icon ad loader.
		assertTrue(shadowOf(ad).getLastLoadedUrl().contains("app_id=30037"));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityMain.class.getName(), started());
		// Back starts the main screen without finishing yet; finishing comes on pause, which the
		// callers check.
		assertFalse(a.isFinishing());
	}

	@Test
	public void pantyGalleryShowsUnlockedPanelsAndOpensThemInTheFlipScene() {
		unlock("costume1_flip_panty_pink", "costume2_rare");
		ActivityController<ActivityGalleryPanty> controller = Robolectric.buildActivity(ActivityGalleryPanty.class).setup();
		a = controller.get();
		View pink = view(a.getWindow().getDecorView(), "gallery_thumbs_costume1_flip_panty_pink");
		// An unlocked panel hides its question mark and shows the thumbnail drawable.
		assertEquals(View.GONE, view(pink, "hatena").getVisibility());
		assertEquals(drawable("gallery_thumbs_costume1_flip_panty_pink"), imageOf(pink, "image"));
		View black = view(a.getWindow().getDecorView(), "gallery_thumbs_costume2_flip_panty_black");
		// A locked panel shows only its question mark: the image is gone and the button is
		// invisible, and clicking either starts no screen.
		assertEquals(View.VISIBLE, view(black, "hatena").getVisibility());
		assertEquals(View.GONE, view(black, "image").getVisibility());
		assertEquals(View.INVISIBLE, view(black, "button").getVisibility());
		view(black, "hatena").performClick();
		view(black, "button").performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// The meter reads 16, with the hundreds place blank.
		assertMeter("gallery_complete_space", "gallery_complete_1", "gallery_complete_6");
		String voice = Voices.last(a);
		// Touching the locked panel plays one of three voices and sets that voice's unlock flag in
		// preferences.
		assertTrue(voice, voice.matches("cv49|cv50|cv51"));
		assertTrue(Utils.getPref(a, "achieves_costume_" + voice, false));

		view(view(a.getWindow().getDecorView(), "gallery_thumbs_costume2_rare"), "button").performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("choosedByGallery", false));
		assertEquals("rare", intent.getStringExtra("pantyName"));
		// The rare panel starts the main screen with the gallery flag, pantyName rare and
		// costumeIndex 2.
		assertEquals(2, intent.getIntExtra("costumeIndex", 0));
		pink.findViewById(Utils.R(a, "id", "image")).performClick();
		assertEquals("flip_panty_pink", shadowOf(a).getNextStartedActivity().getStringExtra("pantyName"));
	}

	@Test
	public void pantyGalleryButtonsAndLeaving() {
		ActivityController<ActivityGalleryPanty> controller = Robolectric.buildActivity(ActivityGalleryPanty.class).setup();
		a = controller.get();
		View root = a.getWindow().getDecorView();
		view(root, "gallery_button_top").performClick();
		assertEquals(ActivityMain.class.getName(), started());
		view(root, "gallery_button_voice").performClick();
		assertEquals(ActivityGalleryVoice.class.getName(), started());
		assertCommonButtons(view(root, "banner_02"), (WebView) view(root, "banner_WebView"));
		controller.pause();
		assertTrue(a.isFinishing());
	}

	@Test
	public void voiceGalleryListsVoicesAndPlaysUnlockedOnes() {
		unlock("cv01", "cv45", "cv60");
		ActivityController<ActivityGalleryVoice> controller = Robolectric.buildActivity(ActivityGalleryVoice.class).setup();
		a = controller.get();
		ListView list = (ListView) view(a.getWindow().getDecorView(), "listView");
		// One header row, 55 voice rows and one footer row.
		assertEquals(55 + 2, list.getAdapter().getCount());
		assertEquals(Consts.CV_TEXT.get("cv01"), text(list, 1));
		// Locked rows show question marks instead of the line text; row 40 holds cv45 and row 55
		// holds cv60, so list positions do not follow key numbers.
		assertEquals("???????????????", text(list, 2));
		assertEquals(Consts.CV_TEXT.get("cv45"), text(list, 40));
		assertEquals(Consts.CV_TEXT.get("cv60"), text(list, 55));
		assertMeter("gallery_complete_space", "gallery_complete_space", "gallery_complete_5");

		list.performItemClick(null, 2, 2);
		// A locked row plays nothing, while an unlocked row plays its own key.
		assertNull(Voices.last(a));
		list.performItemClick(null, 40, 40);
		assertEquals("cv45", Voices.last(a));
	}

	String text(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) view(row, "text")).getText().toString();
	}

	@Test
	public void voiceGalleryButtonsAndLeaving() {
		ActivityController<ActivityGalleryVoice> controller = Robolectric.buildActivity(ActivityGalleryVoice.class).setup();
		a = controller.get();
		ListView list = (ListView) view(a.getWindow().getDecorView(), "listView");
		// The buttons live in the list's header and the ad in its footer, so those rows are built
		// straight from the adapter.
		View header = list.getAdapter().getView(0, null, list);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		view(header, "gallery_button_top").performClick();
		assertEquals(ActivityMain.class.getName(), started());
		view(header, "gallery_button_panty").performClick();
		assertEquals(ActivityGalleryPanty.class.getName(), started());
		assertCommonButtons(view(header, "banner_02"), (WebView) view(footer, "banner_WebView"));
		controller.pause();
		assertTrue(a.isFinishing());
	}
}
