/*
 * Checks that a ship hitting its sector's star vibrates the device only while
 * GameConfiguration.vibration is on. The game is paused and the ship taken off, then hitTheStar
 * runs twice, first with vibration off and then on. After each run, the Robolectric shadow
 * vibrator's recorded duration is checked.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.data.Star;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class VibrationTest extends GameRun {

	/**
	 * Puts the ship 430 units left of the star at the star's height, advances one step, then waits
	 * 300 ms before the caller reads the vibrator.
	 */
	private void hitTheStar(SpaceShip ship, Star star) {
		place(ship, star.getX() - 430, star.getY(), 90, 10, 0);
		step(1);
		sleep(300);
	}

	@Test
	public void collisionsVibrateWhileVibrationIsOn() {
		toPlay();
		pause();
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.get().getSystemService(Context.VIBRATOR_SERVICE));
		PlayController play = handler(0);
		SpaceShip ship = play.getShip();
		Star star = play.getCurrentSector().getSystem().getStar();
		takeOff();

		GameConfiguration.vibration = false;
		hitTheStar(ship, star);
		assertEquals(0, vibrator.getMilliseconds());
		GameConfiguration.vibration = true;
		hitTheStar(ship, star);
		// One collision is expected to record 100 ms, and the lowered health confirms that the hit
		// really happened.
		assertEquals(100, vibrator.getMilliseconds());
		assertTrue(ship.getHealth() < ship.getMaxHealth());
	}
}
