/*
 * Fills HandlerCollection with one Probe per game status and checks that resetHandlerStatus gives
 * each handler its own index as its new status.
 */
package es.meltelin.galacticonquerlite.logic;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import es.meltelin.galacticonquerlite.view.GalacticonView;

import org.junit.Test;

public class HandlerCollectionTest {

	/**
	 * Probe's execute returns the last status it was given, starting at 99, so a handler that the
	 * reset skipped would return 99 and fail the index check. Its other overrides do nothing.
	 */
	static class Probe extends GameHandler {
		int status = 99;

		public int execute() {
			return status;
		}

		public void setNewStatus(int status) {
			this.status = status;
		}

		public boolean onTouch(View view, MotionEvent ev) {
			return true;
		}

		public void pinta(Canvas c) {
		}

		public GalacticonView getVista() {
			return null;
		}

		public void setVista(GalacticonView vista) {
		}

		public void backPressed() {
		}
	}

	@Test
	public void resetPutsEveryHandlerBackToItsOwnStatus() {
		GameHandler[] handlers = new GameHandler[GameStatusEnum.NUMBER_OF_STATUS];
		for (int i = 0; i < handlers.length; i++) {
			handlers[i] = new Probe();
		}
		HandlerCollection.setHandlers(handlers);
		HandlerCollection.resetHandlerStatus();
		for (int i = 0; i < handlers.length; i++) {
			assertEquals(i, HandlerCollection.getHandler(i).execute());
		}
	}
}
