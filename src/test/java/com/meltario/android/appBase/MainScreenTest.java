/*
 * Drives the main screen end to end under Robolectric through touches on its render view, view
 * clicks, the Back key and dialog buttons. It then reads scene layers, sprite visibility, played
 * voices and preferences. Touches are given in camera units of 720 x 1280 and scaled to the view's
 * pixels, so tap areas read the same on any test screen size. Where a launch may come up rare,
 * pick selects the expected voice set from the activity's private isRare field.
 */
package com.meltario.android.appBase;

import static com.meltario.android.appBase.ActivityMain.getLayer;
import static com.meltario.android.appBase.ActivityMain.sprite;
import static com.meltario.android.appBase.Voices.assertFace;
import static com.meltario.android.appBase.Voices.assertPlayed;
import static com.meltario.android.appBase.Voices.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

import net.evlevo.android.andengine.FaceAnimManager;
import net.evlevo.android.game.SoundManager;
import net.evlevo.android.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, driven by touches on its render view, clicks and keys. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Kept so that the next launch can pause and stop the previous screen first.
	 */
	ActivityController<ActivityMain> controller;
	ActivityMain a;

	@Before
	public void setUp() {
		Voices.record();
	}

	/** Launches ActivityMain; a previous one is paused first, as Android does (it then finishes). */
	ActivityMain launch(Intent intent) throws Exception {
		// Pausing and stopping the old screen first means its pause work, including finishing, is
		// done before the new screen starts.
		if (controller != null) {
			controller.pause().stop();
		}
		controller = StartApp.launch(intent);
		return controller.get();
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(50);
	}

	// ---- helpers: touches in camera units (720 x 1280) on the render view ----
	void touch(int action, float x, float y) {
		View view = a.findViewById(Utils.R(a, "id", "renderview"));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				x * view.getWidth() / 720f, y * view.getHeight() / 1280f, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(50);
	}

	void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// The midpoint move gives the screen an intermediate position before the end point.
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
		idle(50);
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(200);
	}

	void click(String id) {
		a.findViewById(Utils.R(a, "id", id)).performClick();
	}

	int visibility(String id) {
		return a.findViewById(Utils.R(a, "id", id)).getVisibility();
	}

	boolean rare() throws Exception {
		// isRare is private, so reflection reads it from the current screen.
		Field field = ActivityMain.class.getDeclaredField("isRare");
		field.setAccessible(true);
		return field.getBoolean(a);
	}

	FaceAnimManager.FaceAndVoiceSet[] pick(FaceAnimManager.FaceAndVoiceSet[] normal,
			FaceAnimManager.FaceAndVoiceSet[] rare) throws Exception {
		return rare() ? rare : normal;
	}

	String shownPanty() {
		String shown = null;
		for (String panty : Consts.PANTIES) {
			if (sprite(panty + ".png").isVisible()) {
				// Two visible panty sprites fail at once; if none is visible the method returns
				// null, which is the rare case.
				assertNull("one panty at most", shown);
				shown = panty;
			}
		}
		return shown;
	}

	void assertSkirtFrame(String costume, int frame) {
		String[] frames = Consts.COSTUMES.get(costume).skirtFrames;
		for (int i = 0; i < frames.length; i++) {
			// Exactly the given frame is visible; the assertion message names the frame that
			// failed.
			assertEquals(frames[i], i == frame, sprite(frames[i]).isVisible());
		}
	}

	void openFlip() throws Exception {
		click("flip_button");
		idle(1200);
	}

	Intent nextStarted() {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launchShowsSavedCostumeAndStartupVoiceWithMovingFace() throws Exception {
		a = launch(null);
		assertEquals(View.GONE, visibility("nowLoading"));
		assertTrue(getLayer("sceneTop").isVisible());
		assertFalse(getLayer("sceneFlip").isVisible());
		assertTrue(sprite("top_body_back_twintail_normal.png").isVisible());
		assertFalse(sprite("top_body_back_twintail_maid.png").isVisible());
		FaceAnimManager.FaceAndVoiceSet voice = assertPlayed(a, Consts.TOP_STARTUP);
		assertFace(voice);

		boolean mouthMoved = false;
		boolean blinked = false;
		// 1500 steps of 20 ms give 30 seconds of screen time to see the mouth open while the voice
		// plays and, when the face has a second eye frame, a blink.
		for (int i = 0; i < 1500; i++) {
			idle(20);
			if (SoundManager.isBGMplaying() && sprite(voice.faceSet.mouth[1]).isVisible()) mouthMoved = true;
			if (voice.faceSet.eye.length > 1 && sprite(voice.faceSet.eye[1]).isVisible()) blinked = true;
		}
		assertTrue("mouth moves while speaking", mouthMoved);
		assertEquals(voice.faceSet.eye.length > 1, blinked);
		// By then the startup voice has ended.
		assertFalse(SoundManager.isBGMplaying());
	}

	@Test
	public void closedBeforeLoadingStopsTheLoadTimer() throws Exception {
		// The screen is never resumed and is destroyed before loading can complete.
		Robolectric.buildActivity(ActivityMain.class).create().start().stop().destroy();
		idle(0);
		// Waits in real time because the timer runs on its own thread; 700 ms covers two of its
		// 300 ms ticks, and any tick it posted would leave the main looper busy.
		Thread.sleep(700); // the load timer ticks every 300 ms on a real thread
		assertTrue("no load tick is posted after destroy", shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void launchSavedMaidCostume() throws Exception {
		Utils.setPref(RuntimeEnvironment.getApplication(), "selectedCostumeName", "maid");
		a = launch(null);
		assertTrue(sprite("top_body_back_twintail_maid.png").isVisible());
		assertTrue(sprite("top_head_maid_headdress.png").isVisible());
		assertFalse(sprite("top_body_back_twintail_normal.png").isVisible());
	}

	@Test
	public void ratingDialogOnEveryThirdLaunch() throws Exception {
		a = launch(null);
		a = launch(null);
		// No dialog appears on the first two launches.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		a = launch(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button opens the store page and stores noNeedDialog.
		press(dialog, DialogInterface.BUTTON_NEGATIVE); // Google Playで評価
		assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
		assertTrue(Utils.getPref(a, "noNeedDialog", false));
		for (int i = 0; i < 3; i++) {
			a = launch(null);
		}
		// Once noNeedDialog is set, three more launches, including the sixth, show no new dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingDialogLaterAndNeverAgain() throws Exception {
		// Preset so that the next launch counts as the third.
		Utils.setPref(RuntimeEnvironment.getApplication(), "onCreateCounter", 2);
		a = launch(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog closes, nothing starts and noNeedDialog stays false.
		press(dialog, DialogInterface.BUTTON_POSITIVE); // 後で
		assertFalse(dialog.isShowing());
		assertNull(nextStarted());
		assertFalse(Utils.getPref(a, "noNeedDialog", false));
		// Preset so that the next launch is the sixth, which shows a fresh dialog.
		Utils.setPref(a, "onCreateCounter", 5);
		a = launch(null);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(dialog, again);
		// Stores noNeedDialog without opening anything.
		press(again, DialogInterface.BUTTON_NEUTRAL); // もう表示しない
		assertTrue(Utils.getPref(a, "noNeedDialog", false));
		assertNull(nextStarted());
	}

	@Test
	public void tapCharacterPlaysTheAreaVoices() throws Exception {
		a = launch(null);
		// Camera y 520 is the chest area, 860 is the area below it, and 300 is the remaining body
		// area.
		tap(360, 520);
		String first = assertPlayed(a, pick(Consts.TOP_TAP_SET_TITTY, Consts.TOP_TAP_SET_TITTY_RARE)).voiceKey;
		tap(360, 520);
		// A second tap in the same area must give a different voice key.
		assertNotEquals(first, assertPlayed(a, pick(Consts.TOP_TAP_SET_TITTY, Consts.TOP_TAP_SET_TITTY_RARE)).voiceKey);
		tap(360, 860);
		assertFace(assertPlayed(a, pick(Consts.TOP_TAP_SET_UNDER, Consts.TOP_TAP_SET_UNDER_RARE)));
		tap(360, 300);
		assertPlayed(a, pick(Consts.TOP_TAP_SET, Consts.TOP_TAP_SET_RARE));
	}

	@Test
	public void hiddenFaceStaysHiddenWhenAVoicePlays() throws Exception {
		a = launch(null);
		try {
			// Face visibility is static state, so the finally block restores it for later tests.
			FaceAnimManager.setVisible(false);
			tap(360, 300);
			FaceAnimManager.FaceAndVoiceSet voice = assertPlayed(a, pick(Consts.TOP_TAP_SET, Consts.TOP_TAP_SET_RARE));
			// A voice played while the face is hidden must not reveal eye or mouth frames; showing
			// the face again then draws that voice's face.
			assertFalse(Voices.anyVisible(voice.faceSet.eye) || Voices.anyVisible(voice.faceSet.mouth));
			FaceAnimManager.setVisible(true);
			assertFace(voice);

			Field current = FaceAnimManager.class.getDeclaredField("currentFaceAndVoiceSet");
			current.setAccessible(true);
			// Clears the current set through reflection; showing the face again with no set must
			// not throw.
			current.set(null, null); // as before the first voice
			FaceAnimManager.setVisible(true);
		} finally {
			FaceAnimManager.setVisible(true);
		}
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void tapAreasKeepTheirPlaceOnAScreenThatIsNotNineBySixteen() throws Exception {
		a = launch(null);
		View view = a.findViewById(Utils.R(a, "id", "renderview"));
		// Computes (width / 720) / (height / 1280), the height ratio AndEngineUtils uses for a 720
		// x 1280 camera; on this 320 x 470 dp screen it is about 1.21.
		float scale = (view.getWidth() / 720f) / (view.getHeight() / 1280f);
		assertEquals(1.21f, scale, 0.01f);
		// Camera y is multiplied by the ratio because the layer is stretched downward, so the
		// chest at 520 lands at about 629.
		tap(360, 520 * scale);
		assertPlayed(a, pick(Consts.TOP_TAP_SET_TITTY, Consts.TOP_TAP_SET_TITTY_RARE));
		tap(360, 930 * scale);
		assertPlayed(a, pick(Consts.TOP_TAP_SET_UNDER, Consts.TOP_TAP_SET_UNDER_RARE));
	}

	@Test
	public void costumeButtonChangesCostumeBehindWhiteFade() throws Exception {
		a = launch(null);
		// The top-right spot is the costume button, and the change runs behind a white fade.
		tap(630, 90);
		click("flip_button");
		// A flip click and a tap on the top-left spot during the fade must do nothing.
		tap(80, 90);
		// After 1050 ms the costume has switched, been saved and been announced by a voice, while
		// the second loading overlay is still up.
		idle(1050);
		assertEquals("maid", Utils.getPref(a, "selectedCostumeName", ""));
		assertTrue(sprite("top_body_back_twintail_maid.png").isVisible());
		assertFalse(sprite("top_body_back_twintail_normal.png").isVisible());
		assertPlayed(a, pick(Consts.COSCHANGE_VOICESET, Consts.COSCHANGE_VOICESET_RARE));
		assertEquals(View.VISIBLE, visibility("nowLoading2"));
		idle(1000);
		assertEquals(View.GONE, visibility("nowLoading2"));
		idle(1200);
		assertTrue(getLayer("sceneTop").isVisible());
		assertNull("other buttons did nothing", nextStarted());

		tap(630, 90);
		// A second press returns to witch, the costume the test started with.
		idle(3200);
		assertEquals("witch", Utils.getPref(a, "selectedCostumeName", ""));
		assertTrue(sprite("top_body_back_twintail_normal.png").isVisible());
	}

	@Test
	public void flipButtonOpensFlipSceneWithNewPanty() throws Exception {
		a = launch(null);
		openFlip();
		assertTrue(getLayer("sceneFlip").isVisible());
		assertFalse(getLayer("sceneTop").isVisible());
		assertSkirtFrame("witch", 0);
		assertFalse(sprite("flip_maid_upper_frame1.png").isVisible());
		String panty = shownPanty();
		// A rare flip shows no panty.
		assertEquals(rare(), panty == null);
		assertFace(assertPlayed(a, pick(Consts.FLIP_PRE_START, Consts.FLIP_PRE_START_RARE)));
		assertEquals(View.GONE, visibility("flip_button"));
		assertEquals(View.GONE, visibility("to_uninstaller_button"));
		assertEquals(View.GONE, visibility("adMobWrapper"));
		assertTrue(sprite("sm_guide_up.png").isVisible());
		assertFalse(sprite("sm_guide_down.png").isVisible());

		back();
		openFlip();
		String next = shownPanty();
		// Reopening after Back gives a different panty, unless either round was rare.
		if (panty != null && next != null) {
			assertNotEquals(panty, next);
		}
	}

	@Test
	public void liftSkirtByDraggingUp() throws Exception {
		a = launch(null);
		openFlip();
		// Before lifting, taps hit the chest (430), the area below (780) and elsewhere (100,
		// 1100).
		tap(360, 430);
		assertPlayed(a, pick(Consts.FLIP_PRE_TAP_TITTY, Consts.FLIP_PRE_TAP_TITTY_RARE));
		tap(360, 780);
		assertPlayed(a, pick(Consts.FLIP_PRE_TAP_UNDER, Consts.FLIP_PRE_TAP_UNDER_RARE));
		tap(100, 1100);
		assertPlayed(a, pick(Consts.FLIP_PRE_TAP_OTHER, Consts.FLIP_PRE_TAP_OTHER_RARE));

		touch(MotionEvent.ACTION_DOWN, 360, 1000);
		touch(MotionEvent.ACTION_MOVE, 360, 910);
		// A 90-unit upward move shows frame 2 mid-gesture.
		assertSkirtFrame("witch", 2);
		touch(MotionEvent.ACTION_MOVE, 360, 900);
		touch(MotionEvent.ACTION_UP, 360, 900);
		// Releasing after only 100 units drops back to frame 0 with the cancel voice.
		assertSkirtFrame("witch", 0);
		assertPlayed(a, pick(Consts.FLIP_CANCEL, Consts.FLIP_CANCEL_RARE));

		// A 220-unit sideways move is not read as a lift.
		drag(200, 1000, 420, 1000); // sideways: not a lift
		assertSkirtFrame("witch", 0);

		String panty = shownPanty();
		// Moving 220 units up lifts fully to frame 3, sets the panty or rare unlock flag in
		// preferences, and swaps the up guide for the down guide.
		drag(360, 1000, 360, 780);
		assertSkirtFrame("witch", 3);
		assertPlayed(a, pick(Consts.FLIPPED, Consts.FLIPPED_RARE));
		assertTrue(Utils.getPref(a, "achieves_costume_costume1_" + (panty == null ? "rare" : panty), false));
		assertTrue(sprite("sm_guide_down.png").isVisible());
		assertFalse(sprite("sm_guide_up.png").isVisible());
	}

	@Test
	public void lowerSkirtByDraggingDownThenLiftAgain() throws Exception {
		a = launch(null);
		openFlip();
		drag(360, 1000, 360, 780);
		tap(360, 430);
		assertPlayed(a, pick(Consts.FLIP_DOWN_TAP_TITTY, Consts.FLIP_DOWN_TAP_TITTY_RARE));
		// Moving 100 units down while lifted cancels and keeps frame 3; moving 220 units lowers
		// the skirt, plays the lowering voice and ends the first-time guide.
		drag(360, 700, 360, 800);
		assertSkirtFrame("witch", 3);
		assertPlayed(a, pick(Consts.FLIP_DOWN_CANCEL, Consts.FLIP_DOWN_CANCEL_RARE));
		drag(360, 700, 360, 920);
		assertSkirtFrame("witch", 0);
		assertPlayed(a, pick(Consts.FLIP_DOWN, Consts.FLIP_DOWN_RARE));
		assertFalse(Utils.getPref(a, "needFirstGuide", true));
		assertFalse(sprite("sm_guide_up.png").isVisible());
		assertFalse(sprite("sm_guide_down.png").isVisible());

		tap(360, 780);
		assertPlayed(a, pick(Consts.FLIP_DOWN_TAP_UNDER, Consts.FLIP_DOWN_TAP_UNDER_RARE));
		// Lifting again uses the reflip voices for both cancel and success, and the down guide no
		// longer shows.
		drag(360, 1000, 360, 900);
		assertPlayed(a, pick(Consts.REFLIP_CANCEL, Consts.REFLIP_CANCEL_RARE));
		drag(360, 1000, 360, 780);
		assertPlayed(a, pick(Consts.REFLIP, Consts.REFLIP_RARE));
		assertFalse(sprite("sm_guide_down.png").isVisible());
	}

	@Test
	public void backButtonAndBackKeyReturnToTop() throws Exception {
		a = launch(null);
		openFlip();
		drag(360, 1000, 360, 780);
		// In the flip scene the top-left spot is the back button; when the screen was not opened
		// from a gallery it starts nothing and returns to the top scene.
		tap(80, 90);
		assertNull(nextStarted());
		idle(200);
		assertTrue(getLayer("sceneTop").isVisible());
		assertFace(assertPlayed(a, Consts.TOP_STARTUP));
		assertEquals(View.VISIBLE, visibility("flip_button"));
		assertEquals(View.VISIBLE, visibility("to_uninstaller_button"));
		assertEquals(View.VISIBLE, visibility("adMobWrapper"));

		openFlip(); // lifted last time: it starts lowered again
		drag(360, 1000, 360, 780);
		assertSkirtFrame("witch", 3);
		assertPlayed(a, pick(Consts.FLIPPED, Consts.FLIPPED_RARE));
		// Cleared so that the startup voice checked next comes from the Back key rather than the
		// earlier return.
		Voices.played.clear();
		back();
		assertTrue(getLayer("sceneTop").isVisible());
		assertPlayed(a, Consts.TOP_STARTUP);
	}

	@Test
	public void galleryPanelOpensFlipSceneAndBackButtonReturnsToGallery() throws Exception {
		Utils.setPref(RuntimeEnvironment.getApplication(), "onCreateCounter", 2);
		// A counter preset of 2 would make this the third launch, yet a gallery start shows no
		// rating dialog.
		a = launch(new Intent().putExtra("choosedByGallery", true)
				.putExtra("pantyName", "flip_panty_black").putExtra("costumeIndex", 2));
		assertTrue(getLayer("sceneFlip").isVisible());
		// costumeIndex 2 selects and saves maid, and the named panty is shown.
		assertEquals("maid", Utils.getPref(a, "selectedCostumeName", ""));
		assertSkirtFrame("maid", 0);
		assertEquals("flip_panty_black", shownPanty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(80, 90);
		// Back after a gallery start returns to the panty gallery.
		assertEquals(ActivityGalleryPanty.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void rareGalleryPanelShowsNoPantyAndRareVoices() throws Exception {
		a = launch(new Intent().putExtra("choosedByGallery", true)
				.putExtra("pantyName", "rare").putExtra("costumeIndex", 1));
		// costumeIndex 1 is witch; a rare pick forces the rare voice sets, so no pick call is
		// needed.
		assertEquals("witch", Utils.getPref(a, "selectedCostumeName", ""));
		assertNull(shownPanty());
		assertPlayed(a, Consts.FLIP_PRE_START_RARE);
		tap(360, 430);
		assertPlayed(a, Consts.FLIP_PRE_TAP_TITTY_RARE);
		drag(360, 1000, 360, 780);
		assertTrue(Utils.getPref(a, "achieves_costume_costume1_rare", false));
	}

	@Test
	public void backKeyOnTopOpensAndClosesFinishDialog() throws Exception {
		a = launch(null);
		View dialog = a.findViewById(Utils.R(a, "id", "finishADDialog"));
		WebView ad = a.findViewById(Utils.R(a, "id", "rectangleAd"));
		back();
		// The finish dialog is shown with a left margin of 0 and hidden by pushing the margin to
		// 10000.
		assertEquals(0, ((RelativeLayout.LayoutParams) dialog.getLayoutParams()).leftMargin);
		assertEquals("http://ads.example/finish_ad.php", shadowOf(ad).getLastLoadedUrl());
		// Blanking the ad lets the next check show that closing the dialog loads the ad page
		// again.
		ad.loadUrl("about:blank");
		back();
		assertEquals(10000, ((RelativeLayout.LayoutParams) dialog.getLayoutParams()).leftMargin);
		assertEquals("http://ads.example/finish_ad.php", shadowOf(ad).getLastLoadedUrl());
		back();
		// No hides the dialog and keeps the screen open; Yes finishes the screen.
		click("finishADno");
		assertEquals(10000, ((RelativeLayout.LayoutParams) dialog.getLayoutParams()).leftMargin);
		assertFalse(a.isFinishing());
		back();
		click("finishADyes");
		assertTrue(a.isFinishing());
	}

	void holdResetCorner(int releaseAction) throws Exception {
		touch(MotionEvent.ACTION_DOWN, 700, 60);
		// Holds for 2100 ms both in real time and in idled time before releasing one unit away.
		Thread.sleep(2100);
		idle(2100);
		// Either a small move or an up ends the hold, and the test expects both to bring up the
		// dialog.
		touch(releaseAction, 701, 61);
		idle(50);
	}

	@Test
	public void longPressTopRightCornerResetsEveryFlag() throws Exception {
		a = launch(null);
		openFlip();
		touch(MotionEvent.ACTION_DOWN, 700, 60);
		// A quick touch on the corner shows no dialog.
		touch(MotionEvent.ACTION_UP, 700, 60);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		holdResetCorner(MotionEvent.ACTION_MOVE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel keeps every preference and keeps the screen open.
		press(dialog, DialogInterface.BUTTON_NEGATIVE); // キャンセル
		assertFalse(dialog.isShowing());
		assertEquals("witch", Utils.getPref(a, "selectedCostumeName", "witch"));
		assertFalse(a.isFinishing());
		assertTrue(Utils.getPref(a, "onCreateCounter", 0) > 0);

		holdResetCorner(MotionEvent.ACTION_UP);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // 実行
		// Confirming clears the whole preferences file, shows a toast and finishes the screen.
		assertTrue(a.getSharedPreferences(a.getPackageName(), 0).getAll().isEmpty());
		assertEquals("フラグを削除したよ。アプリを終了するから再起動してね♪", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void galleryAndUninstallerButtonsOpenTheirScreens() throws Exception {
		a = launch(null);
		// On the top scene the same top-left spot opens the panty gallery.
		tap(80, 90);
		assertEquals(ActivityGalleryPanty.class.getName(), nextStarted().getComponent().getClassName());
		click("to_uninstaller_button");
		assertEquals(ActivityUninstaller.class.getName(), nextStarted().getComponent().getClassName());
	}
}
