/*
 * Utils.rumbo2grados gives 90 minus the bearing, wrapped into one turn: 135 gives −45 → 315, 300
 * gives −210 → 150, and −30 gives 120. PlayController.setZoom raises 0.05 to its floor of 0.15 but
 * keeps 0.4 as is.
 */
package es.meltelin.galacticonquerlite.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayRulesTest {

	@Test
	public void bearingsTurnIntoMathAnglesWithinOneTurn() {
		assertEquals(90, Utils.rumbo2grados(0), 0);
		assertEquals(0, Utils.rumbo2grados(90), 0);
		assertEquals(315, Utils.rumbo2grados(135), 0);
		assertEquals(270, Utils.rumbo2grados(180), 0);
		assertEquals(180, Utils.rumbo2grados(270), 0);
		assertEquals(150, Utils.rumbo2grados(300), 0);
		assertEquals(120, Utils.rumbo2grados(-30), 0);
	}

	@Test
	public void zoomHasAFloor() {
		PlayController.setZoom(0.4);
		assertEquals(0.4, PlayController.getZoom(), 0);
		PlayController.setZoom(0.05);
		assertEquals(0.15, PlayController.getZoom(), 0);
	}
}
