// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;

public class Sprite extends Entity {
	private final float mWidth;
	private final float mHeight;

	public Sprite(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	/** Whether a scene point is on the sprite, through its parents' offsets and y scales. */
	public boolean contains(float pX, float pY) {
		float x = 0;
		float y = 0;
		float height = mHeight;
		for (Entity e = this; e != null; e = e.getParent()) {
			x += e.getX();
			y = e.getY() + y * e.getScaleY();
			height *= e.getScaleY();
		}
		return pX >= x && pX < x + mWidth && pY >= y && pY < y + height;
	}
}
