/*
 * Saves graphics resolution 1, music 2 and no background through Utils.saveSettings, changes the
 * statics, and checks that loadSettings restores the saved values. It then writes a gameConf
 * holding only the graphics key, set to "hd". With that file, loadSettings sets resolution 2,
 * leaves music at the 3 it already held and sets draw_background back to true.
 */
package es.meltelin.galacticonquerlite.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import es.meltelin.galacticonquerlite.data.GameConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void savedSettingsLoadBackAndMissingOrUnknownValuesFallBack() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		GameConfiguration.graphics_resolution = 1;
		GameConfiguration.music = 2;
		GameConfiguration.draw_background = false;
		Utils.saveSettings(ctx);
		GameConfiguration.graphics_resolution = 2;
		GameConfiguration.music = 1;
		GameConfiguration.draw_background = true;
		Utils.loadSettings(ctx);
		assertEquals(1, GameConfiguration.graphics_resolution);
		assertEquals(2, GameConfiguration.music);
		assertFalse(GameConfiguration.draw_background);

		// MODE_PRIVATE replaces the file rather than appending, so the earlier saved music and
		// background keys are gone.
		try (OutputStream out = ctx.openFileOutput("gameConf", Context.MODE_PRIVATE)) {
			out.write("es.meltelin.galacticon.settings.graphics=hd\n".getBytes());
		}
		GameConfiguration.music = 3;
		Utils.loadSettings(ctx);
		assertEquals(2, GameConfiguration.graphics_resolution);
		assertEquals(3, GameConfiguration.music);
		assertTrue(GameConfiguration.draw_background);
	}
}
