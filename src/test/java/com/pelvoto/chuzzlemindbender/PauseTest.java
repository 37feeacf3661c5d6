/*
 * Checks the pause menu, leaving and returning to the app, and saved progress. The first and last
 * tests step frames through Driver with the game loop stopped. The middle test sets Game.stopped
 * to false so the game's own thread runs, drives it on real time with Play.run and Play.step, and
 * stops the thread again in finally. The last test also restarts the activity and opens a demo
 * launch to see which records each one reads.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The pause menu, saving, and leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {

	@Test
	public void pauseMenuResumesRestartsHelpsOptionsAndLeaves() {
		Driver.start();
		Driver.answerSound(false);
		LevelScreen level = Driver.enterLevel(Driver.CLASSIC);
		// The pause button opens state 5 and Resume returns to 2. Back reopens the pause menu, and
		// Restart must set timeLeft, here raised to 30, back to 0.
		Driver.tap(580, 1185); // pause button
		assertEquals(5, Game.state);
		Driver.tap(380, 395); // Resume
		assertEquals(2, Game.state);

		Driver.back();
		assertEquals(5, Game.state);
		LevelScreen.timeLeft = 30;
		Driver.tap(380, 505); // Restart
		assertEquals(2, Game.state);
		assertEquals(0, LevelScreen.timeLeft);

		Driver.back();
		// Help opens state 6, and Back there must return to the pause menu rather than the main
		// menu.
		Driver.tap(380, 615); // Help
		assertEquals(6, Game.state);
		Driver.back();
		assertEquals(5, Game.state);

		Driver.tap(380, 835); // Option
		assertEquals(4, Game.state);
		// Options opened from a level must list three items, without the main menu's other
		// entries.
		assertEquals("only Sound, Music and Back", 3, Game.currentScreen.items.length);
		Driver.tap(380, 665); // Back
		assertEquals(5, Game.state);

		Driver.tap(380, 725); // Main Menu
		Driver.frames(8);
		// Main Menu followed by Ok must return to state 3 with the level left at step 1.
		Driver.tap(240, 835); // Ok
		assertEquals(3, Game.state);
		assertEquals(1, level.startStep);
	}

	@Test
	public void leavingPausesAndStopsMusicAndComingBackDuringPlayOpensThePauseMenuAndPlayGoesOn() throws Exception {
		// The game's own thread runs, as in the launcher.
		Game.stopped = false;
		// knowAllMedia is set before the activity is built, so that its sounds play under
		// Robolectric.
		Game.paused = false;
		Play.knowAllMedia();
		ActivityController<ChuzzleMindBenderActivity> controller = Robolectric.buildActivity(
				ChuzzleMindBenderActivity.class);
		ChuzzleMindBenderActivity a = Play.activity = controller.setup().get();
		try {
			Play.run(1000);
			Play.step(a, "tap:240,835"); // Yes to sound

			// Pausing the activity and losing focus must pause the game and stop the music.
			// Resuming and regaining focus must bring both back.
			controller.pause().windowFocusChanged(false);
			assertTrue(Game.paused);
			assertFalse(Game.soundManager.isChannelPlaying(SoundManager.channelMusic));
			controller.resume().windowFocusChanged(true);
			assertFalse(Game.paused);
			assertTrue("the menu's music comes back", Game.soundManager.isChannelPlaying(SoundManager.channelMusic));

			for (String step : "tap:380,345 wait:1500 tap:140,330 wait:1500 tap:240,835".split(" ")) {
				Play.step(a, step); // Classic, level 1, Yes
			}
			// Stopping the activity mid-level, waiting 2 s and restarting it must land on the
			// pause menu, state 5. After Resume, the pause button opening state 5 again shows the
			// loop is running.
			controller.pause().windowFocusChanged(false).stop();
			Play.run(2000); // away: the loop waits
			controller.restart().resume().windowFocusChanged(true);
			assertEquals(5, Game.state);
			Play.step(a, "tap:380,395"); // Resume
			assertEquals(2, Game.state);
			Play.step(a, "tap:580,1185"); // pause button
			assertEquals("the game's loop runs again", 5, Game.state);
		} finally {
			// Stops the game's thread whatever the outcome, and the sleep gives it time to notice
			// before the next test.
			Game.stopped = true;
			Thread.sleep(300);
		}
	}

	@Test
	public void progressSurvivesARestartAndADemoStartsEmptyWithTheScreenOn() {
		Driver.start();
		ScoreRecords.resetRecords();
		Driver.answerSound(false);
		Driver.enterLevel(Driver.ZEN);
		// One past timeLimit finishes Zen level 1. The 60 frames let that finish and save step 2
		// before the activity is finished.
		LevelScreen.timeLeft = LevelScreen.timeLimit + 1;
		Driver.frames(60);
		Driver.a.finish();

		// A fresh Play.start must still read step 2 from mode 2's record.
		Driver.a = Play.start();
		Driver.frames(20);
		ScoreRecords.loadLevel(2);
		assertEquals(2, Game.levelScreen.maxStep);

		// A launch with IS_DEMO set must keep the screen on and read mode 2 as not yet played,
		// with maxStep 1.
		Intent demo = new Intent(Intent.ACTION_MAIN).putExtra("IS_DEMO", true);
		ChuzzleMindBenderActivity a = Robolectric.buildActivity(ChuzzleMindBenderActivity.class, demo).setup().get();
		assertTrue(a.gameScreen.getView().getKeepScreenOn());
		ScoreRecords.loadLevel(2);
		assertEquals(1, Game.levelScreen.maxStep);
	}
}
