/*
 * Static audio helper: short effects go through a SoundPool under caller-chosen indexes, and
 * looping background music goes through a single MediaPlayer. initSounds must run before addSound
 * or playSound, since it creates the pool, the index map and the audio manager they use. The
 * GameConfiguration.music setting gates both: effects play unless it is 3, and music only when it
 * is 1. Every public method that touches the players catches Throwable, so audio failures are
 * silent.
 */
package es.meltelin.galacticonquerlite.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import es.meltelin.galacticonquerlite.data.GameConfiguration;

import java.util.HashMap;

public class SoundManager {
	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	private static AudioManager  mAudioManager;
	private static Context mContext;
	private static MediaPlayer mediaPlayer;
	/**
	 * Resource id of the last requested track, kept so the no-argument playMusic can restart it; 0
	 * means none has been requested.
	 */
	private static int playing_music=0;
	
	public static void initSounds(Context theContext) { 
	    mContext = theContext; 
	         // The pool mixes at most 4 effects at once on the music stream.
	         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); 
	         mSoundPoolMap = new HashMap<Integer, Integer>(); 
	         mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
	} 
	
	public static void addSound(int index,int SoundID) { 
	    // Maps the caller's index to the pool's sample id; adding the same index again replaces
	    // the mapping.
	    mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1)); 
	} 

	public static void playSound(int index) {
		try{
			if(GameConfiguration.music!=3){	
				float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
				// Effect volume follows the device music volume boosted by 1.2 and capped at 1;
				// e.g. level 10 of 15 gives 0.8, and 13 of 15 gives 1.04, clamped to 1.
				streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*1.2f; 
				if(streamVolume>1f)
					streamVolume=1f;
	       
				// An index that was never added gives a null lookup, and nothing plays.
				mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f); 
			}
		} catch (Throwable t) {}
	    
	}	   
	
	public static void stopMusic() {
		try {
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		} catch (Throwable t) {}
	}
	
	public static void setContext(Context mContext) {
		SoundManager.mContext = mContext;
	}
	
	public static void playMusic() {
		try {
		if(GameConfiguration.music==1){
			if(mediaPlayer!=null)
				stopMusic();	
			if(playing_music!=0){
				mediaPlayer = MediaPlayer.create(mContext, playing_music);
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}	
		}	
		} catch (Throwable t) {}
	}
		
	public static void playMusic(int id_media) {
		try {
			// The track id is stored even when music is off, so a later call to playMusic() can
			// start it.
			playing_music=id_media;
			if(GameConfiguration.music==1){
				if(mediaPlayer!=null)
					stopMusic();
						
				// Any current player is released first, so only one track ever plays at a time.
				mediaPlayer = MediaPlayer.create(mContext, id_media);
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			
			}
		   } catch (Throwable t) {}
	}
	
	public static void pauseMusic() {
			try {
			if(mediaPlayer!=null)
				mediaPlayer.pause(); 
		} catch (Throwable t) {}
	}
	
	public static void resumeMusic() {
		try {
			if(mediaPlayer!=null){
				// Resuming also depends on the setting, so paused music stays silent if music was
				// turned off meanwhile.
				if(GameConfiguration.music==1)
					mediaPlayer.start(); 
			}
		} catch (Throwable t) {}
	}
}
