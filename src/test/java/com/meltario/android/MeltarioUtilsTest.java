/*
 * Checks the MeltarioUtils button helpers under Robolectric. Each helper wires a click handler
 * onto a plain View; the test clicks it and reads the intent the screen started. It then checks
 * the devcode name table and its errors for values out of range.
 */
package com.meltario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The helpers that screens call. */
@RunWith(RobolectricTestRunner.class)
public class MeltarioUtilsTest {

	/** Sets the button up on a fresh screen, clicks it; the screen must finish. Returns the started intent. */
	static Intent click(BiConsumer<Activity, View> setUp) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View button = new View(activity);
		setUp.accept(activity, button);
		button.performClick();
		// Every helper must finish the screen as well as start the target.
		assertTrue(activity.isFinishing());
		// Robolectric records startActivity calls, so this returns the intent the click produced,
		// or null if there was none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void bugReportButtonOpensMail() {
		Intent mail = click((a, v) -> MeltarioUtils.setBugreportButton(a, v, "アプリ"));
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("アプリについて", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body must match the template exactly, including its spaces and line breaks.
		assertEquals("・お使いの携帯電話の機種名 \n\n\n・不具合の内容\n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void linkButtonsOpenTheirPages() {
		String portal = "http://portal.apps-studio.example/";
		// LinkedHashMap keeps insertion order, so the buttons are checked in the order listed;
		// each key is the exact data string its button must open.
		Map<String, BiConsumer<Activity, View>> links = new LinkedHashMap<String, BiConsumer<Activity, View>>();
		links.put(portal + "enquete/?app_id=12", (a, v) -> MeltarioUtils.setEnquateButton(a, v, 12));
		links.put(portal + "free_wallpapers/?dev=sweet", MeltarioUtils::setWallpaperButtonBySweetStyle);
		links.put(portal + "free_wallpapers_free/", MeltarioUtils::setFreeWallpaperButtonBySweetStyle);
		links.put(portal + "?f=7", (a, v) -> MeltarioUtils.setSweetStyleAppPageButton(a, v, 7));
		links.put(portal + "?page=free", (a, v) -> MeltarioUtils.setSweetStyleAppPageButtonFree(a, v, 7));
		links.put(portal + "?page=series", (a, v) -> MeltarioUtils.setSeriesButtonBySweetStyle(a, "series", v));
		links.put("http://www.facebook.com/ExampleStudioPage", MeltarioUtils::setSweetAndAnimalFacebookPageButton);
		links.put(portal + "free_wallpapers/?dev=animal", MeltarioUtils::setWallpaperButtonByAnimalStyle);
		links.put(portal + "animal/?f=8", (a, v) -> MeltarioUtils.setAnimalStyleAppPageButton(a, v, 8));
		links.put(portal + "free_wallpapers/?dev=simple", MeltarioUtils::setWallpaperButtonBySimpleStyle);
		links.put(portal + "simple/?f=9", (a, v) -> MeltarioUtils.setSimpleStyleAppPageButton(a, v, 9));
		links.put("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
				(a, v) -> MeltarioUtils.setMoeKoubouAppPageButton(a, v, 30037));
		// Each entry gets its own fresh screen through click.
		for (Map.Entry<String, BiConsumer<Activity, View>> link : links.entrySet()) {
			Intent intent = click(link.getValue());
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(link.getKey(), intent.getDataString());
		}
	}

	@Test
	public void devcodeNamesOnlyOneToFour() {
		assertEquals("simple", MeltarioUtils.getDevcodeString(1));
		assertEquals("sweet", MeltarioUtils.getDevcodeString(2));
		assertEquals("animal", MeltarioUtils.getDevcodeString(3));
		assertEquals("moe", MeltarioUtils.getDevcodeString(4));
		// 0 and 5 are the values just outside the accepted 1 to 4.
		for (int devcode : new int[]{0, 5}) {
			// fail raises AssertionError, which the IllegalStateException catch does not swallow,
			// so a call that does not throw still fails the test.
			try {
				MeltarioUtils.getDevcodeString(devcode);
				fail("devcode " + devcode);
			} catch (IllegalStateException expected) {
			}
		}
	}
}
