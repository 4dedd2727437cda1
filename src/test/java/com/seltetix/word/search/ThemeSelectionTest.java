/*
 * Drives ThemeSelectionScreen: its letter grid preview, the drag line drawn over it, and the
 * gallery of five themes, which are priced and unlocked with coins. Helpers open the screen once
 * its grid is built, then turn gallery taps and finger paths into the events the screen listens
 * for. After each step they run the looper past the gallery's delayed theme switch. Unlocking goes
 * through a popup whose result is handed back with receiveResult, and the tests then read coins
 * from CoinsManager and the current theme from GridLevelStorage. The bottom flipper shows child 0
 * for a usable theme and child 1 for the locked-theme price panel.
 */
package com.seltetix.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltetix.word.search.billing.CoinsManager;
import com.seltetix.word.search.custom.view.Line;
import com.seltetix.word.search.ds.LineCoords;
import com.seltetix.word.search.popup.LeaveGamePopUp;
import com.seltetix.word.search.popup.RequiredMoreCoinsPopUp;
import com.seltetix.word.search.popup.StorePopUp;
import com.seltetix.word.search.storage.GridLevelStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The theme preview, its drag line, the gallery, prices and unlocking. */
public class ThemeSelectionTest extends AppTestBase {

	private static ThemeSelectionScreen open() throws Exception {
		ThemeSelectionScreen s = Robolectric.buildActivity(ThemeSelectionScreen.class).setup().get();
		// The grid is built after setup returns, so the looper runs until gameLayout exists before
		// any cell size is read.
		idleUntil(() -> s.gameLayout != null);
		settle();
		return s;
	}

	/** Runs the main looper past the gallery's 700 ms delayed theme switch. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** A tap on a gallery item: the click, then the gallery scrolls it into the selection. */
	private static void pick(ThemeSelectionScreen s, int theme) {
		Gallery gallery = (Gallery) s.findViewById(R.id.themeGalleryLayout);
		// A click alone does not move the selection in Robolectric, so setSelection is also
		// called. Position theme - 1 is used because themes are numbered from 1.
		gallery.performItemClick(null, theme - 1, theme - 1);
		gallery.setSelection(theme - 1);
		settle();
	}

	private static ViewFlipper flipper(Activity s) {
		return (ViewFlipper) s.findViewById(R.id.bottomLayout);
	}

	private static String price(Activity s) {
		return ((TextView) s.findViewById(R.id.textView_Price)).getText().toString();
	}

	/** Presses Unlock and returns the started intent, checking which popup it opens. */
	private static Intent unlock(ThemeSelectionScreen s, Class<?> popup) {
		s.findViewById(R.id.button_unlock).performClick();
		Intent i = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(popup.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Touches down on the first cell and moves through the others; cells are {row, col}. */
	private static void drag(ThemeSelectionScreen s, int[]... cells) {
		Line line = (Line) s.findViewById(R.id.line);
		for (int i = 0; i < cells.length; i++) {
			// Each touch point is the centre of its cell, with column giving x and row giving y.
			float x = cells[i][1] * s.cellWidth + s.cellWidth / 2f, y = cells[i][0] * s.cellHeight + s.cellHeight / 2f;
			// Event time i keeps the events in order. Only the first point is a down, so the
			// screen sees one continuous drag.
			line.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
	}

	private static void assertLine(ThemeSelectionScreen s, int x1, int y1, int x2, int y2) {
		Line line = (Line) s.findViewById(R.id.line);
		LineCoords c = LineCoords.getInstance();
		int[] want = {x1, y1, x2, y2};
		// The line must match both in the view and in the LineCoords singleton, so the two copies
		// agree.
		assertEquals(Arrays.toString(want), Arrays.toString(new int[] {line.x1, line.y1, line.x2, line.y2}));
		assertEquals(Arrays.toString(want), Arrays.toString(new int[] {c.x1, c.y1, c.x2, c.y2}));
	}

	@Test
	public void previewGridDragAndGalleryPickTheTheme() throws Exception {
		// With the grid size set to 8 and theme 4 already unlocked, the preview has 8 rows of 8
		// random capital letters.
		GridLevelStorage.getInstance(RuntimeEnvironment.getApplication()).saveCurrentGridSize(8);
		CoinsManager.getInstance(RuntimeEnvironment.getApplication()).unlockTheme(4);
		ThemeSelectionScreen s = open();

		assertEquals(8, s.ROWS);
		ViewGroup grid = s.gameLayout;
		assertEquals(8, grid.getChildCount());
		for (int r = 0; r < 8; r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			assertEquals(8, row.getChildCount());
			for (int c = 0; c < 8; c++)
				assertTrue(((TextView) row.getChildAt(c)).getText().toString().matches("[A-Z]"));
		}

		int w = s.cellWidth, h = s.cellHeight;
		assertTrue(w > 0 && h > 0);
		drag(s, new int[] {1, 1}, new int[] {2, 2}, new int[] {3, 3}, new int[] {4, 4});
		// A diagonal from cell (1,1) to (4,4) is inset by a fifth of a cell from the outer
		// corners. For example, x1 is w + w/5 and x2 is 5w - w/5.
		assertLine(s, w + w / 5, h + h / 5, 5 * w - w / 5, 5 * h - h / 5);

		Gallery gallery = (Gallery) s.findViewById(R.id.themeGalleryLayout);
		// Selecting index 3 makes theme 4 current, because it is unlocked, and the flipper shows
		// the usable panel.
		gallery.setSelection(3);
		settle();
		GridLevelStorage storage = GridLevelStorage.getInstance(s);
		assertEquals(4, storage.getCurrentThemeNo());
		assertEquals(0, flipper(s).getDisplayedChild());
		// a tap on the theme already selected, then a scroll that selects another one
		gallery.performItemClick(null, 3, 3);
		// A locked theme shows its price but never becomes current: theme 3 shows 50000 and theme
		// 2 shows 25000, while theme 4 stays the stored theme.
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 2, 2);
		settle();
		assertEquals(1, flipper(s).getDisplayedChild());
		assertEquals("50000", price(s));

		pick(s, 2);
		assertEquals(1, flipper(s).getDisplayedChild());
		assertEquals("25000", price(s));
		assertEquals(4, storage.getCurrentThemeNo());
	}

	@Test
	public void dragSnapsToTheDirectionAndKeepsTheLineWhenItLeavesTheGrid() throws Exception {
		ThemeSelectionScreen s = open();
		int w = s.cellWidth, h = s.cellHeight;
		// Without a saved size the preview has 6 columns, so column 6 lies outside it.
		assertEquals(6, s.COLS);
		drag(s, new int[] {4, 4}, new int[] {1, 4});
		// A straight line runs along the middle of its cells, from edge to edge. Going up from row
		// 4 to row 1, it spans y from 5h down to h.
		assertLine(s, 4 * w + w / 2, 5 * h, 4 * w + w / 2, h);
		// mostly leftwards: stays on the start row
		drag(s, new int[] {4, 4}, new int[] {3, 0});
		// Going from (4,4) to (3,0) moves 4 columns but only 1 row, so the line snaps to
		// horizontal along row 4. It spans x from 5w to 0.
		assertLine(s, 5 * w, 4 * h + h / 2, 0, 4 * h + h / 2);
		// up-right diagonal until the end cell would fall off the right edge
		drag(s, new int[] {5, 3}, new int[] {4, 4}, new int[] {3, 5}, new int[] {2, 6});
		// The point (2,6) would leave the grid, so the line keeps its last valid end at (3,5): x2
		// = 6w - w/5 and y2 = 3h + h/5.
		assertLine(s, 3 * w + w / 5, 6 * h - h / 5, 6 * w - w / 5, 3 * h + h / 5);
	}

	@Test
	public void unlockPaysThePriceOrLeadsToTheStore() throws Exception {
		CoinsManager coins = CoinsManager.getInstance(RuntimeEnvironment.getApplication());
		// 30000 coins cover theme 2 at 25000 and leave 5000, which is less than theme 3's price of
		// 50000.
		coins.setTotalCoins(30000);
		ThemeSelectionScreen s = open();
		pick(s, 2);
		Intent ask = unlock(s, LeaveGamePopUp.class);
		LeaveGamePopUp popup = Robolectric.buildActivity(LeaveGamePopUp.class, ask).setup().get();
		assertEquals("Unlock theme", ((TextView) popup.findViewById(R.id.header)).getText().toString());
		popup.findViewById(R.id.alert_yesButton).performClick();
		assertTrue(popup.isFinishing());
		// Only a yes result pays. It takes 25000, unlocks theme 2, makes it current and switches
		// the flipper to the usable panel.
		shadowOf(s).receiveResult(ask, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		assertEquals(5000, coins.getTotalCoins());
		assertFalse(coins.isThemeLocked(2));
		assertEquals(2, GridLevelStorage.getInstance(s).getCurrentThemeNo());
		assertEquals(0, flipper(s).getDisplayedChild());

		pick(s, 3);
		Intent more = unlock(s, RequiredMoreCoinsPopUp.class);
		RequiredMoreCoinsPopUp notice = Robolectric.buildActivity(RequiredMoreCoinsPopUp.class, more).setup().get();
		notice.findViewById(R.id.button_buy).performClick();
		// When coins fall short, the unlock opens a notice instead of the confirm popup. Its buy
		// button leads on to the store, and no coins change.
		shadowOf(s).receiveResult(more, shadowOf(notice).getResultCode(), null);
		assertEquals(StorePopUp.class.getName(), shadowOf(s).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(5000, coins.getTotalCoins());
		assertTrue(coins.isThemeLocked(3));
	}

	@Test
	public void eachThemeHasItsPriceAndOnlyBoughtThemesUnlock() throws Exception {
		CoinsManager coins = CoinsManager.getInstance(RuntimeEnvironment.getApplication());
		coins.setTotalCoins(250000);
		ThemeSelectionScreen s = open();
		// prices[t - 1] is theme t's cost. Themes 2 to 5 cost 25000 + 50000 + 75000 + 100000 =
		// 250000, exactly the starting coins.
		int[] prices = {0, 25000, 50000, 75000, 100000};
		pick(s, 2);
		// A cancelled confirm changes nothing: coins stay at 250000 and theme 2 stays locked.
		shadowOf(s).receiveResult(unlock(s, LeaveGamePopUp.class), Activity.RESULT_CANCELED, null);
		assertEquals(250000, coins.getTotalCoins());
		assertTrue(coins.isThemeLocked(2));
		int left = 250000;
		for (int t = 2; t <= 5; t++) {
			pick(s, t);
			assertEquals(1, flipper(s).getDisplayedChild());
			assertEquals("" + prices[t - 1], price(s));
			assertEquals(1, GridLevelStorage.getInstance(s).getCurrentThemeNo());
			// the last theme costs exactly the coins left, which is enough
			shadowOf(s).receiveResult(unlock(s, LeaveGamePopUp.class), Activity.RESULT_OK, null);
			left -= prices[t - 1];
			assertEquals(left, coins.getTotalCoins());
			for (int o = 2; o <= 5; o++)
				assertEquals("theme " + o + " after buying " + t, o > t, coins.isThemeLocked(o));
			assertEquals(t, GridLevelStorage.getInstance(s).getCurrentThemeNo());
			// Theme 1 is picked again so that the next loop starts from a usable theme.
			pick(s, 1);
		}
		// A newly opened screen still sees theme 3 as bought, so unlocks persist beyond the
		// activity.
		ThemeSelectionScreen again = open();
		pick(again, 3);
		assertEquals(0, flipper(again).getDisplayedChild());
		assertEquals(3, GridLevelStorage.getInstance(again).getCurrentThemeNo());
	}
}
