/*
 * Cargo of 30 mineral, 4 palladium, 2 iridium and 1 uranium counts as 37, the two carried
 * facilities as 1000 together and the cannon as 100. The resulting 1137 is taken off
 * INITIAL_STORAGE, and one storage upgrade adds UPGRADE_STORAGE_VALUE to the capacity.
 */
package es.meltelin.galacticonquerlite.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShipStorageTest {

	@Test
	public void availableDiscountsMineralsCarriedFacilitiesAndCannon() {
		ShipStorage st = new ShipStorage();
		st.setMineral(30);
		st.setPalladium(4);
		st.setIridium(2);
		st.setUranium(1);
		st.addFacility(new Facility(2, "Player"));
		st.addFacility(new Facility(2, "Player"));
		st.setCannon(1);
		int max = GameConfiguration.INITIAL_STORAGE;
		assertEquals(max - 37 - 1000 - 100, st.getAvailable());
		assertEquals(37 + 1000 + 100, st.getLoaded());
		st.setStorageUpgrades(1);
		assertEquals(max + GameConfiguration.UPGRADE_STORAGE_VALUE - 1137, st.getAvailable());
	}
}
