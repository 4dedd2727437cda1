/*
 * Builds the next puzzle off the main thread: doInBackground reads the current grid size,
 * generates a Game and writes its letters and word list into the GameScreen's fields, resetting
 * the selected-word count to zero. The optional listener is called on the UI thread before and
 * after this work, so setListener must be called before execute for onPreExecution to fire.
 */
package com.seltetix.word.search.thread;

import android.os.AsyncTask;

import com.seltetix.word.search.GameScreen;
import com.seltetix.word.search.ds.Game;
import com.seltetix.word.search.storage.GridLevelStorage;
import com.seltetix.word.search.util.Utility;

import java.util.Vector;

public class NextLevelGame extends AsyncTask<GameScreen, Void, Void> {

	private NextGameListener listener = null;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (listener != null) {
			listener.onPreExecution();
		}
	}

	@Override
	protected Void doInBackground(GameScreen... params) {
		GameScreen obj = params[0];
		Game game;
		Vector<String> wordList;

		int gridSize = GridLevelStorage.getInstance(obj).getCurrentGridSize();

		game = new Game();
		game.getGame(gridSize, obj);

		// Copy the flat character array of the game into the square grid
		int index = 0;

		// Row-major copy: with gridSize 3, flat index 4 lands at charArray[1][1], so
		// game.charArray needs at least gridSize squared entries.
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				obj.charArray[i][j] = game.charArray[index];
				index++;
			}
		}

		wordList = game.wordList;
		obj.wordList = game.wordList;
		obj.tempWordList = Utility.getStringArray(wordList);

		obj.totalNoOfWords = wordList.size();
		obj.noOfSelectedWords = 0;

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecution();
		}
	}

	public void setListener(NextGameListener listener) {
		this.listener = listener;
	}

}
