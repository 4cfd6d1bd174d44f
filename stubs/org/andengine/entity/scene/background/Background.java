// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.entity.scene.background;

public class Background {
	public Background(float pRed, float pGreen, float pBlue) {
	}
}
