package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import es.meltelin.galacticonquerlite.data.Facility;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.ShipStorage;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;

public class PlanetMenuTest extends GameRun {

	/**
	 * Colour of a pixel the dialog covers, read after two frames so the last tap is drawn.
	 */
	private int dialog() {
		frames(2);
		return surface.pixel(260, 280);
	}

	@Test
	public void onOurColonyFacilitiesStorageAndUpgradesBuyAndMoveWithinTheirLimits() throws Exception {
		toPlay();
		PlayController play = handler(0);
		ShipStorage hold = play.getShip().getStorage();
		Facility city = play.getShip().getLanded().getFacility(1);
		tap(60, 30); // Planet
		waitStatus(7);
		frames(6);
		save("planet-menu");

		// Facilities: a mine needs 1000 free and 1500 money
		play.setMoney(1499);
		tap(475, 240);
		assertEquals(1, hold.countFacility(2));
		play.setMoney(4000);
		// One mineral leaves the hold a unit short of the 1000 free.
		hold.setMineral(1);
		tap(475, 240);
		assertEquals(1, hold.countFacility(2));
		hold.setMineral(0);
		tap(475, 240);
		assertEquals(2, hold.countFacility(2));
		// 4000 - 1500 = 2500.
		assertEquals(2500, play.getMoney());

		// a colony needs the settlers, 1000 free and 2500 money
		hold.getFacilities().remove(1);
		// One settler short: no colony.
		city.setSettlers(GameConfiguration.SETTLERS_NEEDED - 1);
		tap(325, 240);
		// Settlers suffice now, but money is one short.
		city.setSettlers(GameConfiguration.SETTLERS_NEEDED + 5);
		play.setMoney(2499);
		tap(325, 240);
		play.setMoney(2500);
		hold.setMineral(1);
		tap(325, 240);
		assertEquals(0, hold.countFacility(1));
		hold.setMineral(0);
		tap(325, 240);
		assertEquals(1, hold.countFacility(1));
		assertEquals(0, play.getMoney());
		// SETTLERS_NEEDED + 5, less the settlers the colony took, leaves 5.
		assertEquals(5, city.getSettlers(), 1e-6);

		// Storage: palladium from the colony to the hold, 4 px a unit over 50
		hold.getFacilities().clear();
		// Storage tab.
		tap(700, 455);
		city.setPalladium(50);
		// 40 px at 4 px a unit is 10 units.
		drag(300, 220, 340);
		assertEquals(10, hold.getPalladium());
		assertEquals(40, city.getPalladium(), 0);

		// Upgrades: the other three and an owned cannon only show the full-version dialog
		tap(60, 455);
		int plain = dialog();
		tap(330, 170);
		int lite = dialog();
		assertNotEquals(plain, lite);
		tap(330, 170);
		assertEquals(plain, dialog());
		play.setMoney(GameConfiguration.UPGRADE_CANNON_PRICE);
		// Even with the price in hand, this opens the full-version dialog and buys nothing.
		tap(470, 255); // the lower part of Fuel
		assertEquals(0, hold.getCannon());
		assertEquals(lite, dialog());
		tap(330, 170);
		play.setMoney(GameConfiguration.UPGRADE_CANNON_PRICE - 1);
		tap(470, 310);
		assertEquals(0, hold.getCannon());
		play.setMoney(GameConfiguration.UPGRADE_CANNON_PRICE);
		// 99 free is too little for the cannon.
		hold.setMineral(hold.getAvailable() - 99);
		tap(470, 310);
		assertEquals(0, hold.getCannon());
		hold.setMineral(0);
		tap(470, 310);
		assertEquals(1, hold.getCannon());
		assertEquals(0, play.getMoney());
		assertEquals(plain, dialog());
		tap(470, 310);
		assertEquals(lite, dialog());
		// This tap closes the dialog; the cannon stays at 1.
		tap(470, 310);
		assertEquals(1, hold.getCannon());

		// Ship leaves to the ship menu, whose Planet comes back; Play returns to the game
		tap(60, 25);
		waitStatus(8);
		frames(6);
		tap(60, 25);
		waitStatus(7);
		frames(6);
		tap(740, 25);
		waitStatus(0);
	}
}
