/*
 * Fills the high-score panel of the home screen (the flipper's child 3): for each grid size 6 to
 * 15 a heading and the five rows that ScoreDb keeps for it, with rank, name, score and time.
 * HomeScreen builds it once in onCreate, so it shows the table as it stands then.
 */
package com.seltetix.word.search;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetix.word.search.ds.Score;
import com.seltetix.word.search.storage.ScoreDb;

import java.util.ArrayList;

public class HighScoreScreen {

	public void init(HomeScreen screen, LinearLayout highScoreMainLayout) {
		for (int grid = 6; grid <= 15; grid++) {
			TextView heading = new TextView(screen);
			heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			heading.setTextColor(screen.getResources().getColor(R.color.menuTextColor));
			heading.setGravity(Gravity.CENTER);
			heading.setText(grid + " x " + grid);
			highScoreMainLayout.addView(heading);

			// Index 0 of the list is rank 1.
			ArrayList<Score> scoreList = ScoreDb.getInstance(screen).getScoreList(grid);
			for (int i = 0; i < scoreList.size(); i++) {
				Score score = scoreList.get(i);
				LinearLayout row = new LinearLayout(screen);
				addCell(row, (i + 1) + ".", 1);
				addCell(row, score.getName(), 3);
				addCell(row, "" + score.getScore(), 2);
				addCell(row, score.getTime(), 2);
				highScoreMainLayout.addView(row);
			}
		}
	}

	private void addCell(LinearLayout row, String text, float weight) {
		TextView tv = new TextView(row.getContext());
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
	}
}
