/*
 * Runs the game's drawing views off screen. A proxy SurfaceHolder hands each frame a Canvas over a
 * bitmap and reports every posted frame through a queue, so tests wait for frames from the drawing
 * thread and then read pixels. Other tests map sound ids to raw resources, block and release
 * LineCoords readers, check GameScreen's banner, and load the first and last level of every grid
 * size.
 */
package com.seltetix.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.seltetix.word.search.custom.view.Line;
import com.seltetix.word.search.custom.view.WaveEngine;
import com.seltetix.word.search.ds.Game;
import com.seltetix.word.search.ds.LineCoords;
import com.seltetix.word.search.helper.SoundManager;
import com.seltetix.word.search.storage.GridLevelStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Sounds, the line and wave views, the banner and the level data the game loads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewsTest extends AppTestBase {

	/** A surface holder that draws into the bitmap and runs onPost after each frame. */
	private static SurfaceHolder holder(Bitmap bmp, Runnable onPost) {
		// Only lockCanvas and unlockCanvasAndPost act; any other method answers false if it
		// returns a boolean and null otherwise.
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> {
					if (m.getName().equals("lockCanvas"))
						return new Canvas(bmp);
					if (m.getName().equals("unlockCanvasAndPost"))
						onPost.run();
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	@Test
	public void soundManagerPlaysEachSoundFromRaw() {
		SoundManager sounds = SoundManager.getInstance(RuntimeEnvironment.getApplication());
		SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
		// Sound ids 1 to 9 map in order to these resources, with 8 and 9 both playing bubble.
		int[] raw = {R.raw.click, R.raw.dropping_coin, R.raw.paper, R.raw.chimes, R.raw.word_gone, R.raw.coin,
				R.raw.time_sec, R.raw.bubble, R.raw.bubble};
		for (int i = 1; i <= 9; i++) {
			// Cleared for each id so the checks see only that id's sound.
			shadowOf(pool).clearPlayed();
			sounds.playSound(i);
			for (int r : raw)
				assertEquals("sound " + i, r == raw[i - 1], shadowOf(pool).wasResourcePlayed(r));
		}
	}

	@Test
	public void lineDrawsFoundAndCurrentLines() throws Exception {
		Line line = new Line(RuntimeEnvironment.getApplication(), null);
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		BlockingQueue<Integer> drawnY = new LinkedBlockingQueue<>();
		// Each posted frame reports the current line's y1, which tells the test when a frame has
		// drawn the live line.
		SurfaceHolder h = holder(bmp, () -> drawnY.add(line.y1));
		ReflectionHelpers.setField(line, "holder", h);
		line.setLineWidth(10);
		line.setColor(Color.RED);
		// A found line in blue at y 20, while the current line, which comes through LineCoords, is
		// red at y 70.
		line.saveCoordinates(10, 20, 90, 20);
		line.saveColor(Color.BLUE);
		line.surfaceCreated(h);
		LineCoords.getInstance().setCoords(10, 70, 90, 70);
		// Waits frame by frame until one has drawn y1 = 70; a poll that times out gives null and
		// fails the test.
		for (Integer y = 0; y != 70; y = drawnY.poll(5, TimeUnit.SECONDS))
			assertNotNull("no frame with the current line", y);
		line.surfaceDestroyed(h);
		int found = bmp.getPixel(50, 20), current = bmp.getPixel(50, 70);
		assertTrue(Color.alpha(found) > 0 && Color.blue(found) > Color.red(found));
		assertTrue(Color.alpha(current) > 0 && Color.red(current) > Color.blue(current));
		// The row between the two lines stays transparent.
		assertEquals(0, Color.alpha(bmp.getPixel(50, 45)));
	}

	@Test
	public void clearingTheLinesWaitsForTheFrameThatDrawsThem() throws Exception {
		Line line = new Line(RuntimeEnvironment.getApplication(), null);
		CountDownLatch reading = new CountDownLatch(1), go = new CountDownLatch(1);
		// get blocks the drawing thread mid-frame, while it reads the saved colours, until go is
		// released.
		line.colorList = new Vector<Integer>() {
			@Override
			public Integer get(int i) {
				reading.countDown();
				try {
					go.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return super.get(i);
			}
		};
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		BlockingQueue<Integer> drawnY = new LinkedBlockingQueue<>();
		SurfaceHolder h = holder(bmp, () -> drawnY.add(line.y1));
		ReflectionHelpers.setField(line, "holder", h);
		line.surfaceCreated(h);
		assertNotNull(drawnY.poll(5, TimeUnit.SECONDS));
		line.saveCoordinates(10, 20, 90, 20);
		line.saveColor(Color.BLUE);
		LineCoords.getInstance().setCoords(10, 70, 90, 70);
		assertTrue(reading.await(5, TimeUnit.SECONDS));
		// cleanSurface runs on its own thread; reaching BLOCKED means it is waiting to enter a
		// synchronized block while the frame is held.
		Thread cleaner = new Thread(line::cleanSurface);
		cleaner.start();
		while (cleaner.isAlive() && cleaner.getState() != Thread.State.BLOCKED)
			Thread.sleep(1);
		go.countDown();
		cleaner.join();
		// The held frame still posts with the saved line, so clearing waited for that frame rather
		// than emptying the lists under it.
		assertEquals("the frame drawing the saved line was lost", Integer.valueOf(70), drawnY.poll(5, TimeUnit.SECONDS));
		line.surfaceDestroyed(h);
		assertTrue(line.colorList.isEmpty() && line.coordinate_X1.isEmpty());
	}

	@Test
	public void releasingTheCoordinatesWakesAWaitingReader() throws Exception {
		LineCoords coords = LineCoords.getInstance();
		// getCoords blocks until coordinates arrive; as a daemon, the reader cannot keep the JVM
		// alive if it never wakes.
		Thread reader = new Thread(coords::getCoords);
		reader.setDaemon(true);
		reader.start();
		// WAITING means the reader sits in a wait call.
		while (reader.getState() != Thread.State.WAITING)
			Thread.sleep(1);
		coords.setReleaseAllThreads(true);
		reader.join(5000);
		assertFalse(reader.isAlive());
	}

	@Test
	public void waveEngineDrawsLettersUntilTheSurfaceGoes() throws Exception {
		WaveEngine wave = new WaveEngine(RuntimeEnvironment.getApplication(), null);
		// Layout gives the view a 240 by 400 size before the first frame.
		wave.layout(0, 0, 240, 400);
		Bitmap bmp = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
		BlockingQueue<Boolean> frames = new LinkedBlockingQueue<>();
		SurfaceHolder h = holder(bmp, () -> frames.add(true));
		ReflectionHelpers.setField(wave, "holder", h);
		wave.surfaceCreated(h);
		for (int i = 0; i < 3; i++)
			assertNotNull(frames.poll(5, TimeUnit.SECONDS));
		wave.surfaceDestroyed(h);
		// Destroying the surface ends the drawing thread.
		assertFalse(((Thread) ReflectionHelpers.getField(wave, "thread")).isAlive());
		int inked = 0;
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 400; y++)
				if (Color.alpha(bmp.getPixel(x, y)) > 0)
					inked++;
		// More than 50 inked pixels show that letters were drawn.
		assertTrue("letter pixels: " + inked, inked > 50);
	}

	@Test
	public void gameScreenShowsABanner() {
		GridLevelStorage.getInstance(RuntimeEnvironment.getApplication()).saveCurrentGridSize(6);
		GameScreen game = Robolectric.buildActivity(GameScreen.class).setup().get();
		RelativeLayout ads = (RelativeLayout) game.findViewById(R.id.adLayout);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);
		// A stored request shows the banner was asked to load.
		assertNotNull(ReflectionHelpers.getField(ads.getChildAt(0), "request"));
	}

	@Test
	public void everyGridSizeLoadsLevelsWhoseWordsLieInTheGrid() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		GridLevelStorage storage = GridLevelStorage.getInstance(a);
		Game game = new Game();
		for (int n = 6; n <= 15; n++) {
			// The first and last level of each size.
			for (int level : new int[] {1, 200}) {
				if (level == 200)
					storage.saveCurrentGridLevel(n, 200);
				game.getGame(n, a);
				// Levels load as a flat array of n * n letters, split into rows below for locate.
				assertEquals(n * n, game.charArray.length);
				assertTrue(new String(game.charArray).matches("[A-Z]+"));
				assertFalse(game.wordList.isEmpty());
				char[][] grid = new char[n][];
				for (int r = 0; r < n; r++)
					grid[r] = Arrays.copyOfRange(game.charArray, r * n, r * n + n);
				// locate fails the test if the word lies in none of the eight directions.
				for (String w : game.wordList)
					locate(grid, w);
				// Loading advances the stored level: level 1 leaves 2, and level 200, the last one
				// generated, wraps back to 1.
				assertEquals(level == 1 ? 2 : 1, storage.getCurrentGridLevel(n));
			}
		}
	}
}
