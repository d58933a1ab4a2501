package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.data.Star;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class VibrationTest extends GameRun {

	private void hitTheStar(SpaceShip ship, Star star) {
		ship.setX(star.getX() - 430);
		ship.setY(star.getY());
		ship.setRotation(90);
		ship.setVel_x(10);
		ship.setVel_y(0);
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
		touch(MotionEvent.ACTION_DOWN, 750, 430);
		step(1);
		touch(MotionEvent.ACTION_UP, 750, 430);

		GameConfiguration.vibration = false;
		hitTheStar(ship, star);
		assertEquals(0, vibrator.getMilliseconds());
		GameConfiguration.vibration = true;
		hitTheStar(ship, star);
		assertEquals(100, vibrator.getMilliseconds());
		assertTrue(ship.getHealth() < ship.getMaxHealth());
	}
}
