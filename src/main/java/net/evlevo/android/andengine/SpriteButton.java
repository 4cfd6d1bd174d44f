/*
 * Maps a touch to the first listed button whose bank sprite is visible and contains the point, and
 * calls its listener only on action down.
 */
package net.evlevo.android.andengine;

import java.util.HashMap;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

/**
 * スプライトバンクのスプライト（ファイル名で引く）をボタンとして扱う。
 */
public class SpriteButton {
	
	/**
	 * ボタンが押されたときのコールバック。
	 */
	public static interface OnPressListener {
		public void pressed();
	}
	
	private String fileName;
	private OnPressListener listener;
	
	public SpriteButton(String fileName_, OnPressListener listener_) {
		fileName = fileName_;
		listener = listener_;
	}
	
	/**
	 * 表示中のボタンのスプライト上のタッチはそのボタンのもの。押下ならpressed()を呼ぶ。
	 * @return ボタンがタッチを取ったらtrue（タップやドラッグは始めない）
	 */
	public static boolean dispatcher(HashMap<String, Sprite> spriteBank, TouchEvent event, SpriteButton[] buttons) {
		for(SpriteButton button : buttons) {
			Sprite sprite = spriteBank.get(button.fileName);
			// Hidden sprites let touches pass on to later buttons; every button's file name must
			// be in the bank.
			if (sprite.isVisible() && sprite.contains(event.getX(), event.getY())) {
				if (event.isActionDown()) {
					button.listener.pressed();
				}
				// Also returns true for move and up inside a visible button, so the whole gesture
				// stays with that button.
				return true;
			}
		}
		return false;
	}
	
}
