/*
 * Static helpers that open web pages in a browser or a bug-report mail composer, and that attach
 * click listeners doing the same. Each set* method pairs with an open* method: its listener calls
 * the open* method, then casts the given Context to Activity and finishes it. Any Context passed
 * to a set* method must therefore be an Activity, or the click throws ClassCastException after the
 * page or mail app has been launched. getDevcodeString turns a numeric style code into the same
 * style names used in the wallpaper page queries.
 */
package com.meltario.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.evlevo.android.utils.Utils;

/**
 * アプリに特化したUtilsクラス
 */
public class MeltarioUtils {

	/**
	 * devcodeに対応する文字列名を取得する
	 */
	public static String getDevcodeString(int devcode) {
		// Maps codes 1 to 4 to the lowercase style names; for example 3 gives "animal". Any other
		// value, including 0 or a negative number, throws IllegalStateException with the code
		// appended to the message.
		String dev;
		switch (devcode) {
		case 1:
			dev = "simple";
			break;
		case 2:
			dev = "sweet";
			break;
		case 3:
			dev = "animal";
			break;
		case 4:
			dev = "moe";
			break;
		default:
			throw new IllegalStateException("invalid devcode." + devcode);
		}
		return dev;
	}

	/**
	 * 不具合報告メールを開く
	 */
	public static void openBugReportMailIntent(Context context, String applicationTitle) {
		// A mailto Uri with ACTION_SENDTO targets apps that handle mailto. The body is a prefilled
		// template asking for the phone model and the bug details, and the subject is the given
		// title plus a Japanese suffix.
		Uri uri = Uri.parse("mailto:bugreport@apps-studio.example");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra(Intent.EXTRA_TEXT,
				"・お使いの携帯電話の機種名 \n\n\n" + "・不具合の内容\n");
		it.putExtra(Intent.EXTRA_SUBJECT, applicationTitle + "について");
		// startActivity throws ActivityNotFoundException when no installed app can handle the
		// intent, and nothing here catches it.
		context.startActivity(it);
	}

	/**
	 * 不具合報告ボタンのイベント設定
	 */
	public static void setBugreportButton(final Context context, View v, final String applicationTitle) {
		// The anonymous listener keeps the context and title. On click it opens the mail composer
		// first and only then finishes the Activity.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v2) {
				openBugReportMailIntent(context, applicationTitle);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * アンケートフォームを開く
	 */
	public static void openEnquatePage(Context context, int app_id) {
		// The id is appended as a decimal query value; for example 12 ends the URL with
		// "?app_id=12".
		String url = "http://portal.apps-studio.example/enquete/?app_id="
				+ app_id;
		// Opening the page is delegated to Utils.openUrlByBrowser with the caller's context.
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * アンケートフォームのボタンのイベント設定
	 */
	public static void setEnquateButton(final Context context, View v, final int app_id) {
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v2) {
				openEnquatePage(context, app_id);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * 壁紙ページにジャンプする SweetStyle
	 */
	public static void openWallpaperPageBySweetStyle(Context context) {
		// The wallpaper pages for the sweet, animal and simple styles differ only in the dev query
		// value. These values match the names returned by getDevcodeString.
		String url = "http://portal.apps-studio.example/free_wallpapers/?dev=sweet";
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * 壁紙ページのボタンのイベント設定 SweetStyle
	 */
	public static void setWallpaperButtonBySweetStyle(final Context context, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v2) {
				openWallpaperPageBySweetStyle(context);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * Freeの壁紙ぺージにジャンプする SweetStyle
	 */
	public static void openFreeWallpaperPageBySweetStyle(Context context) {
		// A fixed URL with no query parameters.
		String url = "http://portal.apps-studio.example/free_wallpapers_free/";
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * Freeの壁紙ページボタンのイベント コード SweetStyle
	 */
	public static void setFreeWallpaperButtonBySweetStyle(final Context context, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v2) {
				openFreeWallpaperPageBySweetStyle(context);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * アプリの個別ページにとぶ SweetStyle
	 */
	public static void openAppPageBySweetStyle(Context context, int f) {
		// The sweet style's app page takes f as a query value at the site root, for example f=5
		// gives "?f=5". The animal and simple styles put the same query under their own paths.
		String url = "http://portal.apps-studio.example/?f=" + f;
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * アプリの詳細ページリンクボタン SweetStyle
	 */
	public static void setSweetStyleAppPageButton(final Context context, View btn_details, final int f) {
		btn_details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openAppPageBySweetStyle(context, f);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * Freeページにとぶ SweetStyle
	 */
	public static void openAppPageBySweetStyleFree(Context context, int f) {
		// The URL is a fixed string pointing at the free page.
		String url = "http://portal.apps-studio.example/?page=free";
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * Freeページリンクボタン SweetStyle
	 */
	public static void setSweetStyleAppPageButtonFree(final Context context, View btn_details, final int f) {
		btn_details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openAppPageBySweetStyleFree(context, f);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * シリーズページにとぶ SweetStyle
	 */
	public static void openSeriesPageBySweetStyle(Context context, String page) {
		// The page string is concatenated as given, so "abc" yields "?page=abc". A null page
		// yields "?page=null".
		String url = "http://portal.apps-studio.example/?page=" + page;
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * シリーズの個別ページボタン SweetStyle
	 */
	public static void setSeriesButtonBySweetStyle(final Context context, final String page, View button) {
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openSeriesPageBySweetStyle(context, page);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * 公式Facebookページにとぶ SweetStyle、AnimalStyle
	 */
	public static void openSweetAndAnimalFacebookPage(Context context) {
		// Opens the official social page shared by the sweet and animal styles.
		String url = "http://www.facebook.com/ExampleStudioPage";
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * 公式Facebookページボタン SweetStyle、AnimalStyle
	 */
	public static void setSweetAndAnimalFacebookPageButton(final Context context, View button) {
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openSweetAndAnimalFacebookPage(context);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * 壁紙ページにジャンプする AnimalStyle
	 */
	public static void openWallpaperPageByAnimalStyle(Context context) {
		String url = "http://portal.apps-studio.example/free_wallpapers/?dev=animal";
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * 壁紙ページのボタンのイベント設定 AnimalStyle
	 */
	public static void setWallpaperButtonByAnimalStyle(final Context context, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v2) {
				openWallpaperPageByAnimalStyle(context);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * アプリの個別ページにとぶ AnimalStyle
	 */
	public static void openAppPageByAnimalStyle(Context context, int f) {
		// Like the sweet style's app page, but under the animal path.
		String url = "http://portal.apps-studio.example/animal/?f=" + f;
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * アプリの詳細ページリンクボタン AnimalStyle
	 */
	public static void setAnimalStyleAppPageButton(final Context context, View btn_details, final int f) {
		btn_details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openAppPageByAnimalStyle(context, f);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * 壁紙ページにジャンプする SimpleStyle
	 */
	public static void openWallpaperPageBySimpleStyle(Context context) {
		String url = "http://portal.apps-studio.example/free_wallpapers/?dev=simple";
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * Delegates to setWallpaperButton, whose listener opens the simple-style wallpaper page.
	 */
	public static void setWallpaperButtonBySimpleStyle(final Context context, View v) {
		setWallpaperButton(context, v);
	}

	/**
	 * 壁紙ページのボタンのイベント設定 SimpleStyle
	 */
	public static void setWallpaperButton(final Context context, View v) {
		// Opens the simple-style wallpaper page and then finishes the Activity.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v2) {
				openWallpaperPageBySimpleStyle(context);
				((Activity) context).finish();
			}
		});
	}

	/**
	 * アプリの個別ページにとぶ SimpleStyle
	 */
	public static void openAppPageBySimpleStyle(Context context, int f) {
		String url = "http://portal.apps-studio.example/simple/?f=" + f;
		Utils.openUrlByBrowser(context, url);
	}

	/**
	 * アプリの詳細ページリンクボタン SimpleStyle
	 */
	public static void setSimpleStyleAppPageButton(final Context context, View btn_app_details, final int f) {
		// Delegates to setAppPageButton, which opens the simple-style app page with the same f.
		setAppPageButton(context, btn_app_details, f);
	}

	/**
	 * アプリの詳細ページリンクボタン SimpleStyle
	 */
	public static void setAppPageButton(final Context context, View btn_details, final int f) {
		btn_details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openAppPageBySimpleStyle(context, f);
				((Activity) context).finish();
			}
		});
	}

	public static void openAppPageByMoeKoubou(Context context, int appId) {
		// Opens a fixed store developer page through the browser helper.
		String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
		Utils.openUrlByBrowser(context, url);
	}

	public static void setMoeKoubouAppPageButton(final Context context, View btn_app_details, final int appId) {
		// Opens the store developer page on click, then finishes the Activity.
		btn_app_details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openAppPageByMoeKoubou(context, appId);
				((Activity) context).finish();
			}
		});
	}
}
