/*
 * Walks the tutorial handler (status 10) through its nine pages, reading its private frame and
 * page fields by reflection. Each page must still be typing after three frames, show its whole
 * text after one tap and keep its page number, then move on after a second tap. After the last
 * page the game returns to status 0.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.meltelin.galacticonquerlite.logic.TutorialController;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TutorialTest extends GameRun {

	private int frame() {
		return ReflectionHelpers.getField(handler(10), "frame");
	}

	private int page() {
		return ReflectionHelpers.getField(handler(10), "pagina");
	}

	@Test
	public void pagesTypeOutATapShowsThemWholeTheNextTurnsAndThePageAfterNinePlays() {
		toTutorial();
		TutorialController tutorial = handler(10);
		String[] texts = ReflectionHelpers.getField(tutorial, "textos");
		assertEquals(9, texts.length);
		for (int page = 0; page < texts.length; page++) {
			assertEquals(page, page());
			int before = frame();
			frames(3);
			// A frame below the text's length means the page is not yet fully shown.
			assertTrue(frame() >= before + 3 && frame() < texts[page].length());
			tap(400, 240);
			assertTrue(frame() >= texts[page].length());
			assertEquals(page, page());
			tap(400, 240);
		}
		waitStatus(0);
	}
}
