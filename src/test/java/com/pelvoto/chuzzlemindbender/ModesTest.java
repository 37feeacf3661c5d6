/*
 * Plays Speed, Zen and Mind Bender from a menu reached with records wiped and sound off. The Speed
 * tests push GameBoard's idleCount and count pieces with a combo count. The Zen test tracks
 * movesLeft against a quarter of LevelScreen.timeLimit. The Mind Bender test finds level 1's one
 * shifted row against targetColors and drags it back. Several tests reuse Driver's noMove and
 * oneMove boards and ClassicTest.moveColumn3Up.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Speed, Zen and Mind Bender. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModesTest {

	@Before
	public void menu() {
		Driver.start();
		ScoreRecords.resetRecords();
		Driver.answerSound(false);
	}

	/**
	 * Counts the board cells with a comboCount above 0, which these tests treat as locked pieces.
	 */
	static int locked(GameBoard b) {
		int n = 0;
		for (int r = 1; r <= 6; r++) {
			for (int c = 1; c <= 6; c++) {
				n += b.tiles[r][c].getComboCount() > 0 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void speedLocksAPieceWhenTheBarIsFullAndClearingEmptiesIt() {
		GameBoard b = Driver.enterLevel(Driver.SPEED).board;
		assertEquals(Game.levelScreen.computeSpeed(1), b.idleLimit);
		// Raising idleCount to idleLimit must make the next frame lock one piece and drop the
		// count below 5.
		b.idleCount = b.idleLimit;
		Driver.frame();
		assertEquals(1, locked(b));
		assertTrue(b.idleCount < 5);

		Driver.setBoard(b, Driver.oneMove());
		// One locked piece and idleCount 100. Clearing the three-piece group must lower the count;
		// the message puts it at 72 taken off against 40 added.
		b.tiles[5][5].setComboCount(1);
		b.idleCount = 100;
		ClassicTest.moveColumn3Up();
		assertTrue("three cleared pieces take 72 off the 40 frames added", b.idleCount < 100);
	}

	@Test
	public void speedLineHoldingALockedPieceMovesOnlyAQuarterTile() {
		GameBoard b = Driver.enterLevel(Driver.SPEED).board;
		Driver.setBoard(b, Driver.oneMove());
		int[][] before = Driver.types(b);
		// Locks the last piece of row 4, then drags the row's first piece 200 pixels right. The
		// row must stop 25 pixels past its position, a quarter of a 100-pixel tile, and after
		// release the types must be unchanged.
		b.tiles[4][6].setComboCount(1);
		Driver.touch(android.view.MotionEvent.ACTION_DOWN, Driver.cellX(1), Driver.cellY(4));
		Driver.touch(android.view.MotionEvent.ACTION_MOVE, Driver.cellX(1) + 30, Driver.cellY(4));
		Driver.touch(android.view.MotionEvent.ACTION_MOVE, Driver.cellX(1) + 200, Driver.cellY(4));
		assertEquals(b.tiles[4][1].getPosX() + 25, b.tiles[4][1].getOffsetX());
		Driver.touch(android.view.MotionEvent.ACTION_UP, Driver.cellX(1) + 200, Driver.cellY(4));
		Driver.frames(30);
		assertArrayEquals(before, Driver.types(b));
	}

	@Test
	public void zenCountsMovesDownAndFailsAtZero() throws Exception {
		LevelScreen level = Driver.enterLevel(Driver.ZEN);
		GameBoard b = level.board;
		// Zen starts with timeLimit / 4 moves and a move spends one. Setting it to 0 must reach
		// phase 14; once that phase ends, the level restarts at step 1 with its moves refilled.
		assertEquals(LevelScreen.timeLimit / 4, b.movesLeft);
		Driver.setBoard(b, Driver.oneMove());
		ClassicTest.moveColumn3Up();
		assertEquals(LevelScreen.timeLimit / 4 - 1, b.movesLeft);

		b.movesLeft = 0;
		Driver.frames(30);
		assertEquals(14, level.phase);
		Driver.runUntil(() -> level.phase != 14);
		assertEquals(LevelScreen.timeLimit / 4, b.movesLeft);
		assertEquals(1, level.startStep);
	}

	@Test
	public void mindBenderSolvedByTurningALineOpensTheNextLevel() throws Exception {
		LevelScreen level = Driver.enterLevel(Driver.MIND_BENDER);
		GameBoard b = level.board;
		assertEquals(3, level.levelType);
		// Level 1's start is its target with one row turned: find it and turn it back.
		for (int r = 1; r <= 6; r++) {
			// s is a shift: column c holds target column (c + s - 1) % 6 + 1. With s = 1, column 1
			// holds target column 2 and column 6 holds target column 1. Dragging the row s tiles
			// of 100 pixels right undoes the shift.
			for (int s = 1; s < 6; s++) {
				boolean turned = true;
				for (int c = 1; c <= 6; c++) {
					turned &= b.tiles[r][c].getType() == b.targetColors[r][(c + s - 1) % 6 + 1];
				}
				// The matchesTarget check stops any further drags once the board is solved.
				if (turned && !b.matchesTarget()) {
					Driver.drag(Driver.cellX(1), Driver.cellY(r), Driver.cellX(1) + 100 * s, Driver.cellY(r));
				}
			}
		}
		Driver.frames(3);
		assertTrue(b.matchesTarget());
		Driver.frames(30);
		// A solved board must reach phase 15. After it the level moves to step 2, and mode 3's
		// saved record must hold step 2 as well.
		assertEquals(15, level.phase);
		Driver.runUntil(() -> level.phase != 15);
		assertEquals(2, level.startStep);
		ScoreRecords.loadLevel(3);
		assertEquals(2, level.maxStep);

		// Asking for level 51 must show the dialog that all levels are finished instead of
		// starting a board.
		level.startLevel(51, 1, 3);
		assertTrue("all levels are finished", LevelScreen.dialog.visible);
	}
}
