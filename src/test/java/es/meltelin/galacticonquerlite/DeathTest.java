/*
 * Kills the stopped ship in flight and checks the respawn at the home colony, then removes that
 * colony and checks that the next death ends the game.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;

public class DeathTest extends GameRun {

	@Test
	public void deathRespawnsAtAColonyForTheShipPriceAndWithoutColoniesTheGameIsOver() throws Exception {
		toPlay();
		pause();
		PlayController play = handler(0);
		SpaceShip ship = play.getShip();
		Planet colony = play.getCurrentSector().getSystem().getPlanetas().get(0);
		takeOff();
		assertNull(ship.getLanded());

		ship.getStorage().setCannon(1);
		ship.getStorage().setMineral(200);
		ship.setFuel(10);
		play.setMoney(600);
		ship.setHealth(0);
		// The respawn waits WAITING_DEAD_FRAMES steps; one more lands the ship on the colony.
		step(PlayController.WAITING_DEAD_FRAMES);
		assertNull(ship.getLanded());
		step(1);
		assertSame(colony, ship.getLanded());
		// Health and fuel are refilled, cargo and carried facilities lost, and the cannon kept;
		// money is 600, below SHIP_PRICE of 1000, and ends at 0.
		assertEquals(ship.getMaxHealth(), ship.getHealth(), 0);
		assertEquals(ship.getMaxFuel(), ship.getFuel(), 0);
		assertEquals(0, ship.getStorage().getMineral());
		assertEquals(0, ship.getStorage().getFacilities().size());
		assertEquals(1, ship.getStorage().getCannon());
		assertEquals(0, play.getMoney());

		// Without the colony facility there is nowhere to respawn.
		colony.removeFacility(1);
		ship.setHealth(0);
		step(PlayController.WAITING_DEAD_FRAMES + 1);
		assertTrue(play.getGame_over());
		resume();
		frames(3);
		save("game-over");
		// On the game over screen a tap leads to the start menu.
		tap(400, 240);
		waitStatus(4);
	}
}
