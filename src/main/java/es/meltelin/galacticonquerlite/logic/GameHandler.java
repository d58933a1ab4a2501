/*
 * Contract every screen fulfils for the game loop: execute runs one frame and returns the next
 * status, and touch and back events are forwarded.
 */
package es.meltelin.galacticonquerlite.logic;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import es.meltelin.galacticonquerlite.view.GalacticonView;

public abstract class GameHandler {
	public abstract int execute();

	public abstract boolean onTouch(View view, MotionEvent ev);
	
	public abstract void pinta(Canvas c);
	
	public abstract GalacticonView getVista();
	
	public abstract void setVista(GalacticonView vista);

	public abstract void setNewStatus(int status);
	
	public abstract void backPressed();
}
