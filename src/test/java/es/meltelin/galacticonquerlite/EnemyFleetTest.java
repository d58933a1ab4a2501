/*
 * Forces an enemy city to spawn a ship and follows it to a neighbouring sector. It then checks
 * that the ship picks that system's planet 0, lands on a planet blocking its path and takes off
 * again, and founds a city only on its target.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.meltelin.galacticonquerlite.data.EnemyData;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;

public class EnemyFleetTest extends GameRun {

	@Test
	public void aCitySpawnsAShipThatCrossesToTheNearestFreeHabitablePlanetAndFoundsACity() {
		toPlay();
		pause();
		PlayController play = handler(0);
		EnemyData enemy = play.getEnemies().get(0);
		SpaceSector base = enemy.getHomeSector();
		// Making planets 1 to 3 of the enemy's home system uninhabitable leaves it nowhere to
		// settle there, so the new ship must leave the sector.
		for (int i = 1; i < 4; i++) {
			base.getSystem().getPlanetas().get(i).setHabitable(false);
		}
		// A tick count this high makes the next step spawn a ship.
		enemy.setTicks(15000);
		step(1);
		// The spawn is polled instead of stepped, since it shows up after the step rather than
		// within it.
		waitFor("a new ship", () -> enemy.getShips().size() == 2);
		SpaceShip e = enemy.getShips().get(1);
		assertTrue(base.getShips().contains(e));
		assertNotNull(e.getTarget());

		for (int i = 0; i < 4000 && e.getSector() == base; i++) {
			step(1);
		}
		SpaceSector next = e.getSector();
		// From the enemy's home sector the ship leaves to the left or upward neighbour.
		assertTrue(next == base.getLeft() || next == base.getUp());
		assertTrue(next.getShips().contains(e));
		assertFalse(base.getShips().contains(e));
		waitFor("a planet to go to", () -> e.getPlanetTarget() != null);
		Planet target = e.getPlanetTarget();
		assertSame(next.getSystem().getPlanetas().get(0), target);

		// With the target held still, a planet held halfway is landed on and left again;
		// only the target ends the flight.
		target.setVel_lineal(0);
		// With no linear speed and its start angle set to its current angle, the target stays
		// where it is.
		target.setPos_inicial(target.getPos_angular());
		Planet block = next.getSystem().getPlanetas().get(1);
		// Midpoint of the ship-to-target line, relative to the star, used to place the blocking
		// planet.
		double mx = (e.getX() + target.getX()) / 2 - next.getSystem().getStar().getX();
		double my = (e.getY() + target.getY()) / 2 - next.getSystem().getStar().getY();
		block.setVel_lineal(0);
		block.setRadius(Math.hypot(mx, my));
		// The y offset is negated for atan2, so the start angle is measured with y growing upward
		// while screen y grows downward.
		block.setPos_inicial(Math.atan2(-my, mx));
		boolean stopped = false;
		for (int i = 0; i < 4000 && e.getLanded() != target; i++) {
			step(1);
			stopped |= e.getLanded() == block;
		}
		assertTrue(stopped);
		// Landing on the blocker founds no city there.
		assertFalse(block.hasFacility(3));
		assertSame(target, e.getLanded());
		// The city is founded one step after landing, owned by the enemy's name.
		step(1);
		assertTrue(target.hasFacility(3));
		assertEquals(enemy.getName(), target.getFacility(3).getOwner());
	}
}
