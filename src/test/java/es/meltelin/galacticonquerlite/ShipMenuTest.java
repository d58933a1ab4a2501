/*
 * Fills the hold, opens the ship menu in flight, captures the text it draws, and checks that
 * Planet stays put while the ship is not landed.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import es.meltelin.galacticonquerlite.data.ShipStorage;
import es.meltelin.galacticonquerlite.logic.GameHandler;
import es.meltelin.galacticonquerlite.logic.PlayController;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ShipMenuTest extends GameRun {

	@Test
	public void showsTheHoldAndUpgradesAndItsButtonsLeave() throws Exception {
		toPlay();
		pause();
		PlayController play = handler(0);
		ShipStorage hold = play.getShip().getStorage();
		// Taking off first puts the ship in flight for the Planet check below.
		takeOff();
		hold.setMineral(12);
		hold.setPalladium(3);
		hold.setIridium(4);
		hold.setUranium(5);
		resume();
		tap(60, 30); // Ship
		waitStatus(8);
		frames(6);
		save("ship-menu");

		List<String> shown = new ArrayList<>();
		pause();
		// Draws the ship menu into a spare 800×480 canvas whose drawText only records strings,
		// with play paused.
		this.<GameHandler>handler(8).pinta(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				shown.add(text);
			}
		});
		resume();
		// 1024 is the four resources, 12 + 3 + 4 + 5 = 24, plus 1000 for the carried mine.
		assertTrue(shown.toString(), shown.containsAll(List.of("Storage: 1024/2000", "12", "3", "4", "5",
				"Colonies: 0", "Mines: 1", "Storage: 0", "Fuel: 100", "Health: 100", "Cannon: 0")));

		tap(60, 25); // Planet: only when landed
		frames(8);
		assertEquals(8, status());
		tap(740, 25); // Play
		waitStatus(0);
	}
}
