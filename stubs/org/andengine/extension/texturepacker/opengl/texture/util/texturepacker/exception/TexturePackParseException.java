// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception;

public class TexturePackParseException extends Exception {
	public TexturePackParseException(Throwable pCause) {
		super(pCause);
	}
}
