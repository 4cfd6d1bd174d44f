// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.entity;

/** A node with a position and a y scale anchored at its own origin (top). */
public class Entity {
	private Entity mParent;
	private float mX;
	private float mY;
	private float mScaleY = 1;
	private float mAlpha = 1;
	private boolean mVisible = true;

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public void attachChild(Entity pChild) {
		pChild.mParent = this;
	}

	public Entity getParent() {
		return mParent;
	}

	public float getX() {
		return mX;
	}

	public void setX(float pX) {
		mX = pX;
	}

	public float getY() {
		return mY;
	}

	public void setY(float pY) {
		mY = pY;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScaleY(float pScaleY) {
		mScaleY = pScaleY;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public void reset() {
		mScaleY = 1;
		mAlpha = 1;
		mVisible = true;
	}
}
