/*
 * Opens the galaxy map from the menu and samples pixels placed by mapX to find a visited sector's
 * star, the unknown mark over an unvisited sector and the ship's dot. It measures over fifty
 * frames how the colony and mine circles blink, lands an enemy on the colony to get red, and
 * checks drag and pinch against the map handler's pan and zoom fields.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import es.meltelin.galacticonquerlite.data.Facility;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MapTest extends GameRun {

	/** Where the map, at its first zoom 0.7 and no pan, draws a point of sector [i][j]. */
	private int mapX(int i, double x) {
		// Sector i starts 100 + 350·i px from the origin and spans 40000 units in 350 px, all
		// scaled by 0.7; sector centre 20000 of i = 0 gives (100 + 175)·0.7 = 192.
		return (int) ((100 + 350 * i + x * 350 / 40000) * 0.7);
	}

	private static void span(int[] minMax, int v) {
		minMax[0] = Math.min(minMax[0], v);
		minMax[1] = Math.max(minMax[1], v);
	}

	private double field(String name) {
		return ReflectionHelpers.getField(handler(6), name);
	}

	@Test
	public void visitedSectorsShowTheirSystemsCirclesAndShipAndTheRestTheUnknownMark() throws Exception {
		toPlay();
		PlayController play = handler(0);
		SpaceSector home = play.getCurrentSector();
		Planet colony = home.getSystem().getPlanetas().get(0);
		Planet mining = home.getSystem().getPlanetas().get(2);
		SpaceShip ship = play.getShip();
		tap(740, 30);
		waitStatus(1);
		frames(6);
		tap(345, 295);
		waitStatus(6);
		mining.addFacility(new Facility(2, "Player"));
		ship.setX(30000);
		ship.setY(30000);
		frames(3);
		save("map");

		int star = surface.pixel(mapX(0, 20000), mapX(0, 20000));
		assertTrue(Integer.toHexString(star), Color.red(star) > 200 && Color.green(star) > 100 && Color.blue(star) < 80);
		// mapX(2, 20000) is (100 + 700 + 175)·0.7 = 682, so this samples 25 px up and left of
		// sector [2][0]'s centre.
		int unknown = surface.pixel(mapX(2, 20000) - 25, mapX(0, 20000) - 25);
		assertEquals(0x5a, Color.red(unknown));
		int shipDot = surface.pixel(mapX(0, 30000), mapX(0, 30000));
		assertTrue(Integer.toHexString(shipDot), Color.red(shipDot) > 200 && Color.blue(shipDot) > 200);

		// blinking blue on the colony and green on the mine: strong only while the circle is opaque
		int cx = mapX(0, colony.getX()), cy = mapX(0, colony.getY());
		int mx = mapX(0, mining.getX()), my = mapX(0, mining.getY());
		int[] blue = { 999, -999 }, green = { 999, -999 }, red = { 999, -999 };
		for (int f = 0; f < 50; f++) {
			frames(1);
			int c = surface.pixel(cx, cy), m = surface.pixel(mx, my);
			span(blue, Color.blue(c) - Color.red(c) - Color.green(c));
			span(green, Color.green(m) - Color.red(m) - Color.blue(m));
		}
		assertTrue(blue[1] > 150 && blue[1] - blue[0] > 100);
		assertTrue(green[1] > 150 && green[1] - green[0] > 100);
		// red where an enemy ship is landed on one of our planets
		SpaceShip e = play.getEnemies().get(0).getShips().get(0);
		e.getSector().getShips().remove(e);
		home.getShips().add(e);
		e.setSector(home);
		e.setLanded(colony);
		for (int f = 0; f < 50; f++) {
			frames(1);
			int c = surface.pixel(cx, cy);
			span(red, Color.red(c) - Color.green(c) - Color.blue(c));
		}
		assertTrue(red[1] > 150);

		// a drag pans and a pinch zooms, within the map's bounds
		touch(MotionEvent.ACTION_DOWN, 400, 240);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		// The drag moves 300 px left, which would pass the edge: the bound is the 3·350 + 200 map
		// span less the screen's 800 / 0.7 ≈ 1142.9, so transx ≈ −107.1; the 40 px upward drag
		// gives transy −40.
		assertEquals(-(3 * 350 + 200) + 800 / 0.7, field("transx"), 1);
		assertEquals(-40, field("transy"), 1e-6);
		pinch(300, 240, 500, 240);
		pinch(0, 240, 1000, 240);
		assertTrue(field("zoom") > 0.7);
		pinch(-5000, 240, 5000, 240);
		// A very wide pinch stops at 1.25 and a very narrow one at 0.25.
		assertEquals(1.25, field("zoom"), 0);
		pinch(390, 240, 410, 240);
		assertEquals(0.25, field("zoom"), 0);
		touch(MotionEvent.ACTION_UP, 400, 240);

		tap(740, 25);
		waitStatus(1);
		frames(6);
		tap(345, 295);
		waitStatus(6);
		back();
		waitStatus(1);
	}
}
