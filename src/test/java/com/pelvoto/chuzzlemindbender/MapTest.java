/*
 * Tests the level maps. The @Before step wipes the records, saves step 3 as reached for mode 1,
 * then answers No to sound. Tests tap menu entries and map cells, tell open, locked and scrolled
 * cells apart by comparing pixels of Play.screen, and read MapScreen's static state directly,
 * including the private scrollOffset through reflection.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Choosing a mode opens its map with its saved progress. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	@Before
	public void savedProgressOfLevel3() {
		Driver.start();
		ScoreRecords.resetRecords();
		// saveLevel stores the level screen's current maxStep, so it is set to 3 before saving
		// mode 1.
		Game.levelScreen.maxStep = 3;
		ScoreRecords.saveLevel(1);
		Driver.answerSound(false);
	}

	@Test
	public void speedOpensItsMapWhereOpenCellsAskAndLockedOnesDoNothing() {
		Driver.tap(380, Driver.SPEED);
		assertEquals(7, Game.state);
		assertEquals(3, Game.levelScreen.maxStep);
		// A pixel in cell 4, on the same row as the one sampled in cell 3; the two must differ.
		int locked = Play.screen.getPixel(520, 300);
		assertNotEquals("cell 3 open, cell 4 locked", Play.screen.getPixel(400, 300), locked);

		// Tapping a locked cell must open no dialog, while an open cell brings up the Yes/No
		// dialog, whose buttons get eight frames to appear before the tap.
		Driver.tap(500, 330); // cell 4
		assertFalse(MapScreen.dialog.visible);
		Driver.tap(380, 330); // cell 3
		assertTrue(MapScreen.dialog.visible);
		Driver.frames(8);
		Driver.tap(520, 835); // No
		assertFalse(MapScreen.dialog.visible);
		assertEquals(7, Game.state);

		Driver.tap(380, 330);
		Driver.frames(8);
		Driver.tap(240, 835); // Yes
		assertEquals(2, Game.state);
		assertEquals(1, Game.levelScreen.levelType);
		// Yes must start level type 1 at the tapped cell's step 3.
		assertEquals(3, Game.levelScreen.startStep);
	}

	@Test
	public void dragScrollsArrowsChangeMapAndBackReturns() {
		Driver.tap(380, Driver.CLASSIC);
		// Cell 1's pixel before scrolling; the 400-pixel upward drag must change what is drawn
		// there.
		int top = Play.screen.getPixel(140, 300);
		Driver.touch(MotionEvent.ACTION_DOWN, 380, 900);
		Driver.touch(MotionEvent.ACTION_MOVE, 380, 700);
		Driver.touch(MotionEvent.ACTION_MOVE, 380, 500);
		Driver.touch(MotionEvent.ACTION_UP, 380, 500);
		Driver.frame();
		assertNotEquals("cell 1 scrolled away", top, Play.screen.getPixel(140, 300));

		Driver.tap(640, 1130); // right arrow
		Driver.frame();
		// After the right arrow, the pixels at cell 1's and cell 4's spots must match. The left
		// arrow must then bring back the first pixel.
		assertEquals(Play.screen.getPixel(520, 300), Play.screen.getPixel(140, 300));
		Driver.tap(120, 1130); // left arrow
		Driver.frame();
		assertEquals(top, Play.screen.getPixel(140, 300));

		Driver.back();
		assertEquals(3, Game.state);
		Driver.tap(380, Driver.CLASSIC);
		Driver.frame();
		Driver.tap(632, 1220); // back button
		Driver.frame();
		assertEquals(3, Game.state);
	}

	@Test
	public void aGridThatOverflowsByLessThanTheMapsTopStillScrolls() throws Exception {
		Driver.tap(380, Driver.CLASSIC);
		Button last = (Button) MapScreen.cells.lastElement();
		// Moves the last cell down so the grid overflows the map by half of mapY, which is less
		// than mapY itself.
		last.y = MapScreen.mapHeight + MapScreen.mapY / 2;
		Driver.drag(380, 900, 380, 500);
		Field scroll = MapScreen.class.getDeclaredField("scrollOffset");
		scroll.setAccessible(true);
		// Expected offset: how far the last cell's bottom (y + height) extends past mapHeight,
		// negated.
		assertEquals("the last row pinned to the bottom", -(last.y - MapScreen.mapHeight + last.height), scroll.getInt(null));
	}

	@Test
	public void aLevelStartsByTheStageItIsGiven() {
		LevelScreen level = Game.levelScreen;
		level.stage = 11;
		// The stage comes from startLevel's second argument. A 1 is used as given, and an 11, past
		// the last stage, must give 1 as well.
		level.startLevel(1, 1, 1);
		assertEquals(1, level.stage);
		level.startLevel(1, 11, 1);
		assertEquals("past the last stage", 1, level.stage);
	}
}
