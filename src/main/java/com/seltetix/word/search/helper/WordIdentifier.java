/*
 * Reads the letters along a straight line between two cells of GameScreen's charArray, indexed
 * [row][col], with one method for each direction and in the order the player dragged. Every method
 * resets one static StringBuilder, refills it and returns it, so the returned builder's contents
 * change on the next call. A caller that keeps the word must copy it, e.g. with toString.
 */
package com.seltetix.word.search.helper;

import com.seltetix.word.search.GameScreen;

public class WordIdentifier {
	
	private static StringBuilder word = new StringBuilder();

	public static StringBuilder getWord_EAST(int startX, int startY, int endX,
			int endY, GameScreen game) {
		word.setLength(0);
		for (int i = startY; i <= endY; i++) {
			// Example: a row holding "CATS", read from column 1 to 3, gives "ATS".
			word.append(game.charArray[startX][i]);
		}
		return word;
	}

	public static StringBuilder getWord_WEST(int startX, int startY, int endX,
			int endY, GameScreen game) {
		word.setLength(0);
		// Going west reads the row backwards, so a word placed right to left comes out in its
		// normal order.
		for (int i = startY; i >= endY; i--) {
			word.append(game.charArray[startX][i]);
		}
		return word;
	}

	public static StringBuilder getWord_NORTH(int startX, int startY, int endX,
			int endY, GameScreen game) {
		word.setLength(0);
		for (int i = startX; i >= endX; i--) {
			word.append(game.charArray[i][startY]);
		}
		return word;
	}

	public static StringBuilder getWord_SOUTH(int startX, int startY, int endX,
			int endY, GameScreen game) {
		word.setLength(0);
		for (int i = startX; i <= endX; i++) {
			word.append(game.charArray[i][startY]);
		}
		return word;
	}

	public static StringBuilder getWord_NORTHEAST(int startX, int startY,
			int endX, int endY, GameScreen game) {
		word.setLength(0);
		// go from left bottom to right up
		int length = startX - endX;
		// The length comes from the rows alone and endY is not read. Example: (3,0) to (1,2) reads
		// [3][0], [2][1], [1][2].
		for (int i = 0; i <= length; i++) {
			word.append(game.charArray[startX][startY]);
			startX--;
			startY++;
		}
		return word;
	}

	public static StringBuilder getWord_NORTHWEST(int startX, int startY,
			int endX, int endY, GameScreen game) {
		word.setLength(0);
		// go from right bottom to left up
		int length = startX - endX;
		for (int i = 0; i <= length; i++) {
			word.append(game.charArray[startX][startY]);
			startX--;
			startY--;
		}
		return word;
	}

	public static StringBuilder getWord_SOUTHWEST(int startX, int startY,
			int endX, int endY, GameScreen game) {
		word.setLength(0);
		// go from right up to left bottom
		int length = endX - startX;
		// Example: (0,3) to (2,1) reads [0][3], [1][2], [2][1].
		for (int i = 0; i <= length; i++) {
			word.append(game.charArray[startX][startY]);
			startX++;
			startY--;
		}
		return word;
	}

	public static StringBuilder getWord_SOUTHEAST(int startX, int startY,
			int endX, int endY, GameScreen game) {
		word.setLength(0);
		int length = endX - startX;
		for (int i = 0; i <= length; i++) {
			word.append(game.charArray[startX][startY]);
			startX++;
			startY++;
		}
		return word;
	}

}
