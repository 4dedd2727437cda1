/*
 * Callbacks run by NextLevelGame before and after building a puzzle.
 */
package com.seltetix.word.search.thread;

public interface NextGameListener {

	public void onPreExecution();

	public void onPostExecution();

}
