/*
 * removeDeadShots must drop shots past SHOT_MAX_LIFE_TICKS and shots marked finished, keeping the
 * rest in order. A shot at exactly the maximum life still counts as alive. The two dead shots sit
 * side by side, so removing one must not skip the next.
 */
package es.meltelin.galacticonquerlite.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SpaceSectorTest {

	@Test
	public void deadShotsGoWhetherExpiredOrFinishedAndNextToEachOther() {
		SpaceSector sector = new SpaceSector();
		Shot expired = new Shot();
		expired.setLifeTicks(GameConfiguration.SHOT_MAX_LIFE_TICKS + 1);
		Shot finished = new Shot();
		finished.setFinished(true);
		Shot last = new Shot();
		last.setLifeTicks(GameConfiguration.SHOT_MAX_LIFE_TICKS);
		Shot flying = new Shot();
		sector.getShots().add(expired);
		sector.getShots().add(finished);
		sector.getShots().add(last);
		sector.getShots().add(flying);
		sector.removeDeadShots();
		assertEquals(2, sector.getShots().size());
		assertSame(last, sector.getShots().get(0));
		assertSame(flying, sector.getShots().get(1));
	}
}
