/*
 * Plays one move on a classic board with the combo counter preset. It then checks that the first
 * trophy is earned and shown in a dialog, saved while the second stays locked, and drawn
 * differently on the trophy screen. Touch and pixel points are in the 760 x 1280 screen given by
 * the xhdpi, 380 dp qualifier.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A long combo earns a trophy, which is saved and shown earned. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrophyTest {

	@Test
	public void aComboOverFiveEarnsTheFirstTrophy() {
		Driver.start();
		ScoreRecords.resetRecords();
		Driver.answerSound(false);
		GameBoard board = Driver.enterLevel(Driver.CLASSIC).board;
		// Sets up a board with one move; dragging from column 3, row 2 up to row 1 makes it.
		Driver.setBoard(board, Driver.oneMove());
		int x = Driver.cellX(3);
		Driver.touch(MotionEvent.ACTION_DOWN, x, Driver.cellY(2));
		board.comboCount = 5; // five groups already cleared in this move
		Driver.touch(MotionEvent.ACTION_MOVE, x, Driver.cellY(2) - 60);
		Driver.touch(MotionEvent.ACTION_MOVE, x, Driver.cellY(1));
		Driver.touch(MotionEvent.ACTION_UP, x, Driver.cellY(1));
		Driver.frames(3);
		assertTrue(LevelScreen.dialog.visible);
		assertEquals(1, TrophyScreen.trophyStatus[0]);
		// Saved status is 1 for the earned first trophy and -1 for the locked second.
		assertEquals(1, ScoreRecords.loadTrophies()[0]);
		assertEquals(-1, ScoreRecords.loadTrophies()[1]);
		Driver.frames(8);
		Driver.tap(380, 890); // Close
		assertFalse(LevelScreen.dialog.visible);

		Driver.back();
		Driver.tap(380, 725); // Main Menu
		Driver.frames(8);
		Driver.tap(240, 835); // Ok
		Driver.tap(380, Driver.OPTION);
		// State 9 is the trophy screen reached by this path.
		Driver.tap(380, 785); // Trophy
		assertEquals(9, Game.state);
		// These points fall inside the trophy screen's anchors: 180, 270 lies in trophy 1 at 170,
		// 260; 480, 270 in trophy 2 at 470, 260; and 180, 450 in trophy 3 at 170, 440. The two
		// locked trophies therefore share a colour.
		assertNotEquals("trophy 1 earned, trophy 2 locked", Play.screen.getPixel(180, 270), Play.screen.getPixel(480, 270));
		assertEquals(Play.screen.getPixel(480, 270), Play.screen.getPixel(180, 450));
	}
}
