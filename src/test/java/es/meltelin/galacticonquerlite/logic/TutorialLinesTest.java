/*
 * Lays out a GalacticonView at 800×480, attaches it to a TutorialController and calls its private
 * getLineas by reflection on every tutorial text. Each text must break into more than one line,
 * with no line longer than (800 − 40) / 15 = 50 characters in integer division. Joined with
 * spaces, the lines must give back the text once runs of spaces are collapsed, so no word is split
 * or lost.
 */
package es.meltelin.galacticonquerlite.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.meltelin.galacticonquerlite.view.GalacticonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TutorialLinesTest {

	@Test
	public void pagesBreakBetweenWordsWithinTheLineWidth() {
		GalacticonView view = new GalacticonView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 800, 480);
		TutorialController tutorial = new TutorialController();
		tutorial.setVista(view);
		int width = (800 - 40) / 15;
		String[] texts = ReflectionHelpers.getField(tutorial, "textos");
		for (String text : texts) {
			String[] lines = ReflectionHelpers.callInstanceMethod(tutorial, "getLineas", ClassParameter.from(String.class, text));
			assertTrue(lines.length > 1);
			for (String line : lines) {
				assertTrue(line, line.length() <= width);
			}
			assertEquals(text.replaceAll(" +", " "), String.join(" ", lines).replaceAll(" +", " ").trim());
		}
	}
}
