/*
 * Sets up Facility's static resources and a three-frame explosion Animation, then follows a colony
 * on a planet. Below full health, one updateFacilities raises health by 0.01, and at 100 it stays
 * put. At zero health the colony stays on the planet through three paint and update rounds. It is
 * marked finished on the fourth paint and removed by the update after that.
 */
package es.meltelin.galacticonquerlite.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.RuntimeEnvironment;

import es.meltelin.galacticonquerlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacilityTest {

	@Test
	public void aFacilityAtZeroHealthExplodesThenLeavesThePlanet() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// These are static fields, so they are shared by every Facility and stay set for later
		// tests in the same JVM.
		Facility.res = res;
		Facility.city_image = R.drawable.ld_colony;
		Facility.ld_city_image = R.drawable.ld_colony;
		Animation explosion = new Animation();
		explosion.setRes(res);
		int[] frames = { R.drawable.ld_explosion1, R.drawable.ld_explosion2, R.drawable.ld_explosion3 };
		explosion.setExplosion_id(frames);
		explosion.setLd_explosion_id(frames);
		Facility.explosion = explosion;

		Planet p = new Planet("habitable1", 1, 1, res, R.drawable.ld_habitable1, R.drawable.ld_habitable1);
		p.setX(400);
		p.setY(400);
		Facility colony = new Facility(1, "Player");
		p.addFacility(colony);
		Canvas c = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));

		colony.setHealth(50);
		p.updateFacilities();
		assertEquals(50.01, colony.getHealth(), 1e-9);
		colony.setHealth(100);
		p.updateFacilities();
		assertEquals(100, colony.getHealth(), 1e-9);

		colony.setHealth(0);
		// One round per explosion frame: the colony must not finish, or leave the planet, before
		// all three frames are painted.
		for (int i = 0; i < frames.length; i++) {
			p.paint(c);
			p.updateFacilities();
			assertFalse(colony.isFinished());
			assertTrue(p.hasFacility(1));
		}
		p.paint(c);
		assertTrue(colony.isFinished());
		p.updateFacilities();
		assertFalse(p.hasFacility(1));
	}
}
