/*
 * Checks AndEngineUtils against the texture pack assets: a loaded pack places a named sprite, the
 * sprite bank accepts each name once, unknown sprite and layer names throw IllegalStateException
 * naming them, and a missing pack throws TexturePackParseException.
 */
package net.evlevo.android.andengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sprite bank and texture pack rules that both scenes rest on. */
@RunWith(RobolectricTestRunner.class)
public class AndEngineUtilsTest {

	/**
	 * fail throws an AssertionError, which the catch does not take, so a call that returns
	 * normally fails the test.
	 */
	static void assertThrowsNaming(String name, Runnable call) {
		try {
			call.run();
			fail(name);
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(name));
		}
	}

	@Test
	public void texturePacksPlaceSpritesAndBankRefusesDoublesAndUnknownNames() throws Exception {
		AndEngineUtils.init(RuntimeEnvironment.getApplication().getAssets(), null);
		AndEngineUtils.addTexturePackByAsset("gfx/spritesheets/", new String[]{"texpack5.xml"});
		AndEngineUtils.initSpriteBank();
		// The texture pack places this sprite so that it covers the point (360, 500).
		assertTrue(AndEngineUtils.putSpriteBank("top_hitrect_titty.png").contains(360, 500));
		assertThrowsNaming("top_hitrect_titty.png", () -> AndEngineUtils.putSpriteBank("top_hitrect_titty.png"));
		assertThrowsNaming("flip_panty_pink.png", () -> AndEngineUtils.getSpriteBySpriteBank("flip_panty_pink.png"));
		assertThrowsNaming("flip_panty_pink.png", () -> AndEngineUtils.putSpriteBank("flip_panty_pink.png"));
		assertThrowsNaming("sceneNone", () -> AndEngineUtils.getLayer("sceneNone"));
		// Of the four putSpriteBank calls only the first added an entry; calls that throw leave
		// the bank as it was.
		assertEquals(1, AndEngineUtils.getSpriteBank().size());
	}

	@Test(expected = TexturePackParseException.class)
	public void unreadableTexturePackThrows() throws Exception {
		AndEngineUtils.init(RuntimeEnvironment.getApplication().getAssets(), null);
		AndEngineUtils.addTexturePackByAsset("gfx/", new String[]{"no_such_pack.xml"});
	}
}
