/*
 * Draws selection lines on a transparent surface above the other views. A thread, started with the
 * surface and joined when the surface is destroyed, repeats one pass: it reads the live line from
 * the shared LineCoords, clears the canvas, redraws each saved line in its own color, and then
 * draws the live line.
 */
package com.seltetix.word.search.custom.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seltetix.word.search.ds.LineCoords;

import java.util.Vector;

public class Line extends SurfaceView implements SurfaceHolder.Callback{
	
	class DrawingEngine extends Thread {

		Canvas canvas;


		@Override
		public void run() {
			this.setPriority(Thread.MAX_PRIORITY);
			while (runThread) {
                // x1..y2 are overwritten on every pass, so values set from outside last only until
                // the next frame.
                int[]coord=lineCoordsInstance.getCoords();
                x1=coord[0];
                y1=coord[1];
                x2=coord[2];
                y2=coord[3];
			
				canvas = holder.lockCanvas();
				if (canvas != null) 
				{

						synchronized (holder) 
						{
							drawLine(canvas);
						}
						holder.unlockCanvasAndPost(canvas);
				}
				
			}
		}

		
	}	

	//Coordinates for already drawn lines
	public Vector<Integer> coordinate_X1 = new Vector<Integer>();
	public Vector<Integer> coordinate_Y1 = new Vector<Integer>();
	public Vector<Integer> coordinate_X2 = new Vector<Integer>();
	public Vector<Integer> coordinate_Y2 = new Vector<Integer>();
	
	//Coordinates of current line
	public int x2=0,y2=0,x1=0,y1=0;

	/**
	 * Entry i here and entry i of the four coordinate lists form one saved line. The draw loop
	 * runs over colorList's size, so each saveColor needs a matching saveCoordinates.
	 */
	public Vector<Integer> colorList=new Vector<Integer>();
	private int color;
	private Paint paint=null;
	SurfaceHolder holder;
    private int alpha=80;

	public Line(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(false);
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		setWillNotDraw(false);
	}
	
	private boolean runThread = false;
	public String tag = "";
	private int lineWidth;

	public void setColor(int color) {
		this.color = color;
	}

	private void drawLine(Canvas canvas) {


		// Clearing to transparent lets lines removed by cleanSurface disappear and keeps the views
		// beneath visible.
		canvas.drawColor(0, Mode.CLEAR);
		for (int i = 0; i < colorList.size(); i++) {
			paint.setColor(colorList.get(i));
            // Alpha is set after the color because setColor also replaces the paint's alpha.
            paint.setAlpha(alpha);
			canvas.drawLine(coordinate_X1.get(i), coordinate_Y1.get(i),
					coordinate_X2.get(i), coordinate_Y2.get(i), paint);
		}
		paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }



	public void saveCoordinates(int x1,int y1,int x2,int y2) {
		coordinate_X1.add(x1);
		coordinate_Y1.add(y1);
		coordinate_X2.add(x2);
		coordinate_Y2.add(y2);
	}
	
	public void saveColor(int color) {
		colorList.add(color);
	}

	public void cleanSurface() {
		// Taken under the lock that drawLine holds, so a frame never sees the lists half emptied.
		synchronized (holder) {
			coordinate_X1.clear();
			coordinate_X2.clear();
			coordinate_Y1.clear();
			coordinate_Y2.clear();
			colorList.clear();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	DrawingEngine thread;
	private LineCoords	lineCoordsInstance;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Resets the shared LineCoords before the new thread starts reading it.
		LineCoords.getInstance().destroy();
		lineCoordsInstance = LineCoords.getInstance();
		thread = new DrawingEngine();
		runThread = true;
		thread.start();
		lineCoordsInstance.setCoords(0,0,0,0);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag is cleared before LineCoords gets the release flag and the last coordinates,
		// because the loop reads LineCoords before it checks the flag again. join then waits for
		// that final pass.
		runThread = false;
		lineCoordsInstance.setReleaseAllThreads(true);
		lineCoordsInstance.setCoords(x1,y1,x2, y2);

		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this before setTheme, since the blur and shadow radii come from lineWidth when the
	 * theme is set.
	 */
	public void setLineWidth(int width)
	{
       lineWidth=width;
	   paint.setStrokeWidth(width);
	}

	public void setTheme(int themeNo)
	{
		//Set default values
		paint.setShadowLayer(0, 0, 0, Color.YELLOW);
		
        // The shadow was just reset, but the mask filter changes only in the cases below. Any
        // other number, including 2, keeps the previous alpha and filter.
        switch (themeNo) {
		case 1:
			alpha=80;
			paint.setMaskFilter(null);
			break;
			
		case 3:
			alpha=255;
			// With a width of 12, the radius is 12/3 = 4, and integer division drops any
			// remainder.
			paint.setMaskFilter( new BlurMaskFilter(lineWidth/3,Blur.OUTER )); 
			break;
			
		case 4:
			alpha=120;
			paint.setMaskFilter( new BlurMaskFilter(lineWidth/3,Blur.INNER )); 
			break;
		case 5:
			alpha=80;
			paint.setMaskFilter(null);
			// With a width of 12, the glow radius is 6.
			paint.setShadowLayer(lineWidth/2, 0, 0, Color.YELLOW);
			break;

		default:
			break;
		}
	}

}
