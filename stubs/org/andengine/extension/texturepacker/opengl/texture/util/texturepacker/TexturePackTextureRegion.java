// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

/** A packed image: its trimmed size and its place on the original canvas. */
public class TexturePackTextureRegion {
	private final int mWidth;
	private final int mHeight;
	private final int mSourceX;
	private final int mSourceY;
	private final int mSourceWidth;
	private final int mSourceHeight;

	public TexturePackTextureRegion(int pWidth, int pHeight, int pSourceX, int pSourceY, int pSourceWidth, int pSourceHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		mSourceX = pSourceX;
		mSourceY = pSourceY;
		mSourceWidth = pSourceWidth;
		mSourceHeight = pSourceHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getSourceX() {
		return mSourceX;
	}

	public int getSourceY() {
		return mSourceY;
	}

	public int getSourceWidth() {
		return mSourceWidth;
	}

	public int getSourceHeight() {
		return mSourceHeight;
	}
}
