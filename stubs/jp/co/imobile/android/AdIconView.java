// Stand-in for the i-mobile icon ad view: a plain view that layouts can hold; it shows no ads.
package jp.co.imobile.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
	public AdIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
