/*
 * Plays short effects through a SoundPool and one looping background track through a MediaPlayer.
 * Effects are loaded in groups by loadSounds, which fills the public ID fields that playSound
 * takes. Each playSound call checks the sound setting from DataSource before it plays. The
 * background flags record the player's state, so each BG method acts only when that state allows
 * its transition. loadBackgroundSound must produce a player before any other background call.
 */
package com.peldedex.smashit;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.peldedex.smashit.data.DataSource;

public class SoundManager {
	/**
	 * Group keys for loadSounds and unloadSounds; any other value loads or unloads nothing.
	 */
	public static final int SOUND_GROUP_COMMON = 0;
	public static final int SOUND_GROUP_PLAY = 2;
	
	//sounds
	public int buttonSoundID;
	/**
	 * Sample IDs returned by SoundPool.load; they stay 0 until their group is loaded.
	 */
	public int hitSoundID;
	public int tickSoundID;
	public int scoreCountSoundID;
	
	//bg sound
	public boolean bgSoundVolume = false;
	/**
	 * True while the track is playing; bgSoundVolume above is true at volume 1.0 and false at 0.1.
	 */
	public boolean bgSoundResumed = false;
	public boolean bgSoundPrepared = false;
    
	private static final String TAG = "SoundManager";
	/**
	 * Caps the number of effects that can sound at the same time.
	 */
	private static final int SOUND_POOL_MAX_STREAMS = 5;
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    private DataSource dataSource;
    private Context context;

    public SoundManager(Context context, DataSource dataSource) {
    	this.context = context;
    	this.dataSource = dataSource;
        // SoundPool.Builder needs API 21, so older devices use the constructor with the music
        // stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(SOUND_POOL_MAX_STREAMS)
                .build();
    }

    protected void createOldSoundPool(){
        soundPool = new SoundPool(SOUND_POOL_MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }
    
    /**
     * SoundPool loads asynchronously, so the returned ID can exist before the sample is ready to
     * play.
     */
    public void loadSounds(int group){
    	switch(group){
    	case SOUND_GROUP_COMMON:
    		buttonSoundID = soundPool.load(context, R.raw.button_sound, 1);
    		break;
    	case SOUND_GROUP_PLAY:
    		hitSoundID = soundPool.load(context, R.raw.hitting_sound, 1);
    		scoreCountSoundID = soundPool.load(context, R.raw.score_count, 1);
    		tickSoundID = soundPool.load(context, R.raw.tick_sound, 1);
    		break;
    	}
    }
    
    /**
     * The ID fields keep their old values after unloading, so loadSounds must run again before
     * that group is played.
     */
    public void unloadSounds(int group){
    	switch(group){
    	case SOUND_GROUP_COMMON:
    		soundPool.unload(buttonSoundID);
    		break;
    	case SOUND_GROUP_PLAY:
    		soundPool.unload(hitSoundID);
    		soundPool.unload(scoreCountSoundID);
    		soundPool.unload(tickSoundID);
    		break;
    	}
    }

    public int playSound(int sound){
    	return playSound(sound, 1, 5, false);
    }
    
    public int playSound(int sound, float volume){
    	Log.d(TAG, "play sound");
    	return playSound(sound, volume, 5, false);
    }
    
    public int playSound(int sound, float volume, boolean repeating){
    	return playSound(sound, volume, 5, repeating);
    }

    /**
     * Returns the stream ID for pauseSound, resumeSound or stopSound, or 0 when nothing was
     * started. -1 means no sound. Volume is capped at 1 but not raised from below 0, so
     * playSound(hitSoundID, 1.5f) plays at 1. A loop count of -1 repeats until the stream is
     * stopped, and 0 plays once.
     */
    public int playSound(int sound, float volume, int priority, boolean repeating){
    	if(sound == -1) return 0;
    	if(volume > 1) volume = 1;
    	if(!dataSource.getIsSoundOn()) return 0;
    	return (repeating) ? soundPool.play(sound, volume, volume, priority, -1, 1f) :
                             soundPool.play(sound, volume, volume, priority, 0, 1f);
    }
    
    public void pauseSound(int streamID){
    	soundPool.pause(streamID);
    }
    
    public void resumeSound(int streamID){
    	soundPool.resume(streamID);
    }
    
    public void stopSound(int streamID){
    	soundPool.stop(streamID);
    }
    
    /**
     * The track starts at volume 0.1. create returns it prepared, so looping and bgSoundPrepared
     * are set at once; onPrepared sets them again after stopBGSound. If create returns null, no
     * listener is attached.
     */
    public void loadBackgroundSound(int resId){
    	mediaPlayer = MediaPlayer.create(context, resId);
    	if(mediaPlayer != null) {
    		// 0.1 matches bgSoundVolume being false, so resetBGSoundVolume is the first call that
    		// changes the volume.
    		mediaPlayer.setVolume(0.1f, 0.1f);
    		mediaPlayer.setLooping(true);
    		bgSoundPrepared = true;
    		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true);
					bgSoundPrepared = true;
					Log.d(TAG, "bgSoundPrepared");
				}
    			
    		});
    	}
    }
    
    public void startBGSound(){
    	// A call made after stopBGSound only requests preparation. Playback starts on a later call,
    	// after onPrepared has set the flag.
    	if(!bgSoundPrepared) mediaPlayer.prepareAsync();
    	// bgSoundResumed keeps start from being called again on a track that is already playing.
    	if(bgSoundPrepared && !bgSoundResumed) {
    		Log.d(TAG, "starting bg sound!");
    		mediaPlayer.start();
    		bgSoundResumed = true;
    	}
    }
    
    /**
     * Unlike startBGSound, this never requests preparation, so after stopBGSound it does nothing
     * until startBGSound has prepared the track again.
     */
    public void resumeBGSound(){
    	if(bgSoundPrepared && !bgSoundResumed) {
    		Log.d(TAG, "resuming bg sound!");
    		mediaPlayer.start();
    		bgSoundResumed = true;
    	}
    }
    
    /**
     * Acts only at full volume. Volume calls made while the track is unprepared are dropped, not
     * deferred.
     */
    public void reduceBGSoundVolume(){
    	if(bgSoundPrepared && bgSoundVolume) {
    		mediaPlayer.setVolume(0.1f, 0.1f);
    		bgSoundVolume = false;
    	}
    }
    
    public void resetBGSoundVolume(){
    	if(bgSoundPrepared && !bgSoundVolume) {
    		mediaPlayer.setVolume(1.0f, 1.0f);
    		bgSoundVolume = true;
    	}
    }
    
    /**
     * Keeps bgSoundPrepared, so a later resume or start continues from where playback paused.
     */
    public void pauseBGSound(){
    	if(bgSoundPrepared && bgSoundResumed) {
    		Log.d(TAG, "pausing bg sound!");
    		mediaPlayer.pause();
    		bgSoundResumed = false;
    	}
    }
    
    /**
     * A stopped MediaPlayer must be prepared again before start, so the prepared flag is cleared.
     * A paused track is not stopped here, because the check requires bgSoundResumed.
     */
    public void stopBGSound(){
    	if(bgSoundPrepared && bgSoundResumed) {
    		Log.d(TAG, "stoping bg sound!");
    		mediaPlayer.stop();
    		bgSoundResumed = false;
    		bgSoundPrepared = false;
    	}
    }
    
    /**
     * Nothing is released unless a track is loaded. After release, loadBackgroundSound must run
     * again before any other background call.
     */
    public void unloadBGSound(){
    	if(mediaPlayer != null){
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    		// Clearing all three flags makes the next loaded track start from the same 0.1-volume,
    		// not-playing state.
    		bgSoundVolume = false;
        	bgSoundResumed = false;
        	bgSoundPrepared = false;
    	}
    	
    }
    
}
