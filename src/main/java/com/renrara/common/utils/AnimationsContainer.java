package com.renrara.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Offers frame-by-frame animations built from bitmap files in internal storage, which can be stopped immediately.
 * 
 *         File usage:
 *         AnimationsContainer.getInstance().createFrameByFrameAnimation(<imageview>, <list of frame file paths>, <frames per second (e.g.: 25)>).start();
 */
public class AnimationsContainer {
	/** Log tag to use in this class */
	private static final String LOG_TAG = AnimationsContainer.class.getName();

	private static AnimationsContainer mInstance;

	/** Default frame rate */
	public int DEFAULT_FPS = 30;

	private AnimationsContainer() {
	}

	/**
	 * Singletone instance of this class
	 * 
	 * @return the shared instance
	 */
	public static AnimationsContainer getInstance() {
		// Created lazily on the first call and reused for every later call.
		if (null == mInstance) {
			mInstance = new AnimationsContainer();
		}
		return mInstance;
	}

	/**
	 * @param imageView the view that shows the frames
	 * @param framesFilePaths paths of the frame files in internal storage
	 * @param fps frames per second
	 * @return a new animation, not yet started
	 */
	public FramesSequenceAnimation createFrameByFrameAnimation(final ImageView imageView, List<String> framesFilePaths, int fps) {
		return new FramesSequenceAnimation(imageView, framesFilePaths, fps);
	}

	/** Interface definition for a callback to be invoked when Animation stopped. */
	public interface OnAnimationStoppedListener {
		public void animationStopped();
	}

	/**
	 * This class should be used in the following manner: ImageView imageView = findViewById(...) - should be done from UI Thread FramesSequenceAnimation animation =
	 * AnimationsContainer.getInstance().createFrameByFrameAnimation(imageView, framePaths, fps); animation.start();
	 */
	public class FramesSequenceAnimation {
		private Handler mHandler;

		private List<String> mFrames;
		private int mIndex;
		private boolean mIsRunning;
		private boolean mShouldRun;
		/** Because of performance improvement for Android >= API_Level_11 */
		private BitmapFactory.Options mBitmapOptions;
		private Bitmap mBitmap = null;
		private SoftReference<ImageView> mSoftReferenceImageView;
		private int mDelayMillis;
		private OnAnimationStoppedListener mOnAnimationStoppedListener;

		public FramesSequenceAnimation(ImageView imageView, List<String> framePaths, int fps) {
			// Binds to the looper of the constructing thread, so every frame runs on that thread.
			mHandler = new Handler();
			mFrames = framePaths;
			// Starts at -1 so the first call to getNextFramePath returns frame 0.
			mIndex = -1;
			mSoftReferenceImageView = new SoftReference<>(imageView);
			mShouldRun = false;
			mIsRunning = false;
			// Integer division, e.g. 30 fps gives a 33 ms delay. An fps of zero throws
			// ArithmeticException.
			mDelayMillis = 1000 / fps;

			// framePaths must hold at least one entry. Frame 0 is shown before the reuse options
			// exist, because the reuse bitmap copies its size and config. Without frame 0 there is
			// no reuse bitmap.
			Bitmap frame0 = Tools.loadBitmapFromInternalStorage(imageView.getContext(), framePaths.get(0), mBitmapOptions);
			Log.w(LOG_TAG, "frame0 is null: " + (frame0 == null ? "True" : "False"));
			imageView.setImageBitmap(frame0);

			// On Android >= 3.0
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && frame0 != null) {
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				// Create an empty bitmap and reuse it for BitmapFactory options when load the frames
				mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
				mBitmapOptions = new BitmapFactory.Options();
				mBitmapOptions.inBitmap = mBitmap;
				mBitmapOptions.inMutable = true;
				mBitmapOptions.inSampleSize = 1;
			}
		}

		private String getNextFramePath() {
			// Wraps back to 0 after the last frame, so the sequence loops until stopped.
			mIndex++;
			if (mIndex >= mFrames.size()) {
				mIndex = 0;
			}
			return mFrames.get(mIndex);
		}

		/**
		 * Starts showing the frames in a loop until {@link #stop()} is called or the image view is gone.
		 */
		public synchronized void start() {
			mShouldRun = true;
			// A second start only keeps an existing loop alive. It never posts a second runnable.
			if (mIsRunning) return;

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ImageView imageView = mSoftReferenceImageView.get();
					// stop() takes effect on the next tick. The listener also fires when the
					// soft-referenced view has been collected.
					if (!mShouldRun || imageView == null) {
						mIsRunning = false;
						if (mOnAnimationStoppedListener != null) {
							mOnAnimationStoppedListener.animationStopped();
						}
						return;
					}

					mIsRunning = true;
					// The next tick is posted before this frame is decoded, so decode time does
					// not add to the delay.
					mHandler.postDelayed(this, mDelayMillis);

					// While the view is hidden, ticks keep coming but the frame index does not
					// advance.
					if (imageView.isShown()) {
						String framePath = getNextFramePath();

						if (mBitmap != null) { // so Build.VERSION.SDK_INT >= HONEYCOMB
							Bitmap bitmap = null;
							try {
								bitmap = Tools.loadBitmapFromInternalStorage(imageView.getContext(), framePath, mBitmapOptions);
							} catch (Exception e) {
								Log.e(LOG_TAG, "Load bitmap error!", e);
							}

							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								// Decodes the frame again without the reuse bitmap, which is released below.
								mBitmapOptions.inBitmap = null;
								imageView.setImageBitmap(Tools.loadBitmapFromInternalStorage(imageView.getContext(), framePath, mBitmapOptions));
								// Once mBitmap is null, later frames take the branch without a
								// reuse bitmap.
								mBitmap.recycle();
								mBitmap = null;
							}
						} else {
							imageView.setImageBitmap(Tools.loadBitmapFromInternalStorage(imageView.getContext(), framePath, mBitmapOptions));
						}
					}
				}
			};

			mIsRunning = true;
			mHandler.post(runnable);
		}

		public synchronized void stop() {
			mShouldRun = false;
		}
	}
}
