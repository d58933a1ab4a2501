/*
 * Max fuel is INITIAL_FUEL plus UPGRADE_FUEL_VALUE per fuel upgrade, and setFuel clamps into
 * 0..max: 1000 becomes the max, −5 becomes 0 and 42 stays. Max health likewise grows by
 * UPGRADE_HEALTH_VALUE per health upgrade.
 */
package es.meltelin.galacticonquerlite.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpaceShipTest {

	@Test
	public void fuelIsKeptWithinZeroAndTheUpgradedTankAndHealthGrowsWithUpgrades() {
		SpaceShip ship = new SpaceShip();
		assertEquals(GameConfiguration.INITIAL_FUEL, ship.getMaxFuel(), 0);
		ship.setFuelUpgrades(2);
		assertEquals(GameConfiguration.INITIAL_FUEL + 2 * GameConfiguration.UPGRADE_FUEL_VALUE, ship.getMaxFuel(), 0);
		ship.setFuel(1000);
		assertEquals(ship.getMaxFuel(), ship.getFuel(), 0);
		ship.setFuel(-5);
		assertEquals(0, ship.getFuel(), 0);
		ship.setFuel(42);
		assertEquals(42, ship.getFuel(), 0);
		ship.setHealthUpgrades(3);
		assertEquals(GameConfiguration.INITIAL_HEALTH + 3 * GameConfiguration.UPGRADE_HEALTH_VALUE, ship.getMaxHealth());
	}
}
