package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.tilemap.MovingAnimator;
import app.tilemap.SpriteAnimator;
import app.tilemap.SpriteData;
import app.tilemap.SpriteDataLoader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rules of the sprite engine that every screen rests on, on the game's own data files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteRulesTest {

	@Before
	public void load() {
		Driver.start();
	}

	static SpriteData data(String file) {
		return SpriteDataLoader.load(file, false, ImageLoader.getInstance());
	}

	@Test
	public void sectionsAreReadInOrderUpToTheAnchors() {
		SpriteData menu = data("menux1280anu.anu");
		assertEquals(9 * 2, menu.sequenceRanges.length);
		MovingAnimator sprite = new MovingAnimator(menu, 0, 0);
		sprite.setSequence(0);
		assertEquals(17, sprite.getFrameCount());
		assertArrayEquals(new int[] { 0, 0, 260, 90 }, sprite.findAnchor(2, 0));
		assertNull("frame 0 has no anchor", sprite.findAnchor(0, 0));
		sprite.setSequence(2);
		assertArrayEquals(new int[] { 0, 0, 180, 80 }, sprite.findAnchor(0, 0));
		SpriteData background = data("backgroundx1280anu.760x.anu");
		sprite = new MovingAnimator(background, 0, 0);
		sprite.setSequence(4);
		assertArrayEquals("anchors counted per frame", new int[] { 80, 440, 600, 600 }, sprite.findAnchor(1, 4));
		assertArrayEquals(new int[] { 80, 260, 600, 600 }, sprite.findAnchor(0, 6));
	}

	@Test
	public void framesLastTheirTicksThenLoopOrStop() {
		MovingAnimator help = new MovingAnimator(data("helpx1280anu.anu"), 0, 0);
		help.setSequence(0);
		help.setLoopFrame(0);
		for (int i = 0; i < 3; i++) {
			help.advance();
		}
		assertEquals("ticks 3: four advances a frame", 0, help.getFrame());
		help.advance();
		assertEquals(1, help.getFrame());
		while (help.getFrame() != help.getFrameCount() - 1) {
			help.advance();
		}
		for (int i = 0; i < 4; i++) {
			help.advance();
		}
		assertEquals("the last frame loops to frame 0", 0, help.getFrame());

		MovingAnimator clearing = new MovingAnimator(data("chuzzle1x1280anu.anu"), 0, 0);
		clearing.setSequence(3);
		clearing.setLoopFrame(-1);
		assertTrue(clearing.isActive());
		for (int i = 0; i < 10; i++) {
			clearing.advance();
		}
		assertFalse("a sequence without loop frame ends", clearing.isActive());
		assertEquals(clearing.getFrameCount() - 1, clearing.getFrame());
	}

	@Test
	public void aHorizontalFlipMirrorsAnchorsAboutTheOrigin() {
		SpriteAnimator flipped = new SpriteAnimator(data("toolsx1280anu.anu")) {
			protected void moveBy(int dx, int dy) {
			}

			protected int getOriginX() {
				return 0;
			}

			protected int getOriginY() {
				return 0;
			}

			protected byte getFlip() {
				return 1;
			}

			protected void onSequenceStart() {
			}

			protected void onSequenceEnd() {
			}
		};
		flipped.setSequence(2);
		assertArrayEquals(new int[] { -90, 10, 80, 80 }, flipped.findAnchor(0, 0));
	}
}
