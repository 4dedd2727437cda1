/*
 * Wraps the "ws_preferences" file, which is separate from GridLevelStorage's "wsPreferences". It
 * holds an install flag, a review-done flag and a home screen counter. The flags default to false
 * and the counter to 1, and each setter commits at once.
 */
package com.seltetix.word.search.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class WSSharedPreferences {
	
	private static String name="ws_preferences";
	private SharedPreferences preferences;
	
	public WSSharedPreferences(Context ctx){
		preferences = ctx.getSharedPreferences(name, ctx.MODE_PRIVATE);
	}
	
	public boolean isAppInstalled(){
		return preferences.getBoolean("install", false);
	}
	
	public void setAppInstalled(boolean installed){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("install", installed);
		editor.commit();
	}
	
	public boolean isReviewDone(){
		return preferences.getBoolean("review", false);
	}
	
	/**
	 * Only ever sets the flag to true; nothing in this class clears it.
	 */
	public void setReviewDone(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("review", true);
		editor.commit();
	}
	
	public void setHomeScreenCounter(int val){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("counter", val);
		editor.commit();
	}
	
	public int getHomeScreenCounter(){
		return preferences.getInt("counter", 1);
	}

}
