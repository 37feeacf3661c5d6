/*
 * Tests of board grouping, gravity, row dragging, move search, level progression and saved
 * records, run under Robolectric. Before each test the board method calls Driver.start, builds a 6
 * by 6 GameBoard and loads it with the grid from Driver.noMove, so every test starts from that
 * grid. groupAt builds on the same board.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rules of the board and of level progression. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRulesTest {
	GameBoard board;

	@Before
	public void board() {
		Driver.start();
		Game.levelScreen.levelType = 0;
		board = new GameBoard(0, 0, 100, 6, 6);
		board.setOrigin(80, 260);
		// possibleMoveFoundOrNone relies on this starting grid having no possible move.
		Driver.setBoard(board, Driver.noMove());
	}

	/**
	 * Sets each listed cell to 7 on a fresh noMove grid and asks hasBigGroup about the group
	 * collected from the first cell. The group and its marks are cleared afterwards, so one test
	 * can call this several times.
	 */
	boolean groupAt(int[][] cells) {
		int[][] t = Driver.noMove();
		for (int[] cell : cells) {
			t[cell[0]][cell[1]] = 7;
		}
		Driver.setBoard(board, t);
		board.collectGroup(board.tiles[cells[0][0]][cells[0][1]]);
		boolean big = board.hasBigGroup();
		board.group.removeAllElements();
		board.clearGroupMarks();
		return big;
	}

	@Test
	public void threeConnectedMatchInLineLAndTShapesButTwoDoNot() {
		assertTrue(groupAt(new int[][] { { 2, 2 }, { 2, 3 }, { 2, 4 } }));
		assertTrue(groupAt(new int[][] { { 2, 2 }, { 3, 2 }, { 3, 3 } }));
		assertTrue(groupAt(new int[][] { { 2, 2 }, { 2, 3 }, { 2, 4 }, { 3, 3 } }));
		assertFalse(groupAt(new int[][] { { 2, 2 }, { 2, 3 } }));
		assertFalse("diagonal is not connected", groupAt(new int[][] { { 2, 2 }, { 3, 3 }, { 4, 4 } }));
	}

	@Test
	public void gravityDropsPiecesAndRefillsEveryEmptyCell() {
		int above = board.tiles[4][4].getType();
		board.tiles[5][4] = null;
		board.tiles[1][1] = null;
		board.tiles[2][1] = null;
		// The assertions expect every cell in rows and columns 1 to 6 to be filled, and the piece
		// from [4][4] to land in [5][4] with state 8.
		board.applyGravity();
		for (int r = 1; r <= 6; r++) {
			for (int c = 1; c <= 6; c++) {
				assertNotNull(board.tiles[r][c]);
			}
		}
		assertEquals(above, board.tiles[5][4].getType());
		assertEquals(8, board.tiles[5][4].getState());
		// Twenty updates are expected to be enough for the board to settle.
		for (int i = 0; i < 20; i++) {
			board.update();
		}
		assertTrue(board.isStable());
	}

	@Test
	public void aRowDraggedPastHalfATileTurnsAndWraps() {
		int last = board.tiles[2][6].getType();
		int first = board.tiles[2][1].getType();
		board.dragMode = 1;
		// 40 leaves the row unturned. The further 20 make 60, which turns it one cell so the last
		// piece wraps to the front.
		board.scrollRow(2, 40);
		assertEquals("under half a tile: no turn", first, board.tiles[2][1].getType());
		board.scrollRow(2, 20);
		assertEquals(last, board.tiles[2][1].getType());
		assertEquals(first, board.tiles[2][2].getType());
	}

	@Test
	public void possibleMoveFoundOrNone() {
		assertFalse(board.hasPossibleMove());
		assertEquals(-1, board.matchInfo[0]);
		Driver.setBoard(board, Driver.oneMove());
		assertTrue(board.hasPossibleMove());
	}

	@Test
	public void progressionMovesTheFrontierAndRollsOverStages() {
		LevelScreen l = Game.levelScreen;
		l.stage = l.maxStage = 1;
		l.step = l.maxStep = 5;
		l.advance(1);
		assertEquals(6, l.maxStep);
		assertEquals(6, l.step);
		assertTrue(l.needSave);

		// From step 99, advance rolls over to stage 2, step 1.
		l.step = l.maxStep = 99;
		l.advance(1);
		assertEquals(2, l.maxStage);
		assertEquals(2, l.stage);
		assertEquals(1, l.step);

		// needSave is cleared first, so the assertion below shows that replaying an older stage
		// does not set it.
		l.needSave = false;
		l.stage = 1;
		l.step = 99;
		l.advance(1);
		assertEquals("replaying the old stage moves on to the next", 2, l.stage);
		assertEquals(1, l.step);
		assertFalse(l.needSave);
	}

	@Test
	public void savedFiguresAreReadBackPerMode() {
		LevelScreen l = Game.levelScreen;
		ScoreRecords.resetRecords();
		l.maxStep = 42;
		l.maxStage = 3;
		l.totalScore = 123456789L;
		ScoreRecords.saveLevel(2);
		// After resetRecords, mode 0 has nothing saved, so its maxStep reads back as 1.
		ScoreRecords.loadLevel(0);
		assertEquals(1, l.maxStep);
		ScoreRecords.loadLevel(2);
		assertEquals(42, l.maxStep);
		assertEquals(3, l.maxStage);
		assertEquals(123456789L, l.totalScore);
	}
}
