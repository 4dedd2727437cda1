/*
 * Stores progress and settings in the "wsPreferences" file: the current level for each grid size
 * under the key "grid" plus the size, the current grid size and the theme number. getInstance
 * keeps the context from its first call for every later call. Each save uses commit, which
 * finishes writing before it returns.
 */
package com.seltetix.word.search.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class GridLevelStorage {
	private static GridLevelStorage instance=null;
	private Context ctx;
	public final static int TOTAL_LEVELS=200;
	private final static String MYPREFS="wsPreferences";
	
	
	private GridLevelStorage(Context ctx){
		this.ctx=ctx;
	}
	
	
	public static GridLevelStorage getInstance(Context ctx){
		if(instance==null){
			instance= new GridLevelStorage(ctx); 
		}
		return instance;
	}
	
	
	public void saveCurrentGridLevel(int gridSize,int level){
		  SharedPreferences mySharedPreferences= ctx.getSharedPreferences(MYPREFS,ctx.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putInt("grid" + gridSize, level);
		  editor.commit();
	}
	
	public int getCurrentGridLevel(int gridSize) {
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(
				MYPREFS, ctx.MODE_PRIVATE);
		// A grid size with no saved level starts at level 1; grid 8, for example, reads the key
		// "grid8".
		int level = mySharedPreferences.getInt("grid" + gridSize, 1);
		return level;
	}
	

	public void saveCurrentGridSize(int gridSize){
		  SharedPreferences mySharedPreferences= ctx.getSharedPreferences(MYPREFS,ctx.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putInt("gridSize", gridSize);
		  editor.commit();
	}
	
	public int getCurrentGridSize(){
		  SharedPreferences mySharedPreferences= ctx.getSharedPreferences(MYPREFS,ctx.MODE_PRIVATE);
		  int gridSize=mySharedPreferences.getInt("gridSize",6);
		  return gridSize;
	}
	
	
public void saveCurrentThemeNo(int themeNo){
		  SharedPreferences mySharedPreferences= ctx.getSharedPreferences(MYPREFS,ctx.MODE_PRIVATE);
		  SharedPreferences.Editor editor = mySharedPreferences.edit();
		  editor.putInt("theme", themeNo);
		  editor.commit();
	}
	
	public int getCurrentThemeNo() {
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(
				MYPREFS, ctx.MODE_PRIVATE);
		int level = mySharedPreferences.getInt("theme", 1);
		return level;
	}
	

}
