/*
 * Snapshot of a game in progress: letter grid, word lists, four coordinate vectors, colours, timer
 * and score. ResumeDataHandler writes and reads it as a whole through Java serialization.
 */
package com.seltetix.word.search.storage;

import java.io.Serializable;
import java.util.Vector;

public class ResumeData implements Serializable {
	private static final long serialVersionUID = 1L;
	public char[][] charArray;
	public String[] tempWordList;
	public Vector<Integer> coordinate_X1,coordinate_X2,coordinate_Y1,coordinate_Y2;
	public Vector<Integer> colorList=new Vector<Integer>();
	public Vector<String> wordList;
	public int sec=0,min=0,secondsTakenToSearchWord; 
	public int totalScore;
	public int noOfSelectedWords;
}
