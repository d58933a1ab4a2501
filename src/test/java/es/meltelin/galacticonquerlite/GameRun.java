package es.meltelin.galacticonquerlite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.logic.GalacticonController;
import es.meltelin.galacticonquerlite.logic.HandlerCollection;
import es.meltelin.galacticonquerlite.view.GalacticonView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Starts the real activity in landscape with the surface a device supplies, and drives the real
 * game loop with taps. The app keeps one controller per process, so each test class runs in its
 * own JVM and starts the game once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameRun {
	protected ActivityController<GalacticonActivity> activity;
	protected GalacticonView view;
	protected ShadowGameSurface.Holder surface;

	protected void start() {
		activity = Robolectric.buildActivity(GalacticonActivity.class).setup();
		view = activity.get().findViewById(R.id.galacticon_view);
		surface = ((ShadowGameSurface) Shadow.extract(view)).holder();
		surface.create();
	}

	protected static GalacticonController controller() {
		// The private static controller, the same one across activity recreations.
		return ReflectionHelpers.getStaticField(GalacticonActivity.class, "controller");
	}

	protected static int status() {
		return ReflectionHelpers.getField(controller(), "current_status");
	}

	/** A real wait: the host's SystemClock.sleep only moves its own clock. */
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected void waitFor(String what, BooleanSupplier done) {
		// 30 seconds of real time. The failure message reports the status reached.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (status " + status() + ")");
			}
			// Idles the main looper on each pass, so UI work the game posts, such as ad
			// visibility, runs while waiting.
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		// One last idle, so work posted by the final change is done before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void waitStatus(int s) {
		waitFor("status " + s, () -> status() == s);
	}

	protected void frames(int n) {
		// Counts from the current total, so frames(0) returns after a single idle.
		int target = surface.frames + n;
		waitFor(n + " frames", () -> surface.frames >= target);
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** A two-finger move, as a pinch sends it. */
	protected void pinch(float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// The first pointer keeps id 0.
		props[1].id = 1;
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		long now = SystemClock.uptimeMillis();
		// Two pointers in a single move event.
		MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** From the start to the start menu, with a tap on the splash. */
	protected void toStartMenu() {
		start();
		frames(1);
		tap(400, 240);
		waitStatus(4);
	}

	/** Campaign, an empty slot 1 and Start: the new game's tutorial. */
	protected void toTutorial() {
		toStartMenu();
		newGame();
	}

	/** From the start menu: Campaign, an empty slot 1 and Start. */
	protected void newGame() {
		tap(400, 190);
		waitStatus(9);
		tap(290, 240);
		waitStatus(5);
		tap(400, 290);
		waitStatus(10);
	}

	/** The new game played: the tutorial left with back. */
	protected void toPlay() {
		toTutorial();
		back();
		waitStatus(0);
		frames(3);
	}

	/** Stops the game loop as a device does when the surface goes away, so a test can step it. */
	protected void pause() {
		for (SurfaceHolder.Callback c : surface.callbacks()) {
			c.surfaceDestroyed(surface);
		}
		// Gives the loop thread time to stop, so step() does not run frames alongside it.
		sleep(200);
	}

	protected void resume() {
		for (SurfaceHolder.Callback c : surface.callbacks()) {
			c.surfaceChanged(surface, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
	}

	/** Runs n frames of the paused game's current screen. */
	protected void step(int n) {
		for (int i = 0; i < n; i++) {
			// Runs the handler on the test thread. Call it only while paused, or it races the
			// loop.
			HandlerCollection.getHandler(status()).execute();
		}
	}

	/** The paused game's landed ship takes off with a press on Thrust. */
	protected void takeOff() {
		touch(MotionEvent.ACTION_DOWN, 750, 430);
		// Thrust is read by a frame, so one step must run while it is held.
		step(1);
		touch(MotionEvent.ACTION_UP, 750, 430);
	}

	/** The Menu button of the game. */
	protected void toMenu() {
		tap(740, 30);
		waitStatus(1);
		frames(6);
	}

	protected static void place(SpaceShip ship, double x, double y, double rotation, double vx, double vy) {
		ship.setX(x);
		ship.setY(y);
		ship.setRotation(rotation);
		ship.setVel_x(vx);
		ship.setVel_y(vy);
	}

	protected void drag(float x, float y, float toX) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, y);
		touch(MotionEvent.ACTION_UP, toX, y);
	}

	/** What the host's MediaPlayer is asked to play for a raw resource. */
	protected static DataSource track(int id) {
		Context app = RuntimeEnvironment.getApplication();
		// An android.resource URI with the numeric resource id.
		return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + id));
	}

	protected void back() {
		activity.get().onBackPressed();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T handler(int status) {
		return (T) HandlerCollection.getHandler(status);
	}

	protected void save(String name) throws Exception {
		surface.save(new File("target/screens/" + name + ".png"));
	}
}
