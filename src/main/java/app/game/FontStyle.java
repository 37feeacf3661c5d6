/*
 * Builds text Paint settings from a packed font description. Eight typefaces are prepared once,
 * indexed by bold and italic bits plus a monospace bit, with a table of the style bits each
 * typeface cannot supply, which applyTo fakes with fake bold and a text skew. getInstance returns
 * one shared default description, whose constructor records its ascent and line height.
 */
package app.game;

import android.graphics.Paint;
import android.graphics.Typeface;

public class FontStyle {
	/**
	 * Chosen by sizeIndex shifted right by 3: 0 to 7 select 14, 8 to 15 select 11, 16 to 23 select
	 * 18.
	 */
	private static float sizes[] = { 14.0f, 11.0f, 18.0f };
	private static Typeface[] typefaces = new Typeface[8];
	private static byte[] styleFlags = new byte[8];
	private static FontStyle instance = null;
	static Paint paint;
	static {
		String lastFaceName = null;
		for (int i = 0; i < 8; i++) {
			if (((i & 4) != 0)) {
				lastFaceName = "monospace";
			}
			typefaces[i] = Typeface.create(lastFaceName, (int) (i & 3));
			styleFlags[i] = (byte) ((i & 3) & ~(typefaces[i].getStyle()));
		}
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	private byte flags;
	private byte style;
	private byte sizeIndex;
	private byte ascent;
	private byte lineHeight;

	private FontStyle(int flags, int style, int sizeIndex) {
		this.flags = (byte) flags;
		this.style = (byte) style;
		this.sizeIndex = (byte) sizeIndex;
		// applyTo changes the shared paint, so the metrics are read under its lock.
		synchronized (paint) {
			Paint p = getPaint();
			int roundedAscent = Math.round(p.ascent());
			lineHeight = (byte) (Math.round(p.descent()) - roundedAscent);
			ascent = (byte) -roundedAscent;
		}
	}

	static public FontStyle getInstance() {
		return lazyInstance();
	};

	static private FontStyle lazyInstance() {
		if (instance == null) {
			instance = new FontStyle(0, 0, 0);
		}
		return instance;
	}

	private Paint getPaint() {
		return applyTo(paint);
	}

	public Paint applyTo(Paint into) {

		// bits 0-1: bold/italic style, bit 2: emphasized (monospace)
		int flags = ((this.flags & 0x20) >> 3) | (style & 3);
		
		byte missingFlags = styleFlags[flags];

		into.setTypeface(typefaces[flags]);
		into.setTextSize(sizes[sizeIndex >> 3]);
		
		into.setFakeBoldText((missingFlags & 1) != 0);
		into.setTextSkewX(((missingFlags & 2) != 0) ? -0.25f : 0);

		return into;
	}
}
