/*
 * Builds and updates the game screen's views from GameScreen's fields. drawGame lays out ROWS rows
 * of COLS TextViews, each showing one letter and tagged "t" plus its row-major index. drawWordList
 * inflates two-column rows whose TextViews are tagged with plain word indices. setStringInWordLIst
 * and setWordListBG find those views by those tags, so drawWordList must run before either of
 * them.
 */
package com.seltetix.word.search.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetix.word.search.GameScreen;
import com.seltetix.word.search.R;

public class UI {

	static AlertDialog alertDialog = null;

	public static void drawGame(GameScreen game) {
		int top = 0;
		RelativeLayout.LayoutParams gameLayout_LP = new RelativeLayout.LayoutParams(game.COLS
				* game.cellWidth, game.ROWS * game.cellHeight);
		game.gameLayout.setLayoutParams(gameLayout_LP);

		int tag = 0;
		for (int x = 0; x < game.ROWS; x++) {
			// take rows as layouts
			LinearLayout ll = new LinearLayout(game);
			RelativeLayout.LayoutParams ll_LP = new RelativeLayout.LayoutParams(
					game.COLS * game.cellWidth, game.cellHeight);
			// Each row is placed by its top margin inside the RelativeLayout, and the margin grows
			// by cellHeight per row.
			ll_LP.topMargin = top;

			for (int y = 0; y < game.COLS; y++) {

				// take cols as TextView
				TextView tv = new TextView(game);
				// Example: with COLS 8, row 1, column 2 gets the tag "t10".
				tv.setTag("t" + tag);
				tag++;
				// Text is sized in pixels at three quarters of the cell width, e.g. 40 px for a 54
				// px cell.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.cellWidth * 3 / 4);
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setTypeface(Typeface.SERIF , Typeface.NORMAL);
				tv.setText("" + game.charArray[x][y]);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(game.getResources().getColor(R.color.black));
				LinearLayout.LayoutParams tv_LP = new LinearLayout.LayoutParams(
						game.cellWidth, game.cellHeight);
				ll.addView(tv, tv_LP);
			}
			game.gameLayout.addView(ll, ll_LP);
			top += game.cellHeight;
		}
	}

	/** Drawing wordlist in grid manner */
	public static void drawWordList(GameScreen game) {
		LinearLayout parentLayout = (LinearLayout) game.findViewById(R.id.wordListLayout);
		LinearLayout ll;

		int totalwords = game.totalNoOfWords;
		int wordsInFirstLine;
		// Example: 7 words gives 4 rows. The left column is tagged 0 to 3 and the right column 4
		// to 7, and tag 7 is hidden when tempWordList has 7 entries.
		if (totalwords % 2 == 0) {
			wordsInFirstLine = totalwords / 2;
		} else {
			wordsInFirstLine = totalwords / 2 + 1;
		}
		int i = 0;
		for (i = 0; i < wordsInFirstLine; i++) {

			ll = (LinearLayout) game.getLayoutInflater().inflate(
					R.layout.word_list_row, null);

			// set tag from own side
			TextView tv1 = (TextView) ll.findViewById(R.id.textView1);
			tv1.setTag(i + "");

			// set tag from own side
			TextView tv2 = (TextView) ll.findViewById(R.id.n2);
			tv2.setTag(wordsInFirstLine + i + "");
			if (wordsInFirstLine + i >= game.tempWordList.length) {
				tv2.setVisibility(View.GONE);
			}
			// add ll layout to parent layout
			parentLayout.addView(ll);
		}

	}

	public static void setStringInWordLIst(GameScreen obj) {
		for (int i = 0; i < obj.totalNoOfWords; i++) {
			// findViewWithTag returns null if no view carries that tag, and setText would then
			// throw.
			TextView v = (TextView) obj.mainLayout.findViewWithTag(i + "");
			 v.setText(obj.tempWordList[i] + "");
			 v.setBackgroundColor(Color.TRANSPARENT);
			}
	}

	/**
	 * Marks the selected words in the word list, walking back from the last word
	 * and only taking the no of selected words into consideration:
	 * Totalwords - 1  AND i > Totalwords - 1 - noOfSelectedWords
	 * @param game
	 */
	public static void setWordListBG(GameScreen game) {
		
		//Set Color
		for (int i = game.totalNoOfWords - 1; i > game.totalNoOfWords - 1 - game.noOfSelectedWords; i--) {
			// Example: 10 words with 3 selected marks tags 9, 8 and 7.
			TextView v = (TextView) game.mainLayout.findViewWithTag(i+"");
			v.setBackgroundResource(R.drawable.word_selected_2);
		}
	}

	
	public static void showAlertDialog(Activity activity, Context context, Class ActivityToOpen){
		
	}
}
