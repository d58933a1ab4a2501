/*
 * One updateFacilities on a planet with 10000 resources and palladium gives a colony 0.2 settlers.
 * It gives a mine 0.198 mineral plus 0.002 palladium, with the mineral taken from the planet's
 * resources. Once the mine holds 1000 mineral it stops digging and the planet keeps its resources,
 * yet palladium still grows by 0.002 per update. At zero resources, palladium stops growing too.
 */
package es.meltelin.galacticonquerlite.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlanetTest {

	@Test
	public void coloniesGrowAndMinesDigMineralUpToAboutAThousandAndTheRareOnesThePlanetHas() {
		Planet p = new Planet("planet4", 1, 1, null, 0, 0);
		p.setResources(10000);
		p.setPalladium(true);
		p.addFacility(new Facility(1, "Player"));
		p.addFacility(new Facility(2, "Player"));
		p.updateFacilities();
		Facility colony = p.getFacility(1);
		Facility mine = p.getFacility(2);
		assertEquals(0.2, colony.getSettlers(), 1e-6);
		assertEquals(0.198, mine.getMineral(), 1e-6);
		assertEquals(10000 - 0.198, p.getResources(), 1e-4);
		assertEquals(0.002, mine.getPalladium(), 1e-6);
		assertEquals(0, mine.getIridium(), 0);
		assertEquals(0, mine.getUranium(), 0);

		mine.setMineral(999.9);
		p.updateFacilities();
		double full = mine.getMineral();
		assertTrue(full >= 1000);
		double left = p.getResources();
		p.updateFacilities();
		assertEquals(full, mine.getMineral(), 0);
		assertEquals(left, p.getResources(), 0);
		assertEquals(0.006, mine.getPalladium(), 1e-6);

		p.setResources(0);
		p.updateFacilities();
		assertEquals(0.006, mine.getPalladium(), 1e-6);
	}
}
