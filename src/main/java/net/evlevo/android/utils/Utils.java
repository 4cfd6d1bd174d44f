/*
 * Static helpers for looking up resource ids by name, one package-named private preferences file,
 * opening URLs, view teardown, digit splitting, byte sizes, a non-repeating random pick and a
 * time-based sine.
 */
package net.evlevo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Locale;

/**
 * アプリ共通のユーティリティ。
 * 
 *
 */
public class Utils {

	/// trueならRで見つからないリソースを例外にする
	public static boolean resourceNotFoundIsExcept = false;

	/**
	 * リソース名からIDを取得する。見つからなければ、フラグ次第で例外か0。
	 */
	public static int R(Context context, String type, String name) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		// getIdentifier returns 0 when nothing matches, and callers get that 0 when the flag is
		// off.
		if (id == 0 && resourceNotFoundIsExcept) {
			throw new IllegalStateException("リソースが見つかりません。type=" + type + " name=" + name);
		}
		return id;
	}

	// ////////////////////////////////////////
	// プリファレンス（アプリ全体で1つ）
	private static SharedPreferences getSharedPref(Context context) {
		// Named after the package and opened in private mode, so every helper here reads and
		// writes the same file.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getPrefEditor(Context context) {
		return getSharedPref(context).edit();
	}

	public static boolean getPref(Context context, String key, boolean defaultValue) {
		return getSharedPref(context).getBoolean(key, defaultValue);
	}

	public static String getPref(Context context, String key, String defaultValue) {
		return getSharedPref(context).getString(key, defaultValue);
	}

	public static int getPref(Context context, String key, int defaultValue) {
		return getSharedPref(context).getInt(key, defaultValue);
	}

	public static void setPref(Context context, String key, boolean value) {
		// commit writes synchronously, and its success result is dropped.
		getPrefEditor(context).putBoolean(key, value).commit();
	}

	public static void setPref(Context context, String key, String value) {
		getPrefEditor(context).putString(key, value).commit();
	}

	public static void setPref(Context context, String key, int value) {
		getPrefEditor(context).putInt(key, value).commit();
	}

	// ////////////////////////////////////////
	// URLを開く
	public static void openUrlByBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openUrlByIntent(Context context, String url) {
		openUrlByBrowser(context, url);
	}

	public static void openGooglePlayByBrowser(Context context, String appId) {
		openUrlByBrowser(context, "https://play.google.com/store/apps/details?id=" + appId);
	}

	public static void toaster(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Viewツリーのdrawableとコールバックを外して解放できるようにする。nullなら何もしない。
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
		// children are unbound before the group empties itself.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	/**
	 * 0～100を百・十・一の位に分ける。空白になる上の位は-1。例：58は{-1, 5, 8}、100は{1, 0, 0}。
	 */
	public static int[] breakEachDigit100(int value) {
		int[] digits = new int[]{value / 100, value / 10 % 10, value % 10};
		if (digits[0] == 0) {
			digits[0] = -1;
			// The tens place blanks only when the hundreds place is also blank: 5 gives {-1, -1,
			// 5}, 105 keeps {1, 0, 5}, and 0 gives {-1, -1, 0}.
			if (digits[1] == 0) {
				digits[1] = -1;
			}
		}
		return digits;
	}

	/**
	 * バイト数を"26.0MB"のような短い表記にする。
	 */
	public static String byteToStrings(long bytes) {
		String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
		double size = bytes;
		int unit = 0;
		// Divides until the value is below 1024 or the unit reaches TB: 26,000,000 bytes becomes
		// 25390.6 KB and then 24.8 MB. Locale.US keeps the dot as the decimal mark.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", size, units[unit]);
	}

	public static String logCatTag = "NOWCHECKING";
	public static void flog(final String msg) {
		Log.w(logCatTag, msg);
	}

	/**
	 * count未満の乱数。countが2以上なら前回(previous、初回は-1)と違う値を返す。
	 */
	public static int noDupRand(int previous, int count) {
		int selected;
		do {
			selected = (int) (Math.random() * count);
		} while (count > 1 && selected == previous);
		return selected;
	}

	/**
	 * 現在時刻の、cycleMillis周期の中での位相のsin（-1～1）。
	 */
	public static float getSinCycleToNormalNumber(float cycleMillis) {
		// Example: a 1000 ms cycle at a time ending in 250 ms gives phase 0.25 and a sine of 1. A
		// cycle under 1 ms becomes 0 in the long modulus, which throws ArithmeticException.
		double phase = (System.currentTimeMillis() % (long) cycleMillis) / cycleMillis;
		return (float) Math.sin(phase * 2.0 * Math.PI);
	}
}
