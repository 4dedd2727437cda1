package com.seltetix.word.search.ds;

/**
 * One row of the local high-score table: ScoreDb keeps five of them for each grid size, and the
 * time is stored as "mm:ss" text, or "--:--" for an empty slot.
 */
public class Score {

	private int rowId;
	private int grid_size;
	private String name;
	private int score;
	private String time;

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getGrid_size() {
		return grid_size;
	}

	public void setGrid_size(int grid_size) {
		this.grid_size = grid_size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
