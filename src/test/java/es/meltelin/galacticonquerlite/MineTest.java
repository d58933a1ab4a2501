/*
 * Lands the ship on the home system's mining planet and opens the planet menu. It checks that the
 * carried mine is placed only when the hold has one, and that the four resource sliders move whole
 * units between mine and hold within both capacities. It then crosses into the right neighbour
 * sector and places a carried colony on a free planet.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.meltelin.galacticonquerlite.data.Facility;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.ShipStorage;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;

public class MineTest extends GameRun {

	/**
	 * Puts the ship 235 units above the planet with no velocity; one step must leave it landed
	 * there.
	 */
	private void land(SpaceShip ship, Planet p) {
		place(ship, p.getX(), p.getY() - 235, 0, 0, 3);
		step(1);
		assertSame(p, ship.getLanded());
	}

	private void toPlanetMenu() {
		resume();
		tap(60, 30);
		waitStatus(7);
		frames(6);
	}

	@Test
	public void carriedFacilitiesArePlacedAndMineSlidersMoveWholeUnitsWithinTheLimits() {
		toPlay();
		pause();
		PlayController play = handler(0);
		SpaceShip ship = play.getShip();
		ShipStorage hold = ship.getStorage();
		SpaceSector home = play.getCurrentSector();
		Planet mining = home.getSystem().getPlanetas().get(2);
		takeOff();
		land(ship, mining);
		toPlanetMenu();

		Facility carried = hold.getFacility(2);
		hold.removeFacility(2);
		tap(400, 270);
		assertFalse(mining.hasFacility(2));
		hold.addFacility(carried);
		tap(400, 270);
		assertTrue(mining.hasFacility(2));
		assertFalse(hold.hasFacility(2));

		// mineral: 2 px a unit over 100 units, then no more than the mine holds
		Facility mine = mining.getFacility(2);
		mine.setMineral(100);
		drag(300, 160, 340);
		// A 40 px drag moves 20 units; the next 400 px would be 200 units, but only 80 remain.
		assertEquals(20, hold.getMineral());
		assertEquals(80, mine.getMineral(), 0);
		drag(340, 160, 740);
		assertEquals(100, hold.getMineral());
		assertEquals(0, mine.getMineral(), 0);
		// no more than the hold has free
		hold.setUranium(hold.getAvailable() - 10);
		mine.setMineral(100);
		// Only 10 units of room are left, so a 200 px drag moves 10 rather than 100: 110 in the
		// hold, 90 in the mine.
		drag(400, 160, 600);
		assertEquals(110, hold.getMineral());
		assertEquals(90, mine.getMineral(), 0);
		// back to the mine, which keeps no more than 1000
		hold.setUranium(0);
		hold.setMineral(500);
		mine.setMineral(900);
		// 300 px to the left would return 150 units, but the mine fills after 100 more.
		drag(371, 160, 71);
		assertEquals(400, hold.getMineral());
		assertEquals(1000, mine.getMineral(), 0);

		mine.setPalladium(50);
		mine.setIridium(50);
		mine.setUranium(50);
		drag(300, 220, 340);
		drag(300, 280, 340);
		drag(300, 340, 340);
		// The other three rows move 10 units for the same 40 px, 4 px a unit.
		assertEquals(10, hold.getPalladium());
		assertEquals(10, hold.getIridium());
		assertEquals(10, hold.getUranium());
		assertEquals(40, mine.getUranium(), 0);

		// a carried colony on a free habitable planet of the next sector
		tap(740, 25);
		waitStatus(0);
		frames(8);
		pause();
		takeOff();
		ship.setX(home.getWidth() - 5);
		ship.setVel_x(20);
		step(1);
		SpaceSector next = play.getCurrentSector();
		assertSame(home.getRight(), next);
		Planet free = next.getSystem().getPlanetas().get(0);
		land(ship, free);
		hold.addFacility(new Facility(1, "Player"));
		toPlanetMenu();
		tap(400, 270);
		assertTrue(free.hasFacility(1));
		assertFalse(hold.hasFacility(1));
	}
}
