/*
 * Covers the sound prompt, the main menu and the options screen by tapping the rendered layout.
 * The sound answers are checked against SoundManager's music channel and the banner's layout
 * rules. Menu presses are checked against the selected index and Game.state, and the Rate Me and
 * More Game entries against the intents Robolectric records. Two tests call MenuScreen, TextBox
 * and VirtualKeyboard directly. Play.catchExit turns the game's exit into a SecurityException that
 * the exit test catches.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import app.game.Surface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start, the main menu and the options. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	@Test
	public void yesToSoundPlaysTheTitleMusicUnderTheBanner() {
		Driver.start();
		Driver.answerSound(true);
		assertEquals(3, Game.state);
		assertTrue(Game.soundOn && Game.musicOn);
		// Besides music on the music channel, the current sound id must be 0 and the banner must
		// be visible, aligned to its parent's top.
		assertTrue(Game.soundManager.isChannelPlaying(SoundManager.channelMusic));
		assertEquals(0, Game.soundManager.currentSoundId);
		View banner = AdManager.instance.bannerAd;
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(RelativeLayout.TRUE,
				((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
	}

	@Test
	public void noToSoundLeavesSoundAndMusicOff() {
		Driver.start();
		Driver.answerSound(false);
		assertEquals(3, Game.state);
		assertFalse(Game.soundOn || Game.musicOn);
		assertFalse(Game.soundManager.isChannelPlaying(SoundManager.channelMusic));
	}

	@Test
	public void pressHighlightsReleaseActivatesAndExitAsksFirst() {
		Driver.start();
		Driver.answerSound(false);
		Driver.touch(MotionEvent.ACTION_DOWN, 380, Driver.SPEED);
		// A press selects the entry under the finger (Speed at index 1), and moving re-selects
		// (Zen, 2). Only the release, here on Option, activates an entry and switches the state to
		// 4.
		assertEquals(1, Game.currentScreen.selected);
		Driver.touch(MotionEvent.ACTION_MOVE, 380, Driver.ZEN);
		assertEquals(2, Game.currentScreen.selected);
		Driver.touch(MotionEvent.ACTION_MOVE, 380, Driver.OPTION);
		Driver.touch(MotionEvent.ACTION_UP, 380, Driver.OPTION);
		assertEquals(4, Game.state);
		Driver.tap(380, 1005); // Back
		assertEquals(3, Game.state);

		// Back on the menu must open a confirmation dialog rather than leave. No closes it and
		// keeps the state.
		Driver.back();
		assertTrue(Game.currentScreen.dialog.visible);
		Driver.frames(8);
		Driver.tap(520, 885); // No
		assertFalse(Game.currentScreen.dialog.visible);
		assertEquals(3, Game.state);

		Driver.tap(380, Driver.EXIT);
		Driver.frames(8);
		// Yes on the exit dialog ends the process, which catchExit turns into a SecurityException.
		// Reaching fail therefore means no exit happened. finally removes the security manager
		// whatever the outcome.
		Play.catchExit(true);
		try {
			Driver.tap(240, 885); // Yes
			fail("the game exits");
		} catch (SecurityException exit) {
			assertTrue(Driver.a.isFinishing());
			assertTrue(Game.stopped);
		} finally {
			Play.catchExit(false);
		}
	}

	@Test
	public void rateMeOpensTheStorePageOrItsWebAddress() {
		Driver.start();
		Driver.answerSound(false);
		Driver.tap(380, Driver.RATE_ME);
		// With no check on activities, the first tap's market intent is recorded as started.
		Intent store = shadowOf(Driver.a).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.pelvoto.chuzzlemindbender"), store.getData());

		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.pelvoto.chuzzlemindbender");
		ComponentName browser = new ComponentName("browser", "browser.Browser");
		IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
		http.addCategory(Intent.CATEGORY_DEFAULT);
		http.addDataScheme("http");
		shadowOf(Driver.a.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(Driver.a.getPackageManager()).addIntentFilterForActivity(browser, http);
		// With checkActivities on, Robolectric refuses any intent that no registered activity
		// resolves. Only the browser is registered, for http, so the market link fails and the
		// test expects the web address instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Driver.tap(380, Driver.RATE_ME);
		assertEquals(web, shadowOf(Driver.a).getNextStartedActivity().getData());

		Driver.tap(380, Driver.MORE_GAME);
		assertEquals("/store/search", shadowOf(Driver.a).getNextStartedActivity().getData().getPath());
		// More Game must start exactly one intent, with the path /store/search, and leave nothing
		// else queued.
		assertNull(shadowOf(Driver.a).getNextStartedActivity());
	}

	@Test
	public void optionsSwitchSoundAndMusicOpenTheirScreensAndReset() {
		Driver.start();
		ScoreRecords.resetRecords();
		// Saves maxStep 9 and a total of 500 for mode 3 before the menu opens, so the Score screen
		// has 500 to show and Reset has a record to wipe.
		Game.levelScreen.maxStep = 9;
		Game.levelScreen.totalScore = 500;
		ScoreRecords.saveLevel(3);
		Driver.answerSound(true);
		Driver.tap(380, Driver.OPTION);
		// The Yes answer turned Sound and Music on, so each first tap turns one off. A second
		// Music tap must restart the music channel.
		Driver.tap(380, 345); // Sound
		assertFalse(Game.soundOn);
		Driver.tap(380, 455); // Music
		assertFalse(Game.musicOn);
		assertFalse(Game.soundManager.isChannelPlaying(SoundManager.channelMusic));
		Driver.tap(380, 455);
		assertTrue(Game.soundManager.isChannelPlaying(SoundManager.channelMusic));

		// Pairs of an entry's y and the state it must open. Each screen's back button at (632,
		// 1220) must return to the options at state 4.
		int[] screens = { 565, 6, 675, 8, 785, 9 }; // Help, Score, Trophy
		for (int i = 0; i < screens.length; i += 2) {
			Driver.tap(380, screens[i]);
			assertEquals(screens[i + 1], Game.state);
			Driver.tap(632, 1220); // back button
			Driver.frame();
			assertEquals(4, Game.state);
		}
		assertEquals(500, ScoreScreen.modeScores[3]);

		Driver.tap(380, 895); // Reset
		Driver.frames(8);
		Driver.tap(240, 835); // Reset
		// After Reset, reloading mode 3 must give maxStep 1 and a total of 0.
		ScoreRecords.loadLevel(3);
		assertEquals(1, Game.levelScreen.maxStep);
		assertEquals(0, Game.levelScreen.totalScore);
		Driver.tap(380, 1005); // Back
		assertEquals(3, Game.state);
	}

	@Test
	public void theVibrateEntryTogglesVibration() {
		Driver.start();
		Driver.answerSound(false);
		// Builds a one-entry menu directly. Activating entry 0 must flip Game.vibrateOn, whatever
		// value it held before.
		MenuScreen options = new MenuScreen(new String[] { "Vibrate" }, 3, -1, -1, 4);
		boolean on = Game.vibrateOn;
		options.selected = 0;
		options.activateSelected();
		assertEquals(!on, Game.vibrateOn);
	}

	@Test
	public void aTextBoxWithoutSideLabelDrawsAndTheNumberKeyboardTakesLongNumbers() {
		Driver.start();
		TextBox box = new TextBox();
		box.width = 200;
		box.height = 60;
		// An empty label is the case under test: paint must still draw the box, here on a fresh
		// 760 x 1280 surface.
		box.label = "";
		box.setPosition(100, 100);
		box.paint(Surface.create(760, 1280).getGraphics());

		VirtualKeyboard.setLimits(1, -1, -1);
		VirtualKeyboard.setText("");
		VirtualKeyboard.show();
		// Centre of the first key. The block ten keys wide plus 20 is centred across the screen,
		// and the four rows plus 8 sit at the bottom; per the call's comment, that key types 1.
		int x = ((Game.screenWidth - (VirtualKeyboard.keyWidth * 10 + 20)) >> 1) + VirtualKeyboard.keyWidth / 2;
		int y = Game.screenHeight - (VirtualKeyboard.keyHeight * 4 + 8) + VirtualKeyboard.keyHeight / 2;
		for (int i = 0; i < 11; i++) {
			VirtualKeyboard.onTouch(x, y, 1); // key 1
		}
		// With setLimits(1, -1, -1), all eleven taps must be kept.
		assertEquals("11111111111", VirtualKeyboard.getText());
		VirtualKeyboard.hide();
	}
}
