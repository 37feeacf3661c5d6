/*
 * Starts the real activity and checks three things: the game view is in place, the game loop
 * updates about every 100 ms, and a saved record is read back by a new activity. Tests that run
 * the game clear Game.stopped first. The @After step sets the flag again and waits, so no run
 * carries on into the next test.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import app.game.CanvasView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The activity starts in its host and the record store outlives the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@After
	public void stopGame() throws InterruptedException {
		// The 300 ms pause gives any game code still running time to see the flag before the next
		// test begins.
		Game.stopped = true;
		Thread.sleep(300);
	}

	@Test
	public void activityStartsTheGameScreenAndItsLoading() throws Exception {
		Game.stopped = false;
		ChuzzleMindBenderActivity a = Play.start();
		Play.run(1000);
		// game and gameScreen must be the same object.
		assertSame(a.game, a.gameScreen);
		FrameLayout content = a.findViewById(android.R.id.content);
		// The content frame's first child is a layout that holds the CanvasView as its own first
		// child.
		FrameLayout frame = (FrameLayout) content.getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof CanvasView);
		assertTrue("loading has begun", Game.loadStep > 0);
	}

	@Test
	public void theGameLoopUpdatesEvery100MsSoTheSpeedBarFillsWithTime() throws Exception {
		Game.stopped = false;
		ChuzzleMindBenderActivity a = Play.start();
		Play.run(1000);
		// Taps in 760 x 1280 screen pixels that lead into a level, whose board is read next.
		for (String step : "tap:240,835 tap:380,455 tap:140,330 tap:240,835".split(" ")) {
			Play.step(a, step);
		}
		GameBoard board = Game.levelScreen.board;
		int before = board.idleCount;
		Play.run(2000);
		int updates = board.idleCount - before;
		// 2 s at 100 ms per update is 20 updates; the range 10 to 25 leaves room for scheduling.
		assertTrue(updates + " updates in 2 s", updates >= 10 && updates <= 25);
	}

	@Test
	public void recordWrittenIsReadByANewActivity() {
		Driver.start();
		// Clears earlier records so that only this test's values can be read back.
		ScoreRecords.resetRecords();
		Game.levelScreen.maxStep = 7;
		Game.levelScreen.maxStage = 2;
		Game.levelScreen.totalScore = 1234;
		ScoreRecords.saveLevel(1);
		Driver.a.finish();

		// The new activity is built after the first one finished, and its game is updated once
		// before level 1 is loaded back.
		Robolectric.buildActivity(ChuzzleMindBenderActivity.class).setup().get().game.update();
		ScoreRecords.loadLevel(1);
		assertEquals(7, Game.levelScreen.maxStep);
		assertEquals(2, Game.levelScreen.maxStage);
		assertEquals(1234, Game.levelScreen.totalScore);
	}
}
