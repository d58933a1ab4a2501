package es.meltelin.galacticonquerlite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The part of the host a device supplies: a surface whose holder hands out a Canvas over a
 * Bitmap the size of the view, and whose callbacks the run fires.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	/**
	 * One holder per view, so the callbacks the game adds are the ones create fires.
	 */
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public Holder holder() {
		return holder;
	}

	public class Holder implements SurfaceHolder {
		/**
		 * Copy-on-write so a callback may be added or removed while create iterates.
		 */
		private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();
		private Bitmap bitmap;
		/**
		 * Counts posted frames; volatile so a count written on one thread is seen on another.
		 */
		public volatile int frames;
		/** False while the surface can't be drawn on: lockCanvas then hands out nothing. */
		public volatile boolean ready = true;

		public Set<Callback> callbacks() {
			return callbacks;
		}

		/** What a device does when the surface is ready. */
		public void create() {
			// Created, then changed with the view's size, in that order for each callback.
			for (Callback c : callbacks) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
			}
		}

		/** Writes the last drawn frame as a PNG. */
		public synchronized void save(File file) throws Exception {
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}

		/**
		 * x and y must lie inside the last drawn bitmap.
		 */
		public synchronized int pixel(int x, int y) {
			return bitmap.getPixel(x, y);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			if (!ready) {
				return null;
			}
			// A new bitmap only when the view's size changed, so the last frame's pixels stay
			// readable between frames.
			if (bitmap == null || bitmap.getWidth() != view.getWidth() || bitmap.getHeight() != view.getHeight()) {
				bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// A device's surface refuses a canvas it did not hand out
			if (canvas == null) {
				throw new IllegalArgumentException("canvas object must be the same instance that was previously returned by lockCanvas");
			}
			frames++;
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}

		@Override
		public Surface getSurface() {
			// No real Surface exists here.
			return null;
		}
	}
}
