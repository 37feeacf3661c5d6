/*
 * Checks the rules the menus and screens rest on, one test per area: the record store, effect and
 * music channels, text wrapping and anchoring, and how a dialog's result follows keys and touches.
 * Each test runs after Driver.start and reads static game objects such as Game.soundManager and
 * Play.screen directly. The sound tests set the shared Game.soundOn and Game.musicOn switches
 * themselves rather than relying on earlier values.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.Graphics;
import app.storage.DemoController;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rules the menus and screens rest on: the record store, sound channels, text and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	@Before
	public void load() {
		Driver.start();
	}

	@Test
	public void recordStoreAppendsReplacesReadsCopiesAndPersists() throws Exception {
		DemoController.init();
		DemoController rs = DemoController.open("Test", true);
		assertEquals(0, rs.size());
		// write with an offset and a length appends only bytes 1 and 2 of the array, here { 1, 2
		// }, and returns the new record's id; ids start at 1.
		assertEquals(1, rs.write(new byte[] { 9, 1, 2 }, 1, 2));
		assertEquals(2, rs.write(new byte[] { 3 }, 0, 1));
		// The id-first write replaces record 1 rather than adding a record, which is why size is
		// still 2 after the reopen.
		rs.write(1, new byte[] { 7, 7, 7 }, 0, 3);
		// Changing the array that read returns must not reach the store: record 1 still reads 7,
		// 7, 7 after the reopen.
		rs.read(1)[0] = 0;
		rs.close();
		// Reopening with false after close shows the records outlived the closed handle.
		DemoController again = DemoController.open("Test", false);
		assertEquals(2, again.size());
		assertArrayEquals(new byte[] { 7, 7, 7 }, again.read(1));
		assertArrayEquals(new byte[] { 3 }, again.read(2));
	}

	@Test
	public void effectsSpillToTheNextFreeChannelAndAreDroppedWhenAllAreBusy() {
		SoundManager sounds = Game.soundManager;
		Game.soundOn = true;
		for (int id = 8; id < 16; id++) {
			sounds.playSound(id, SoundManager.channelSfx2, 1);
		}
		// Eight effects, all asked for on channelSfx2, end up on eight consecutive channels,
		// channelSfx2 through channelSfx9.
		for (int channel = SoundManager.channelSfx2; channel <= SoundManager.channelSfx9; channel++) {
			assertTrue(sounds.isChannelPlaying(channel));
		}
		// With those eight busy, a ninth effect must not land on channelSfx1, the channel below
		// the requested one, so it is dropped.
		sounds.playSound(16, SoundManager.channelSfx2, 1);
		assertFalse("dropped", sounds.isChannelPlaying(SoundManager.channelSfx1));
	}

	@Test
	public void musicChangesOnlyAfterItStopsAndTheSwitchesGateSound() {
		SoundManager sounds = Game.soundManager;
		Game.musicOn = true;
		sounds.playSound(0, SoundManager.channelMusic, 0);
		// A second music request while music plays is ignored; currentSoundId stays 0 until
		// stopMusic runs.
		sounds.playSound(1, SoundManager.channelMusic, 0);
		assertEquals(0, sounds.currentSoundId);
		sounds.stopMusic();
		sounds.playSound(1, SoundManager.channelMusic, 0);
		assertEquals(1, sounds.currentSoundId);

		sounds.stopMusic();
		Game.musicOn = false;
		Game.soundOn = true;
		// Music obeys Game.musicOn: with it off, music stays silent even though soundOn is true.
		sounds.playSound(2, SoundManager.channelMusic, 0);
		assertFalse(sounds.isChannelPlaying(SoundManager.channelMusic));
		Game.soundOn = false;
		// Effects are gated in turn by Game.soundOn.
		sounds.playSound(8, SoundManager.channelSfx1, 1);
		assertFalse(sounds.isChannelPlaying(SoundManager.channelSfx1));
	}

	@Test
	public void textWrapsAtSpacesAndAlignsOnTheAnchor() {
		List<int[]> at = new ArrayList<>();
		// Records each drawChar call as { char, x, y } instead of drawing, so that positions can
		// be checked.
		TextRenderer text = new TextRenderer("fontsmallanu.anu") {
			@Override
			public void drawChar(Graphics g, char c, int x, int y) {
				at.add(new int[] { c, x, y });
			}
		};
		int h = text.getCharHeight('A');
		int w = text.getStringWidth("AB");
		// wrapText returns the height of the laid-out text. Traced with 20 passed: one line gives
		// h; a width of w + 5, room for AB but not for AB AB, wraps and gives 2h + 10; a newline
		// gives 2h + 20.
		assertEquals("one line", h, text.wrapText(null, "AB AB", 0, 0, 1000, -1, 20, true));
		assertEquals("a wrap adds the gap", 2 * h + 10, text.wrapText(null, "AB AB", 0, 0, w + 5, -1, 20, true));
		assertEquals("a newline adds the line height", 2 * h + 20, text.wrapText(null, "AB\nAB", 0, 0, 1000, -1, 20, true));

		// With a null Graphics, nothing is drawn.
		text.drawWrapped(null, "AB AB", 0, 0, w + 5, -1, 20);
		assertTrue(at.isEmpty());
		text.drawWrapped(new Graphics(), "AB AB", 100, 50, w + 5, -1, 20);
		// drawChar receives the bottom of the line, the top y plus h. Index 2 is the second line's
		// A, so the space where the line broke is not drawn.
		assertArrayEquals(new int[] { 'A', 100, 50 + h }, at.get(0));
		assertArrayEquals("second line starts again at x", new int[] { 'A', 100, 50 + 2 * h + 10 }, at.get(2));

		at.clear();
		// Anchor 3 centres on the point both ways: x is 100 - w/2 and the top is 50 - h/2. Anchor
		// 10 below keeps the vertical centring but puts the right edge on x.
		text.drawString(new Graphics(), "AB", 100, 50, 3);
		assertArrayEquals(new int[] { 'A', 100 - w / 2, 50 - h / 2 + h }, at.get(0));
		at.clear();
		text.drawString(new Graphics(), "AB", 100, 50, 10);
		assertArrayEquals(new int[] { 'A', 100 - w, 50 - h / 2 + h }, at.get(0));
	}

	@Test
	public void dialogResultFollowsKeysAndTouches() {
		Dialog dialog = new Dialog();
		dialog.showOptions("?", "Yes", "No");
		// Key -8 confirms the highlighted option, and the highlight starts on the first option.
		dialog.onKey(-8, 1);
		assertEquals("fire picks the highlight", "Yes", dialog.result);
		dialog.showOptions("?", "Yes", "No");
		// Key 5 moves the highlight to the second option before -8 confirms it.
		dialog.onKey(5, 1);
		dialog.onKey(-8, 1);
		assertEquals("No", dialog.result);
		dialog.showOptions("?", "Yes", "No");
		// Keys 2 and then 4 end with the second option chosen.
		dialog.onKey(2, 1);
		dialog.onKey(4, 1);
		assertEquals("back picks the second option", "No", dialog.result);

		dialog.showOptions("?", "Yes", "No");
		// The dialog is painted onto Play.screen before it is touched. Touch points are in that
		// screen's pixels, which the xhdpi, 380 dp qualifier makes 760 wide.
		dialog.paint(new Graphics(new android.graphics.Canvas(Play.screen)));
		// Action 0, a press, only highlights; action 1, a release on the same button, sets the
		// result.
		dialog.onTouch(240, 835, 0);
		assertEquals("a press only highlights", "NONE", dialog.result);
		dialog.onTouch(240, 835, 1);
		assertEquals("Yes", dialog.result);
		dialog.showInfo("!", "Ok");
		dialog.paint(new Graphics(new android.graphics.Canvas(Play.screen)));
		// An info dialog's single button sits at 380, 890.
		dialog.onTouch(380, 890, 1);
		assertEquals("Ok", dialog.result);
	}
}
