package com.seltetix.word.search.helper;

/**
 * To easily identify which type of app is going to make
 */
public class AppStoreType {
	
	public static boolean SAMSUNG	= false;
	/**
	 * ReviewHandler checks GOOGLE, then AMAZON, and uses Samsung only when both are false.
	 */
	public static boolean GOOGLE	= true;
	public static boolean AMAZON	= false;
	
}
