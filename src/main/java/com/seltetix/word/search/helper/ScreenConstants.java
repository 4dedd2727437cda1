/*
 * Caches the display width and height in pixels. They are measured once, from the Activity passed
 * to the first getInstance call; later calls ignore their argument and return the same values.
 */
package com.seltetix.word.search.helper;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenConstants {

	private int SCREENWIDTH = 0;
	private int SCREENHEIGHT = 0;
	private static ScreenConstants instance;
	
	private ScreenConstants(Activity activity) {
		init(activity);
	}
	
	public static ScreenConstants getInstance(Activity activity){
		if(instance==null){
			instance = new ScreenConstants(activity);
		}
		return instance;
	}

	private void init(Activity screen) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm with the default display's current size in pixels.
		screen.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setSCREENWIDTH(dm.widthPixels);
		setSCREENHEIGHT(dm.heightPixels);
	}

	private void setSCREENWIDTH(int SCREENWIDTH) {
		this.SCREENWIDTH = SCREENWIDTH;
	}

	public int getSCREENWIDTH() {
		return SCREENWIDTH;
	}

	private void setSCREENHEIGHT(int SCREENHEIGHT) {
		this.SCREENHEIGHT = SCREENHEIGHT;
	}

	public int getSCREENHEIGHT() {
		return SCREENHEIGHT;
	}
}
