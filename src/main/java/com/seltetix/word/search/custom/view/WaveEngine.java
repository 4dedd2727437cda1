/*
 * Animates random capital letters drifting vertically on a transparent surface. The first half
 * move down and the rest move up, and each wraps to the opposite edge. surfaceCreated sizes the
 * text, builds the letters, positions and speeds, and starts a render thread. Each pass moves
 * every letter by its speed times the time since the last frame, then redraws them.
 */
package com.seltetix.word.search.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seltetix.word.search.ds.Vector2;
import com.seltetix.word.search.helper.FPSCounter;

import java.util.Random;
import java.util.Vector;

public class WaveEngine extends SurfaceView implements SurfaceHolder.Callback {
	Random random=new Random();
	
	
	float deltaTime;
	
	Vector2 speed=new Vector2();
	Vector2 temp;
	
	Vector<Vector2> positionList=new Vector<Vector2>();
	Vector<Vector2> speedList=new Vector<Vector2>();
	/**
	 * Fixes the size of lettersArray and the number of positions and speeds built for each
	 * surface.
	 */
	int totalLetters=50;
	int screenWidth=480;
	int screenHeight=800;

	int worldHeight=0;
	
	private int letterWidth=0;
	private int letterHeight=0;
	
	boolean runThread=true;
	char[]lettersArray;
	private Paint paint;
	private SurfaceHolder holder;
	long startTime;
	ThreadEngine thread;
	Canvas canvas;

	FPSCounter fpsCounter;

	class ThreadEngine extends Thread {
		public void run() {
			while (runThread) {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					onRender(canvas);
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	public WaveEngine(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// In the layout editor nothing is set up, so paint and holder stay null.
		if(!this.isInEditMode())
		{
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAlpha(160);
			paint.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"ROCK.TTF"));
			startTime=System.nanoTime();
			lettersArray=new char[totalLetters];
			holder = getHolder();
			holder.addCallback(this);
			holder.setFormat(PixelFormat.TRANSPARENT);
			setZOrderOnTop(false);
			setWillNotDraw(true);
			fpsCounter=new FPSCounter();
		}
	}

	private void initLettersAndPositionsAndSpeed() {
		clearList();
		
		for(int i=0;i<totalLetters;i++)
		{
			  // 65 is 'A', so this gives 'A' to 'Z'.
			  lettersArray[i]=(char)(65+random.nextInt(26));
			  positionList.add(new Vector2(random.nextFloat() *screenWidth,random.nextFloat()*screenHeight));
			  // For a view 800 high, worldHeight is 80. Downward speeds then lie between 40 and
			  // about 66.7 pixels per second, and upward speeds between -40 and -120.
			  if(i<totalLetters/2)
			  speedList.add(new Vector2(0,worldHeight/2+random.nextFloat()*worldHeight/3));
			  else
			  speedList.add(new Vector2(0,-(worldHeight/2+random.nextFloat()*worldHeight)));
		}
		
	}
	
    private void clearList() {
		positionList.clear();
		speedList.clear();
	}
	private void onRender(Canvas canvas) {
		if(!this.isInEditMode()){
		// Seconds since the previous frame, so the motion does not depend on the frame rate.
		deltaTime=(System.nanoTime()-startTime)/1000000000.0f;
		startTime=System.nanoTime();
        update(deltaTime);
        draw(deltaTime,canvas);
        fpsCounter.logFrame();
		}
	}

	
	private void draw(float deltaTime,Canvas canvas) {
		
		canvas.drawColor(0, Mode.CLEAR);
		for(int i=0;i<totalLetters;i++)
		{
		    temp=positionList.get(i);
			canvas.drawText(""+lettersArray[i], temp.x, temp.y, paint);
		}
		
	}

	private void update(float deltaTime) {
       for(int i=0;i<totalLetters;i++)
       {
    	   speed=speedList.get(i);
    	   temp =positionList.get(i);
    	   // temp is the stored Vector2, so this moves the position kept in the list.
    	   temp.add(0,speed.y*deltaTime);
    	   if(i<totalLetters/2)
    	   {
    		   // Waiting until the letter is two heights past the edge lets it leave the screen
    		   // fully before it reappears.
    		   if(temp.y>screenHeight+letterHeight*2)
    		   temp.set(temp.x,0);
    	   }
    	   else
    	   {
    		   if(temp.y<-(letterHeight*2))
    		   temp.set(temp.x,screenHeight);
    	   }
       }
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
    	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		runThread = true;
		screenWidth=this.getWidth();
		screenHeight=this.getHeight();
		worldHeight=screenHeight/10;
		// A view 480 wide gives a text size of 35.
		paint.setTextSize((float) (screenWidth*0.0729166666666667));
		   
		String text="W";
		Rect rect=new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		// Narrowing by the width of 'W' keeps random x positions from putting a letter past the
		// right edge.
		screenWidth=screenWidth-rect.width();
		letterWidth=rect.width();
		letterHeight=rect.height();
		initLettersAndPositionsAndSpeed();
		thread = new ThreadEngine();
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		runThread = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Cleared after the join, once the thread has stopped reading the lists. The next
		// surfaceCreated rebuilds them.
		clearList();
	}
	
}
