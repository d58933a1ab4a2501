/*
 * Checks that the ad is hidden on the splash and shown on the start menu until the controller's
 * ticks pass a limit. It also checks that the ad is shown on the in-game menu and hidden again in
 * play.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class AdsTest extends GameRun {

	private View ad() {
		return activity.get().findViewById(R.id.ad_view);
	}

	private void waitAd(int visibility) {
		waitFor("ad visibility " + visibility, () -> ad().getVisibility() == visibility);
	}

	@Test
	public void theAdShowsOutsidePlayFor500FramesAndHidesInPlay() {
		start();
		assertEquals(View.INVISIBLE, ad().getVisibility());
		frames(1);
		tap(400, 240);
		waitStatus(4);
		waitAd(View.VISIBLE);
		// Pushing ticks to 495 lets the hide happen within a few frames instead of a long wait.
		controller().ticks = 495;
		waitAd(View.INVISIBLE);

		newGame();
		back();
		waitStatus(0);
		frames(3);
		tap(740, 30);
		waitStatus(1);
		waitAd(View.VISIBLE);
		tap(740, 25);
		waitStatus(0);
		waitAd(View.INVISIBLE);
	}
}
