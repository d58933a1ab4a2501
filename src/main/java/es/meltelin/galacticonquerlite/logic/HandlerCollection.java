package es.meltelin.galacticonquerlite.logic;

import es.meltelin.galacticonquerlite.view.GalacticonView;

/**
 * Handlers of every game status, indexed by the GameStatusEnum constants.
 */
public class HandlerCollection {
	private static GameHandler[] handlers;

	public static void setHandlers(GameHandler[] h) {
		handlers=h;
	}

	public static GameHandler getHandler(int status) {
		// setHandlers must run first. A status outside the array throws
		// ArrayIndexOutOfBoundsException.
		return handlers[status];
	}

	/**
	 * Puts every handler back to returning its own status, which is its index.
	 */
	public static void resetHandlerStatus() {
		for(int i=0;i<handlers.length;i++) {
			handlers[i].setNewStatus(i);
		}
	}

	public static void setVista(GalacticonView vista) {
		for(int i=0;i<handlers.length;i++) {
			// Every handler draws to the view of a recreated activity.
			handlers[i].setVista(vista);
		}
	}
}
