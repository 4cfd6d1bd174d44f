/*
 * Builds a character face from stacked sprite layers on an AndEngine scene, switches the face
 * together with a randomly chosen voice line, and animates blinking and mouth movement on a timer.
 * Everything is static: init stores the engine and the shared name-to-sprite map, initFaceSet
 * creates every layer hidden, setFaceAnimation registers a 0.1 s repeating timer, and
 * playVoiceAndFaceChange plays a voice through the caller's callback, shows frame 0 of the chosen
 * set's eye and mouth, and points the timer at that set's frame arrays. setVisible and setFaceSet
 * re-apply which layers are shown from the current set and the visibility flag.
 */
package net.evlevo.android.andengine;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

/**
 * 「AndEngine上で複数の表情差分をレイヤー合成して表現するシステム」を実装するクラス。
 * 
 *
 */
public class FaceAnimManager {
	
	/// Engine
	private static Engine mEngine = null;
	
	/// 表情差分スプライトの集合体（setVisibleを操作するのでここで保持）
	private static HashMap<String, Sprite> spriteBank = null;
	
	/**
	 * 音声キーと表情定義の1セット。
	 * 
	 *
	 */
	public static class FaceAndVoiceSet {
		public String voiceKey;
		public FaceDef faceSet;
		
		public FaceAndVoiceSet(String voiceKey_, FaceDef faceSet_) {
			voiceKey = voiceKey_;
			faceSet =  faceSet_;
		}
	}
	
	/**
	 * 表情パラメータ（目・口・その他のレイヤー名と、目を閉じているかどうか）。
	 * 
	 *
	 */
	public static class FaceDef {
		
		public String[] eye;
		public String[] mouth;
		public String[] other;
		
		/**
		 * When true the timer skips blinking, so the eye layer stays at eye[0].
		 */
		public boolean isEyeClosed = false;
		
		public FaceDef(String[] eye_, String[] mouth_, String[] other_, boolean isEyeClosed_) {
			eye = eye_;
			mouth = mouth_;
			other = other_;
			isEyeClosed = isEyeClosed_;
		}
		
		/**
		 * Builds a set with a single eye frame and the closed flag, so this face never blinks.
		 */
		public static FaceDef getFaceDefWithEyeClose(String eye_, String[] mouth_, String[] other_) {
			return new FaceDef(
					new String[]{eye_}
					, mouth_
					, other_
					, true
					);
		}
		
	}
	// ////////////////////////////////////////
	// ////////////////////////////////////////
	// 目パチとか口パクとかの定数的なもの
	private static final int eyeAnimRate = 33;
	/**
	 * The blink check runs on every 11th timer tick (about every 1.1 s) and starts a blink when a
	 * roll of 0 to 99 is below eyeAnimRate, so on 33 of 100 rolls.
	 */
	private static final int eyeAnimFreq = 11;
	private static boolean eyeAnimated = false;
	private static int eyeAnimCurrentFrame = 0;
	private static final int eyeAnimMaxFrame = 4;
	/**
	 * The mouth check runs every 3rd tick (0.3 s) and starts a cycle on 80 of 100 rolls.
	 */
	private static final int mouthAnimRate = 80;
	private static final int mouthAnimFreq = 3;
	private static boolean mouthAnimated = false;
	private static int mouthAnimCurrentFrame = 0;
	/**
	 * Tick counter of the face timer; the modulo checks for blinking and mouth movement are based
	 * on it.
	 */
	private static int faceAnimFrame = 0;
	
	private static int currentFaceIndex = 0;
	/**
	 * Frame arrays of the current set, replaced by playVoiceAndFaceChange and read by the timer;
	 * the timer reads them only once currentFaceAndVoiceSet is non-null.
	 */
	private static String[] smEyeAnimNames;
	private static String[] smMouthAnimNames;
	/**
	 * Each name that initFaceSet attached; setFaceSet hides exactly these sprites.
	 */
	private static ArrayList<String> smFaceSpriteNames = new ArrayList<String>();
	
	/**
	 * AndEngineとFaceAnimManagerの初期化。
	 * スプライトバンクの設定もこの中で行う。
	 * 
	 * @param engine
	 * @param spriteBank_ 
	 */
	private static boolean inited = false;
	/**
	 * Must run before setFaceAnimation, which checks the flag, and before initFaceSet, which uses
	 * spriteBank without checking.
	 */
	public static void init(Engine engine, HashMap<String, Sprite> spriteBank_) {
		mEngine = engine;
		spriteBank = spriteBank_;
		inited = true;
	}
	
	/**
	 * faceAnimSetsの初期化。
	 * 全表情セットのスプライトを最初に読み込み、非表示にしてシーンに追加する。
	 */
	public static void initFaceSet(Entity mainScene, FaceAndVoiceSet[][] initset) {
		for(FaceAndVoiceSet[] voiceSets_ : initset) {
			for(FaceAndVoiceSet voiceSet_ : voiceSets_) {
				FaceDef faceDef_ = voiceSet_.faceSet;
				for(String other_ : faceDef_.other) {
					// A name used by several sets is loaded and attached once, so putSpriteBank's
					// duplicate-key exception is not reached from here.
					if (!spriteBank.containsKey(other_)) {
						try {
							Sprite sprite = putSpriteBank(spriteBank,other_);
							sprite.setVisible(false);
							mainScene.attachChild(sprite);
							smFaceSpriteNames.add(other_);
						} catch  (NullPointerException ne) {
							// Turns a null failure while creating or attaching the sprite into an
							// exception that names the layer.
							throw new IllegalStateException("face(other)「"
									+ other_ +"」の処理時にNullPointerでました。");
						}
					}
				}
				for(String eye_ : faceDef_.eye) {
					if (!spriteBank.containsKey(eye_)) {
						try {
							Sprite sprite = putSpriteBank(spriteBank, eye_);
							sprite.setVisible(false);
							mainScene.attachChild(sprite);
							smFaceSpriteNames.add(eye_);
						} catch  (NullPointerException ne) {
							throw new IllegalStateException("face(eye)「"
									+ eye_ +"」の処理時にNullPointerでました。");
						}
					}
				}
				for(String mouth_ : faceDef_.mouth) {
					if (!spriteBank.containsKey(mouth_)) {
						try {
							final Sprite sprite = putSpriteBank(spriteBank,mouth_); 
							sprite.setVisible(false);
							mainScene.attachChild(sprite);
							smFaceSpriteNames.add(mouth_);
						} catch  (NullPointerException ne) {
							throw new IllegalStateException("face(mouth)「"
									+ mouth_ +"」の処理時にNullPointerでました。");
						}
					}
				}
			}
		}
	}
	
	private static FaceAndVoiceSet currentFaceAndVoiceSet = null;

	/**
	 * 表情セットを変更する。
	 * 全表情差分を非表示にしてから、表示中なら指定セットの目・口の先頭フレームとその他のレイヤーを表示する。
	 * セットがまだ無い（null）ときは非表示にするだけ。
	 */
	public static void setFaceSet(FaceAndVoiceSet faceSet) {
		
		// Hides every registered layer first, so layers from the previous set don't remain under
		// the new one.
		for(String smFaceSpriteName : smFaceSpriteNames) {
			spriteBank.get(smFaceSpriteName).setVisible(false);
		}
		
		if (isVisible && faceSet != null) {
			// Only frame 0 of eye and mouth is shown; the timer switches to later frames.
			spriteBank.get(faceSet.faceSet.eye[0]).setVisible(true);
			spriteBank.get(faceSet.faceSet.mouth[0]).setVisible(true);
			for(String other_ : faceSet.faceSet.other) {
				spriteBank.get(other_).setVisible(true);
			}
		}
	}
	
	/**
	 * 音声再生処理を外部化するためのインタフェース。
	 *
	 */
	public static interface PlayCallback {
		public void play(String voiceKey);
	};
	public static class PlayBridge implements PlayCallback {

		@Override
		public void play(String voiceKey) {
		}
		
	}
	
	/**
	 * 現在音声再生を行っているかどうか判定するインタフェース。
	 * 音声再生チェックを外部化する。（音声再生完了ごとにコールバックされるのではなく、口パク時に毎回チェックされる）
	 *
	 */
	public static interface IsSpeakingCallback {
		public boolean isSpeaking();
	};
	public static class IsSpeakingCheckerBridge implements IsSpeakingCallback {
		public boolean isSpeaking() {
			return false;
		}
	}
	
	/**
	 *  口パク・目パチ処理のための、表情更新タイマーを登録する。
	 *  
	 * @param callback
	 */
	public static void setFaceAnimation(final IsSpeakingCallback callback) {
		
		if (!inited) {
			throw new IllegalStateException("FaceAnimManager : 初期化されていません。");
		}
		
	    // Repeating 0.1 s handler; all blink and mouth state lives in the static fields, so it
	    // works on whichever set was chosen last.
	    TimerHandler faceAnim = new TimerHandler(0.1f, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				
				faceAnimFrame++;
				
				// 0.1秒ごとに目パチ・口パク処理
				
				if (isVisible && currentFaceAndVoiceSet != null) {
					if (!currentFaceAndVoiceSet.faceSet.isEyeClosed) { // 目パチ表現を行うか確認
						if (eyeAnimated) { // 目パチ再生中
							eyeAnimCurrentFrame++;
							
							// With three eye frames, the ticks after a blink starts show eye[1],
							// then eye[2], then the counter reaches 3 and eye[0] is restored; a
							// single-frame array restores eye[0] on the first tick.
							if (eyeAnimCurrentFrame < smEyeAnimNames.length) {
								for(String smEyeAnimName : smEyeAnimNames){
									spriteBank.get(smEyeAnimName).setVisible(false);
								}
								spriteBank.get(smEyeAnimNames[eyeAnimCurrentFrame]).setVisible(true);
							} else {
								eyeAnimated = false;
								for(String smEyeAnimName : smEyeAnimNames) {
									spriteBank.get(smEyeAnimName).setVisible(false);
								}
								spriteBank.get(smEyeAnimNames[0]).setVisible(true);
							}
							
						} else {
							// 目パチ未再生
							if ((faceAnimFrame % eyeAnimFreq == 0)) {
								// (int)(Math.random()*100) gives 0 to 99.
								int rand = (int)(Math.random()*100);
								if (rand < eyeAnimRate) {
									eyeAnimated = true;
									eyeAnimCurrentFrame = 0;
								}
							}
						}
					}
					
					// Frames advance only while the callback reports speaking; otherwise the else
					// branch runs and may reset the cycle to frame 0 every third tick without
					// changing which mouth sprite is visible.
					if (mouthAnimated && callback.isSpeaking()) {
						mouthAnimCurrentFrame++;
						
						if (mouthAnimCurrentFrame < smMouthAnimNames.length) {
							for(String smMouthAnimName : smMouthAnimNames){
								spriteBank.get(smMouthAnimName).setVisible(false);
							}
							spriteBank.get(smMouthAnimNames[mouthAnimCurrentFrame]).setVisible(true);
						} else {
							mouthAnimated = false;
							for(String smMouthAnimName : smMouthAnimNames) {
								spriteBank.get(smMouthAnimName).setVisible(false);
							}
							spriteBank.get(smMouthAnimNames[0]).setVisible(true);
						}
						
					} else {
						// 口パク未再生
						if ((faceAnimFrame % mouthAnimFreq == 0)) {
							int rand = (int)(Math.random()*100);
							if (rand < mouthAnimRate) {
								mouthAnimated = true;
								mouthAnimCurrentFrame = 0;
							}
						}
					}
				}
			}
		});
	    mEngine.registerUpdateHandler(faceAnim);
	}
	
	/**
	 * 同じシーンで直前と同じボイスが続かないように、ランダムにボイスのインデックスを取得する。
	 * @param voiceKeis
	 * @return
	 */
	private static HashMap<String, String> latestSelectedVoices = new HashMap<String, String>();
	/**
	 * Picks a random index and, if it names the key last played for this scene, moves to the next
	 * index, wrapping at the end. With keys {a,b,c} and last "c", a roll of 2 becomes 3 and wraps
	 * to 0, giving "a". An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static int getRandomFxKeyWithoutDoubles(String sceneNo, String[] voiceKeis) {
		int selectedNo = 0;
		// A single key always returns 0 and is not recorded for the scene.
		if (voiceKeis.length == 1) {
			selectedNo = 0;
		} else {
			selectedNo = (int) (Math.random() * voiceKeis.length);
			
			if (latestSelectedVoices.containsKey(sceneNo)
					&& voiceKeis[selectedNo].equals(
							latestSelectedVoices.get(sceneNo))) {
				selectedNo++;
				if (selectedNo >= voiceKeis.length) {
					selectedNo = 0;
				}
			}
			// Stored per scene name, so different scenes avoid repeats independently.
			latestSelectedVoices.put(sceneNo, voiceKeis[selectedNo]);
		}
		
		return selectedNo;
	}
	
	/**
	 * 表情・音声セットの配列から音声キーの配列を取り出す。
	 */
	public static String[] getVoiceKeis(FaceAndVoiceSet[] voiceSets) {
		// Keeps the order of voiceSets, so the returned index also selects the matching face set.
		final ArrayList<String> arr =  new ArrayList<String>();
		for(FaceAndVoiceSet voiceSet : voiceSets) {
			arr.add(voiceSet.voiceKey);
		}
		return arr.toArray(new String[arr.size()]);
	}
	
	public static int playRandomFxAndGetIndex(Context context, String sceneName, FaceAndVoiceSet[] voiceSets, PlayCallback callback) {
		// The voice is played before the caller receives the index.
		int selectedNo = getRandomFxKeyWithoutDoubles(sceneName, getVoiceKeis(voiceSets));
		callback.play(voiceSets[selectedNo].voiceKey);
		return selectedNo;
	}
	
	public static void playRandomFxWithoutDoubles(Context context, String sceneName, String[] voiceKeys, PlayCallback callback) {
		int selectedNo = getRandomFxKeyWithoutDoubles(sceneName,voiceKeys);
		callback.play(voiceKeys[selectedNo]);
	}
	
	/**
	 * 現在のシーンの表情セットをランダムに選択して音声を再生し、表情を切り替える。
	 * @param context
	 * @param sceneName
	 * @param voiceSets
	 * @param callback
	 */
	public static void playVoiceAndFaceChange(Context context, String sceneName, FaceAndVoiceSet[] voiceSets, PlayCallback callback) {
		
		// The index chosen for the voice also selects the face, so voice and face always match.
		currentFaceIndex = playRandomFxAndGetIndex(context, sceneName, voiceSets, callback);
		currentFaceAndVoiceSet = voiceSets[currentFaceIndex];
		setFaceSet(currentFaceAndVoiceSet);
		
		// eye 0を表示フラグどおりにする
		smEyeAnimNames = voiceSets[currentFaceIndex].faceSet.eye;
		// eyeAnimated is not reset here, so a blink in progress continues on the new set's frames,
		// with its counter checked against the new array length.
		for(String smEyeAnimName : smEyeAnimNames) {
			spriteBank.get(smEyeAnimName).setVisible(false);
		}
		// Keeps frame 0 hidden while the visibility flag is off, so a face change doesn't reveal
		// the face.
		spriteBank.get(smEyeAnimNames[0]).setVisible(isVisible);
		
		// mouth 0を表示フラグどおりにする
		smMouthAnimNames = voiceSets[currentFaceIndex].faceSet.mouth;
		for(String smMouthAnimName : smMouthAnimNames) {
			spriteBank.get(smMouthAnimName).setVisible(false);
		}
		spriteBank.get(smMouthAnimNames[0]).setVisible(isVisible);
	}
	
	/**
	 * 現在のシーンの表情セットをランダムに選択して音声を再生し、表情を切り替える（レア版セット付き）。
	 * voiceSetsRareは現在使われず、常にvoiceSetsNormalから選択する。
	 * @param context
	 * @param sceneName
	 * @param voiceSetsNormal
	 * @param voiceSetsRare
	 * @param callback
	 */
	public static void playVoiceAndFaceChange(Context context, String sceneName, FaceAndVoiceSet[] voiceSetsNormal, FaceAndVoiceSet[] voiceSetsRare, PlayCallback callback) {
		
		// Voices and faces come only from voiceSetsNormal, so indices and repeat tracking refer to
		// that array.
		FaceAndVoiceSet[] voiceSets = voiceSetsNormal;
		
		currentFaceIndex = playRandomFxAndGetIndex(context, sceneName, voiceSets, callback);
		currentFaceAndVoiceSet = voiceSets[currentFaceIndex];
		setFaceSet(currentFaceAndVoiceSet);
		
		// eye 0を表示フラグどおりにする
		smEyeAnimNames = voiceSets[currentFaceIndex].faceSet.eye;
		for(String smEyeAnimName : smEyeAnimNames) {
			spriteBank.get(smEyeAnimName).setVisible(false);
		}
		spriteBank.get(smEyeAnimNames[0]).setVisible(isVisible);
		
		// mouth 0を表示フラグどおりにする
		smMouthAnimNames = voiceSets[currentFaceIndex].faceSet.mouth;
		for(String smMouthAnimName : smMouthAnimNames) {
			spriteBank.get(smMouthAnimName).setVisible(false);
		}
		spriteBank.get(smMouthAnimNames[0]).setVisible(isVisible);
	}

	/**
	 * 表示フラグ
	 */
	private static boolean isVisible = true;

	/**
	 * 口パク・目パチが実行中のものであっても、この値のセットで表情の表示状態を設定する。
	 * @param visible
	 */
	public static void setVisible(boolean visible) {
		isVisible = visible;
		// Turning visibility on shows frame 0 of eye and mouth even during a blink; the timer
		// continues from its current counters.
		setFaceSet(currentFaceAndVoiceSet);
	}
	
	
	// テクスチャパックのトリム余白を考慮してスプライトを生成する
	public static Sprite getSprite(String region_name) {
		// Places the sprite with both offsets at 0.
		return AndEngineUtils.getSpriteByPsdPosWithTexPackTrimMargin(region_name,0,0);
	}

	/**
	 * スプライトを登録し、非表示にしてエンティティに追加する。
	 */
	public  Sprite initSpriteAndHide(Entity mainScene, String name) {
		// Unlike initFaceSet, this throws on a name that is already registered and doesn't add the
		// name to smFaceSpriteNames, so setFaceSet never hides this sprite.
		final Sprite sprite = putSpriteBank(spriteBank,name);
		sprite.setVisible(false);
		mainScene.attachChild(sprite);
		return sprite;
	}

	/**
	 * spriteBankにスプライトを登録します。
	 * 同じキーでの再登録は登録済みキーをログに出した上で例外を出します。
	 */
	public static Sprite putSpriteBank(HashMap<String, Sprite> spriteBank, String key) {
		if (!spriteBank.containsKey(key)) {

			Sprite sprite = getSprite(key);
			spriteBank.put(key, sprite);
			return sprite;
		} else {

			// Logs every registered key before throwing, so the colliding name can be found among
			// them.
			for(String sch : spriteBank.keySet()){
				flog( "【初期化時エラーチェック】"+sch);
			}
			
			throw new IllegalStateException(
					"すでに存在するキーを登録しようとしました！fileName="+key);
		}
	}	
	
	// ///////////////////////////////////
	// ロギングするヤツ
	public static String logCatTag = "NOWCHECKING";
	public static void flog(final String msg) {
		// Logs at warning level under the changeable logCatTag.
		Log.w(logCatTag, msg);
	}
	
}
