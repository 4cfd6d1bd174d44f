// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
