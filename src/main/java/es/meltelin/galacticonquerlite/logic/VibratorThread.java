package es.meltelin.galacticonquerlite.logic;

import android.os.Vibrator;

import es.meltelin.galacticonquerlite.data.DataList;
import es.meltelin.galacticonquerlite.data.GameConfiguration;

/**
 * Daemon thread that plays queued vibrations in order. It is started by its own constructor, so
 * each instance creates another polling thread.
 */
public class VibratorThread extends Thread {

	public static Vibrator v;
	
	private static DataList<Integer> vibraciones = new DataList<Integer>();

	public VibratorThread()
	{
		this.setDaemon(true);
		this.start();
	}
	
	public static void addVibracion(int millis)
	{
		vibraciones.add(millis);
	}
	
	@Override
	public void run() {
		// Polls every 40 ms when idle. Exceptions are swallowed, so the loop never ends.
		while(true) {
			try {
				if (vibraciones.size() > 0)
				{
					Integer millis = vibraciones.remove(0);
					// Queued entries are dropped without vibrating while vibration is disabled.
					// vibrate returns at once, so the thread waits it out before the next one.
					if (GameConfiguration.vibration) {
						v.vibrate(millis.intValue());
						sleep(millis.intValue());
					}
				}
				else
				{
					sleep(40);
				}
			} catch (Exception ex) {

			}
		}
	}
	
}
