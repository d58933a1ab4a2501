/*
 * Checks that each registered effect index plays its sound resource and that start-menu music
 * follows the activity's pause and resume. It also checks that the music icon steps through
 * effects only, off and back on.
 */
package es.meltelin.galacticonquerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.logic.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundTest extends GameRun {

	@Test
	public void effectsPlayByIndexUnlessOffAndMusicFollowsTheSettingAndTheActivity() {
		List<MediaPlayer> music = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music.add(player));
		toStartMenu();
		// The SoundManager's private static pool, read by reflection, is where played resources
		// are recorded.
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool"));

		// Array position i is the index passed to playSound; the 0 entry is skipped.
		int[] registered = { R.raw.shot, R.raw.alarm, R.raw.facility_placed, R.raw.purchase, R.raw.button, R.raw.cargo,
				R.raw.enemy_destroyed, R.raw.enemy_shot, R.raw.ship_destroyed, R.raw.impact, 0, R.raw.facility_destroyed };
		for (int i = 0; i < registered.length; i++) {
			if (registered[i] != 0) {
				sounds.clearPlayed();
				SoundManager.playSound(i);
				assertTrue("sound " + i, sounds.wasResourcePlayed(registered[i]));
			}
		}

		// One player exists from the start menu; pausing the activity stops it and resuming
		// restarts it.
		assertEquals(1, music.size());
		assertTrue(music.get(0).isPlaying());
		activity.pause();
		assertFalse(music.get(0).isPlaying());
		activity.resume();
		assertTrue(music.get(0).isPlaying());

		// effects only: no music, the button still sounds
		sounds.clearPlayed();
		tap(30, 348);
		assertEquals(2, GameConfiguration.music);
		assertTrue(sounds.wasResourcePlayed(R.raw.button));
		activity.pause();
		activity.resume();
		// In effects-only mode the pause and resume create no new player.
		assertEquals(1, music.size());
		// off: nothing sounds
		tap(30, 348);
		sounds.clearPlayed();
		// With sound off, even these taps play no button sound.
		tap(400, 240);
		tap(400, 240);
		assertFalse(sounds.wasResourcePlayed(R.raw.button));
		// on again: the music comes back
		tap(30, 348);
		// Turning music back on creates a second player, which plays.
		assertEquals(2, music.size());
		assertTrue(music.get(1).isPlaying());
	}
}
