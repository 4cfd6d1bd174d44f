/*
 * Sets up a WebView to show a four-column icon ad page, with the view's background tinted the same
 * colour the page is asked to use.
 */
package com.meltario.android;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * 自社広告の表示
 */
public class AdHelper {

	/**
	 * 4列のアイコン広告をWebViewに表示する
	 */
	public static void meltarioAdRenderer_fourColumnIcons2(Context context, WebView webView, int appId,
			String backgroundColorHex, String devcode, String lang) {
		webView.getSettings().setJavaScriptEnabled(true);
		// The hex comes without its leading hash, because the same string also goes into the
		// query.
		webView.setBackgroundColor(Color.parseColor("#" + backgroundColorHex));
		webView.loadUrl("http://ads.example/four_column_icons.php?app_id=" + appId + "&bgcolor="
				+ backgroundColorHex + "&devcode=" + devcode + "&lang=" + lang);
	}
}
