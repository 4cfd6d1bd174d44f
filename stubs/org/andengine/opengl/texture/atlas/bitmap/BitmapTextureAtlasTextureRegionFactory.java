// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.opengl.texture.atlas.bitmap;

public class BitmapTextureAtlasTextureRegionFactory {
	public static void setAssetBasePath(String pAssetBasePath) {
	}
}
