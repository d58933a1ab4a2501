/*
 * Checks that a tap ends the splash (status 3) for the start menu (status 4) within 40 frames, and
 * that settings in gameConf are applied when the activity is built.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import es.meltelin.galacticonquerlite.data.GameConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

public class SplashTapTest extends GameRun {

	@Test
	public void aTapEndsTheSplashAtOnce() {
		start();
		frames(2);
		assertEquals(3, status());
		tap(400, 240);
		frames(3);
		assertEquals(4, status());
		assertTrue(surface.frames < 40);
	}

	@Test
	public void settingsWrittenEarlierAreReadAtStart() throws Exception {
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("gameConf", Context.MODE_PRIVATE)) {
			out.write(("es.meltelin.galacticon.settings.graphics=LD\n"
					+ "es.meltelin.galacticon.settings.music=disabled\n"
					+ "es.meltelin.galacticon.settings.background=false\n").getBytes());
		}
		// These are set opposite to the file's values, so the asserts show the values came from
		// the file.
		GameConfiguration.music = 1;
		GameConfiguration.draw_background = true;
		Robolectric.buildActivity(GalacticonActivity.class).setup();
		// music=disabled reads as 3, background=false as false, and graphics LD as resolution 2.
		assertEquals(3, GameConfiguration.music);
		assertFalse(GameConfiguration.draw_background);
		assertEquals(2, GameConfiguration.graphics_resolution);
	}
}
