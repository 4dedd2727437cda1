/*
 * Turns a drag between two cells of the theme-selection grid into the list of flat cell indices it
 * covers, with one method for each direction. X is the row and Y is the column, and each index is
 * COLS*row + col. Every method clears one shared static list, refills it and returns it, so the
 * next call overwrites any earlier result. The diagonal methods step row and column together for
 * |startX-endX|+1 cells and never read endY.
 */
package com.seltetix.word.search.helper;

import com.seltetix.word.search.ThemeSelectionScreen;

import java.util.ArrayList;

public class ThemeSelectionWordIdentifier {
	
	private static ArrayList<Integer> list = new ArrayList<Integer>();

	public static ArrayList<Integer> getWord_EAST(int startX, int startY, int endX, int endY, ThemeSelectionScreen game) {
		list.clear();
		for (int i = startY; i <= endY; i++) {
			// Example: COLS 5, row 2, columns 1 to 3 gives 11, 12, 13.
			list.add(game.COLS * startX + i);
		}
		return list;
	}

	public static ArrayList<Integer> getWord_WEST(int startX, int startY, int endX, int endY, ThemeSelectionScreen game) {
		list.clear();
		// If startY is less than endY, the loop never runs and the list comes back empty.
		for (int i = startY; i >= endY; i--) {
			list.add(game.COLS * startX + i);
		}
		return list;
	}

	public static ArrayList<Integer> getWord_NORTH(int startX, int startY, int endX, int endY, ThemeSelectionScreen game) {
		list.clear();
		for (int i = startX; i >= endX; i--) {
			list.add(game.COLS * i + startY);
		}
		return list;
	}

	public static ArrayList<Integer> getWord_SOUTH(int startX, int startY, int endX, int endY, ThemeSelectionScreen game) {
		list.clear();
		for (int i = startX; i <= endX; i++) {
			list.add(game.COLS * i + startY);
		}
		return list;
	}

	public static ArrayList<Integer> getWord_NORTHEAST(int startX, int startY, int endX, int endY, ThemeSelectionScreen game) {
		list.clear();
		// go from left bottom to right up
		int length = startX - endX;
		// Example: with COLS 5, going from (4,0) to (2,2) gives length 2 and the indices 20, 16,
		// 12.
		for (int i = 0; i <= length; i++) {
			list.add(game.COLS * startX + startY);

			startX--;
			startY++;
		}
		return list;
	}

	public static ArrayList<Integer> getWord_NORTHWEST(int startX, int startY, int endX, int endY, ThemeSelectionScreen game) {
		list.clear();
		// go from right bottom to left up
		int length = startX - endX;
		for (int i = 0; i <= length; i++) {
			list.add(game.COLS * startX + startY);

			startX--;
			startY--;
		}
		return list;
	}

	public static ArrayList<Integer> getWord_SOUTHWEST(int startX, int startY, int endX, int endY, ThemeSelectionScreen game) {
		list.clear();
		// go from right up to left bottom
		int length = endX - startX;
		// Example: with COLS 5, going from (1,3) to (3,1) gives 8, 12, 16.
		for (int i = 0; i <= length; i++) {
			list.add(game.COLS * startX + startY);

			startX++;
			startY--;
		}
		return list;
	}

	public static ArrayList<Integer> getWord_SOUTHEAST(int startX, int startY, int endX, int endY, ThemeSelectionScreen game) {
		list.clear();
		int length = endX - startX;
		for (int i = 0; i <= length; i++) {
			list.add(game.COLS * startX + startY);

			startX++;
			startY++;
		}
		return list;
	}

}
