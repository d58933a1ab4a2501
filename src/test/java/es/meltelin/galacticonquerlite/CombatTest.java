/*
 * Drives combat with the loop stopped and stepped by hand: firing and its cooldown, shot lifetime,
 * an enemy attacking a colony and the player, destroying that enemy, and shots stopped by the star
 * or hitting a planet's facility. Sounds are checked through the shadow of the game's SoundPool.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import es.meltelin.galacticonquerlite.data.EnemyData;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.Shot;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.data.Star;
import es.meltelin.galacticonquerlite.logic.PlayController;
import es.meltelin.galacticonquerlite.logic.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class CombatTest extends GameRun {


	private void fire() {
		touch(MotionEvent.ACTION_DOWN, 640, 430);
		touch(MotionEvent.ACTION_UP, 640, 430);
	}

	private void stepUntil(String what, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			step(1);
		}
		assertTrue(what, done.getAsBoolean());
	}

	@Test
	public void fireHitsShipsPlanetsAndStarEnemiesAttackAndTheDestroyedVanish() throws Exception {
		toPlay();
		pause();
		// The pool is private and static, so it is read by reflection to ask which raw resources
		// were played.
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool"));
		PlayController play = handler(0);
		SpaceShip ship = play.getShip();
		SpaceSector home = play.getCurrentSector();
		Planet colony = home.getSystem().getPlanetas().get(0);
		Star star = home.getSystem().getStar();
		takeOff();

		// without a cannon Fire does nothing; with one, a press is one shot from the nose
		place(ship, 36000, 36000, 0, 0, 0);
		// Nothing is fired here because the ship has no cannon yet.
		fire();
		step(1);
		assertEquals(0, home.getShots().size());
		ship.getStorage().setCannon(1);
		// Waiting out the cooldown ensures the next press fires at once.
		step(GameConfiguration.TICKS_BETWEEN_SHOTS);
		fire();
		step(1);
		assertEquals(1, home.getShots().size());
		Shot shot = home.getShots().get(0);
		// Rotation 0 points the nose up, toward smaller y, so the shot starts 40 units above the
		// ship's centre.
		assertEquals(ship.getY() - 40, shot.getY(), 1);
		assertEquals(ship.getX(), shot.getX(), 1);
		// A press during cooldown is not lost: the shot comes once TICKS_BETWEEN_SHOTS have passed
		// since the first, 9 steps show one shot and the 10th shows two.
		fire();
		step(GameConfiguration.TICKS_BETWEEN_SHOTS - 1);
		assertEquals(1, home.getShots().size());
		step(1);
		assertEquals(2, home.getShots().size());
		// Past the lifetime of both shots, the sector's shot list is empty again.
		step(GameConfiguration.SHOT_MAX_LIFE_TICKS + 5);
		assertEquals(0, home.getShots().size());

		// the new game's enemy ship, landed on our colony, attacks it
		EnemyData enemy = play.getEnemies().get(0);
		SpaceShip e = enemy.getShips().get(0);
		// The enemy ship is moved into the home sector by hand, kept consistent in both sector
		// lists and its own sector field.
		e.getSector().getShips().remove(e);
		home.getShips().add(e);
		e.setSector(home);
		e.setLanded(colony);
		place(ship, 36000, 36000, 0, 0, 0);
		stepUntil("colony damaged", () -> colony.getFacility(1).getHealth() < 95);
		assertTrue(sounds.wasResourcePlayed(R.raw.alarm));
		assertTrue(sounds.wasResourcePlayed(R.raw.enemy_shot));
		frames(0);
		save("under-attack");

		// in flight near us it fires at us
		e.setLanded(null);
		place(e, 36000, 35400, 0, 0, 0);
		// A large ticks-since-shot count lets it fire without waiting for its own cooldown.
		e.setTicksSinceShot(51);
		double health = ship.getHealth();
		stepUntil("player hit", () -> ship.getHealth() < health);
		// One hit costs exactly CANNON_DAMAGE.
		assertEquals(health - GameConfiguration.CANNON_DAMAGE, ship.getHealth(), 1);

		// our shots destroy it: it explodes, then leaves the enemy and the sector
		e.setHealth(GameConfiguration.CANNON_DAMAGE);
		place(ship, 36000, 36000, 0, 0, 0);
		place(e, 36000, 35700, 0, 0, 0);
		e.setTicksSinceShot(0);
		fire();
		stepUntil("enemy destroyed", () -> e.getHealth() <= 0);
		assertTrue(sounds.wasResourcePlayed(R.raw.enemy_destroyed));
		// It still belongs to the enemy right after dying, since it explodes first and only then
		// leaves the lists.
		assertTrue(enemy.getShips().contains(e));
		stepUntil("enemy removed", () -> !enemy.getShips().contains(e));
		assertFalse(home.getShips().contains(e));

		// the star stops shots; a planet's shot hits its first facility, which explodes at 0
		place(ship, star.getX(), star.getY() - 700, 180, 0, 0);
		fire();
		step(1);
		Shot atStar = home.getShots().get(home.getShots().size() - 1);
		stepUntil("star hit", atStar::isImpacted);
		place(ship, colony.getX(), colony.getY() - 650, 180, 0, 0);
		// Half a hit of health, so the next shot takes the facility to 0.
		colony.getFacility(1).setHealth(GameConfiguration.CANNON_DAMAGE / 2.0);
		fire();
		stepUntil("colony destroyed", () -> !colony.hasFacility(1));
		assertTrue(sounds.wasResourcePlayed(R.raw.facility_destroyed));
	}
}
