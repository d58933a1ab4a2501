/*
 * Seeds save slot 2 with a file holding only the money key, then opens the campaign slot screen
 * (status 9) and taps slot 2; play must not start, and empty slot 1 must still open new-game setup
 * (status 5).
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

public class LoadErrorTest extends GameRun {

	@Test
	public void aSlotFileMissingAKeyNeverStartsPlayAndTheSlotsAnswerAgain() throws Exception {
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("savegameSlot2", Context.MODE_PRIVATE)) {
			out.write("es.meltelin.galacticon.money=10\n".getBytes());
		}
		toStartMenu();
		tap(400, 190);
		waitStatus(9);
		tap(400, 240);
		frames(25);
		assertEquals(9, status());
		// the slots answer again: the empty slot 1 starts a new game
		tap(290, 240);
		waitStatus(5);
		back();
		waitStatus(4);
	}
}
