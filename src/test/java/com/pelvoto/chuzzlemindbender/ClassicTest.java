/*
 * Plays Classic level 1 one frame at a time through Driver: each test lays down a known board,
 * makes a drag or tap, runs frames and checks the score, LevelScreen.timeLeft, the tiles or the
 * level's state. The @Before step starts the game with records wiped, answers Yes to sound, enters
 * level 1 and sets the static timeLeft to 0, so every progress count in a test starts from zero.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Classic play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassicTest {
	LevelScreen level;
	GameBoard board;

	@Before
	public void enterLevel1() {
		Driver.start();
		ScoreRecords.resetRecords();
		Driver.answerSound(true);
		level = Driver.enterLevel(Driver.CLASSIC);
		board = level.board;
		LevelScreen.timeLeft = 0;
	}

	/** Moves column 3 of Driver.oneMove up one tile. */
	static void moveColumn3Up() {
		// Driver.oneMove puts type 7 at (1,1), (1,2) and (2,3); dragging column 3 from row 2 to
		// row 1 lifts that 7 into (1,3), completing three in row 1. The 30 frames let the slide,
		// the clear and the refill finish.
		Driver.drag(Driver.cellX(3), Driver.cellY(2), Driver.cellX(3), Driver.cellY(1));
		Driver.frames(30);
	}

	@Test
	public void aMatchingMoveClearsScoresAndRefills() {
		Driver.setBoard(board, Driver.oneMove());
		// Answers 6, 7, 6, ... for a bound of 8 (n alternates 0, 1 after the base 6) and 0 for any
		// other bound, so the refills are known in advance and form no new group.
		board.random = new Random() {
			int n;

			@Override
			public int nextInt(int bound) {
				return bound == 8 ? 6 + n++ % 2 : 0; // refills of types 6, 7, 6 make no match
			}
		};
		long score = level.totalScore;
		moveColumn3Up();
		assertEquals("three pieces of 10, counted once", 30, level.totalScore - score);
		// Progress began at 0, so 3 is the whole gain from this single clear.
		assertEquals(3, LevelScreen.timeLeft);
		for (int r = 1; r <= 6; r++) {
			for (int c = 1; c <= 6; c++) {
				assertNotNull(board.tiles[r][c]);
				assertEquals(0, board.tiles[r][c].getState());
			}
		}
		// A 7 stood at (1,1) and was cleared, so a refill type must now sit there.
		assertNotEquals(7, board.tiles[1][1].getType());
	}

	@Test
	public void aMoveWithoutMatchSlidesBack() {
		Driver.setBoard(board, Driver.oneMove());
		int[][] before = Driver.types(board);
		// On the noMove pattern, moving row 4 one tile right from column 2 makes no group, so the
		// row must slide back: the same types, tile (4,2) back at its own position, and no score.
		Driver.drag(Driver.cellX(2), Driver.cellY(4), Driver.cellX(3), Driver.cellY(4));
		Driver.frames(30);
		assertArrayEquals(before, Driver.types(board));
		assertEquals(board.tiles[4][2].getPosX(), board.tiles[4][2].getOffsetX());
		assertEquals(0, level.totalScore);
	}

	@Test
	public void hintPointsAtAMoveAndCostsProgress() {
		Driver.setBoard(board, Driver.oneMove());
		LevelScreen.timeLeft = 25;
		// With progress at 25, the tap must set the board shaking, leave a move in matchInfo[0]
		// and take 10 off.
		Driver.tap(180, 1185);
		assertTrue(board.shaking);
		assertTrue("a move is pointed at", board.matchInfo[0] >= 0);
		assertEquals(15, LevelScreen.timeLeft);
	}

	@Test
	public void fullProgressClosesTheLevelSavesItAndOpensTheNext() throws Exception {
		// One past timeLimit makes the next frame close the level. runUntil then waits on the real
		// clock, because the level's holds are timed.
		LevelScreen.timeLeft = LevelScreen.timeLimit + 1;
		Driver.frame();
		assertEquals(1, level.state);
		Driver.runUntil(() -> level.startStep == 2);
		assertEquals(2, level.startStep);
		assertEquals(2, level.reward);
		assertTrue(level.totalScore > 0);
		long score = level.totalScore;
		// Reloading mode 0's saved record must return step 2 and the same total, which shows that
		// closing the level saved both.
		ScoreRecords.loadLevel(0);
		assertEquals(2, level.maxStep);
		assertEquals(score, level.totalScore);
	}

	@Test
	public void noPossibleMoveFailsAndRestartsTheLevel() throws Exception {
		// On the noMove board with checkPending set, 30 frames must reach phase 14. When that
		// phase ends, the level restarts at step 1, back in play, with a board that has a move.
		Driver.setBoard(board, Driver.noMove());
		board.checkPending = true;
		Driver.frames(30);
		assertEquals(14, level.phase);
		Driver.runUntil(() -> level.phase != 14);
		assertEquals(1, level.startStep);
		assertEquals(2, Game.state);
		assertTrue(board.hasPossibleMove());
	}

	@Test
	public void aHighlightedPieceClearsItsEightNeighbours() {
		int[][] t = Driver.noMove();
		// Places 7s at (3,1), (3,2) and (4,3). Dragging column 3 up from row 4 to row 3 completes
		// three in row 3, and the group includes the highlighted piece at (3,2).
		t[3][1] = t[3][2] = t[4][3] = 7;
		Driver.setBoard(board, t);
		board.tiles[3][2].setHighlight(1);
		Driver.drag(Driver.cellX(3), Driver.cellY(4), Driver.cellX(3), Driver.cellY(3));
		Driver.frame();
		Driver.frame();
		// 3 for the group itself plus 6 added by the highlighted piece, counted after only two
		// frames.
		assertEquals(3 + 6, LevelScreen.timeLeft);
	}
}
