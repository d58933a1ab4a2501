/*
 * Exercises the zoom screen (status 2), which toZoom reaches from play (status 0) through status 1
 * with two taps. Slider and pinch gestures must keep PlayController's static zoom within 0.15 to
 * 1.15. A drag must pan transx by screen pixels divided by the zoom, clamped to the sector width.
 * Both the tap at (740, 25) and back must return to play.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import es.meltelin.galacticonquerlite.logic.PlayController;
import es.meltelin.galacticonquerlite.logic.ZoomController;

import org.junit.Test;

public class ZoomTest extends GameRun {

	private void toZoom() {
		tap(740, 30);
		waitStatus(1);
		frames(6);
		tap(345, 185);
		waitStatus(2);
		frames(6);
	}

	@Test
	public void sliderAndPinchZoomWithinRangeADragPansInsideTheSectorAndPlayReturns() throws Exception {
		toPlay();
		PlayController play = handler(0);
		int width = play.getCurrentSector().getWidth();
		toZoom();
		ZoomController zoom = handler(2);

		// the slider maps its 200 px onto 0.15..1.15 and holds at its ends
		touch(MotionEvent.ACTION_DOWN, 740, 240);
		// With 200 px covering 1.0 of zoom and y 240 giving the midpoint 0.65, the slider spans y
		// 140 to 340; 470 and 60 lie past its ends, so the zoom clamps there.
		assertEquals(0.65, PlayController.getZoom(), 1e-6);
		touch(MotionEvent.ACTION_MOVE, 740, 470);
		assertEquals(1.15, PlayController.getZoom(), 1e-6);
		touch(MotionEvent.ACTION_MOVE, 740, 60);
		assertEquals(0.15, PlayController.getZoom(), 1e-6);
		touch(MotionEvent.ACTION_UP, 740, 60);
		frames(2);
		assertEquals(2, status());

		// a pinch spreads and closes within the same range
		pinch(300, 240, 500, 240);
		pinch(-5000, 240, 5000, 240);
		assertTrue(PlayController.getZoom() > 0.5);
		pinch(-9000, 240, 9000, 240);
		pinch(-9000, 240, 9000, 240);
		assertEquals(1.15, PlayController.getZoom(), 1e-6);
		pinch(0, 240, 1, 240);
		pinch(0, 240, 1, 240);
		assertEquals(0.15, PlayController.getZoom(), 1e-6);
		touch(MotionEvent.ACTION_UP, 400, 240);
		frames(3);
		save("zoom");

		// a drag pans, never out of the sector
		touch(MotionEvent.ACTION_DOWN, 400, 400);
		touch(MotionEvent.ACTION_MOVE, 300, 400);
		double x = zoom.transx;
		touch(MotionEvent.ACTION_MOVE, 200, 400);
		// At zoom 0.15 a 100 px drag moves transx by 100 / 0.15 ≈ 666.7 sector units, and dragging
		// left makes transx larger.
		assertEquals(x + 100 / 0.15, zoom.transx, 1e-6);
		touch(MotionEvent.ACTION_MOVE, -50000, 400);
		// The 800 px view covers 800 / 0.15 ≈ 5333.3 units, so transx clamps at width minus that
		// on the far left and at 0 on the far right.
		assertEquals(width - 800 / 0.15, zoom.transx, 0.01);
		touch(MotionEvent.ACTION_MOVE, 50000, 400);
		assertEquals(0, zoom.transx, 0);
		touch(MotionEvent.ACTION_UP, 50000, 400);
		assertEquals(2, status());

		tap(740, 25);
		waitStatus(0);
		frames(8);
		toZoom();
		back();
		waitStatus(0);
	}
}
