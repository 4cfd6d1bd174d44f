/*
 * Plays a randomly picked sound for a scene, avoiding an immediate repeat of that scene's previous
 * pick, then stores a true preference flag for the played key. The picker reads and updates a
 * static per-scene map of last-picked keys, so repeat avoidance spans calls.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import net.evlevo.android.game.SoundManager;
import net.evlevo.android.utils.Utils;

public class AppUtils {
	private static final Handler handler = new Handler();
	/**
	 * Scene key to the last key picked for it.
	 */
	private static HashMap<String, String> latestSelectedVoices = new HashMap<String, String>();
	
	public static void playRandomFxWithoutDoubles(Context context, String sceneKey, String[] voiceKeis){
		int selectedIndex = getRandomFxKeyWithoutDoubles(sceneKey, voiceKeis);
		// The context must be an Activity, or the cast throws.
		SoundManager.setSoundWithNoLoop((Activity)context, Utils.R(context, "raw", voiceKeis[selectedIndex]));
		Utils.setPref(context, "achieves_costume_"+voiceKeis[selectedIndex], true);
	}
	public static int getRandomFxKeyWithoutDoubles(String sceneKey, String[] voiceKeis){
		int selectedIndex;
		if(voiceKeis.length==1){
			selectedIndex = 0;
		}else{
			selectedIndex = (int)(Math.random() * voiceKeis.length);
			if(latestSelectedVoices.containsKey(sceneKey)){
				if(voiceKeis[selectedIndex].equals(latestSelectedVoices.get(sceneKey))){
					// A repeat moves to the next index, wrapping to 0: with three keys and index 2
					// repeating, the result is 0.
					selectedIndex++;
					if(selectedIndex>=voiceKeis.length){
						selectedIndex = 0;
					}
				}
			}
			// A single-key array returns early, so its scene is never recorded here.
			latestSelectedVoices.put(sceneKey, voiceKeis[selectedIndex]);
		}
		return selectedIndex;
	}
}
