/*
 * Keeps one static registry, shared by all callers in the process, of texture-pack regions, named
 * layers and a sprite bank, plus the camera and a base canvas size. Callers first pass an
 * AssetManager to init and then load the pack XMLs. They then set the base size either from the
 * camera (setCameraInstance, then forceCameraInited) or from a background region. Sprites are made
 * at their region's place on the source canvas and kept by name in the bank. Layers are Entities
 * looked up by name and nested through addLayer. The last part stretches a layer vertically so
 * that a camera filled onto a view that is not 9:16 keeps the picture's aspect.
 */
package net.evlevo.android.andengine;

import android.content.res.AssetManager;
import android.util.Log;

import java.util.HashMap;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegion;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.view.RenderSurfaceView;

/**
 * AndEngineのテクスチャパック・スプライト・レイヤーまわりの共通処理。
 */
public class AndEngineUtils {
	
	/**
	 * Methods that dereference these throw NullPointerException if they are called before init and
	 * setCameraInstance.
	 */
	private static AssetManager mAssetManager = null;
	private static Camera mCamera = null;
	
	/// 基準サイズ（元キャンバスのサイズ）
	private static float baseWidth = 0;
	/**
	 * Stays 0 until forceCameraInited or initMetricsByBackgroundAndBaseSize runs;
	 * getSpriteAlignRight reads only the width.
	 */
	private static float baseHeight = 0;
	
	/// 元ファイル名 → テクスチャ領域
	private static HashMap<String, TexturePackTextureRegion> regions = new HashMap<String, TexturePackTextureRegion>();
	/// 名前付きレイヤー
	private static HashMap<String, Entity> layers = new HashMap<String, Entity>();
	/// スプライトバンク
	private static HashMap<String, Sprite> spriteBank = new HashMap<String, Sprite>();
	
	/**
	 * 初期化。前のActivityのテクスチャ領域とレイヤーは捨てる。
	 */
	public static void init(AssetManager assetManager, Engine engine) {
		// Replaces the region and layer maps but keeps the sprite bank, camera and base size;
		// initSpriteBank clears the bank separately.
		mAssetManager = assetManager;
		regions = new HashMap<String, TexturePackTextureRegion>();
		layers = new HashMap<String, Entity>();
	}
	
	public static void setCameraInstance(Camera camera) {
		mCamera = camera;
	}
	
	/**
	 * カメラのサイズを基準サイズにする。
	 */
	public static void forceCameraInited() {
		baseWidth = mCamera.getWidth();
		baseHeight = mCamera.getHeight();
	}
	
	/**
	 * path以下のテクスチャパックXMLをすべて読み込む。領域は元ファイル名で引ける。
	 */
	public static void addTexturePackByAsset(String path, String[] xmlNames) throws TexturePackParseException {
		// Needs init first, since the loader reads through the stored AssetManager; path is joined
		// to each name with nothing added, so it must end with a separator.
		TexturePackLoader loader = new TexturePackLoader(mAssetManager);
		for(String xmlName : xmlNames) {
			// Later packs overwrite entries with the same key, and a parse error stops the loop
			// with earlier packs already merged.
			regions.putAll(loader.loadFromAsset(path + xmlName));
		}
	}
	
	/**
	 * 背景画像の元キャンバスのサイズを基準サイズにする。
	 */
	public static void initMetricsByBackgroundAndBaseSize(String name) {
		TexturePackTextureRegion region = getRegion(name);
		// Uses the source size rather than the trimmed texture size, so the base is the whole
		// original canvas.
		baseWidth = region.getSourceWidth();
		baseHeight = region.getSourceHeight();
	}
	
	private static TexturePackTextureRegion getRegion(String name) {
		TexturePackTextureRegion region = regions.get(name);
		// A missing name fails here with the key in the message, rather than later as a null
		// sprite.
		if (region == null) {
			throw new IllegalStateException("テクスチャ領域がありません。fileName=" + name);
		}
		return region;
	}
	
	// ////////////////////////////////////////
	// スプライトバンク
	
	/**
	 * 空のスプライトバンクを新しく作る。
	 */
	public static void initSpriteBank() {
		spriteBank = new HashMap<String, Sprite>();
	}
	
	public static HashMap<String, Sprite> getSpriteBank() {
		return spriteBank;
	}
	
	/**
	 * キャンバス上の位置でスプライトを作って登録する。登録済みのキーは例外（FaceAnimManagerと同じ登録処理）。
	 */
	public static Sprite putSpriteBank(String name) {
		return FaceAnimManager.putSpriteBank(spriteBank, name);
	}
	
	/**
	 * putSpriteBankと同じだが、登録済みのキーは置き換える。
	 */
	public static Sprite putSpriteBankAllowDouble(String name) {
		// Positioned at the region's offset on the source canvas with no extra shift. A second
		// call for the same name replaces the bank entry, while the old sprite stays wherever it
		// was attached.
		Sprite sprite = getSpriteByPsdPosWithTexPackTrimMargin(name, 0, 0);
		spriteBank.put(name, sprite);
		return sprite;
	}
	
	public static Sprite getSpriteBySpriteBank(String name) {
		Sprite sprite = spriteBank.get(name);
		if (sprite == null) {
			throw new IllegalStateException("スプライトバンクにありません。fileName=" + name);
		}
		return sprite;
	}
	
	public static void dumpSpriteBank() {
		for(String name : spriteBank.keySet()) {
			Log.d("AndEngineUtils", "spriteBank: " + name);
		}
	}
	
	public static void setVisible(String[] names, boolean visible) {
		for(String name : names) {
			// A name not in the bank throws IllegalStateException, and sprites earlier in the
			// array keep the change already made.
			getSpriteBySpriteBank(name).setVisible(visible);
		}
	}
	
	/**
	 * スプライトを登録し、非表示にしてparentに追加する。
	 */
	public static Sprite initSpriteAndHide(Entity parent, String name) {
		Sprite sprite = putSpriteBank(name);
		sprite.setVisible(false);
		parent.attachChild(sprite);
		return sprite;
	}
	
	// ////////////////////////////////////////
	// スプライト
	
	public static Sprite getSprite(String name, float x, float y) {
		TexturePackTextureRegion region = getRegion(name);
		// The sprite takes the trimmed region's size; the region lookup is the only check on the
		// name.
		return new Sprite(x, y, region.getWidth(), region.getHeight());
	}
	
	/**
	 * 元キャンバス（PSD）上の位置（トリム余白）にx, yを足した位置のスプライト。
	 */
	public static Sprite getSpriteByPsdPosWithTexPackTrimMargin(String name, float x, float y) {
		TexturePackTextureRegion region = getRegion(name);
		// Source X and Y are where the trimmed image sat on the original canvas: a region with
		// sourceX 40 and sourceY 100, given x and y of 0, yields a sprite at (40, 100).
		return getSprite(name, region.getSourceX() + x, region.getSourceY() + y);
	}
	
	/**
	 * 基準幅の右端からmargin内側、上からmarginの位置のスプライト。bankにnameで登録する。
	 */
	public static Sprite getSpriteAlignRight(HashMap<String, Sprite> bank, String name, float margin) {
		Sprite sprite = getSprite(name, 0, margin);
		// Example: baseWidth 720, margin 20 and a sprite width of 100 give x = 600, so the right
		// edge sits 20 in from 720.
		sprite.setX(baseWidth - margin - sprite.getWidth());
		bank.put(name, sprite);
		return sprite;
	}
	
	public static void setSpriteAlignTopLeft(Sprite sprite) {
		sprite.setX(0);
		sprite.setY(0);
	}
	
	// ////////////////////////////////////////
	// レイヤー
	
	public static Entity addLayer(String name) {
		Entity layer = new Entity();
		// A repeated name replaces only the map entry; the earlier Entity stays in the scene graph
		// but can no longer be found by name.
		layers.put(name, layer);
		return layer;
	}
	
	public static Entity addLayer(Entity parent, String name) {
		Entity layer = addLayer(name);
		parent.attachChild(layer);
		return layer;
	}
	
	public static Entity addLayer(String parentName, String name) {
		// The parent must already be registered, otherwise getLayer throws before the child is
		// made.
		return addLayer(getLayer(parentName), name);
	}
	
	public static Entity getLayer(String name) {
		Entity layer = layers.get(name);
		if (layer == null) {
			throw new IllegalStateException("レイヤーがありません。name=" + name);
		}
		return layer;
	}
	
	public static Rectangle getRect(float x, float y, float w, float h, float r, float g, float b, float a) {
		Rectangle rect = new Rectangle(x, y, w, h);
		// Colour and alpha are 0 to 1 floats, as AndEngine takes them.
		rect.setColor(r, g, b);
		rect.setAlpha(a);
		return rect;
	}
	
	// ////////////////////////////////////////
	// FillResolutionPolicyの縦横比補正
	
	/**
	 * FillResolutionPolicyはカメラをビュー全体に引き伸ばすので、
	 * 絵の縦横比が実際のビューサイズで保たれるようlayerをy方向に拡縮する（上端基準）。
	 */
	public static void restoreFillResolutionPolicyHeightRatio(RenderSurfaceView view, Entity layer) {
		layer.setScaleY(getHeightRatio(view));
	}
	
	/**
	 * 補正で余る（足りない）カメラの高さ。9:16なら0。
	 */
	public static float getCurrentYShift(RenderSurfaceView view) {
		// Example: a 720 x 1280 camera and a 720 x 1000 view give a ratio of 1 / 0.78125 = 1.28,
		// so the shift is 1280 x (1 - 1.28) = -358.4. A 9:16 view gives a ratio of 1 and a shift
		// of 0.
		return mCamera.getHeight() * (1 - getHeightRatio(view));
	}
	
	private static float getHeightRatio(RenderSurfaceView view) {
		// Before layout the view reports zero size; returning 1 then leaves the layer unscaled and
		// avoids dividing by zero.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return 1;
		}
		// Pixels per camera unit across, divided by pixels per unit down; the view sizes are ints
		// but the camera sizes are floats, so the division is done in float.
		return (view.getWidth() / mCamera.getWidth()) / (view.getHeight() / mCamera.getHeight());
	}
	
}
