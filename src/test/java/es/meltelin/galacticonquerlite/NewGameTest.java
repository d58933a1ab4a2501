/*
 * Starts a new game from the campaign slot screen and checks the chosen slot number and that the
 * size dialog opens and closes. It then checks the world that Start builds: a 3×3 galaxy, one
 * enemy, and the player's starting ship and colony.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.meltelin.galacticonquerlite.data.EnemyData;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;

public class NewGameTest extends GameRun {

	@Test
	public void anEmptySlotStartsA3x3GalaxyWithOneEnemyThenTheTutorial() throws Exception {
		toStartMenu();
		tap(400, 190); // Campaign
		waitStatus(9);
		tap(290, 240); // empty slot 1
		waitStatus(5);
		assertEquals(1, GameConfiguration.savegameSlot);
		back();
		waitStatus(4);
		tap(400, 190);
		waitStatus(9);
		tap(510, 240); // empty slot 3
		waitStatus(5);
		assertEquals(3, GameConfiguration.savegameSlot);

		// Galaxy Size toggles a dialog that changes the pixel at (260, 280); Level's two taps keep
		// setup on status 5.
		frames(2);
		int plain = surface.pixel(260, 280);
		tap(500, 130); // Galaxy Size
		frames(2);
		assertNotEquals(plain, surface.pixel(260, 280));
		tap(500, 130);
		frames(2);
		assertEquals(plain, surface.pixel(260, 280));
		tap(500, 180); // Level
		tap(500, 180);
		assertEquals(5, status());

		tap(400, 290); // Start
		// Status 10 is what the test's name calls the tutorial.
		waitStatus(10);

		PlayController play = handler(0);
		SpaceSector[][] s = play.getGalaxy().getSectors();
		assertEquals(3, s.length);
		for (int i = 0; i < 3; i++) {
			assertEquals(3, s[i].length);
			for (int j = 0; j < 3; j++) {
				assertEquals(4, s[i][j].getSystem().getPlanetas().size());
			}
		}
		// The first index runs left to right: s[1][0] is right of s[0][0], which has no left
		// neighbour.
		assertSame(s[1][0], s[0][0].getRight());
		assertNull(s[0][0].getLeft());

		assertEquals(1, play.getEnemies().size());
		EnemyData enemy = play.getEnemies().get(0);
		// The enemy starts in the opposite corner with a city, facility 3, on planet 0 and one
		// ship.
		assertSame(s[2][2], enemy.getHomeSector());
		assertTrue(s[2][2].getSystem().getPlanetas().get(0).hasFacility(3));
		assertEquals(1, enemy.getShips().size());

		Planet home = s[0][0].getSystem().getPlanetas().get(0);
		assertSame(s[0][0], play.getCurrentSector());
		// The player's colony, facility 1, starts with exactly SETTLERS_NEEDED settlers, and the
		// ship sits landed on that planet.
		assertEquals(GameConfiguration.SETTLERS_NEEDED, home.getFacility(1).getSettlers(), 0);
		SpaceShip ship = play.getShip();
		assertSame(home, ship.getLanded());
		assertEquals(ship.getMaxFuel(), ship.getFuel(), 0);
		assertEquals(ship.getMaxHealth(), ship.getHealth(), 0);
		assertEquals(4000, play.getMoney());
		assertTrue(ship.getStorage().hasFacility(2));
		assertEquals(0, ship.getStorage().getCannon());
		assertFalse(play.getGame_over());
	}
}
