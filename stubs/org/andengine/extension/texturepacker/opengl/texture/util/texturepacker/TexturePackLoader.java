// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Reads a TexturePacker XML asset into its regions, keyed by source file name. */
public class TexturePackLoader {
	private final AssetManager mAssetManager;

	public TexturePackLoader(AssetManager pAssetManager) {
		mAssetManager = pAssetManager;
	}

	/**
	 * Unlike AndEngine, whose loader also loads the packed texture and returns a TexturePack, this
	 * stub only parses the XML regions into a map keyed by src.
	 */
	public HashMap<String, TexturePackTextureRegion> loadFromAsset(String pAssetPath) throws TexturePackParseException {
		HashMap<String, TexturePackTextureRegion> regions = new HashMap<String, TexturePackTextureRegion>();
		try (InputStream in = mAssetManager.open(pAssetPath)) {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("textureregion");
			for (int k = 0; k < list.getLength(); k++) {
				Element e = (Element) list.item(k);
				regions.put(e.getAttribute("src"), new TexturePackTextureRegion(
						i(e, "width"), i(e, "height"), i(e, "srcx"), i(e, "srcy"), i(e, "srcwidth"), i(e, "srcheight")));
			}
		} catch (Exception e) {
			throw new TexturePackParseException(e);
		}
		return regions;
	}

	private static int i(Element pElement, String pName) {
		return Integer.parseInt(pElement.getAttribute(pName));
	}
}
