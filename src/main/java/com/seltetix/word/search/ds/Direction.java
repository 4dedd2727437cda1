/*
 * Eight integer codes for the directions a word can run on the grid: four straight, four diagonal.
 */
package com.seltetix.word.search.ds;

public class Direction {
	
	public static final int EAST 		= 0;
	public static final int SOUTH 		= 1;
	public static final int WEST 		= 2;
	public static final int NORTH 		= 3;
	public static final int NORTHEAST 	= 4;
	public static final int SOUTHEAST 	= 5;
	public static final int SOUTHWEST 	= 6;
	public static final int NORTHWEST 	= 7;

	
}
