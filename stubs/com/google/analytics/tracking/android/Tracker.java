// Stand-in for Google Analytics v2's Tracker: it logs each event and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void sendEvent(String category, String action, String label, Long value) {
		Log.d(EasyTracker.TAG, "sendEvent " + category + " / " + action + " / " + label + " / " + value);
	}
}
