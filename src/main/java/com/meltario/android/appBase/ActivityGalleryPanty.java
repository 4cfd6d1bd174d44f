/*
 * A gallery screen of unlockable costume thumbnails, with a completion percentage drawn digit by
 * digit. onCreate resolves every view, drawable and layout by name through Utils.R. It reads one
 * boolean preference per slot to decide whether the slot is shown or hidden behind a placeholder.
 * Tapping an unlocked slot logs an analytics event and starts ActivityMain with the chosen costume
 * and item as extras. The static forceFinish flag, set back to true on each create, makes onPause
 * finish the screen, and the back key starts ActivityMain.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.meltario.android.AdHelper;

import net.evlevo.android.utils.Utils;

public class ActivityGalleryPanty extends Activity {

	/**
	 * Static, so it is shared with every instance. When it is true, onPause finishes the activity.
	 * onCreate resets it to true, so code that wants the screen to survive a pause must clear it
	 * after creation.
	 */
	public static boolean forceFinish = true;


	/**
	 * Set to this in onCreate. Listeners and onDestroy use it, so it is null before onCreate runs.
	 */
	Context context;

	@Override
	public void onStart() {
		super.onStart();
		// Starts analytics tracking for the screen, paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (!forceFinish)
			return;
		// Reached only while forceFinish is true, so leaving the screen ends it instead of leaving
		// it paused in the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the drawables under root_view and then requests a garbage collection.
		Utils.unbindDrawables(findViewById(Utils.R(context, "id", "root_view")));
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key starts ActivityMain. Returning false reports the key as not
				// consumed.
				startActivity(new Intent(context, ActivityMain.class));
				ret = false;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		// Sets the shared Utils flag before any Utils.R lookup on this screen.
		Utils.resourceNotFoundIsExcept = true;

		setContentView(Utils.R(context, "layout", "activity_gallery_panty"));

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Re-arms finish-on-pause for every new instance, whatever value another screen left
		// behind.
		forceFinish = true;

		{
			final ImageView gallery_button_top = (ImageView) findViewById(Utils
					.R(context, "id", "gallery_button_top"));
			gallery_button_top
					.setOnClickListener(new ImageView.OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(context,
									ActivityMain.class));
						}
					});
			final ImageView gallery_button_voice = (ImageView) findViewById(Utils
					.R(context, "id", "gallery_button_voice"));
			gallery_button_voice
					.setOnClickListener(new ImageView.OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(context,
									ActivityGalleryVoice.class));
						}
					});

			// Plays one of the gallery page voices listed under this key in Consts.MISC_VOICES.
			AppUtils.playRandomFxWithoutDoubles(context, "galleryPageVoice",
					Consts.MISC_VOICES.get("galleryPageVoice"));
		}

		int all = 0;
		int achieved = 0;

		// The array is one longer than Consts.PANTIES. The copy fills the front and "rare" fills
		// the last slot, so each costume also gets a rare-picture slot.
		final String[] pantyNames = new String[Consts.PANTIES.length + 1];
		System.arraycopy(Consts.PANTIES, 0, pantyNames, 0, Consts.PANTIES.length);
		pantyNames[Consts.PANTIES.length] = "rare"; // レア絵ぱんつを追加

		// Walks costumes 1 and 2 over every name, so all ends as twice the name count. For
		// example, 5 panties give 6 names and all = 12.
		for (int costumeIndex = 1; costumeIndex <= 2; costumeIndex++) {

			for (final String pantyName : pantyNames) {

				// For costume 2 and name "x", the id is "costume2_x". That yields the container id
				// "gallery_thumbs_costume2_x", the preference "achieves_costume_costume2_x" and
				// the drawable "gallery_thumbs_costume2_x".
				final String targetPanelId = "costume" + costumeIndex + "_" + pantyName;

				all++;
				LinearLayout gallery_thumbs = (LinearLayout) findViewById(Utils
						.R(context, "id", "gallery_thumbs_" + targetPanelId));
				ImageView image = ((ImageView) gallery_thumbs
						.findViewById(Utils.R(context, "id", "image")));
				ImageView hatena = ((ImageView) gallery_thumbs
						.findViewById(Utils.R(context, "id", "hatena")));
				ImageView button = ((ImageView) gallery_thumbs
						.findViewById(Utils.R(context, "id", "button")));

				// A preference never saved reads as false, so the slot stays locked. The image is
				// removed, while the button stays INVISIBLE and keeps its layout space. The
				// question-mark placeholder is left visible.
				if (!Utils.getPref(context,
						"achieves_costume_" + targetPanelId, false)) {
					image.setVisibility(View.GONE);
					button.setVisibility(View.INVISIBLE);
					continue;
				}
				// Unlocked slot: hides the placeholder, counts it, and shows its thumbnail
				// drawable.
				hatena.setVisibility(View.GONE);

				achieved++;

				image.setImageResource(Utils.R(context, "drawable",
						"gallery_thumbs_" + targetPanelId));
				// 開放済みチェック時

				final int cosId = costumeIndex;
				// A single listener serves both the thumbnail and its button. It sends the
				// analytics event, then starts ActivityMain carrying the gallery flag, the item
				// name and the costume index.
				View.OnClickListener selectListener = new View.OnClickListener() {

					public void onClick(View v) {
						EasyTracker.getTracker().sendEvent("UIアクション",
								"ギャラリークリック",
								"pantyName=" + pantyName + "/costumeIndex="
										+ cosId, 0L);

						Intent intent = new Intent(context, ActivityMain.class);
						// ギャラリーからの変更リクエストかどうかフラグを立てる
						intent.putExtra("choosedByGallery", true);
						intent.putExtra("pantyName", pantyName);
						intent.putExtra("costumeIndex", cosId);
						startActivity(intent);
					}
				};
				image.setOnClickListener(selectListener);
				button.setOnClickListener(selectListener);
			}
		}
		{
			// The float cast keeps the division from truncating to 0; only the final percentage is
			// truncated. For example, 7 of 12 gives 58.33, which becomes 58.
			int complete = (int) ((float) achieved / all * 100f);

			int[] complete_e = Utils.breakEachDigit100(complete);

			ImageView gallery_complete_100 = (ImageView) findViewById(Utils
					.R(context, "id", "gallery_complete_100"));
			ImageView gallery_complete_10 = (ImageView) findViewById(Utils.R(
					context, "id", "gallery_complete_10"));
			ImageView gallery_complete_1 = (ImageView) findViewById(Utils.R(
					context, "id", "gallery_complete_1"));
			String[] gallery_complete_numbernames = new String[] {
					"gallery_complete_0", "gallery_complete_1",
					"gallery_complete_2", "gallery_complete_3",
					"gallery_complete_4", "gallery_complete_5",
					"gallery_complete_6", "gallery_complete_7",
					"gallery_complete_8", "gallery_complete_9" };
			// A -1 in the hundreds or tens slot is drawn with the space image. The ones slot is
			// always drawn as a digit image.
			if (complete_e[0] == -1) {
				gallery_complete_100.setImageResource(Utils.R(context,
						"drawable", "gallery_complete_space"));
			} else {
				gallery_complete_100.setImageResource(Utils.R(context,
						"drawable", gallery_complete_numbernames[complete_e[0]]));
			}
			if (complete_e[1] == -1) {
				gallery_complete_10.setImageResource(Utils.R(context,
						"drawable", "gallery_complete_space"));
			} else {
				gallery_complete_10.setImageResource(Utils.R(context,
						"drawable", gallery_complete_numbernames[complete_e[1]]));
			}
			gallery_complete_1.setImageResource(Utils.R(context, "drawable",
					gallery_complete_numbernames[complete_e[2]]));
		}

		// バナー
		{
			ImageView banner = (ImageView) findViewById(Utils.R(context, "id",
					"banner_02"));
			banner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The banner opens a fixed gallery category page through
					// Utils.openUrlByIntent.
					Utils.openUrlByIntent(context,
							"http://gallery.apps-studio.example/?category=sakura");
				}
			});
		}
		// 広告
		WebView adView = (WebView)findViewById(Utils.R(context, "id", "banner_WebView"));
		// Renders ads into the WebView with this app's id, a background colour hex string, a style
		// name and a language code.
		AdHelper.meltarioAdRenderer_fourColumnIcons2(context, adView, Consts.APP_ID_NORMAL, "f8effa", "moe", "ja");
	}
}
