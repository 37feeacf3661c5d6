/*
 * Checks the sprite engine on the data files that tools/AssetGen writes: how sequences and anchors
 * are read, how long frames last, how a flip mirrors anchors and image parts, and how strings,
 * wrapped text and the back buffer are drawn. Each test runs after Driver.start and loads through
 * the shared ImageLoader. The numbers asserted here follow from the draw commands AssetGen puts
 * into each file, so a change to either side must keep them in step.
 */
package com.pelvoto.chuzzlemindbender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.game.BackbufferScreen;
import app.game.Graphics;
import app.game.Surface;
import app.tilemap.MovingAnimator;
import app.tilemap.SpriteAnimator;
import app.tilemap.SpriteData;
import app.tilemap.SpriteDataLoader;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rules of the sprite engine and its drawing that every screen rests on, on the game's own data files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteRulesTest {

	@Before
	public void load() {
		Driver.start();
	}

	/**
	 * Loads a file with the flag false through the shared ImageLoader; the sheet-flip test passes
	 * true instead.
	 */
	static SpriteData data(String file) {
		return SpriteDataLoader.load(file, false, ImageLoader.getInstance());
	}

	@Test
	public void sectionsAreReadInOrderUpToTheAnchors() {
		SpriteData menu = data("menux1280anu.anu");
		// There are two entries per sequence, its first and last frame, so the menu file's 9
		// sequences give 18.
		assertEquals(9 * 2, menu.sequenceRanges.length);
		MovingAnimator sprite = new MovingAnimator(menu, 0, 0);
		sprite.setSequence(0);
		// Sequence 0 of the menu holds 17 frames: six bars, two empty frames, six icon words and
		// three More Game frames.
		assertEquals(17, sprite.getFrameCount());
		// findAnchor takes a frame and an anchor index and returns x, y, w, h. Frame 2 is the
		// dialog-word bar, anchored at 0, 0, 260, 90.
		assertArrayEquals(new int[] { 0, 0, 260, 90 }, sprite.findAnchor(2, 0));
		assertNull("frame 0 has no anchor", sprite.findAnchor(0, 0));
		sprite.setSequence(2);
		assertArrayEquals(new int[] { 0, 0, 180, 80 }, sprite.findAnchor(0, 0));
		SpriteData background = data("backgroundx1280anu.760x.anu");
		sprite = new MovingAnimator(background, 0, 0);
		sprite.setSequence(4);
		// Indices restart in each frame. Anchor 4 of frame 1 in the play sequence is the board at
		// 80, 440; anchor 6 of frame 0 is the board at 80, 260.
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
		// Each help frame has 3 ticks, so it lasts four advances.
		assertEquals("ticks 3: four advances a frame", 0, help.getFrame());
		help.advance();
		assertEquals(1, help.getFrame());
		// Runs to the last frame and through its four advances; loop frame 0 then sends the
		// animation back to the start.
		while (help.getFrame() != help.getFrameCount() - 1) {
			help.advance();
		}
		for (int i = 0; i < 4; i++) {
			help.advance();
		}
		assertEquals("the last frame loops to frame 0", 0, help.getFrame());

		MovingAnimator clearing = new MovingAnimator(data("chuzzle1x1280anu.anu"), 0, 0);
		clearing.setSequence(3);
		// Loop frame -1: the clearing sequence has three one-tick frames, six advances in all, so
		// ten advances end it on its last frame and it turns inactive.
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
		// A bare SpriteAnimator with origin 0, 0 and flip 1; its movement and sequence callbacks
		// do nothing.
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
		// A horizontal mirror about x 0 maps the 10, 10, 80, 80 hint anchor to x = -(10 + 80) =
		// -90, with y and size kept.
		assertArrayEquals(new int[] { -90, 10, 80, 80 }, flipped.findAnchor(0, 0));
	}

	@Test
	public void aFlippedPartOfAnImmutableImageDrawsMirroredAndLeavesTheImageWhole() {
		// Columns 0-9 are red, 10-14 green and 15-19 blue. Bitmap.createBitmap from a pixel array
		// gives an immutable bitmap.
		int[] pixels = new int[20 * 10];
		for (int i = 0; i < pixels.length; i++) {
			int x = i % 20;
			pixels[i] = x < 10 ? Color.RED : x < 15 ? Color.GREEN : Color.BLUE;
		}
		Surface image = new Surface(Bitmap.createBitmap(pixels, 20, 10, Bitmap.Config.ARGB_8888));
		Surface target = Surface.create(20, 10);
		Graphics g = new Graphics(new Canvas(target.bitmap));
		int saves = g.canvas.getSaveCount();
		// Forces the non-native drawing path for this one call; finally sets the switch back to
		// true even if drawing throws.
		Graphics.useNativeDraw = false;
		try {
			// Draws the right half, columns 10-19, with transform 2 at 0, 0. Mirrored, blue lands
			// in columns 0-4 and green in 5-9, as the pixels at x 2 and 7 show.
			g.drawImageTransformed(image, 10, 0, 10, 10, 2, 0, 0, 20);
		} finally {
			Graphics.useNativeDraw = true;
		}
		assertEquals(Color.BLUE, target.bitmap.getPixel(2, 5));
		assertEquals(Color.GREEN, target.bitmap.getPixel(7, 5));
		// The source image keeps its width and its colours, and the canvas save count is back
		// where it started.
		assertEquals(20, image.bitmap.getWidth());
		assertEquals(Color.RED, image.bitmap.getPixel(2, 5));
		assertEquals(Color.BLUE, image.bitmap.getPixel(17, 5));
		assertEquals(saves, g.canvas.getSaveCount());
	}

	@Test
	public void tileImagesLoadForEveryFlipAndPerTileFlipDataWithAnchorsLoads() {
		assertEquals(9 * 2, SpriteDataLoader.load("menux1280anu.anu", true, ImageLoader.getInstance()).sequenceRanges.length);
		// Index 2 of the group built for flips 0 to 3 is expected to hold the vertically flipped
		// sheet.
		Surface[] flips = ImageLoader.getInstance().createTileGroup("menux1280anu.anu", 0, 3);
		assertNotNull("the vertically flipped sheet", flips[2]);
	}

	@Test
	public void stringsAreFilled() {
		Surface drawn = Surface.create(120, 30);
		Graphics g = new Graphics(new Canvas(drawn.bitmap));
		g.setColor(0xFFFFFF);
		g.drawString("WMB", 0, 0, 20);
		Bitmap filled = Bitmap.createBitmap(120, 30, Bitmap.Config.RGB_565);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Reference: white anti-aliased text with its top at 0, that is, its baseline at minus the
		// ascent. Bitmap.sameAs compares size, config and pixels, so the two bitmaps must agree in
		// all three.
		new Canvas(filled).drawText("WMB", 0, -paint.ascent(), paint);
		assertTrue(filled.sameAs(drawn.bitmap));
	}

	@Test
	public void scalingDownTwiceKeepsTheBufferSize() throws Exception {
		// The back buffer is a private static field, so it is read by reflection.
		Field buffer = BackbufferScreen.class.getDeclaredField("backBuffer");
		buffer.setAccessible(true);
		Driver.a.game.fitScale(1520, 2560);
		Driver.a.game.fitScale(1520, 2560);
		Bitmap b = ((Surface) buffer.get(null)).bitmap;
		// Fitting to a smaller size afterwards leaves the bitmap from the larger fit at 1521 x
		// 2561, one pixel more each way than 1520 x 2560.
		Driver.a.game.fitScale(760, 1280);
		assertEquals(1521, b.getWidth());
		assertEquals(2561, b.getHeight());
	}

	@Test
	public void aWordWiderThanTheLineBreaksWithoutLosingLetters() {
		TextRenderer font = GameAssets.fonts[1];
		// There is room for exactly three A's. The ten-letter word therefore breaks into AAA, AAA,
		// AAA, A, the same lines as the spaced text, so height and pixels must match.
		int width = 3 * font.getCharAdvance('A');
		Surface words = Surface.create(200, 400);
		Surface word = Surface.create(200, 400);
		int height = font.wrapText(words.getGraphics(), "AAA AAA AAA A", 0, 0, width, 0, 0, false);
		assertEquals(height, font.wrapText(word.getGraphics(), "AAAAAAAAAA", 0, 0, width, 0, 0, false));
		assertTrue(words.bitmap.sameAs(word.bitmap));
	}
}
