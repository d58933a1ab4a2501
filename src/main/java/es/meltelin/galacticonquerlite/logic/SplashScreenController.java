/*
 * Splash screen that paints outlined red text centred on a white background for SPLASH_TICKS
 * execute calls, then starts the intro music and returns STATUS_INIT so the caller moves on. A tap
 * shortens the wait by pushing the counter to the limit.
 */
package es.meltelin.galacticonquerlite.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import es.meltelin.galacticonquerlite.R;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.view.GalacticonView;

public class SplashScreenController extends GameHandler {
	private static final int SPLASH_TICKS = 40;
	private GalacticonView vista;
	
	private int status=GameStatusEnum.STATUS_SPLASH_SCREEN;
	private int count=0;
	
	@Override
	public int execute() {

		Canvas c = null;
		try {
			c = vista.getHolder().lockCanvas(null);

			if(c!=null){
				synchronized (vista.getHolder()) {
					pinta(c);	
				}
			}
		} catch (Exception e){
			
		} finally {
			if(c!=null){
				vista.getHolder().unlockCanvasAndPost(c);
			}
		}
		
		count++;
		// The check uses greater-than, so 41 frames are shown without a tap.
		if(count>SPLASH_TICKS){
			SoundManager.playMusic(R.raw.base_ambient_5_intro_chula);
			return GameStatusEnum.STATUS_INIT;
		}
		else
			return status;
	}

	@Override
	public GalacticonView getVista() {
		return this.vista;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		final int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		
		if(actionCode==MotionEvent.ACTION_UP){
			// A tap sets the counter to the limit, and the increment on the next execute call
			// passes it, so the splash ends one frame later.
			count=SPLASH_TICKS;
		}
		return true;
	}

	@Override
	public void pinta(Canvas c) {
		Paint p= new Paint();
		p.setAntiAlias(true);
		p.setTypeface(GameConfiguration.tf);
		
		p.setColor(Color.WHITE);
		c.drawRect(0, 0, vista.getWidth(), vista.getHeight(), p);
		
		p.setColor(Color.RED);
		// Text size scales with the view width so the text keeps the same proportion on any
		// screen.
		float text_size=0.104166664f*vista.getWidth();
		p.setTextSize(text_size);
		p.setTextSkewX(0.025f);	
		p.setTextAlign(Paint.Align.CENTER);
		// Stroke style draws the text as outlines rather than filled glyphs.
		p.setStyle(Paint.Style.STROKE);
		
		c.drawText("acme-studio", vista.getWidth()/2, vista.getHeight()/2, p);
	}

	@Override
	public void setNewStatus(int status) {
		// Only stores the status; execute decides its own return value from the counter, so this
		// value is used only until the splash ends.
		this.status=status;

	}

	@Override
	public void setVista(GalacticonView vista) {
		this.vista=vista;
	}

	@Override
	public void backPressed() {
		
	}

}
