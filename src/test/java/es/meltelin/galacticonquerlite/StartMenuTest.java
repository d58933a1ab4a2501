/*
 * Drives the start menu through taps and frame steps, and detects dialogs by sampling one pixel of
 * the drawn surface. That pixel is compared before and after the Survival dialog and the HD-logo
 * dialog, each closed by a second tap with status still 4. The sound button is then pressed three
 * times, and each step's music value is read back from the saved gameConf properties. Finally a
 * tap on Campaign must lead to status 9.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import es.meltelin.galacticonquerlite.data.GameConfiguration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.util.Properties;

public class StartMenuTest extends GameRun {

	/**
	 * The point (260, 280) is only ever compared with itself across states, so a changed colour
	 * there marks an open dialog.
	 */
	private int panel() {
		frames(2);
		return surface.pixel(260, 280);
	}

	private String savedMusic() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput("gameConf")) {
			p.load(in);
		}
		return p.getProperty("es.meltelin.galacticon.settings.music");
	}

	@Test
	public void fullVersionDialogsSoundStepsAndCampaign() throws Exception {
		toStartMenu();
		int plain = panel();

		tap(400, 240); // Survival
		int dialog = panel();
		assertNotEquals(plain, dialog);
		tap(400, 240); // OK
		assertEquals(plain, panel());
		assertEquals(4, status());

		tap(30, 425); // HD logo
		assertEquals(dialog, panel());
		tap(400, 250);
		assertEquals(plain, panel());

		String[] steps = { "effects", "disabled", "enabled" };
		for (int i = 0; i < steps.length; i++) {
			tap(30, 348); // sound button
			// Expected values per press are i=0 → 2, i=1 → 3 and i=2 → 1, so the button cycles 2,
			// 3, 1 while the saved strings run effects, disabled, enabled.
			assertEquals(i == 2 ? 1 : i + 2, GameConfiguration.music);
			frames(2);
			assertEquals(steps[i], savedMusic());
		}
		assertEquals(4, status());

		tap(400, 190); // Campaign
		waitStatus(9);
	}
}
