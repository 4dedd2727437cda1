/*
 * Keeps the per-grid-size high-score tables in one SQLite table through a single shared helper. On
 * first creation it seeds five placeholder rows for each grid size 6 to 15, and updateScore only
 * rewrites name, score and time in place by row id. getScoreList returns one size's rows ordered
 * by id descending, and callers treat index 0 as rank 1. Rank changes are therefore made by
 * copying data between fixed rows, never by reordering them.
 */
package com.seltetix.word.search.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltetix.word.search.ds.Score;

import java.util.ArrayList;

public class ScoreDb extends SQLiteOpenHelper {

	private static ScoreDb instance = null;
	private static final String DATABASE_NAME = "score_database";
	/**
	 * Raising this runs onUpgrade, which drops and reseeds the table and so erases every stored
	 * score.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NAME = "score";
	private static final String COL_ID = "id";
	private static final String COL_GRID_SIZE = "grid_size";
	private static final String COL_NAME = "name";
	private static final String COL_SCORE = "best_score";
	private static final String COL_TIME = "time";

	private ScoreDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static ScoreDb getInstance(Context context) {
		if (instance == null) {
			instance = new ScoreDb(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_NAME + "("
				+ COL_ID + " INTEGER PRIMARY KEY," + COL_GRID_SIZE
				+ " INTEGER," + COL_NAME + " TEXT," + COL_SCORE + " INTEGER,"
				+ COL_TIME + " TEXT" + ")";

		db.execSQL(CREATE_CATEGORY_TABLE);

		// Create initial best scores from 6*6 to 15*15 grid size
		initScores(db);

	}

	private void initScores(SQLiteDatabase db) {
		ArrayList<Score> scoreList = new ArrayList<Score>();
		int[] gridSize = { 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

		int noOfScoresPerGridSize = 5;// top 5

		for (int i = 0; i < gridSize.length; i++) {
			for (int j = 0; j < noOfScoresPerGridSize; j++) {
				Score score = new Score();
				score.setGrid_size(gridSize[i]);
				// Placeholders have score 0 and time "--:--";
				// WinScreenPopUp.submitAllScoresToGoogle skips a time whose minutes part is "--".
				score.setName("--------");
				score.setScore(0);
				score.setTime("--:--");
				scoreList.add(score);
			}
		}

		addInitialScores(scoreList, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	private void addInitialScores(ArrayList<Score> scoreList, SQLiteDatabase db) {

		for (int i = 0; i < scoreList.size(); i++) {
			Score score = scoreList.get(i);

			ContentValues values = new ContentValues();
			values.put(COL_GRID_SIZE, score.getGrid_size());
			values.put(COL_NAME, score.getName());
			values.put(COL_SCORE, score.getScore());
			values.put(COL_TIME, score.getTime());

			db.insert(TABLE_NAME, null, values);
		}
	}

	public ArrayList<Score> getScoreList(int gridSize) {
		ArrayList<Score> list = new ArrayList<Score>();

		String[] columns = { COL_ID, COL_GRID_SIZE, COL_NAME, COL_SCORE,
				COL_TIME };
		String selection = COL_GRID_SIZE + "=?";
		String[] selectionArgs = { gridSize + "" };
		// In a fresh table the rows are seeded in ascending size order, so size 6 gets ids 1 to 5,
		// and this order returns id 5 first.
		String orderBy = COL_ID + " desc";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs,
				null, null, orderBy);

		if (cursor.moveToFirst()) {
			do {
				Score score = new Score();
				score.setRowId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
				score.setGrid_size(cursor.getInt(cursor
						.getColumnIndex(COL_GRID_SIZE)));
				score.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
				score.setScore(cursor.getInt(cursor.getColumnIndex(COL_SCORE)));
				score.setTime(cursor.getString(cursor.getColumnIndex(COL_TIME)));
				list.add(score);

			} while (cursor.moveToNext());
		}
		cursor.close();
		// The database is closed after every read and update, so each call opens it again.
		db.close();
		return list;
	}

	public void updateScore(Score score) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_NAME, score.getName());
		values.put(COL_SCORE, score.getScore());
		values.put(COL_TIME, score.getTime());

		// Grid size and id never change, which keeps each row in its slot within its size's table.
		db.update(TABLE_NAME, values, COL_ID + "=" + score.getRowId(), null);
		db.close();
	}

}
