package com.seltetix.word.search.util;

import com.seltetix.word.search.GameScreen;

import java.util.Vector;

public class Utility {
	/**
	 * Keeps the vector's order; an empty vector gives an empty array.
	 */
	public static String[] getStringArray(Vector<String> wordList) {
		String[] temp = new String[wordList.size()];
		for (int i = 0; i < wordList.size(); i++) {
			temp[i] = wordList.elementAt(i);
		}

		return temp;
	}

	/**
	 * To swap the strings of the temporary word list at position swapIndex
	 * and position lastIndex
	 * 
	 * @param swapIndex
	 * @param lastIndex 
	 * @param obj
	 */
	public static void swapStrings(int swapIndex, int lastIndex, GameScreen obj) {
		// Both indexes must lie within tempWordList; equal indexes leave it unchanged.
		String temp = obj.tempWordList[swapIndex];
		obj.tempWordList[swapIndex] = obj.tempWordList[lastIndex];
		obj.tempWordList[lastIndex] = temp;
	}
}
