/*
 * Walks back presses from campaign to the start menu, from play to the menu and back, and from the
 * planet and ship screens to play.
 */
package es.meltelin.galacticonquerlite;

import org.junit.Test;

public class BackTest extends GameRun {

	private void backTo(int status) {
		back();
		waitStatus(status);
		frames(8);
	}

	@Test
	public void backReachesTheCurrentScreen() {
		toStartMenu();
		tap(400, 190);
		waitStatus(9);
		backTo(4);
		newGame();
		backTo(0);
		backTo(1);
		backTo(0);
		tap(60, 30); // Planet
		waitStatus(7);
		frames(6);
		backTo(0);
		// With the loop stopped, takeOff can step play by hand.
		pause();
		takeOff();
		resume();
		tap(60, 30); // Ship
		waitStatus(8);
		frames(6);
		backTo(0);
	}
}
