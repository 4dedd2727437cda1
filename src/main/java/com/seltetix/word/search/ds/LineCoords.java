package com.seltetix.word.search.ds;

public class LineCoords {
	
	private static LineCoords instance = null;
	
	public int x2 = 0;
	public int y2 = 0;
	public int x1 = 0;
	public int y1 = 0;
	
	private boolean valueSet = false;
	private boolean releaseAllThreads = false;// When set, getCoords() returns without waiting
	
	private LineCoords() {

	}

	public static LineCoords getInstance() {

		if (instance == null) {
			instance = new LineCoords();
		}

		return instance;
	}
	
	public synchronized void setCoords(int x1, int y1, int x2, int y2){
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		valueSet = true;
		notifyAll();
	}
	
	/**
	 * Blocks until setCoords has run, release-all is set or the thread is interrupted, then clears
	 * the flag so the next caller waits for a new set; notifyAll wakes every waiter, but only one
	 * gets through.
	 */
	public synchronized int[] getCoords(){
		// While the release flag is set, the current coordinates are returned at once and the
		// pending value is left in place.
		if(!isReleaseAllThreads()){
			while(!valueSet && !releaseAllThreads){
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			valueSet = false;
		}
		return new int[]{x1,y1,x2,y2};
	}

	public boolean isReleaseAllThreads() {
		return releaseAllThreads;
	}

	public synchronized void setReleaseAllThreads(boolean releaseAllThreads) {
		this.releaseAllThreads = releaseAllThreads;
		notifyAll();
	}
	
	/**
	 * The next getInstance call builds a new object, whose flags start false.
	 */
	public void destroy(){
		instance = null;
	}

}
