/*
 * Drives flight with the loop stopped: take-off, steering with the pad, thrust and fuel, gravity,
 * sector edges, bouncing off the star and a planet, and landing that trades cargo and repairs. A
 * last frame is drawn and saved, and the minimap edge is checked.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.data.Star;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;

public class FlightTest extends GameRun {

	@Test
	public void steerThrustGravityEdgesCollisionsLandingAndTrade() throws Exception {
		toPlay();
		pause();
		PlayController play = handler(0);
		SpaceShip ship = play.getShip();
		SpaceSector home = play.getCurrentSector();
		Planet colony = home.getSystem().getPlanetas().get(0);

		// thrust takes off
		touch(MotionEvent.ACTION_DOWN, 750, 430);
		step(1);
		assertNull(ship.getLanded());
		touch(MotionEvent.ACTION_UP, 750, 430);

		// the pad sets the course: up, then right
		touch(MotionEvent.ACTION_DOWN, 85, 300);
		assertEquals(0, ship.getRotation(), 1e-6);
		// Dragging the pad from its start to the lower right turns the ship from 0 (up) to 90
		// (right).
		touch(MotionEvent.ACTION_MOVE, 185, 395);
		assertEquals(90, ship.getRotation(), 1e-6);
		touch(MotionEvent.ACTION_UP, 185, 395);

		// thrust accelerates along the course and burns fuel; none without fuel
		Star star = home.getSystem().getStar();
		place(ship, 30000, 2000, 90, 0, 0);
		// The velocity change from 4 steps without thrust is the gravity baseline to compare
		// against.
		step(4);
		double drift = ship.getVel_x();
		place(ship, 30000, 2000, 90, 0, 0);
		ship.setFuel(50);
		touch(MotionEvent.ACTION_DOWN, 750, 430);
		step(4);
		// Thrust adds 0.5 per step along the course, 2.0 over 4 steps, and burns 0.1 fuel per
		// step, 50 to 49.6.
		assertEquals(drift + 2.0, ship.getVel_x(), 0.01);
		assertEquals(49.6, ship.getFuel(), 1e-6);
		place(ship, 30000, 2000, 90, 0, 0);
		ship.setFuel(0);
		step(4);
		assertEquals(drift, ship.getVel_x(), 0.01);
		touch(MotionEvent.ACTION_UP, 750, 430);

		// gravity pulls towards the star
		place(ship, star.getX() + 700, star.getY(), 0, 0, 0);
		// Starting still 700 to the right of the star, the ship gains mostly leftward speed.
		step(5);
		assertTrue(ship.getVel_x() < -0.5);
		assertTrue(Math.abs(ship.getVel_y()) < -ship.getVel_x() / 2);

		// crossing an edge costs 25 fuel and marks the neighbour visited; with less, the edge stops
		ship.setFuel(20);
		place(ship, home.getWidth() - 5, 20000, 90, 20, 0);
		step(1);
		assertSame(home, play.getCurrentSector());
		assertEquals(home.getWidth(), ship.getX(), 0);
		assertEquals(0, ship.getVel_x(), 0);
		ship.setFuel(100);
		place(ship, home.getWidth() - 5, 20000, 90, 20, 0);
		step(1);
		assertSame(home.getRight(), play.getCurrentSector());
		assertTrue(home.getRight().isVisited());
		assertEquals(75, ship.getFuel(), 0);
		ship.setFuel(100);
		// Moving left from x 5 crosses back into the home sector.
		place(ship, 5, 20000, 270, -20, 0);
		step(1);
		assertSame(home, play.getCurrentSector());

		// nose first into the star or a planet: bounce and damage
		double health = ship.getHealth();
		// Nose first at 90 with speed 10 toward the star, 430 to its right, reverses the x speed
		// and costs health.
		place(ship, star.getX() - 430, star.getY(), 90, 10, 0);
		step(1);
		assertTrue(ship.getVel_x() < 0);
		assertTrue(ship.getHealth() < health);
		health = ship.getHealth();
		step(1);
		// Rotation 180 points the nose down onto the planet below it.
		place(ship, colony.getX(), colony.getY() - 235, 180, 0, 3);
		step(1);
		assertNull(ship.getLanded());
		assertTrue(ship.getVel_y() < 0);
		assertTrue(ship.getHealth() < health);

		// tail first at 45 degrees off the surface bounces; within 30 it lands and sells the mineral
		place(ship, colony.getX(), colony.getY() - 215, 45, 0, 3);
		step(1);
		assertNull(ship.getLanded());
		assertTrue(ship.getVel_y() < 0);
		ship.getStorage().setMineral(300);
		ship.setFuel(10);
		health = ship.getHealth();
		int money = play.getMoney();
		place(ship, colony.getX(), colony.getY() - 235, 20, 0, 3);
		step(1);
		assertSame(colony, ship.getLanded());
		// 300 mineral sells for 300 money, one per unit.
		assertEquals(money + 300, play.getMoney());
		assertEquals(0, ship.getStorage().getMineral());
		step(4);
		// Landed, fuel and health each regain 0.5 per step, 2 over 4 steps.
		assertEquals(12, ship.getFuel(), 1e-6);
		assertEquals(health + 2, ship.getHealth(), 1e-6);
		resume();
		frames(5);
		save("flight");
		// A pixel on the minimap's edge is expected to be mostly green.
		int minimapEdge = surface.pixel(159, 400);
		assertTrue(Color.green(minimapEdge) > 100 && Color.red(minimapEdge) < 80);
	}
}
