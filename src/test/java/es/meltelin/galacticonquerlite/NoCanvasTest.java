/*
 * With play paused and the surface handing out no canvas, runs one frame of every status's
 * handler; passing means none throws.
 */
package es.meltelin.galacticonquerlite;

import es.meltelin.galacticonquerlite.logic.GameStatusEnum;
import es.meltelin.galacticonquerlite.logic.HandlerCollection;

import org.junit.Test;

public class NoCanvasTest extends GameRun {

	@Test
	public void everyScreenRunsItsFrameWhileTheSurfaceHandsOutNoCanvas() {
		toPlay();
		pause();
		surface.ready = false;
		for (int s = 0; s < GameStatusEnum.NUMBER_OF_STATUS; s++) {
			HandlerCollection.getHandler(s).execute();
		}
	}
}
