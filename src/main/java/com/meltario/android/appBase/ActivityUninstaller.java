/*
 * Lists launchable non-system apps, lets the user tick rows, and opens the system uninstall screen
 * for each ticked package. onCreate builds the layout, list header, footer ad and navigation
 * buttons once. onResume rebuilds the app list and a new AppInfoAdapter on every resume, and takes
 * over the adapter's checkList array. uninstall() reads that array by index against appInfos, so
 * both must come from the same onResume pass. Back and the top button open ActivityMain, the
 * battery tab opens ActivityUninstaller2, and onPause finishes the activity, so each visit starts
 * from onCreate.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.meltario.android.AdHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.co.imobile.android.AdIconView;

import net.evlevo.android.utils.Utils;

public class ActivityUninstaller extends Activity {

	Context context;
	ListView listView;
	View headerView;
	View footerView;
	/**
	 * Built in the latest onResume; entry i is the app shown in adapter row i and ticked by
	 * checkList[i].
	 */
	ArrayList<ApplicationInfo> appInfos;

	/**
	 * Same array object as the current adapter's checkList, not a copy, so taps in the list are
	 * visible here; it is replaced on every onResume, which clears earlier ticks.
	 */
	public boolean[] checkList;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		Utils.resourceNotFoundIsExcept = true;

		setContentView(Utils.R(context, "layout", "activity_uninstall"));

		AdIconView mAdIconView = (AdIconView) findViewById(Utils.R(context,
				"id", "imobileIconAd"));
		mAdIconView.setBackgroundColor(0xfff8effa);

		listView = (ListView) findViewById(Utils.R(context, "id", "listview"));
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		headerView = layoutInflater.inflate(
				Utils.R(context, "layout", "list_up_processes_header"), null);
		// Added as not selectable, so it is not a tappable list item. ListView wraps the adapter,
		// so adapter positions still start at 0 below this header. The header holds the memory
		// text and the not-found image that onResume updates.
		listView.addHeaderView(headerView, null, false);

		footerView = layoutInflater.inflate(
				Utils.R(context, "layout", "list_up_processes_footer"), null);
		listView.addFooterView(footerView, null, false);
		
		WebView adView = (WebView) footerView.findViewById(Utils.R(context, "id", "banner_WebView"));
		// The colour string passed for the footer ad is the same RGB as the 0xfff8effa background
		// set on the icon ad above.
		AdHelper.meltarioAdRenderer_fourColumnIcons2(context, adView, Consts.APP_ID_NORMAL, "f8effa", "moe", "ja");

		{
			ImageView uninstall_back_to_top_button = (ImageView) findViewById(Utils.R(
					context, "id", "uninstall_back_to_top_button"));
			uninstall_back_to_top_button
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(context, ActivityMain.class);
							// Finishing after starting the next screen keeps this one off the back
							// stack; the tab button below does the same.
							startActivity(intent);
							finish();
						}
					});
		}
		{
			ImageView uninstall_tab_batteryloser = (ImageView) findViewById(Utils.R(
					context, "id", "uninstall_tab_batteryloser"));
			uninstall_tab_batteryloser
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ActivityUninstaller2.class);
							startActivity(intent);
							finish();
						}
					});
		}

		{
			ImageView uninstall_button = (ImageView) findViewById(Utils.R(context,
					"id", "uninstall_button"));
			uninstall_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					uninstall();
				}
			});
		}

	}

	/**
	 * Adds the native heap allocation to the Java heap in use (totalMemory minus freeMemory) to
	 * get hAll, logs a full breakdown, and shows hAll against maxMem in the header. For example, 8
	 * MB native plus 12 MB Java in use gives hAll = 20 MB, which goes before maxMem in the header
	 * text.
	 */
	private void setMemoryInfoText() {
		// アプリ使用メモリを計測する
		ActivityManager.MemoryInfo mi;
		mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi);

		long availMem = mi.availMem;
		long hNative = Debug.getNativeHeapAllocatedSize();
		Runtime r = Runtime.getRuntime();
		long hDalvik = r.totalMemory() - r.freeMemory();
		long hAll = hNative + hDalvik;
		long maxMem = r.maxMemory();

		{
			String template = "空きLinuxヒープ：%s\n"
					+ "アプリケーションヒープ(ネイティブ+Java)：%s(%s+%s)\n" + "マックスヒープ：%s\n";
			String stats = String.format(template, Utils.byteToStrings(availMem),
					Utils.byteToStrings(hAll), Utils.byteToStrings(hNative),
					Utils.byteToStrings(hDalvik), Utils.byteToStrings(maxMem));
			Utils.flog(stats);
		}

		{
			String template = "本体メモリ容量：%s/%s";
			String stats = String.format(template, Utils.byteToStrings(hAll),
					Utils.byteToStrings(maxMem));
			TextView memory_left_text = (TextView) headerView.findViewById(Utils
					.R(context, "id", "memory_left_text"));
			memory_left_text.setText(stats);
		}

	}

	// onPauseになるとActivityFinish
	public void onPause() {
		super.onPause();
		// Any pause closes this activity, including the pause caused by the uninstall screens that
		// uninstall() starts.
		finish();
	}

	// 戻るボタンでメイン画面に戻る
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts ActivityMain, finishes and returns false; every other key gets the result of
		// the default handler.
		boolean returnCode = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// メイン画面へ移動させつつ終了する
			Intent intent = new Intent(context, ActivityMain.class);
			startActivity(intent);
			finish();

			returnCode = false;
			break;

		default:
			returnCode = super.onKeyDown(keyCode, event);
		}

		return returnCode;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so apps installed or removed since the last visit show up, and all
		// ticks start cleared.
		appInfos = getInstalledAppInfoes();
		AppInfoAdapter appInfoAdapter = new AppInfoAdapter(context, appInfos);
		checkList = appInfoAdapter.checkList;
		listView.setAdapter(appInfoAdapter);
		setMemoryInfoText();

		{
			ImageView uninstall_item_not_found = (ImageView) headerView.findViewById(Utils
					.R(context, "id", "uninstall_item_not_found"));
			ImageView uninstall_button = (ImageView) findViewById(Utils.R(context,
					"id", "uninstall_button"));

			// With no apps, the not-found image replaces the uninstall button; otherwise the
			// button is shown and the image is hidden.
			if (appInfoAdapter.getCount() == 0) {
				uninstall_item_not_found.setVisibility(View.VISIBLE);
				uninstall_button.setVisibility(View.GONE);
			} else {
				uninstall_item_not_found.setVisibility(View.GONE);
				uninstall_button.setVisibility(View.VISIBLE);
			}
		}

	}

	// アンインストール実行
	private void uninstall() {

		// 最低１つ以上選ばれているかチェック
		boolean isCheckExist = false;
		{
			// This first pass only checks whether any box is ticked; with none, a toast is shown
			// and no intent is started.
			for (int i = 0; i < checkList.length; i++) {
				if (checkList[i]) {
					isCheckExist = true;
					break;
				}
			}
		}

		if (!isCheckExist) {
			// 最低一つは選ばれていない場合
			Utils.toaster(context,
					context.getString(Utils.R(context, "string",
							"toast_application_need_selected")));

		} else {
			// 選ばれてた場合

			for (int i = 0; i < checkList.length; i++) {
				if (checkList[i] == true) {

					// Index i maps to appInfos.get(i) because the array and the list come from the
					// same onResume pass.
					String packagename = appInfos.get(i).packageName;

					Uri packageURI = Uri.fromParts("package", packagename, null);
					Intent uninstallIntent = new Intent(
							"android.intent.action.DELETE", packageURI);
					// One DELETE intent per ticked package, all started in this loop; ticks at
					// rows 0 and 2 start two uninstall screens, for appInfos entries 0 and 2.
					startActivity(uninstallIntent);
				}
			}
		}

	}

	/** ランチャーに表示されるシステム以外のアプリのApplicationInfoを集める */
	private ArrayList<ApplicationInfo> getInstalledAppInfoes() {
		// Collects every activity that answers MAIN with the LAUNCHER category, so only apps with
		// a launcher entry can appear; list order follows what queryIntentActivities returns.
		ArrayList<ApplicationInfo> appInfos = new ArrayList<ApplicationInfo>();
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> ri_list = pm.queryIntentActivities(i, 0);
		HashSet<String> listed = new HashSet<String>();
		for (int index = 0; index < ri_list.size(); index++) {
			ResolveInfo ri = ri_list.get(index);
			// A package whose lookup throws is skipped, and the loop goes on with the next
			// activity.
			try {
				// The launcher activity's package is looked up, so an activity that runs in a
				// process of another name still finds its app.
				ApplicationInfo ai = pm.getApplicationInfo(
						ri.activityInfo.packageName, 0);
				// Apps with FLAG_SYSTEM set are left out, whether or not they are launchable. An app
				// with several launcher activities is listed once.
				if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM
						&& listed.add(ai.packageName)) {
					appInfos.add(ai);
				}
			} catch (Exception e) {

			}
		}
		return appInfos;
	}

	// 終了時に呼び出し
	protected void onDestroy() {
		super.onDestroy();
		// System.gc only asks the VM to collect; it does not guarantee that memory is freed.
		System.gc();
	}

	/**
	 * Keeps the caller's list by reference, plus a parallel checkList holding one tick state per
	 * row, sized at construction time.
	 */
	static class AppInfoAdapter extends BaseAdapter {

		/**
		 * Static, so all adapter instances share it; each constructor call overwrites it with its
		 * own context's PackageManager.
		 */
		private static PackageManager packageManager;
		private Context context;
		private ArrayList<ApplicationInfo> dataset;
		private LayoutInflater layoutInflater;

		public boolean[] checkList;

		@Override
		public int getCount() {
			return dataset.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read by position from dataset and checkList directly, so no item object or
			// stable id is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		public void remove(int index) {
			dataset.remove(index);
		}

		public void add(ApplicationInfo appInfo) {
			dataset.add(appInfo);
		}

		public AppInfoAdapter(Context context,
				ArrayList<ApplicationInfo> dataset) {
			super();
			packageManager = context.getPackageManager();
			this.context = context;
			this.dataset = dataset;

			// 全部初期状態ではfalseにしとく。
			checkList = new boolean[dataset.size()];
			for (int i = 0; i < dataset.size(); i++) {
				checkList[i] = false;
			}

			layoutInflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View targetView, ViewGroup parent) {
			ApplicationInfo item = dataset.get(position);

			// A recycled row is reused as is. Its icon, title, check image and click listener are
			// all set again below, so nothing from its previous position stays visible.
			if (targetView == null) {
				targetView = layoutInflater.inflate(Utils.R(context, "layout",
						"list_up_processes_item"), null);
			}

			ImageView icon = (ImageView) targetView.findViewById(Utils.R(context,
					"id", "icon"));
			icon.setImageDrawable(packageManager.getApplicationIcon(item));

			TextView title = (TextView) targetView.findViewById(Utils.R(context,
					"id", "title"));
			title.setText(packageManager.getApplicationLabel(item));

			ImageView check = (ImageView) targetView.findViewById(Utils.R(context,
					"id", "check"));
			if (checkList[position]) {
				check.setImageResource(Utils.R(context, "drawable",
						"uninstall_item_checked"));
			} else {
				check.setImageResource(Utils.R(context, "drawable",
						"uninstall_item_check"));
			}

			LinearLayout item_all = (LinearLayout) targetView.findViewById(Utils
					.R(context, "id", "item_all"));
			final View finalTargetView = targetView;
			// A new listener replaces the old one at each bind, so a recycled row toggles the
			// entry for the position it now shows.
			item_all.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Writes into the array the activity also holds, which is how uninstall()
					// learns of the tick.
					checkList[position] = !checkList[position]; // 反転させる

					// Looks the check image up again through the captured row, so the toggle
					// updates the row that was tapped.
					ImageView check = (ImageView) finalTargetView
							.findViewById(Utils.R(context, "id", "check"));
					if (checkList[position]) {
						check.setImageResource(Utils.R(context, "drawable",
								"uninstall_item_checked"));
					} else {
						check.setImageResource(Utils.R(context, "drawable",
								"uninstall_item_check"));
					}
				}
			});

			return targetView;
		}

	}
}
