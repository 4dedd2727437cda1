/*
 * Callback that AskScoreTypeDialog invokes with 0 on each dismissal.
 */
package com.seltetix.word.search.popup;

public interface DialogButtonClickListener {
	
	public void onDialogButtonClicked(int which);
}
