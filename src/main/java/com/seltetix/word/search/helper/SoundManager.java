/*
 * A single shared instance loads the game's sound effects into a SoundPool and plays them by the
 * SOUND_ constants. The first getInstance call builds the pool and loads every clip. playSound
 * maps a constant to the sample id that load returned and plays it at the current music-stream
 * volume. onDestroy releases the pool and clears the shared instance, so the next getInstance call
 * builds and reloads everything.
 */
package com.seltetix.word.search.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.seltetix.word.search.R;

import java.util.HashMap;

/**
 * Class to handle sounds in the game
 */
public class SoundManager {
	
	public static final int SOUND_BUTTON_CLICK 		= 1;
	public static final int SOUND_DROPPING_COIN		= 2;
	public static final int SOUND_PAPER				= 3;
	public static final int SOUND_CHIME				= 4;
	public static final int SOUND_WORD_NOT_FOUND	= 5;
	public static final int SOUND_COIN				= 6;
	public static final int SOUND_WORD_FOUND_IN_SEC	= 7;
	public static final int SOUND_BUBBLE1			= 8;
	public static final int SOUND_BUBBLE2			= 9;
	
	private static SoundManager instance;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private AudioManager mAudioManager;
    private Context mContext;

    private SoundManager(Context ctx) { 
        mContext = ctx;
        // Up to 15 sounds can play at the same time.
        int noOfSounds = 15;
        // The arguments are maximum streams, stream type and source quality.
        mSoundPool = new SoundPool(noOfSounds, AudioManager.STREAM_MUSIC, 100);
        mSoundPoolMap = new HashMap<Integer, Integer>();          
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
     /**
     *   Instantiate the Sound Manager if not yet and all the sound inits. 
     */
    public static SoundManager getInstance(Context ctx) {
        if(instance == null){
        	instance = new SoundManager(ctx);
        	instance.initSounds();
        }
        return instance;
    }
    
    private void initSounds(){
    	addSound(SOUND_BUTTON_CLICK, R.raw.click);
    	addSound(SOUND_DROPPING_COIN, R.raw.dropping_coin);
    	addSound(SOUND_PAPER, R.raw.paper);
    	addSound(SOUND_CHIME, R.raw.chimes);
    	addSound(SOUND_WORD_NOT_FOUND, R.raw.word_gone);
    	addSound(SOUND_COIN, R.raw.coin);
    	addSound(SOUND_WORD_FOUND_IN_SEC, R.raw.time_sec);
    	addSound(SOUND_BUBBLE1, R.raw.bubble);
    	// Both keys load the same raw resource, each as its own sample.
    	addSound(SOUND_BUBBLE2, R.raw.bubble);
    }
    
    /**
    *   Add a new Sound to the SoundPool
    */
    private void addSound(int Index,int SoundID) {
        // load returns a sample id at once while decoding continues in the background, so a sample
        // can only be played after loading finishes.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }
    
    /**
    *   Plays a Sound
    * @param index - the index of the sound to be played
    */
    public void playSound(int index) {
        // The same value is used for the left and right volume; priority 1, no loop, normal rate
        // 1f.
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An index with no entry in the map unboxes null and throws NullPointerException.
        mSoundPool.play(mSoundPoolMap.get(index), streamVolume,
                streamVolume, 1, 0, 1f);
    }  
    
    /**
     * Release the memory allocated for sounds.
     */
    public void onDestroy(){
    	mSoundPool.release();
    	// After this, the object must not be played from; a fresh one comes from getInstance.
    	mSoundPool = null;
    	instance = null;
    }
}
