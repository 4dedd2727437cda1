/*
 * Keeps the coin balance and the theme lock flags in one private preferences file, behind a single
 * shared instance.
 */
package com.seltetix.word.search.billing;

import android.content.Context;
import android.content.SharedPreferences;

public class CoinsManager {

	private static CoinsManager instance;
	private static final String MYPREFS = "billing_preferences";
	private final int INITIAL_COINS=1000;
	
	private Context ctx;
	private CoinsManager(Context ctx)
	{
		this.ctx=ctx;
	}
	
	/**
	 * The context from the first call is kept for all later calls.
	 */
	public static CoinsManager getInstance(Context ctx)
	{
		if(instance==null)
		{
			instance=new CoinsManager(ctx);
		}
		return instance;
	}

	/**
	 * Writing false marks the theme unlocked, and commit writes synchronously before returning.
	 */
	public void unlockTheme(int themeNo)
	{
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor myEditor = mySharedPreferences.edit();
		myEditor.putBoolean("theme"+themeNo,false);
		myEditor.commit();
	}
	
	public boolean isThemeLocked(int themeNo)
	{
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		// A theme that was never unlocked reads as locked, because the default is true.
		boolean isThemeLocked=mySharedPreferences.getBoolean("theme"+themeNo, true);
		return isThemeLocked;
	}
	
	public void setTotalCoins(int noOfCoins)
	{
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor myEditor = mySharedPreferences.edit();
		myEditor.putInt("coins", noOfCoins);
		myEditor.commit();	
		}
	
	public int getTotalCoins()
	{
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		// Returns INITIAL_COINS (1000) until a total has been saved.
		int totalCoins=mySharedPreferences.getInt("coins",INITIAL_COINS);
		return totalCoins;
	}
	
}
