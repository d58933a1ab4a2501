/*
 * Runs play on a 400×240 dp xhdpi landscape screen, removes the colony from the planet the ship
 * sits on, zeroes the ship's health and steps past the death wait, then expects the panel's green
 * button at (390, 262).
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A screen too narrow for the flight controls at their size, which play scales down. */
@Config(qualifiers = "w400dp-h240dp-land-xhdpi")
public class NarrowScreenTest extends GameRun {

	@Test
	public void theGameOverPanelShowsWhenTheControlsAreScaledDown() throws Exception {
		toPlay();
		pause();
		PlayController play = handler(0);
		play.getShip().getLanded().removeFacility(1);
		play.getShip().setHealth(0);
		step(PlayController.WAITING_DEAD_FRAMES + 1);
		resume();
		frames(3);
		save("narrow-game-over");
		int ok = surface.pixel(390, 262);
		assertTrue(Color.green(ok) > 100 && Color.red(ok) < 80 && Color.blue(ok) < 100);
	}
}
