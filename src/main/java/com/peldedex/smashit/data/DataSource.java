package com.peldedex.smashit.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldedex.smashit.R;

import java.util.Date;

/**
 * Holds the sound and first-play flags in memory, backed by a private SharedPreferences file named
 * by R.string.savedPref. The constructor reads the file once.
 */
public class DataSource {
    private static final String TAG = "DataSource";
    private boolean isSoundOn = true; // key: isSoundOn
    private boolean isBackGroundSoundOn = true; //key: isBackGroundSoundOn

    private boolean isPlayedBefore = false; // key: isPlayedBefore

    private Context context;

    public DataSource(Context context) {
        this.context = context;
        loadSavedPrefs();
    }

    public boolean getIsSoundOn() {
        return isSoundOn;
    }

    public void setIsSoundOn(boolean isSoundOn) {
        this.isSoundOn = isSoundOn;
        saveSoundStatus();
    }




    public boolean getIsPlayedBefore() {
        return isPlayedBefore;
    }

    public void setIsPlayedBefore(boolean isPlayedBefore  ) {
        this.isPlayedBefore = isPlayedBefore;
    }

    public boolean getIsBackGroundSoundOn() {
        return isBackGroundSoundOn;
    }

    public void setIsBackGroundSoundOn(boolean _isBackGroundSoundOn) {
        this.isBackGroundSoundOn = _isBackGroundSoundOn;
        saveSoundStatus();
    }



    /**
     * Writes only the two sound flags and leaves modifiedTime alone, so the expiry window does not
     * restart. commit() blocks until the write finishes.
     */
    public void saveSoundStatus(){
        SharedPreferences.Editor prefEditor = getPrefEditor();
        prefEditor.putBoolean("isSoundOn", isSoundOn);
        prefEditor.putBoolean("isBackGroundSoundOn", isBackGroundSoundOn);
        prefEditor.commit();
    }

    /**
     * isPlayedBefore and the sound flags are restored from storage. A record older than three days
     * (3*24*60*60*1000 = 259,200,000 ms) resets the flags instead. A modifiedTime of 0 means
     * nothing was ever saved, so it never expires.
     */
    private void loadSavedPrefs(){

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.savedPref) , Context.MODE_PRIVATE);


        Long modifiedTime=sharedPreferences.getLong("modifiedTime",0l);
        Long currentTime=new Date().getTime();

        //Reset the saved state when it is older than three days
        if (modifiedTime!=0  && currentTime-modifiedTime  > 1000*60*60*24*3     ){
            isPlayedBefore = false;
            isSoundOn = true;


        }else{

            isPlayedBefore = sharedPreferences.getBoolean("isPlayedBefore" , false);
            isSoundOn = sharedPreferences.getBoolean("isSoundOn" , true);
            isBackGroundSoundOn = sharedPreferences.getBoolean("isBackGroundSoundOn" , true);

        }

    }

    /**
     * Stamping modifiedTime here restarts the three-day expiry window that loadSavedPrefs checks.
     */
    public void saveStatus() {
        SharedPreferences.Editor prefEditor = getPrefEditor();
        prefEditor.putBoolean("isSoundOn", isSoundOn);
        prefEditor.putBoolean("isPlayedBefore", isPlayedBefore);
        /* Save modified date so the saved state can expire */
        prefEditor.putLong("modifiedTime",new Date().getTime());
        prefEditor.commit();
    }

    private SharedPreferences.Editor getPrefEditor() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.savedPref) , Context.MODE_PRIVATE);
        return sharedPreferences.edit();
    }
}
