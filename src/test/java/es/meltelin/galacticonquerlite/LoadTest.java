/*
 * Sets up a play state and saves it to slot 1 through the menu. It then reloads the slot from the
 * start menu and asserts that sectors, money, the ship and hold, a placed mine and a moved enemy
 * ship come back, and that the loaded enemy still gains and loses ships. Finally it checks
 * deleting a save from the slot screen.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.meltelin.galacticonquerlite.data.EnemyData;
import es.meltelin.galacticonquerlite.data.Facility;
import es.meltelin.galacticonquerlite.data.Point2D;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.logic.MenuController;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class LoadTest extends GameRun {

	/**
	 * Leaves play by the menu's Exit and OK to the start menu (status 4), then taps Campaign for
	 * the slot screen (status 9), waiting two frames after each so the screen is drawn.
	 */
	private void exitToSlots() {
		tap(750, 430);
		tap(480, 265);
		waitStatus(4);
		frames(2);
		tap(400, 190);
		waitStatus(9);
		frames(2);
	}

	/**
	 * A pixel inside the dialog area, sampled after two frames; it changes while a dialog is
	 * showing.
	 */
	private int panel() {
		frames(2);
		return surface.pixel(260, 280);
	}

	@Test
	public void aSavedGameLoadsAsItWasSavedAndDeleteAsksFirst() throws Exception {
		toPlay();
		pause();
		PlayController play = handler(0);
		SpaceShip ship = play.getShip();
		SpaceSector home = play.getCurrentSector();
		takeOff();
		// Five units short of the right edge at x velocity 20, one step carries the ship into the
		// right neighbour sector.
		ship.setX(home.getWidth() - 5);
		ship.setVel_x(20);
		step(1);
		SpaceSector there = play.getCurrentSector();
		assertSame(home.getRight(), there);
		ship.setX(25000);
		ship.setY(30000);
		ship.setVel_x(1);
		ship.setVel_y(2);
		play.setMoney(1234);
		ship.getStorage().setMineral(50);
		ship.getStorage().setPalladium(3);
		Facility mine = new Facility(2, "Player");
		mine.setMineral(77);
		home.getSystem().getPlanetas().get(2).addFacility(mine);
		EnemyData enemy = play.getEnemies().get(0);
		enemy.setTicks(0);
		SpaceShip e = enemy.getShips().get(0);
		// The ship leaves its old sector's list, joins the new one and points at it, so both
		// agree, and is unlanded to be saved in flight.
		e.getSector().getShips().remove(e);
		there.getShips().add(e);
		e.setSector(there);
		e.setLanded(null);
		e.setX(20000);
		e.setY(33000);
		e.setHealth(60);
		Point2D target = new Point2D();
		target.x = 20000;
		target.y = 39000;
		e.setTarget(target);
		resume();

		toMenu();
		tap(760, 140);
		tap(480, 265);
		waitFor("saved", () -> "Saved".equals(MenuController.saveString));
		exitToSlots();

		// a fresh start knows no facility images until a game is made or loaded
		Facility.enemy_city_image = 0;
		Facility.ld_enemy_city_image = 0;
		tap(290, 240);
		waitStatus(0);
		// play and ship are the references taken before saving, so these asserts expect loading to
		// refill those same objects.
		pause();
		SpaceSector[][] s = play.getGalaxy().getSectors();
		// The current sector is a different object, yet it sits at s[1][0], the right neighbour of
		// s[0][0], so loading builds new sectors.
		assertNotSame(there, play.getCurrentSector());
		assertSame(s[1][0], play.getCurrentSector());
		assertTrue(s[1][0].isVisited());
		assertFalse(s[2][2].isVisited());
		assertEquals(1234, play.getMoney());
		assertEquals(25000, ship.getX(), 0);
		assertEquals(30000, ship.getY(), 0);
		assertEquals(2, ship.getVel_y(), 0);
		assertNull(ship.getLanded());
		assertEquals(50, ship.getStorage().getMineral());
		assertEquals(3, ship.getStorage().getPalladium());
		assertEquals(1, ship.getStorage().countFacility(2));
		assertEquals(77, s[0][0].getSystem().getPlanetas().get(2).getFacility(2).getMineral(), 0);
		enemy = play.getEnemies().get(0);
		assertSame(s[2][2], enemy.getHomeSector());
		assertEquals(1, enemy.getShips().size());
		SpaceShip loaded = enemy.getShips().get(0);
		assertTrue(s[1][0].getShips().contains(loaded));
		assertEquals(20000, loaded.getX(), 0);
		assertEquals(33000, loaded.getY(), 0);
		assertEquals(60, loaded.getHealth(), 0);
		assertEquals(39000, loaded.getTarget().y, 0);
		// Both image fields were zeroed before the load, so this value can only have been set
		// while loading.
		assertEquals(R.drawable.ld_enemy_colony, Facility.ld_enemy_city_image);
		assertEquals(enemy.getName(), s[2][2].getSystem().getPlanetas().get(0).getFacility(3).getOwner());

		// the loaded enemy still spawns from its city, and its ship explodes and goes at 0 health
		EnemyData loadedEnemy = enemy;
		loadedEnemy.setTicks(15000);
		step(1);
		waitFor("a new enemy ship", () -> loadedEnemy.getShips().size() == 2);
		loaded.setHealth(0);
		step(12);
		assertFalse(loadedEnemy.getShips().contains(loaded));
		resume();

		// delete: nothing under an empty slot; it asks, cancel keeps, OK removes
		File slot = RuntimeEnvironment.getApplication().getFileStreamPath("savegameSlot1");
		toMenu();
		exitToSlots();
		int plain = panel();
		// (400, 340) sits under empty slot 2 and (290, 340) under slot 1, whose tap opens the
		// confirmation.
		tap(400, 340);
		assertEquals(plain, panel());
		tap(290, 340);
		int asking = panel();
		assertNotEquals(plain, asking);
		tap(300, 290);
		assertEquals(plain, panel());
		assertTrue(slot.exists());
		tap(290, 340);
		tap(500, 290);
		frames(2);
		assertFalse(slot.exists());
		tap(290, 240);
		waitStatus(5);
	}
}
