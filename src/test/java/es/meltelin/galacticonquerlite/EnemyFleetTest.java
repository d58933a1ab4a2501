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
		for (int i = 1; i < 4; i++) {
			base.getSystem().getPlanetas().get(i).setHabitable(false);
		}
		enemy.setTicks(15000);
		step(1);
		waitFor("a new ship", () -> enemy.getShips().size() == 2);
		SpaceShip e = enemy.getShips().get(1);
		assertTrue(base.getShips().contains(e));
		assertNotNull(e.getTarget());

		for (int i = 0; i < 4000 && e.getSector() == base; i++) {
			step(1);
		}
		SpaceSector next = e.getSector();
		assertTrue(next == base.getLeft() || next == base.getUp());
		assertTrue(next.getShips().contains(e));
		assertFalse(base.getShips().contains(e));
		waitFor("a planet to go to", () -> e.getPlanetTarget() != null);
		Planet target = e.getPlanetTarget();
		assertSame(next.getSystem().getPlanetas().get(0), target);

		for (int i = 0; i < 4000 && e.getLanded() == null; i++) {
			step(1);
		}
		assertSame(target, e.getLanded());
		step(1);
		assertTrue(target.hasFacility(3));
		assertEquals(enemy.getName(), target.getFacility(3).getOwner());
	}
}
