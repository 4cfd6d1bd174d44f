/*
 * A gallery screen that lists voice lines and plays the unlocked ones when tapped, with a
 * completion percentage shown as digit images. onCreate inflates a ListView with a non-selectable
 * header holding navigation buttons and a banner, and a non-selectable footer holding an ad
 * WebView. Each list item comes from a boolean preference keyed by its voice key. MyListAdapter
 * renders the items, masking the names of locked lines. As in the costume gallery, the static
 * forceFinish flag makes onPause finish the screen, and the back key starts ActivityMain.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.meltario.android.AdHelper;

import java.util.ArrayList;

import net.evlevo.android.game.SoundManager;
import net.evlevo.android.utils.Utils;

public class ActivityGalleryVoice extends Activity {

	/**
	 * Shared by all instances and reset to true in onCreate. While it is true, onPause finishes
	 * the screen.
	 */
	public static boolean forceFinish = true;

	Context context;

	@Override
	public void onStart() {
		super.onStart();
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

		if (!forceFinish) {
			return;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only requests a garbage collection; no drawables are unbound here.
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key starts ActivityMain. Returning false reports the key as not consumed.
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

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		forceFinish = true;

		// A single inflater builds the main layout, the header and the footer. The header and
		// footer are looked up from their own views rather than through findViewById.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// setContentView
		View mainView = inflater.inflate(
				Utils.R(context, "layout", "activity_gallery_voice"), null);
		setContentView(mainView);

		ListView listView = (ListView) mainView.findViewById(Utils.R(context,
				"id", "listView"));

		// header
		View headerView = inflater.inflate(
				Utils.R(context, "layout", "list_voice_header"), null);
		// Passing false makes the header unselectable. It also takes list position 0, which shifts
		// every item position by one.
		listView.addHeaderView(headerView, null, false);

		// footer
		View footerView = inflater.inflate(
				Utils.R(context, "layout", "list_voice_footer"), null);
		listView.addFooterView(footerView, null, false);


		int all = 0;
		int achieved = 0;
		final ArrayList<MyListItem> listItems = new ArrayList<MyListItem>();
		// Covers numbers 1 to 60 but skips 40 to 44, so 55 items are listed and all ends at 55.
		for (int i = 1; i <= 60; i++) {
			if (40 <= i && i <= 44) {
				continue;
			}
			// Zero-pads to two digits, so 7 gives "cv07". The key is also used as the preference
			// suffix and as the raw sound resource name.
			String voiceKey = "cv" + String.format("%1$02d", i);

			boolean achieves = Utils.getPref(context, "achieves_costume_" + voiceKey, false);
			// The display text comes from Consts.CV_TEXT under the same key.
			listItems.add(new MyListItem(voiceKey, Consts.CV_TEXT.get(voiceKey), achieves));
			all++;
			if (achieves) {
				achieved++;
			}
		}

		MyListAdapter mAdapter = new MyListAdapter(this, listItems, "list_voice_item");
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Subtracts the header row, so list position 1 maps to listItems index 0.
					MyListItem item = listItems.get(position - 1);	// 1はヘッダー分
					// Taps on locked lines do nothing and send no analytics event.
					if (item.achieved == false) {
						return;
					}
					EasyTracker.getTracker().sendEvent("UIアクション",
							"ギャラリーからボイス再生", "voiceKey=" + item.voiceKey, 0L);
					// Plays the raw resource named after the voice key through SoundManager, which
					// needs the context as an Activity.
					SoundManager.setSoundWithNoLoop((Activity) context,
							Utils.R(context, "raw", item.voiceKey));
				}
			});

		// 進捗表示
		{
			// The float division avoids integer truncation; for example, 27 of 55 gives 49.09,
			// truncated to 49.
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
			// A -1 in the hundreds or tens slot is drawn with the space image. The ones digit is
			// always drawn.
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

		// 外部ボタン
		{
			// These buttons live in the header view, so they are looked up there rather than in
			// the activity layout.
			ImageView gallery_button_top = (ImageView)headerView.findViewById(Utils.R(
					context, "id", "gallery_button_top"));
			gallery_button_top.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(context, ActivityMain.class));
				}
			});
			ImageView gallery_button_panty = (ImageView)headerView.findViewById(Utils.R(
					context, "id", "gallery_button_panty"));
			gallery_button_panty.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(context,
							ActivityGalleryPanty.class));
				}
			});
		}

		// バナー
		{
			ImageView banner = (ImageView)headerView.findViewById(Utils.R(context, "id",
					"banner_02"));
			banner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utils.openUrlByIntent(context,
							"http://gallery.apps-studio.example/?category=sakura");
				}
			});
		}
		// 広告
		WebView adView1 = (WebView)footerView.findViewById(Utils.R(context, "id", "banner_WebView"));
		// The ad WebView is taken from the footer and gets its own background colour.
		AdHelper.meltarioAdRenderer_fourColumnIcons2(context, adView1, Consts.APP_ID_NORMAL, "e9f8ff", "moe", "ja");
	}

	/**
	 * One list row. voiceKey names both the sound and the preference, name is the display text,
	 * and achieved decides whether the row is playable and shown.
	 */
	public static class MyListItem {
		public String voiceKey;
		public String name;

		public boolean achieved;

		public MyListItem(String voiceKey, String name, boolean achieved) {
			this.voiceKey = voiceKey;
			this.name = name;

			this.achieved = achieved;
		}
	}

	/**
	 * Adapter over the shared item list, whose index equals the adapter position. The listener's
	 * position - 1 relies on that.
	 */
	public static class MyListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private ArrayList<MyListItem> items;

		private String listItemLayoutName;

		Context context;

		/**
		 * Resolves the row layout by name and keeps the caller's list itself, so it reads the same
		 * items the click listener uses.
		 */
		public MyListAdapter(Context _context, ArrayList<MyListItem> items, String _listItemLayoutName) {
			this.listItemLayoutName = _listItemLayoutName;
			this.context = _context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position serves as the id.
			return arg0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			// Reuses a recycled row when one is given and inflates a new one only when view is
			// null.
			if (view == null) {
				view = inflater.inflate(Utils.R(context, "layout", listItemLayoutName), null);
			}
			TextView text = (TextView) view.findViewById(Utils.R(context, "id", "text"));
			MyListItem item = items.get(pos);

			if (item.achieved) {
				text.setText(item.name);
			} else {
				// Locked lines show a fixed row of question marks in place of their name.
				text.setText("???????????????");
			}
			return view;
		}

	}
}
