package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.game.core.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class Surface
{

	/**
	 * Fixed at construction. If the bitmap field is reassigned later, these keep the old size.
	 */
	public final int width, height;
	public Bitmap bitmap;
	public Surface(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	
	/**
	 * Create offscreen surface.
	 */
	public static Surface create (int width, int height) {
		// RGB_565 has no alpha channel, and the new bitmap is mutable, so getGraphics works on it.
		Bitmap bitmap = Bitmap.createBitmap (width, height, Bitmap.Config.RGB_565);
		return new Surface (bitmap);
	}
	
	
	/**
	 * Create the sub-image of original surface.
	 */
	public static Surface crop (Surface surface, int x, int y,
			int width, int height, int transform) {
		Bitmap croppedBitmap = Bitmap.
				createBitmap (surface.bitmap, x, y, width, height, 
						null, false);
		return new Surface (croppedBitmap);
	}
	
	/**
	 * Load and create surface from asset file.
	 */
	public static Surface fromAsset (String path) {
		InputStream stream = AppUtils.openAsset(path);
		// decodeStream returns null for undecodable data, and the constructor then throws
		// NullPointerException.
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
		}
		return new Surface (bitmap);
	}

	// ///////// Image Surface Wrapper /////////
	/**
	 * Graphics for drawing on the bitmap; only for mutable bitmaps.
	 */
	private Graphics graphics;
	private int saveCount;
	public Graphics getGraphics () {
		if (!this.bitmap.isMutable()) {
			throw new IllegalStateException();
		}

		// One Graphics is reused. Each call restores its canvas to the first saved state, dropping
		// clips and transforms left by earlier callers.
		if (graphics == null) {
			graphics = new Graphics(new Canvas(this.bitmap));
			saveCount = graphics.canvas.save();
		} else {
			// Reset the canvas
			if (saveCount > 0) {
				graphics.canvas.restoreToCount(saveCount);
			}
			saveCount = graphics.canvas.save();
		}
		return graphics;
	}

	/**
	 * Get the width of image or off-screen image.
	 */
	public int getWidth () {
		return width;
	}


	/**
	 * Get the height of image or off-screen image.
	 */
	public int getHeight () {
		return height;
	}

	/**
	 * Return true if mutable bitmap.
	 */
	public boolean isMutable () {
		return bitmap.isMutable ();
	}

}
