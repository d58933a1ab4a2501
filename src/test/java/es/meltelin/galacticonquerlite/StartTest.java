package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start as a user sees it; the README's start command runs this class alone and leaves the
 * frames under target/screens.
 */
public class StartTest extends GameRun {

	@Test
	public void splashShowsFortyFramesThenTheStartMenuWithTheIntroMusic() throws Exception {
		List<DataSource> asked = new CopyOnWriteArrayList<>();
		// Every source handed to the player is recorded; the fixed info gives each track 1000 ms
		// and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			asked.add(ds);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		start();
		frames(2);
		assertEquals(3, status());
		save("1-splash");
		waitStatus(4);
		// The splash must draw more than 40 frames before the menu's status 4 comes up.
		assertTrue(surface.frames > 40);
		frames(3);
		save("2-start-menu");
		assertTrue(asked.toString(), asked.contains(track(R.raw.base_ambient_5_intro_chula)));
	}
}
