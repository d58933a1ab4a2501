package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.logic.MenuController;
import es.meltelin.galacticonquerlite.logic.PlayController;
import es.meltelin.galacticonquerlite.logic.ZoomController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuTest extends GameRun {


	/**
	 * Loads a private app file as Properties, the form the game writes its saves and settings in.
	 */
	private Properties saved(String name) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput(name)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void saveZoomStarsMapDestroyMusicHdExitAndPlay() throws Exception {
		// Each data source opened is recorded, so the last one names the track that plays.
		List<DataSource> music = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			music.add(ds);
			// One-second tracks that prepare at once.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		toPlay();
		PlayController play = handler(0);
		File slot = RuntimeEnvironment.getApplication().getFileStreamPath("savegameSlot1");
		toMenu();
		save("menu");

		// Save asks; cancel writes nothing, OK writes the chosen slot
		tap(760, 140);
		tap(320, 265);
		frames(10);
		assertFalse(slot.exists());
		tap(760, 140);
		tap(480, 265);
		waitFor("saved", () -> "Saved".equals(MenuController.saveString));
		// The starting money, 4000, is written under the money key.
		assertEquals("4000", saved("savegameSlot1").getProperty("es.meltelin.galacticon.money"));
		// a slot with no file to write to says so
		GameConfiguration.savegameSlot = 0;
		MenuController.saveString = "";
		tap(760, 140);
		tap(480, 265);
		// Waits on "aved", which both "Saved" and "Not Saved" end with.
		waitFor("save ended", () -> MenuController.saveString.endsWith("aved"));
		assertEquals("Not Saved", MenuController.saveString);
		GameConfiguration.savegameSlot = 1;

		// Stars toggles the background and saves it; the music icon steps the sound
		tap(455, 185);
		assertFalse(GameConfiguration.draw_background);
		// One tap steps music from 1 to 2, effects only.
		tap(30, 348);
		assertEquals(2, GameConfiguration.music);
		frames(2);
		// Two frames later the settings file already holds both changes, with music 2 stored as
		// "effects".
		assertEquals("false", saved("gameConf").getProperty("es.meltelin.galacticon.settings.background"));
		assertEquals("effects", saved("gameConf").getProperty("es.meltelin.galacticon.settings.music"));

		// HD only tells of the full version
		frames(2);
		int plain = surface.pixel(260, 280);
		// HD opens a dialog; its OK closes it and the panel pixel returns.
		tap(30, 425);
		frames(2);
		assertNotEquals(plain, surface.pixel(260, 280));
		tap(480, 265);
		frames(2);
		assertEquals(plain, surface.pixel(260, 280));

		// Zoom opens centred on the ship; Map opens and Menu comes back
		tap(345, 185);
		waitStatus(2);
		ZoomController zoom = handler(2);
		// Zoom's pan x matches the ship's x within 1.
		assertEquals(play.getShip().getX(), zoom.transx, 1);
		back();
		waitStatus(0);
		frames(8);
		toMenu();
		tap(345, 295);
		waitStatus(6);
		back();
		waitStatus(1);
		frames(6);

		// Destroy asks, and OK blows the ship up and plays
		tap(455, 295);
		tap(480, 265);
		waitStatus(0);
		// Destroy leaves health at or below 0; the ship later respawns with health above 0.
		assertTrue(play.getShip().getHealth() <= 0);
		waitFor("respawn", () -> play.getShip().getHealth() > 0);
		frames(8);

		// Play and back return to the game
		toMenu();
		tap(740, 25);
		waitStatus(0);
		frames(8);
		toMenu();
		back();
		waitStatus(0);
		frames(8);

		// Exit asks, and OK goes to the start menu with the intro music
		toMenu();
		// Two more taps step music 2 to 3 to 1, so the intro track can start.
		tap(30, 348);
		tap(30, 348);
		assertEquals(1, GameConfiguration.music);
		tap(750, 430);
		// Cancel keeps the menu, status 1.
		tap(320, 265);
		frames(3);
		assertEquals(1, status());
		tap(750, 430);
		tap(480, 265);
		waitStatus(4);
		// The last data source opened is the intro track.
		assertEquals(track(R.raw.base_ambient_5_intro_chula), music.get(music.size() - 1));
	}
}
