/*
 * Generates placeholder assets in the folder given as the first argument. Each sprite file is
 * built in a Spr by chained calls: frame opens a frame whose draw commands follow, seq closes a
 * sequence, and shape sizes go into shared tables that commands point to by row. write then packs
 * any text and glyph images into a PNG sheet and writes sequences, frames, commands and tables in
 * one binary layout. main must set dir and font before any file is built, because word, font and
 * every write read those static fields.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import javax.imageio.ImageIO;

/**
 * Writes the game's placeholder assets into the folder given as the first argument (the
 * assets folder): sprite data in the format app/tilemap/SpriteDataLoader reads, their sheet
 * images, the panel image, the two bitmap fonts (DejaVu Sans Bold, rendered) and the sounds.
 * Run: java -Djava.awt.headless=true tools/AssetGen.java src/main/assets
 */
public class AssetGen {
	/**
	 * An absolute path; Font.createFont in main throws if the file is not there.
	 */
	static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";
	static Font font;
	static File dir;

	// Colours
	static final int NAVY = 0x1A2340, DARK = 0x101820, GOLD = 0xE0A020, LIGHT_GOLD = 0xFFD54F;
	/**
	 * Twelve piece colours, one per chuzzle file and per pattern-mode colour, so piece indexes run
	 * from 0 to 11.
	 */
	static final int[] PIECES = { 0xE53935, 0xFB8C00, 0xFDD835, 0x43A047, 0x26C6DA, 0x1E63E5,
			0x8E24AA, 0xF48FB1, 0x795548, 0xFFFFFF, 0x9E9E9E, 0xC6FF00 };
	/**
	 * Ten map colours for the level cells; the menu's More Game dots use the first three.
	 */
	static final int[] MAPS = { 0x2E7D32, 0x1565C0, 0x6A1B9A, 0xAD1457, 0xEF6C00, 0x00838F,
			0x558B2F, 0x4527A0, 0x283593, 0x8D6E63 };

	/** One sprite data file: sequences of frames, each frame one group of draw commands. */
	static class Spr {
		final String name;
		/**
		 * seqs holds { first frame, last frame } pairs; frames holds { group index, ticks, 0, 0 },
		 * and the two zeros are written as shorts in each frame record.
		 */
		final List<int[]> seqs = new ArrayList<>(), frames = new ArrayList<>();
		/**
		 * One command list per frame. Each command is { table row, x, y, kind }, where kind is 0
		 * for a sheet tile, 3 for an arc, 9 for a rectangle and 15 for an anchor, as the builder
		 * methods below set it.
		 */
		final List<List<int[]>> groups = new ArrayList<>();
		/**
		 * Shape tables shared by all frames: tiles { x, y, w, h } in the sheet, arcs { w, h,
		 * start, sweep, colour }, rects { w, h, colour } and anchors { w, h }.
		 */
		final List<int[]> tiles = new ArrayList<>(), arcs = new ArrayList<>(), rects = new ArrayList<>(),
				anchors = new ArrayList<>();
		final List<BufferedImage> images = new ArrayList<>();
		/**
		 * The first frame of the sequence that is still open.
		 */
		int seqStart = 0;
		/**
		 * The open frame's command list; it is null until the first frame call, so a draw command
		 * before that call throws.
		 */
		List<int[]> cur;

		Spr(String name) {
			this.name = name;
		}

		/** Starts a frame that lasts ticks + 1 advances. */
		Spr frame(int ticks) {
			cur = new ArrayList<>();
			groups.add(cur);
			// ticks must fit in one byte, since write stores it with writeByte.
			frames.add(new int[] { groups.size() - 1, ticks, 0, 0 });
			return this;
		}

		Spr frame() {
			return frame(0);
		}

		/** Closes the sequence made of the frames since the last one. */
		Spr seq() {
			// Example: after frames 0-16 and a seq call, the range is { 0, 16 } and the next
			// sequence starts at frame 17.
			seqs.add(new int[] { seqStart, frames.size() - 1 });
			seqStart = frames.size();
			return this;
		}

		/**
		 * Returns the row of an equal entry, or appends v and returns its new row. Equal shapes
		 * therefore share one row, such as every circle of one size and colour.
		 */
		static int row(List<int[]> table, int[] v) {
			for (int i = 0; i < table.size(); i++) {
				if (java.util.Arrays.equals(table.get(i), v)) {
					return i;
				}
			}
			table.add(v);
			return table.size() - 1;
		}

		Spr rect(int x, int y, int w, int h, int color) {
			cur.add(new int[] { row(rects, new int[] { w, h, color }), x, y, 9 });
			return this;
		}

		Spr pie(int x, int y, int w, int h, int start, int sweep, int color) {
			cur.add(new int[] { row(arcs, new int[] { w, h, start, sweep, color }), x, y, 3 });
			return this;
		}

		Spr circle(int x, int y, int d, int color) {
			// A full 360-degree arc whose width and height are both d.
			return pie(x, y, d, d, 0, 360, color);
		}

		Spr anchor(int x, int y, int w, int h) {
			// The table keeps only the size, while x and y stay in the command; findAnchor returns
			// all four together.
			cur.add(new int[] { row(anchors, new int[] { w, h }), x, y, 15 });
			return this;
		}

		/** Places an image of the sheet with its top-left at x, y. */
		Spr image(BufferedImage im, int x, int y) {
			images.add(im);
			// Images are never shared: each gets its own tile row, whose x and y stay 0 until pack
			// places it.
			tiles.add(new int[] { 0, 0, im.getWidth(), im.getHeight() });
			cur.add(new int[] { tiles.size() - 1, x, y, 0 });
			return this;
		}

		/** A word centred on cx, cy. */
		Spr word(String text, int size, int cx, int cy) {
			BufferedImage im = AssetGen.word(text, size);
			// Halving rounds down, so an odd-sized image sits up to one pixel left of and above
			// the true centre.
			return image(im, cx - im.getWidth() / 2, cy - im.getHeight() / 2);
		}

		/** An outline of thickness t around the rectangle, outside it. */
		Spr ring(int x, int y, int w, int h, int t, int color) {
			// The top and bottom strips span w + 2t so they cover the corners, while the sides
			// span only h. Example with x 80, w 600 and t 8: the top strip runs from 72 to 688.
			return rect(x - t, y - t, w + 2 * t, t, color).rect(x - t, y + h, w + 2 * t, t, color)
					.rect(x - t, y, t, h, color).rect(x + w, y, t, h, color);
		}

		void write() throws IOException {
			// Closes a trailing sequence for which seq was never called.
			if (frames.size() > seqStart) {
				seq();
			}
			// The sheet name is the text before the first "anu." plus ".png": menux1280anu.anu
			// gives menux1280.png, and backgroundx1280anu.760x.anu gives backgroundx1280.png.
			String sheet = name.substring(0, name.indexOf("anu.")) + ".png";
			if (!images.isEmpty()) {
				// pack must run before the tile rectangles are written below, because it fills in
				// their x and y.
				pack(sheet);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Layout: a short 1, the name, then a byte count of sequences, which caps them at 255,
			// with two shorts per sequence.
			out.writeShort(1);
			out.writeUTF(name);
			out.writeByte(seqs.size());
			for (int[] s : seqs) {
				out.writeShort(s[0]);
				out.writeShort(s[1]);
			}
			// Each frame is written as its group as a short, its ticks as a byte and two zero
			// shorts.
			out.writeShort(frames.size());
			for (int[] f : frames) {
				out.writeShort(f[0]);
				out.writeByte(f[1]);
				out.writeShort(f[2]);
				out.writeShort(f[3]);
			}
			int count = 0;
			for (List<int[]> g : groups) {
				count += g.size();
			}
			// Writes the total command count times four, then each group's count followed by its
			// commands as three shorts and a kind byte.
			out.writeShort(count * 4);
			out.writeShort(groups.size());
			for (List<int[]> g : groups) {
				out.writeShort(g.size());
				for (int[] c : g) {
					out.writeShort(c[0]);
					out.writeShort(c[1]);
					out.writeShort(c[2]);
					out.writeByte(c[3]);
				}
			}
			out.writeShort(tiles.size());
			// The tile count, a byte telling whether tile rectangles follow, then the count again
			// and four shorts per tile.
			out.writeByte(tiles.isEmpty() ? 0 : 1);
			if (!tiles.isEmpty()) {
				out.writeShort(tiles.size());
				for (int[] t : tiles) {
					for (int v : t) {
						out.writeShort(v);
					}
				}
			}
			out.writeShort(arcs.size());
			for (int[] a : arcs) {
				out.writeShort(a[0]);
				out.writeShort(a[1]);
				out.writeShort(a[2]);
				out.writeShort(a[3]);
				// Colours are written as full ints, in the 0xRRGGBB form given to the builders.
				out.writeInt(a[4]);
			}
			out.writeShort(0); // lines
			out.writeShort(rects.size());
			for (int[] r : rects) {
				out.writeShort(r[0]);
				out.writeShort(r[1]);
				out.writeInt(r[2]);
			}
			out.writeShort(0); // round rectangles
			out.writeShort(anchors.size());
			for (int[] a : anchors) {
				out.writeShort(a[0]);
				out.writeShort(a[1]);
			}
			// The bytes are gathered in memory and written to dir in a single write.
			out.close();
			try (FileOutputStream f = new FileOutputStream(new File(dir, name))) {
				f.write(bytes.toByteArray());
			}
		}

		/** Packs the images in rows into one sheet and fixes the tiles' rectangles. */
		void pack(String sheet) throws IOException {
			// Row packing into a 1024-wide sheet with a 1-pixel gap. Example with images 600 and
			// 500 wide: the first goes at 0, 0 and x becomes 601; since 601 + 500 > 1024, the
			// second starts a new row at y = first height + 1.
			int width = 1024, x = 0, y = 0, rowHeight = 0;
			for (int i = 0; i < images.size(); i++) {
				BufferedImage im = images.get(i);
				if (x + im.getWidth() > width) {
					x = 0;
					y += rowHeight + 1;
					rowHeight = 0;
				}
				tiles.get(i)[0] = x;
				tiles.get(i)[1] = y;
				x += im.getWidth() + 1;
				rowHeight = Math.max(rowHeight, im.getHeight());
			}
			// The height is the last row's top plus its tallest image.
			BufferedImage out = new BufferedImage(width, y + rowHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = out.createGraphics();
			for (int i = 0; i < images.size(); i++) {
				g.drawImage(images.get(i), tiles.get(i)[0], tiles.get(i)[1], null);
			}
			g.dispose();
			ImageIO.write(out, "png", new File(dir, sheet));
		}
	}

	/** White text with a dark outline, readable on dark bars and on light boxes alike. */
	static BufferedImage word(String text, int size) {
		Font f = font.deriveFont((float) size);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics m = probe.createGraphics().getFontMetrics(f);
		// Padding grows with the size: 2 up to size 35, 4 at size 52.
		int pad = Math.max(2, size / 12);
		// The width has a floor of 1 plus padding, so empty text still gives a valid image.
		int w = Math.max(1, m.stringWidth(text)) + 2 * pad, h = m.getAscent() + m.getDescent() + 2 * pad;
		return text(text, f, w, h, pad, pad + m.getAscent());
	}

	static BufferedImage text(String text, Font f, int w, int h, int x, int baseline) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// Blank text returns a transparent image of the requested size; an empty string would make
		// TextLayout throw.
		if (text.trim().isEmpty()) {
			return im;
		}
		Graphics2D g = im.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The glyph outline is placed at x on the given baseline.
		Shape s = new TextLayout(text, f, g.getFontRenderContext()).getOutline(AffineTransform.getTranslateInstance(x, baseline));
		g.setColor(new Color(0x101010));
		// The stroke width is max(3, size / 8), for example 5 at size 40. The stroke is drawn
		// first and the white fill goes over it, so only its outer half remains as a dark rim.
		g.setStroke(new BasicStroke(Math.max(3f, f.getSize2D() / 8), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(s);
		g.setColor(Color.WHITE);
		g.fill(s);
		g.dispose();
		return im;
	}

	/** A bitmap font: sequence 0, one frame per character ' '..'~' with anchor 0 = advance, height. */
	static void font(String name, int size) throws IOException {
		Spr s = new Spr(name);
		Font f = font.deriveFont((float) size);
		// Metrics come from a throwaway 1 x 1 image.
		FontMetrics m = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(f);
		int pad = Math.max(2, size / 12);
		int h = m.getAscent() + m.getDescent() + 2 * pad;
		// Builds 95 frames, ' ' to '~', so a frame's index is the character code minus 32.
		for (char c = ' '; c <= '~'; c++) {
			// The advance is the glyph width plus one padding; drawing the glyph pad / 2 in
			// centres that extra width.
			int w = m.charWidth(c) + pad;
			s.frame().anchor(0, 0, w, h);
			if (c != ' ') {
				// A space gets no image, only its advance. Every other glyph hangs above the
				// origin, from -h to 0, so the origin marks its bottom.
				s.image(text(String.valueOf(c), f, w, h, pad / 2, pad + m.getAscent()), 0, -h);
			}
		}
		s.write();
	}

	/** A bar of w x h in colour with a word centred on it (an empty word draws none). */
	static void bar(Spr s, int w, int h, int color, String word, int size) {
		s.frame().rect(0, 0, w, h, color);
		if (!word.isEmpty()) {
			s.word(word, size, w / 2, h / 2);
		}
	}

	static void menu() throws IOException {
		Spr s = new Spr("menux1280anu.anu");
		// Text and icon bars are 420 wide, dialog-word and exit bars 260, all 90 high; each bar's
		// highlighted twin is gold.
		int tw = 420, dw = 260, h = 90, hi = GOLD;
		bar(s, tw, h, 0x2E5C8A, "", 0); // 0 text bar
		bar(s, tw, h, hi, "", 0);
		bar(s, dw, h, 0x2E7D32, "", 0); // 2 dialog-word bar
		// In sequence 0 only frame 2, the dialog-word bar, gets an anchor; SpriteRulesTest expects
		// frame 0 to have none.
		s.anchor(0, 0, dw, h);
		bar(s, dw, h, hi, "", 0);
		bar(s, tw, h, 0x6A3D9A, "", 0); // 4 icon bar
		bar(s, tw, h, hi, "", 0);
		s.frame().frame(); // 6, 7 unused
		String[] icons = { "Option", "Rate Me", "Back", "Exit", "Trophy", "Reset" };
		for (String icon : icons) {
			// Back and Exit use the narrow width so that their word centres on the narrow bar.
			int w = icon.equals("Back") || icon.equals("Exit") ? dw : tw;
			s.frame().word(icon, 32, w / 2, h / 2);
		}
		for (int i = 0; i < 3; i++) { // 14-16 More Game, cycling
			// Dots at x 24, 40 and 56 in the first three map colours sit beside a word shifted 20
			// to the right.
			s.frame().circle(24 + 16 * i, 30, 30, MAPS[i]).word("More Game", 32, tw / 2 + 20, h / 2);
		}
		s.seq();
		bar(s, 200, h, 0x37474F, "Pause", 30); // 1 pause
		s.anchor(0, 0, 200, h);
		bar(s, 200, h, hi, "Pause", 30);
		s.seq();
		bar(s, 180, 80, 0x37474F, "Back", 30); // 2 back
		s.anchor(0, 0, 180, 80);
		bar(s, 180, 80, hi, "Back", 30);
		s.seq();
		bar(s, 180, 80, 0x37474F, "Next", 30); // 3 unused target
		s.anchor(0, 0, 180, 80);
		bar(s, 180, 80, hi, "Next", 30);
		s.seq();
		for (String sign : new String[] { "<", ">" }) { // 4, 5 map arrows
			bar(s, 120, 80, 0x37474F, sign, 44);
			s.anchor(0, 0, 120, 80);
			bar(s, 120, 80, hi, sign, 44);
			s.seq();
		}
		s.frame().seq().frame().seq(); // 6, 7 unused
		bar(s, 200, h, 0x00695C, "Hint", 30); // 8 hint
		s.write();
	}

	/** A full-screen background in colour with a title, and anchors 0, 1 unused. */
	static Spr screen(Spr s, int color, String title) {
		// 760 x 1280 is the full screen size that these data are laid out for.
		s.frame().rect(0, 0, 760, 1280, color);
		if (!title.isEmpty()) {
			s.word(title, 52, 380, 190);
		}
		return s.anchor(0, 0, 760, 1280).anchor(0, 0, 760, 1280);
	}

	static void background() throws IOException {
		Spr s = new Spr("backgroundx1280anu.760x.anu");
		// 0 loading: a box that fills from the bottom
		screen(s, 0x203A5C, "Puzzle").rect(230, 700, 300, 120, DARK).anchor(230, 700, 300, 120);
		// Frame 1 repeats the box in green as its fill, and frame 2 carries the Loading word.
		s.frame().rect(230, 700, 300, 120, 0x43A047);
		s.frame().word("Loading", 40, 380, 880).seq();
		// 1 main menu: 4 text buttons, 3 icon buttons, Exit
		screen(s, 0x1B3B2F, "Puzzle");
		for (int i = 0; i < 7; i++) {
			// Seven buttons spaced 110 apart, with tops from 300 to 960, then Exit at 1070.
			s.anchor(170, 300 + 110 * i, 420, 90);
		}
		s.anchor(250, 1070, 260, 90).seq();
		// 2 options: Sound, Music, Help, Score, Trophy, Reset, Back; frame 1 Sound, Music, Back
		screen(s, 0x3A2448, "Option");
		for (int i = 0; i < 6; i++) {
			s.anchor(170, 300 + 110 * i, 420, 90);
		}
		s.anchor(250, 960, 260, 90);
		// The zero-size anchors in frame 1 hold indices 0 and 1, so Sound, Music and Back sit at
		// indices 2, 3 and 4.
		s.frame().anchor(0, 0, 0, 0).anchor(0, 0, 0, 0).anchor(170, 400, 420, 90).anchor(170, 510, 420, 90)
				.anchor(250, 620, 260, 90).seq();
		// 3 pause: Resume, Restart, Help, Main Menu, Option
		screen(s, 0x2A2A2A, "Paused");
		// Five buttons starting at 350, spaced 110 apart.
		for (int i = 0; i < 5; i++) {
			s.anchor(170, 350 + 110 * i, 420, 90);
		}
		s.seq();
		// 4 play, over the board: frame 0 modes 0-2, frame 1 the pattern mode
		s.frame().ring(80, 260, 600, 600, 8, GOLD).word("Level", 26, 120, 128).word("Score", 26, 620, 128)
				.anchor(0, 0, 0, 0).anchor(0, 0, 0, 0).anchor(420, 150, 300, 80).anchor(80, 1140, 200, 90)
				.anchor(0, 0, 0, 0).anchor(0, 0, 0, 0).anchor(80, 260, 600, 600).anchor(80, 900, 600, 50)
				.anchor(80, 980, 600, 50).anchor(40, 150, 160, 80).anchor(480, 1140, 200, 90)
				.anchor(80, 1060, 600, 50);
		// Pattern-mode frame: the board sits 180 lower at 440, with a 240 square target view at
		// 440, 130. Its anchor 4 is the board that SpriteRulesTest reads.
		s.frame().ring(80, 440, 600, 600, 8, GOLD).ring(440, 130, 240, 240, 4, GOLD).word("Level", 26, 120, 128)
				.word("Target", 26, 560, 400).anchor(0, 0, 0, 0).anchor(0, 0, 0, 0).anchor(440, 130, 240, 240)
				.anchor(480, 1140, 200, 90).anchor(80, 440, 600, 600).anchor(40, 150, 160, 80).seq();
		// 5 map, over the cells: an outline round the viewport and a plate under "Map n/10"
		s.frame().ring(80, 270, 600, 800, 6, GOLD).rect(260, 1090, 240, 80, DARK).anchor(0, 0, 0, 0)
				.anchor(0, 0, 0, 0).anchor(0, 110, 760, 80).anchor(0, 190, 760, 60).anchor(80, 270, 600, 800)
				.anchor(60, 1090, 120, 80).anchor(260, 1090, 240, 80).anchor(580, 1090, 120, 80).seq();
		// 6 help, after its content: outlines round the text and the animation
		s.frame().ring(60, 230, 640, 300, 4, GOLD).ring(180, 560, 400, 400, 6, GOLD).anchor(0, 0, 0, 0)
				.anchor(0, 0, 0, 0).anchor(0, 110, 760, 100).anchor(60, 230, 640, 300).anchor(180, 560, 400, 400)
				.seq();
		// 7 bar: its frame, then its fill
		s.frame().rect(0, 0, 600, 50, DARK).anchor(5, 0, 590, 50);
		// The fill is the bar's inner area, 5 in from each side, which lines up with frame 0's
		// anchor of 5, 0, 590, 50.
		s.frame().rect(5, 5, 590, 40, 0x43A047).seq();
		// 8 transition: edges of the closing halves
		s.frame().rect(0, -12, 600, 12, GOLD);
		// The first edge sits just above y 0 and the second just below it.
		s.frame().rect(0, 0, 600, 12, GOLD).seq();
		// 9 score screen
		screen(s, 0x3B2A1A, "Score").anchor(80, 260, 600, 800).seq();
		// 10 trophy screen
		screen(s, 0x1A2F3B, "Trophy");
		for (int i = 0; i < 10; i++) {
			// Two columns 300 apart and rows 180 apart; for example, i = 3 gives 470, 440.
			s.anchor(170 + 300 * (i % 2), 260 + 180 * (i / 2), 120, 120);
		}
		s.seq();
		// 11, 12 the exit dialog's pictures for No and Yes
		s.frame().rect(0, 0, 440, 280, 0x2E7D32).word("Keep Playing", 40, 220, 140).seq();
		s.frame().rect(0, 0, 440, 280, 0x8E2430).word("Goodbye", 40, 220, 140).seq();
		s.write();
	}

	static void pieces() throws IOException {
		for (int t = 0; t < 12; t++) {
			Spr s = new Spr("chuzzle" + (t + 1) + "x1280anu.anu");
			int c = PIECES[t];
			// Sequences per piece: 0 at rest; 1 an idle pulse of two four-advance frames; 2 a
			// flashing preview with a white halo; 3 shrinking to nothing in three two-advance
			// frames. The 84 circle at 8, 8 leaves an 8-pixel margin in a 100 cell.
			s.frame().circle(8, 8, 84, c).seq(); // at rest
			s.frame(3).circle(12, 12, 76, c).frame(3).circle(8, 8, 84, c).seq(); // idle
			s.frame(2).circle(4, 4, 92, 0xFFFFFF).circle(12, 12, 76, c).frame(2).circle(8, 8, 84, c)
					.frame(2).circle(4, 4, 92, 0xFFFFFF).circle(12, 12, 76, c).seq(); // matched preview
			s.frame(1).circle(20, 20, 60, c).frame(1).circle(32, 32, 36, c).frame(1).circle(44, 44, 12, c).seq();
			s.write();
		}
	}

	static void levelCells() throws IOException {
		Spr s = new Spr("chuzzlelevelx1280anu.anu");
		// Frame 0 is the gold cell with its 100 x 100 anchor, and frames 1 to 10 colour the inner
		// 84 square for each map. Sequence 1 is the locked cell.
		s.frame().rect(0, 0, 100, 100, LIGHT_GOLD).anchor(0, 0, 100, 100);
		for (int m : MAPS) {
			s.frame().rect(8, 8, 84, 84, m);
		}
		s.seq().frame().rect(8, 8, 84, 84, 0x555555).word("Lock", 24, 50, 50).seq();
		s.write();
	}

	static void captions() throws IOException {
		Spr s = new Spr("textx800anu.anu");
		String[] words = { "Level Complete", "Get Ready", "Score", "", "x2", "x3", "x4", "x5", "x6", "x7",
				"x8", "x9", "x10", "x11", "Level Failed", "Solved!" };
		for (int i = 0; i < words.length; i++) {
			s.frame();
			// Plates sit behind the first four and the last two captions. Index 2 gets a taller
			// plate, its word 25 higher and an anchor below the word.
			if (i < 4 || i > 13) {
				s.rect(-260, -60, 520, i == 2 ? 170 : 120, DARK);
			}
			if (!words[i].isEmpty()) {
				// The multiplier captions x2 to x11, at indexes 4 to 13, are drawn smaller and
				// without a plate.
				s.word(words[i], i > 3 && i < 14 ? 44 : 48, 0, i == 2 ? -25 : 0);
			}
			if (i == 2) {
				s.anchor(-150, 20, 300, 70);
			}
			// Each caption is its own one-frame sequence, 16 in all.
			s.seq();
		}
		s.write();
	}

	static void help() throws IOException {
		Spr s = new Spr("helpx1280anu.anu");
		int r = PIECES[0], b = PIECES[5];
		// Three frames show the sliding red piece at 300, 250 and 200, and only the first carries
		// the 400 x 400 anchor. The three reds then flash and finally vanish, giving five frames
		// of four advances each.
		for (int x = 300; x >= 200; x -= 50) {
			s.frame(3).circle(8, 158, 84, r).circle(108, 158, 84, r).circle(208, 58, 84, b)
					.circle(x + 8, 158, 84, r);
			if (x == 300) {
				s.anchor(0, 0, 400, 400);
			}
		}
		s.frame(3).circle(4, 154, 92, 0xFFFFFF).circle(104, 154, 92, 0xFFFFFF).circle(204, 154, 92, 0xFFFFFF)
				.circle(12, 162, 76, r).circle(112, 162, 76, r).circle(212, 162, 76, r).circle(208, 58, 84, b);
		s.frame(3).circle(208, 158, 84, b).seq();
		s.write();
	}

	static void tools() throws IOException {
		Spr s = new Spr("toolsx1280anu.anu");
		// Sequence 0 is a two-frame burst; sequence 1 is a lock that grows over three frames.
		s.frame(2).circle(35, 35, 30, 0xFFFFFF).frame(2).circle(30, 30, 40, LIGHT_GOLD).seq(); // clears neighbours
		s.frame().rect(40, 40, 20, 20, 0x263238).frame().rect(35, 35, 30, 30, 0x263238).frame()
				.rect(30, 30, 40, 40, 0x263238).rect(40, 40, 20, 20, 0x90A4AE).seq(); // lock
		int y = 0xFFEB3B;
		// Sequence 2 holds the hint marker, four arrow heads drawn as 60-degree pie slices, and
		// two long shafts, one horizontal and one vertical. SpriteRulesTest flips its first frame.
		s.frame().circle(35, 35, 30, y).anchor(10, 10, 80, 80); // hint marker
		s.frame().pie(-30, 0, 100, 100, -30, 60, y).anchor(10, 10, 80, 80); // heads: left
		s.frame().pie(30, 0, 100, 100, 150, 60, y).anchor(10, 10, 80, 80); // right
		s.frame().pie(0, -30, 100, 100, 240, 60, y).anchor(10, 10, 80, 80); // up
		s.frame().pie(0, 30, 100, 100, 60, 60, y).anchor(10, 10, 80, 80); // down
		s.frame().rect(0, 42, 1000, 16, y).frame().rect(42, 0, 16, 1000, y).seq(); // shafts
		s.write();
	}

	static void trophies() throws IOException {
		Spr s = new Spr("trophyx1280anu.anu");
		for (int i = 1; i <= 10; i++) {
			// Each trophy gets a sequence: frame 0 is the locked one in grey and frame 1 the
			// earned one in gold, ten sequences in all.
			s.frame().rect(0, 0, 120, 120, 0x455A64).word("" + i, 40, 60, 60).anchor(0, 0, 120, 120);
			s.frame().rect(0, 0, 120, 120, GOLD).circle(20, 20, 80, LIGHT_GOLD).word("" + i, 40, 60, 60)
					.anchor(0, 0, 120, 120).seq();
		}
		s.write();
	}

	/** Level n of the pattern mode: a target and a start reached from it by row and column turns. */
	static void levels() throws IOException {
		Spr s = new Spr("leveldesignanu.anu");
		// Sequence 0 is one empty frame and sequence 1 has one 32 x 32 piece per colour, so level
		// n becomes sequence n + 1.
		s.frame().seq();
		for (int t = 0; t < 12; t++) {
			s.frame().circle(0, 0, 32, PIECES[t]).anchor(0, 0, 32, 32);
		}
		s.seq();
		// A fixed seed, so every run writes the same levels.
		Random random = new Random(7);
		for (int n = 1; n <= 50; n++) {
			// Colours per level: 3 for levels 1-12, 4 for 13-24, 5 for 25-36 and 6 from level 37
			// on.
			int k = 3 + Math.min(3, (n - 1) / 12);
			int[][] target = new int[6][6];
			for (int r = 0; r < 6; r++) {
				for (int c = 0; c < 6; c++) {
					// The target is made of 2 x 2 blocks. The value (r/2)*2 + c/2 runs from 0 to
					// 6, is taken mod k, then offset by n. Example with n 1 and k 3: cell 0,0 is
					// colour 1, cell 0,2 is colour 2 and cell 2,0 is colour 3.
					target[r][c] = (((r / 2) * 2 + (c / 2)) % k + n) % 12;
				}
			}
			int[][] start = new int[6][];
			// Scrambles a copy with 1 + n / 8 turns: 1 turn for levels 1-7 and 7 turns for levels
			// 48-50. It repeats until the result differs from the target, so no level starts
			// solved.
			do {
				for (int r = 0; r < 6; r++) {
					start[r] = target[r].clone();
				}
				for (int m = 0; m < 1 + n / 8; m++) {
					// Each turn rotates one row or column by 1 to 5 places; the value at i moves
					// to (i + shift) % 6, so turning it back undoes it.
					int line = random.nextInt(6), shift = 1 + random.nextInt(5);
					boolean row = random.nextBoolean();
					int[] v = new int[6];
					for (int i = 0; i < 6; i++) {
						v[i] = row ? start[line][i] : start[i][line];
					}
					for (int i = 0; i < 6; i++) {
						if (row) {
							start[line][(i + shift) % 6] = v[i];
						} else {
							start[(i + shift) % 6][line] = v[i];
						}
					}
				}
			} while (java.util.Arrays.deepEquals(start, target));
			for (int[][] board : new int[][][] { target, start }) {
				// Each level has two frames, target then start. Each frame begins with a zero
				// anchor followed by 36 anchors, one per cell, at c * 10, r * 10, with the colour
				// stored in the width as colour + 4 and a height of 4.
				s.frame().anchor(0, 0, 0, 0);
				for (int r = 0; r < 6; r++) {
					for (int c = 0; c < 6; c++) {
						s.anchor(c * 10, r * 10, board[r][c] + 4, 4);
					}
				}
			}
			s.seq();
		}
		s.write();
	}

	/** The panel image of Game.drawPanel: corner, edge and fill tiles of 20 x 20. */
	static void panel() throws IOException {
		// Three tiles in a row with 6-pixel gold bars: x 0-19 has gold on top and left (the
		// corner), 20-39 on top only (the edge) and 40-59 none (the fill).
		BufferedImage im = new BufferedImage(60, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0x26324A));
		g.fillRect(0, 0, 60, 20);
		g.setColor(new Color(GOLD));
		g.fillRect(0, 0, 40, 6);
		g.fillRect(0, 0, 6, 20);
		g.dispose();
		ImageIO.write(im, "png", new File(dir, "dialogtrans.png"));
	}

	static final String[] SOUNDS = { "title", "selectlevel", "bgclassic", "bgspeed", "bgzen", "bgmindbender",
			"bgtrophy", "bgscore", "confirm", "drag", "hint", "lock", "lockmove", "bonus", "levelup", "nomoves",
			"unlocktrophy", "breaklock", "pop1", "pop2", "pop3", "pop4", "pop5", "popchuzzle1", "popchuzzle2",
			"popchuzzle3", "popchuzzle4", "popchuzzle5", "popchuzzle6", "chuzzle" };

	/** A short plain tone per sound: 16-bit mono PCM. */
	static void sounds() throws IOException {
		File snd = new File(dir, "snd");
		snd.mkdirs();
		int rate = 11025;
		for (int i = 0; i < SOUNDS.length; i++) {
			// The first eight sounds last 1 s, 11025 samples; the rest last 150 ms, which is 1653
			// samples after integer division.
			int samples = rate * (i < 8 ? 1000 : 150) / 1000;
			// Each index is one semitone higher than the last, starting from 220 Hz; index 12
			// gives 440 Hz.
			double hz = 220 * Math.pow(2, i / 12.0);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			for (int n = 0; n < samples; n++) {
				// The amplitude of 8000 fades linearly to zero, and each sample is written low
				// byte first.
				int v = (int) (8000 * Math.sin(2 * Math.PI * hz * n / rate) * (1 - (double) n / samples));
				data.write(v & 0xFF);
				data.write((v >> 8) & 0xFF);
			}
			byte[] pcm = data.toByteArray();
			ByteArrayOutputStream wav = new ByteArrayOutputStream();
			// A 44-byte WAV header: the RIFF size (36 plus the data), a 16-byte fmt chunk with PCM
			// format 1, one channel, the rate, a byte rate of rate * 2, block align 2 and 16 bits,
			// then the data chunk.
			wav.write("RIFF".getBytes());
			le(wav, 36 + pcm.length, 4);
			wav.write("WAVEfmt ".getBytes());
			le(wav, 16, 4);
			le(wav, 1, 2);
			le(wav, 1, 2);
			le(wav, rate, 4);
			le(wav, rate * 2, 4);
			le(wav, 2, 2);
			le(wav, 16, 2);
			wav.write("data".getBytes());
			le(wav, pcm.length, 4);
			wav.write(pcm);
			try (FileOutputStream f = new FileOutputStream(new File(snd, SOUNDS[i] + ".wav"))) {
				f.write(wav.toByteArray());
			}
		}
	}

	/**
	 * Writes the lowest byte of v first, as WAV needs; passing 2 for bytes gives a 16-bit field.
	 */
	static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((v >> (8 * i)) & 0xFF);
		}
	}

	public static void main(String[] args) throws Exception {
		// dir and font are set first because every later step reads them.
		dir = new File(args[0]);
		dir.mkdirs();
		font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE));
		// Splash: two empty one-frame sequences, then a full-screen navy frame.
		new Spr("splashanu.anu").frame().seq().frame().seq().frame().rect(0, 0, 760, 1280, NAVY).seq().write();
		menu();
		background();
		levels();
		font("fontmainanu.anu", 40);
		font("fontsmallanu.anu", 26);
		pieces();
		levelCells();
		captions();
		help();
		tools();
		trophies();
		panel();
		sounds();
	}
}
