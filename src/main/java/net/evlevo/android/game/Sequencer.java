/*
 * Runs a start callback and then a list of timed steps, polling on the main looper every
 * intervalMillis. Each tick reports the fraction of the current step's duration that has passed,
 * and once that time runs out it calls finish and moves to the next step.
 */
package net.evlevo.android.game;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 時間で進むシーケンスをメインスレッドで順に実行する。
 * 
 *
 */
public class Sequencer {

	public static interface StartSequence {
		public void run();
	}

	public static interface SequenceCallback {
		/// percentageは0.0～1.0までの進捗
		public void update(float percentage);
		public void finish();
	}

	public static class Sequence {
		int durationMillis;
		SequenceCallback callback;

		public Sequence(int durationMillis_, SequenceCallback callback_) {
			durationMillis = durationMillis_;
			callback = callback_;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int intervalMillis;
	private final StartSequence startSequence;
	private final Sequence[] sequences;

	private boolean playing = false;
	private int currentIndex = 0;
	private long currentStartMillis = 0;

	public Sequencer(int intervalMillis_, StartSequence startSequence_, Sequence... sequences_) {
		intervalMillis = intervalMillis_;
		startSequence = startSequence_;
		sequences = sequences_;
	}

	/**
	 * 開始コールバックを呼んで、最初のシーケンスから進める。
	 */
	public void start() {
		playing = true;
		currentIndex = 0;
		startSequence.run();
		currentStartMillis = SystemClock.uptimeMillis();
		// The clock starts after the start callback returns, so the callback's running time is not
		// counted in the first step.
		handler.postDelayed(step, intervalMillis);
	}

	public boolean isPlaying() {
		return playing;
	}

	private final Runnable step = new Runnable() {
		public void run() {
			Sequence sequence = sequences[currentIndex];
			long elapsed = SystemClock.uptimeMillis() - currentStartMillis;
			if (elapsed < sequence.durationMillis) {
				// Runs only while time remains, so update always sees values below 1.0: with a
				// 1000 ms step and a 100 ms interval it gets about 0.1 to 0.9, and the next tick
				// calls finish instead.
				sequence.callback.update((float) elapsed / sequence.durationMillis);
			} else {
				// 時間切れ：終了処理をして次のシーケンスへ
				sequence.callback.finish();
				currentIndex++;
				if (currentIndex >= sequences.length) {
					playing = false;
					return;
				}
				// The next step's clock restarts at this tick, so its first update comes one
				// interval later.
				currentStartMillis = SystemClock.uptimeMillis();
			}
			handler.postDelayed(this, intervalMillis);
		}
	};
}
