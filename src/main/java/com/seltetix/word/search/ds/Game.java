/*
 * Loads one level's letter grid and word list from app assets for a square board of a given size.
 * It reads the stored current level for that size, builds both asset file names from it, then
 * advances and saves the level before reading anything, so the next call loads the following
 * level. The letter file is split on whitespace, and the uppercased first character of each token
 * fills charArray in row-major order. The word-list file's tokens then replace the contents of
 * wordList.
 */
package com.seltetix.word.search.ds;

import android.app.Activity;

import com.seltetix.word.search.storage.GridLevelStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.Vector;

public class Game {
	
	public char[]		charArray;
	public Vector<String> wordList = new Vector<String>();
	
	public void getGame(int boardSize, Activity a){
		
		int level = GridLevelStorage.getInstance(a).getCurrentGridLevel(boardSize);
		// Example: boardSize 8 at level 3 opens "8x8/8x8_arr3.txt" and "8x8/8x8_list3.txt".
		String charArrayFileName 	= boardSize+"x"+boardSize+"_arr"+level+".txt";
		String wordListFileName 	= boardSize+"x"+boardSize+"_list"+level+".txt";
		String folderName			= boardSize+"x"+boardSize;
		// The level is stepped past TOTAL_LEVELS back to 1, e.g. 10 of 10 becomes 1.
		level++;
		// Wrap around after the last level
		if(level > GridLevelStorage.TOTAL_LEVELS)
			level = 1;
		GridLevelStorage.getInstance(a).saveCurrentGridLevel(boardSize, level);
		
		InputStream charfilereader = null;
		try {
			charfilereader = a.getAssets().open(folderName + File.separator + charArrayFileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The array holds exactly boardSize*boardSize letters, so a file with more tokens than
		// that throws ArrayIndexOutOfBoundsException.
		charArray = new char[boardSize*boardSize];
		Scanner scan = new Scanner(charfilereader);
		int index = 0;
		String tempstring = "";
		while(scan.hasNext()){
			tempstring = scan.next().toUpperCase();
			charArray[index++] = tempstring.charAt(0);
		}
		try {
			charfilereader.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try {
			charfilereader = a.getAssets().open(folderName + File.separator + wordListFileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		scan = new Scanner(charfilereader);
		// Cleared so that no words from the previous level remain.
		wordList.clear();
		while(scan.hasNext()){
			wordList.add(scan.next());//splits in whitespace
		}
		try {
			charfilereader.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	

}
