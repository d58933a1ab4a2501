/*
 * Shows or hides a shared AdView from any thread by posting a visibility change to the activity's
 * UI thread. The static adView and activity fields are assigned elsewhere, and until both are set
 * neither call has a visible effect. The enabled flag records the last requested state, so
 * repeating a request posts nothing.
 */
package es.meltelin.galacticonquerlite.logic;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

public class AdManager {
	public static AdView adView=null;
	public static RelativeLayout relative=null;
	public static Activity activity=null;
	private static AdManager instance;
	private static boolean enabled=false;
	
	private static Apaga apaga=null;
	private static Enciende enciende=null;
	
	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;	 
	}
	
	private AdManager() {
		apaga=new Apaga();
		enciende=new Enciende();
	}
	
	public void enableAd() {
		if (!enabled) {
			enabled=true;
			// The flag flips even when adView or activity is still null, so a later identical
			// request is ignored rather than applied once they exist.
			if (adView != null && activity != null) {
				activity.runOnUiThread(enciende);	
			}
		}
	}
	
	public void disableAd() {
		
		if (enabled) {
			enabled=false;	
			if (adView != null && activity != null) {
				activity.runOnUiThread(apaga);	
			}
		}	
	}
	
	public class Enciende extends Thread {
		@Override
		public void run() {
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	public class Apaga extends Thread {
		@Override
		public void run() {
			adView.setVisibility(View.INVISIBLE);
		}
	}
	


}
