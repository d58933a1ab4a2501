/*
 * Sets the game up each time Android creates the activity: loads settings, registers sound effects
 * by id, hands the vibrator and ad views to static holders, then builds the controller once per
 * process or gives the existing one the new view. Back presses go to the controller, and pausing
 * or resuming the activity pauses or resumes the music.
 */
package es.meltelin.galacticonquerlite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import es.meltelin.galacticonquerlite.logic.AdManager;
import es.meltelin.galacticonquerlite.logic.GalacticonController;
import es.meltelin.galacticonquerlite.logic.SoundManager;
import es.meltelin.galacticonquerlite.logic.Utils;
import es.meltelin.galacticonquerlite.logic.VibratorThread;
import es.meltelin.galacticonquerlite.view.GalacticonView;

/**
 * Starts the game: one controller for the process, handed the new view when the activity is
 * created again.
 */
public class GalacticonActivity extends Activity {
	/**
	 * Static, so it outlives a recreated activity; only the first onCreate builds it, and later
	 * ones keep its game state and swap in their view.
	 */
	private static GalacticonController controller=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		GalacticonView vista=(GalacticonView)findViewById(R.id.galacticon_view);

		Utils.loadSettings(this);

		// The ids given to addSound are the keys the game plays sounds by.
		SoundManager.initSounds(this);
		SoundManager.addSound(0, R.raw.shot);
		SoundManager.addSound(1, R.raw.alarm);
		SoundManager.addSound(2, R.raw.facility_placed);
		SoundManager.addSound(3, R.raw.purchase);
		SoundManager.addSound(4, R.raw.button);
		SoundManager.addSound(5, R.raw.cargo);
		SoundManager.addSound(6, R.raw.enemy_destroyed);
		SoundManager.addSound(7, R.raw.enemy_shot);
		SoundManager.addSound(8, R.raw.ship_destroyed);
		SoundManager.addSound(9, R.raw.impact);
		SoundManager.addSound(11, R.raw.facility_destroyed);

		// Set on every creation so these statics point at this activity's service and views, not
		// at an earlier instance's.
		VibratorThread.v=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		AdManager.activity=this;
		AdManager.relative=(RelativeLayout)findViewById(R.id.relative);
		AdManager.adView=(AdView)findViewById(R.id.ad_view);

		// The vibrator thread is started only alongside the first controller, so recreation never
		// starts a second one.
		if(controller==null) {
			new VibratorThread();
			controller=new GalacticonController(vista);
		} else {
			controller.setVista(vista);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the activity on its own; the controller
		// decides what it does on each screen.
		controller.backPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.pauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundManager.resumeMusic();
	}
}
