// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/** Ticks its update handlers every 20 ms on the main looper while started. */
public class Engine {
	private final Camera mCamera;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float seconds = (now - mLastTick) / 1000f;
			mLastTick = now;
			// A copy, so a handler may unregister itself.
			for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
				// Handlers run on the main thread here; real AndEngine runs them on its own update
				// thread.
				handler.onUpdate(seconds);
			}
			mHandler.postDelayed(this, 20);
		}
	};

	public Engine(EngineOptions pOptions) {
		mCamera = pOptions.getCamera();
	}

	public void start() {
		stop();
		mLastTick = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTick, 20);
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
	}

	public void registerUpdateHandler(IUpdateHandler pHandler) {
		mUpdateHandlers.add(pHandler);
	}

	public void unregisterUpdateHandler(IUpdateHandler pHandler) {
		mUpdateHandlers.remove(pHandler);
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	/** The view's size maps onto the camera (fill policy). */
	public void onTouch(View pView, MotionEvent pEvent) {
		IOnSceneTouchListener listener = mScene == null ? null : mScene.getOnSceneTouchListener();
		if (listener != null) {
			listener.onSceneTouchEvent(mScene, new TouchEvent(
					pEvent.getX() * mCamera.getWidth() / pView.getWidth(),
					pEvent.getY() * mCamera.getHeight() / pView.getHeight(),
					pEvent.getActionMasked()));
		}
	}
}
