package com.seltetix.word.search.helper;

import android.util.Log;

/**
 * Counts the frames a render loop draws and logs the frames per second once a second.
 */
public class FPSCounter {

	long startTime = System.nanoTime();
	int frames = 0;

	public void logFrame() {
		frames++;
		if (System.nanoTime() - startTime >= 1000000000) {
			Log.d("FPSCounter", "fps: " + frames);
			frames = 0;
			startTime = System.nanoTime();
		}
	}
}
