/*
 * Lets the player preview five visual themes on a sample word-search grid and unlock locked ones
 * with coins before starting a game. onCreate reads the lock states and posts a DrawGame task: its
 * background step picks the grid size and fills a square grid of random letters, and its UI step
 * builds one TextView per cell and installs the drag handler. Choosing a theme in the gallery sets
 * the text colour, background and line style, then either shows the price panel (locked) or stores
 * the theme number (unlocked). Dragging over the grid snaps a highlight line to one of eight
 * directions and copies its pixel endpoints into the shared LineCoords. Unlocking goes through a
 * confirmation or a coins prompt and deducts the price when the result comes back OK.
 */
package com.seltetix.word.search;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltetix.word.search.billing.CoinsManager;
import com.seltetix.word.search.custom.view.Line;
import com.seltetix.word.search.ds.Direction;
import com.seltetix.word.search.ds.LineCoords;
import com.seltetix.word.search.helper.AngleIdentifier;
import com.seltetix.word.search.helper.SoundManager;
import com.seltetix.word.search.popup.LeaveGamePopUp;
import com.seltetix.word.search.popup.RequiredMoreCoinsPopUp;
import com.seltetix.word.search.popup.StorePopUp;
import com.seltetix.word.search.storage.GridLevelStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ThemeSelectionScreen extends Activity
{
	public RelativeLayout mainLayout;
	public RelativeLayout gameLayout;

	public char[] charArray;
	public int[] color;
	/**
	 * Line style codes that setCurrentTheme passes to Line.setTheme, one per theme.
	 */
	public final static int DEFAULT_IN_WHITE=1;
	public final static int DEFAULT_IN_BLACK=2;

	public final static int OUTER_BLUR_IN_WHITE=3;
	public final static int INNER_BLUR_IN_WHITE=4;
	public final static int SHADOW_LAYER_IN_BLACK=5;

    /**
     * Request codes that onActivityResult uses to tell the coins prompt, the store and the unlock
     * confirmation apart.
     */
    private static final int UNLOCK_THEME_REQUEST_CODE = 52;
    private final int REQUIRED_MORE_COINS=50;
    private final int BUY_MORE_COINS=51;
	TextView msgTextView;
	public int cellWidth=0, cellHeight=0;
	/**
	 * Grid cells are (row, column): x values are rows and y values are columns. x3,y3 is the
	 * anchor cell where the drag started, x1,y1 the cell under the finger, x2,y2 a reference point
	 * on the anchor row past the last column for the angle, and x,y the snapped end cell. old_X of
	 * -1 means no cell has been handled yet in this drag.
	 */
	int x, y,x1,y1,x2,y2,x3,y3,old_X=-1,old_Y=-1,new_X=0,new_Y=0;
	/**
	 * Defaults only; initGame replaces both with the stored grid size, so the grid is always
	 * square.
	 */
	public int  ROWS = 10,COLS = 10;
	int currentDirection=-1;
	/**
	 * Grows by one on each touch-down, so successive drags cycle through the colour palette.
	 */
	public int colorCounter=0;
	private Gallery gallery;
	/**
	 * Zero-based gallery position; theme numbers are this plus one.
	 */
	int selectedPosition=0;
	/**
	 * Theme number from 1 to 5. It is kept across recreation through onSaveInstanceState.
	 */
	private int currentThemeNo=1;
	private Animation zoomInAndOut;
	ViewFlipper viewFlipper;
	/**
	 * Set by a tap on a different item so the selection callback that follows skips its delayed
	 * apply; the tap has already applied the theme.
	 */
	boolean isClicked=false;
	/**
	 * Indexed by themeNo - 1. Index 0 is never set, so theme 1 always counts as unlocked.
	 */
	private boolean[] states;
	private String[] themeNames={"Decent","Elegant","Outlined","Blurry","Glow"};
	/**
	 * Indexed by themeNo - 1 and shown as the price label. The unlock methods use their own
	 * switches with the same amounts.
	 */
	private int[] priceList={0,25000,50000,75000,100000};
	/**
	 * Applies the theme at the gallery position. It is cancelled and posted again on every
	 * selection, so while the user scrolls, only the last position is applied.
	 */
	Runnable runnable=new Runnable() {
		public void run() 
		{
			setCurrentTheme(selectedPosition+1);
		}
	};
	/**
	 * Pulses the start button. It is posted 1 second after a drag ends and cancelled when a new
	 * drag or theme change begins.
	 */
	Runnable startGameRunnable=new Runnable() {
		public void run() 
		{
			findViewById(R.id.button_startGame).startAnimation(zoomInAndOut);
		}
	};
	/**
	 * called when our activity is first created
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		// Builds the views and reads the lock state for themes 2 to 5; the grid itself is built
		// later by DrawGame.
		super.onCreate(savedInstanceState);
		// Hardware volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.theme_selection_screen);
		mainLayout=(RelativeLayout) findViewById(R.id.main);
		msgTextView=(TextView)findViewById(R.id.msgTextView);
		line=(Line)findViewById(R.id.line);
		line.tag="ThemeSelectionScreen";
		gallery=(Gallery) findViewById(R.id.themeGalleryLayout);
		zoomInAndOut = AnimationUtils.loadAnimation(this, R.anim.zoom_in_and_out_infinity);
		viewFlipper=(ViewFlipper)findViewById(R.id.bottomLayout);
		CoinsManager coinsManager=CoinsManager.getInstance(this);
		states=new boolean[5];
		states[1]=coinsManager.isThemeLocked(2);
		states[2]=coinsManager.isThemeLocked(3);
		states[3]=coinsManager.isThemeLocked(4);
		states[4]=coinsManager.isThemeLocked(5);
		// Posting defers the grid build until the main layout has had its layout pass, because
		// initGame divides the game area's width and height by the grid size.
		mainLayout.post(new Runnable() {
			public void run() {
				new DrawGame().execute(ThemeSelectionScreen.this);
			}
		});
		if (savedInstanceState != null) 
		{
			currentThemeNo = savedInstanceState.getInt("currentThemeNo");
		}
		gallery.setAdapter(new ImageAdapter());
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Each new selection cancels the pending apply. For example, scrolling through
				// positions 1, 2 and 3 applies only theme 4, 700 ms after the last step.
				mainLayout.removeCallbacks(runnable);
				selectedPosition=position;
				if (!isClicked) {
					mainLayout.postDelayed(runnable, 700);
				}else {
					isClicked=false;
				}
			}	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// A tap on the theme already selected changes no selection, so no callback would reset the flag.
				isClicked=position!=selectedPosition;
				playClickSound();
				setCurrentTheme(position+1);
			}
		});

	}

	/**
	 * Initialize some variable.
	 */
	private void initGame()
	{
		// Runs from DrawGame.doInBackground. Cell size uses integer division, so a 505 px wide
		// area with 10 columns gives 50 px cells, and the leftover pixels stay unused.
		initColor();
		ROWS = GridLevelStorage.getInstance(this).getCurrentGridSize();
		COLS = ROWS;
		View view = findViewById(R.id.gameArea);
		cellHeight = view.getHeight() / ROWS;
		cellWidth = view.getWidth() / COLS;
		// Letters are stored row-major: the cell at row r, column c is at index r * COLS + c, the
		// same order drawGame reads them in.
		charArray = new char [ROWS * COLS];
		Random random = new Random();
		int charArrayIndex = 0;
		for(int i = 0; i < ROWS; i++)
		{
			for(int j = 0; j < COLS; j++)
			{
				// nextInt(26) gives 0 to 25, and adding 65 gives ASCII 'A' to 'Z'.
				charArray[charArrayIndex] = (char) (random.nextInt(26) + 65); 
				charArrayIndex++;
			}
		}
	}
	Line line=null;
	/**
	 * Installed only after the grid is built, so cellWidth and cellHeight are non-zero when
	 * touches are divided by them. The v parameter is not read.
	 */
	void setOnTouchListener(View v)
	{
		line.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch x gives the column and touch y gives the row, matching the (row, column)
				// meaning of the x and y fields.
				new_Y = (int)(event.getX() / cellWidth);
				new_X = (int)(event.getY() / cellHeight);
				switch(event.getAction() )
				{
				case MotionEvent.ACTION_DOWN:
					x3 = new_X;
					y3 = new_Y;
					// The reference point is on the anchor row at column COLS, beyond the grid's
					// right edge, so the angle is measured against a horizontal line from the
					// anchor.
					x2 = new_X;
					y2 = COLS;
					int col=color[(colorCounter % color.length)];
				// Themes 2 and 5 draw on a transparent white background, so the dark green palette
				// entry is swapped for lime there.
				if((currentThemeNo==5||currentThemeNo==2)&&col==greenColor)
					{
						Resources r=getResources();
						col=r.getColor(R.color.lime);
					}
					line.setColor(col);
					colorCounter++;
					msgTextView.clearAnimation();
					findViewById(R.id.button_startGame).clearAnimation();
					mainLayout.removeCallbacks(startGameRunnable);
					break;
				case MotionEvent.ACTION_MOVE:
					// Redraws only when the finger enters a new cell, not on every pixel of
					// movement.
					if(new_X != old_X || new_Y != old_Y)
					{
						handleActionMove();
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Resetting to -1 makes sure the first move of the next drag always differs
					// from the old cell and gets handled.
					old_X = -1;
					old_Y = -1;
					line.setColor(Color.TRANSPARENT);
					// Zeroing the shared coordinates clears any line other code reads from
					// LineCoords.
					LineCoords.getInstance().setCoords(0,0,0,0);
					mainLayout.postDelayed(startGameRunnable, 1000);
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Snaps the drag to a straight run of cells and sets the line's pixel endpoints. An end cell
	 * outside the grid returns early, so the line stays at its last valid end.
	 */
	private void handleActionMove() 
	{
		old_X = new_X;
		old_Y = new_Y;
		x1 = new_X;
		y1 = new_Y;
		int angle;
		// A finger row at or above the anchor row takes the upward half (NE, N, NW). A row below
		// it takes the downward half (SE, S, SW). East and west are handled in both halves.
		if(x1 <= x3)
		{
			angle = AngleIdentifier.findAngle(x1, y1, x2, y2, x3, y3);
			// The angle is bucketed as 0 to 22 east, 23 to 67 diagonal, 68 to 117 vertical and 118
			// to 157 the other diagonal; anything else is west.
			if(angle >= 0 && angle <= 22) // right
			{
				currentDirection = Direction.EAST;
				x = x3;
				// Horizontal runs keep the anchor row and take only the finger's column.
				y = y1;
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				// The line runs from the left edge of the anchor cell to the right edge of the end
				// cell, through the vertical middle of the row.
				line.x1 = (y3) * cellWidth;
				line.y1 = x3 * cellHeight + cellHeight / 2;
				line.x2 = (y + 1) * cellWidth;
				line.y2 = x * cellHeight + cellHeight / 2;
			}
			else if(angle > 22 && angle <= 67) // right diagonal up
			{
				currentDirection = Direction.NORTHEAST;
				x = x1;
				// The column offset equals the row offset, so the end lies exactly on the
				// diagonal. For example, anchor (5,2) with the finger on row 3 gives end cell
				// (3,4).
				y = y3 + (x3 - x1);
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				// Diagonal endpoints are set one fifth of a cell in from the cell corners, so the
				// stroke stays inside the end cells.
				line.x1 = (y3) * cellWidth + cellWidth / 5;
				line.y1 = (x3 + 1) * cellHeight - cellHeight / 5;
				line.x2 = (y + 1) * cellWidth - cellWidth / 5;
				line.y2 = x * cellHeight + cellHeight / 5;
			}
			else if(angle > 67 && angle <= 117) //up
			{
				currentDirection = Direction.NORTH;
				x = x1;
				y = y3;
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				// Vertical runs go from the anchor cell's bottom edge to the end cell's top edge,
				// through the column's middle.
				line.x1 = (y3) * cellWidth + cellWidth / 2;
				line.y1 = (x3 + 1) * cellHeight;
				line.x2 = (y) * cellWidth + cellWidth / 2;
				line.y2 = x * cellHeight;
			}
			else if(angle > 117 && angle <= 157) // left diagonal up
			{
				currentDirection = Direction.NORTHWEST;
				x = x1;
				y = y3 - (x3 - x1);
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				line.x1 = (y3 + 1) * cellWidth - cellWidth / 5;
				line.y1 = (x3 + 1) * cellHeight - cellHeight / 5;
				line.x2 = (y) * cellWidth + cellWidth / 5;
				line.y2 = x * cellHeight + cellHeight / 5;
			}
			else // left
			{
				currentDirection = Direction.WEST;
				x = x3;
				y = y1;
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				line.x1 = (y3 + 1) * cellWidth;
				line.y1 = x3 * cellHeight + cellHeight / 2;
				line.x2 = y * cellWidth;
				line.y2 = x * cellHeight + cellHeight / 2;
			}
		}
		else
		{
			angle = AngleIdentifier.findAngle(x1, y1, x2, y2, x3, y3);
			if(angle >= 0 && angle <= 22) // right
			{
				currentDirection = Direction.EAST;
				x = x3;
				y = y1;
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				line.x1 = (y3) * cellWidth;
				line.y1 = x3 * cellHeight + cellHeight / 2;
				line.x2 = (y + 1) * cellWidth;
				line.y2 = x * cellHeight + cellHeight / 2;
			}
			else if(angle > 22 && angle <= 67) // right diagonal down
			{
				currentDirection = Direction.SOUTHEAST;
				x = x1;
				// The downward diagonal mirrors the upward one. For example, anchor (2,2) with the
				// finger on row 4 gives end cell (4,4).
				y = y3 + (x1 - x3);
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				line.x1 = (y3) * cellWidth + cellWidth / 5;
				line.y1 = (x3) * cellHeight + cellHeight / 5;
				line.x2 = (y + 1) * cellWidth - cellWidth / 5;
				line.y2 = (x + 1) * cellHeight - cellHeight / 5;
			}
			else if(angle > 67 && angle <= 117) //down
			{
				currentDirection = Direction.SOUTH;
				x = x1;
				y = y3;
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				line.x1 = (y3) * cellWidth + cellWidth / 2;
				line.y1 = (x3) * cellHeight;
				line.x2 = (y) * cellWidth + cellWidth / 2;
				line.y2 = (x + 1) * cellHeight;
			}
			else if(angle > 117 && angle <= 157) // left diagonal down
			{
				currentDirection = Direction.SOUTHWEST;
				x = x1;
				y = y3 - (x1 - x3);
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				line.x1 = (y3 + 1) * cellWidth - cellWidth / 5;
				line.y1 = (x3) * cellHeight + cellHeight / 5;
				line.x2 = (y) * cellWidth + cellWidth / 5;
				line.y2 = (x + 1) * cellHeight - cellHeight / 5;
			}
			else // left
			{
				currentDirection = Direction.WEST;
				x = x3;
				y = y1;
				if(isOutOfBoundaryCondition())
				{
					return;
				}
				line.x1 = (y3 + 1) * cellWidth;
				line.y1 = x3 * cellHeight + cellHeight / 2;
				line.x2 = y * cellWidth;
				line.y2 = x * cellHeight + cellHeight / 2;
			}
		}
		// Publishes the final endpoints to the shared singleton after each handled move.
		LineCoords.getInstance().setCoords(line.x1,line.y1,line.x2,line.y2);
	}
	private ArrayList<TextView> gridTextViewReferences=new ArrayList<TextView>();
    private int greenColor;
    /**
     * Updates the lock panel first, which saves the theme only when it is unlocked. The look is
     * applied even for a locked theme, so it can be previewed.
     */
    private void setCurrentTheme(int themeNo)
    {
        handleLockUnlockState(themeNo);
        currentThemeNo=themeNo;
        msgTextView.startAnimation(zoomInAndOut);
        mainLayout.removeCallbacks(startGameRunnable);
        findViewById(R.id.button_startGame).clearAnimation();
        switch (themeNo) {
        case 1:
            line.setTheme(DEFAULT_IN_WHITE);
            setGridTextColor(Color.BLACK);
            findViewById(R.id.gameLayoutBg).setBackgroundResource(R.drawable.gamelayout_bg);
            break;

        case 2:
            setGridTextColor(Color.WHITE);
            line.setTheme(DEFAULT_IN_WHITE);
            // Themes 2 and 5 use white text on a transparent white background; the others use
            // black text on the drawable background.
            findViewById(R.id.gameLayoutBg).setBackgroundColor(getResources().getColor(R.color.transparent_white));
            break;

        case 3:
            setGridTextColor(Color.BLACK);
            line.setTheme(OUTER_BLUR_IN_WHITE);
            findViewById(R.id.gameLayoutBg).setBackgroundResource(R.drawable.gamelayout_bg);
            break;

        case 4:
            setGridTextColor(Color.BLACK);
            line.setTheme(INNER_BLUR_IN_WHITE);
            findViewById(R.id.gameLayoutBg).setBackgroundResource(R.drawable.gamelayout_bg);
            break;

        case 5:
            setGridTextColor(Color.WHITE);
            line.setTheme(SHADOW_LAYER_IN_BLACK);
            findViewById(R.id.gameLayoutBg).setBackgroundColor(getResources().getColor(R.color.transparent_white));
            break;

        default:
            break;
        }
    }

    /**
     * Child 1 of the flipper is the locked panel and child 0 the unlocked one. The slide
     * animations are set only when the shown child actually changes.
     */
    private void handleLockUnlockState(int themeNo) 
	{
		boolean isThemeLocked=states[themeNo-1];
		int childIndex=viewFlipper.getDisplayedChild();
		if (isThemeLocked&&childIndex!=1) {
			viewFlipper.setInAnimation(this, R.anim.in_from_left);
			viewFlipper.setOutAnimation(this, R.anim.out_to_right);
			viewFlipper.setDisplayedChild(1);
		}else if(!isThemeLocked&&childIndex!=0){
			viewFlipper.setInAnimation(this, R.anim.in_from_right);
			viewFlipper.setOutAnimation(this, R.anim.out_to_left);
			viewFlipper.setDisplayedChild(0);
		}if (isThemeLocked) {
			((TextView) viewFlipper.findViewById(R.id.textView_Price)).setText(""+priceList[themeNo-1]);
		}else{
			// Only an unlocked theme is stored as the current theme.
			GridLevelStorage.getInstance(this).saveCurrentThemeNo(themeNo);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The extra asks HomeScreen to open its grid selection view instead of its default view.
		Intent i = new Intent(this, HomeScreen.class);
		i.putExtra("show_grid_slection_screen", 1);
		startActivity(i);
		finish();
		playClickSound();
	}
	private void initColor()
	{
		// Kept in a field so the touch handler can recognise this entry and replace it with lime
		// in themes 2 and 5.
		greenColor = Color.rgb(0, 75, 0);
		Resources r = getResources();
		int arr[] = {r.getColor(R.color.red),
				r.getColor(R.color.blue),
				r.getColor(R.color.menuTextColor),
				greenColor,
				r.getColor(R.color.brown),
				r.getColor(R.color.purple),	
		};
		color = new int[arr.length];
		for(int i=0; i<arr.length;i++)
		{
			color[i] = arr[i];
		}
	}

	/**
	 * Checks the snapped end cell x (row) and y (column) against the grid.
	 */
	private boolean isOutOfBoundaryCondition()
	{
		return (x < 0 || x >= ROWS || y < 0 || y >= COLS);
	}

	/**
	 * Draw all textviews along with their string.
	 */
	private void drawGame(ThemeSelectionScreen screen)
	{
		// Each row is a horizontal LinearLayout placed inside gameLayout by an increasing top
		// margin. Loop variables x and y shadow the fields, so drawing leaves the drag state
		// alone.
		int gameLayout_TOP = 0;
		RelativeLayout.LayoutParams gameLayout_LP = new RelativeLayout.LayoutParams(COLS * cellWidth, ROWS * cellHeight);
		screen.gameLayout.setLayoutParams(gameLayout_LP);
		int charArrayIndex = 0;
		for (int x = 0; x < ROWS; x++) 
		{
			LinearLayout layout = new LinearLayout(screen);
			RelativeLayout.LayoutParams layout_LP = new RelativeLayout.LayoutParams(COLS * cellWidth, cellHeight);
			layout_LP.topMargin = gameLayout_TOP;
			for(int y = 0; y < COLS; y++)
			{
				TextView tv = new TextView(screen);
				// Text size is three quarters of the cell width in pixels, for example 36 px in 48
				// px cells.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellWidth*3/4);
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
				tv.setText(""+charArray[charArrayIndex]);
				charArrayIndex++;
				tv.setGravity(Gravity.CENTER);
				
				tv.setTextColor(getResources().getColor(R.color.black));
				LinearLayout.LayoutParams tv_LP = new LinearLayout.LayoutParams(cellWidth , cellHeight);
				layout.addView(tv, tv_LP);
				// The list follows row-major order, matching charArray, so index r * COLS + c is
				// the view for that cell.
				gridTextViewReferences.add(tv);
			}
			screen.gameLayout.addView(layout, layout_LP);
			gameLayout_TOP += cellHeight;
		}
	}

	private void setGridTextColor(int color)
	{
		// gameLayout is null until DrawGame finishes. Before then, a theme change does not
		// recolour the grid or the message text.
		if (gameLayout!=null) {
			// COLS*COLS equals the cell count only because the grid is square.
			for (int i = 0; i <  COLS*COLS; i++) 
			{
				gridTextViewReferences.get(i).setTextColor(color);
			}
			msgTextView.setTextColor(color);
		}
	}
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.button_startGame:
			// Starting a game finishes this screen, so Back from the game does not return here.
			Intent i = new Intent(this, GameScreen.class);
			startActivity(i);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.button_unlock:
			handleUnlockButtonClick();
			break;
		default:
			break;
		}
		playClickSound();
	}
	private void handleUnlockButtonClick() 
	{
		int coins = CoinsManager.getInstance(this).getTotalCoins();
		// 25000 stays as the fallback for theme 1, which is never locked.
		int price=25000;
		switch (currentThemeNo) {
		case 2:
			price=25000;
			break;				
		case 3:
			price=50000;
			break;				
		case 4:
			price=75000;
			break;				
		case 5:
			price=100000;
			break;				

		default:
			break;
		}
		// With too few coins, a prompt asks about getting more. Otherwise a confirmation dialog
		// headed "Unlock theme" opens, and its OK result leads to unlockTheme.
		if (coins<price) 
		{
			startActivityForResult(new Intent(this, RequiredMoreCoinsPopUp.class), REQUIRED_MORE_COINS);
		} else {
			Intent i = new Intent(this, LeaveGamePopUp.class);
			Bundle bundle = new Bundle();
			bundle.putString("header", "Unlock theme");
			i.putExtra("bundle", bundle);
			startActivityForResult(i, UNLOCK_THEME_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUIRED_MORE_COINS:
			// The store opens only if the user accepts the prompt.
			if (resultCode==RESULT_OK) {
				Intent intent=new Intent(this, StorePopUp.class);
				startActivityForResult(intent, BUY_MORE_COINS);
			}
			break;
		case UNLOCK_THEME_REQUEST_CODE:
			if (resultCode==RESULT_OK)
				unlockTheme();
			break;
		default:
			break;
		}
	}
	/**
	 * Runs after a confirmed unlock. For example, 60000 coins spent on theme 3 leaves 10000. Lock
	 * states are then re-read so the panel flips to unlocked and handleLockUnlockState saves the
	 * theme.
	 */
	private void unlockTheme() 
	{
		int price=0;
		switch (currentThemeNo) {
		case 2:
			price=25000;
			break;				
		case 3:
			price=50000;
			break;				
		case 4:
			price=75000;
			break;				
		case 5:
			price=100000;
			break;				

		default:
			break;
		}
		int coins = CoinsManager.getInstance(this).getTotalCoins();
		coins=coins-price;
		CoinsManager.getInstance(this).setTotalCoins(coins);
		CoinsManager.getInstance(this).unlockTheme(currentThemeNo);
		CoinsManager coinsManager=CoinsManager.getInstance(this);
		states=new boolean[5];
		states[1]=coinsManager.isThemeLocked(2);
		states[2]=coinsManager.isThemeLocked(3);
		states[3]=coinsManager.isThemeLocked(4);
		states[4]=coinsManager.isThemeLocked(5);
		handleLockUnlockState(currentThemeNo);
	}
	/**
	 * Items are just their positions. Recycled rows are reused, and their first child gets the
	 * theme name.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return themeNames.length;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			RelativeLayout view;
			if (convertView==null) {
				view=(RelativeLayout) getLayoutInflater().inflate(R.layout.gallery_child, null);
			}else {
				view=(RelativeLayout) convertView;
			}
			TextView textView= (TextView) view.getChildAt(0);
			textView.setText(themeNames[position]);
			return view;
		}
	}
	/**
	 * Splits grid setup: doInBackground computes sizes and letters, and onPostExecute builds the
	 * views on the UI thread.
	 */
	private class DrawGame extends AsyncTask<ThemeSelectionScreen, Void, Boolean>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(ThemeSelectionScreen... params)
		{
			initGame();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			// Added at index 0, so the grid sits below the container's other children, such as the
			// line view, which is then brought to the front.
			gameLayout = new RelativeLayout(ThemeSelectionScreen.this);
			gameLayout.setGravity(Gravity.CENTER);
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
			layout.addView(gameLayout, 0);

			// The container is sized to the exact grid pixels and centred, so touch coordinates on
			// the line map onto cells.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(COLS * cellWidth, ROWS*cellHeight);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(lp);
			drawGame(ThemeSelectionScreen.this);
			line.bringToFront();
			// The stroke is two thirds of a cell wide, for example 24 + 8 = 32 px for 48 px cells.
			line.setLineWidth((cellWidth / 2) + (cellWidth / 6));
			line.setColor(color[(colorCounter % color.length)]);
			applyAnimation();
			setOnTouchListener(null);
		}
		/**
		 * This method is to apply animation for game draw.
		 */
		private void applyAnimation() 
		{
			// The cells fade in in shuffled order, each starting 10 ms after the previous one; for
			// a 10 by 10 grid, the last starts 990 ms after the first.
			ArrayList<Integer> animationPosList = new ArrayList<Integer>();

			for(int i = 0; i < COLS * COLS; i++)
			{
				animationPosList.add(i);
			}
			Collections.shuffle(animationPosList);
			int offset = 0;
			for(int i = 0; i < gridTextViewReferences.size(); i++) 
			{
				Animation anim = AnimationUtils.loadAnimation(ThemeSelectionScreen.this, R.anim.fade);
				anim.setStartOffset(offset);
				offset += 10;
				gridTextViewReferences.get(animationPosList.get(i)).startAnimation(anim);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the endless pulse on the message while the screen is not in front.
		if (msgTextView!=null) {
			msgTextView.clearAnimation();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentThemeNo", currentThemeNo);
	}
	private void playClickSound() 
	{
		SoundManager.getInstance(this).playSound(SoundManager.SOUND_BUTTON_CLICK);
	}
}
