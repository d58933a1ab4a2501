package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameRun {

	@Test
	public void splashShowsFortyFramesThenTheStartMenu() throws Exception {
		start();
		frames(2);
		assertEquals(3, status());
		save("1-splash");
		waitStatus(4);
		assertTrue(surface.frames > 40);
		frames(3);
		save("2-start-menu");
	}
}
