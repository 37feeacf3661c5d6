/*
 * Draws lines, rectangles, arcs, strings and images onto an Android Canvas using integer
 * coordinates, and places strings and images with an anchor bitmask. A single Paint is reused by
 * every draw call through getPaint, which sets only anti-aliasing and style, so the color and text
 * alignment set earlier carry over. The clip is held in fields copied from the canvas: setClip
 * replaces it by restoring to a static save count and saving again, while clipRect intersects it.
 * drawImageTransformed chooses by the static useNativeDraw flag between canvas scale and rotate
 * calls and temporarily mirroring the source bitmap's pixels. A canvas must be supplied through
 * the constructor or setCanvas before any drawing.
 */
package app.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

/**
 * Anchor bits: 1 hcenter, 2 vcenter, 4 left, 8 right, 0x10 top, 0x20 bottom.
 * Paint styles: 0 fill, 1 stroke.
 */
public class Graphics {

  /**
   * Public so callers can reach it directly; it stays null after the no-argument constructor until
   * setCanvas is called, and every draw method dereferences it.
   */
  public Canvas canvas;
  /**
   * Holds only the 24-bit RGB part of the last setColor value.
   */
  private int color;
  private FontStyle font;

  /**
   * Captured once in setCanvas and used by setClip to clamp the clip to the canvas edge.
   */
  private int canvasWidth;
  private int canvasHeight;
  /**
   * Static, so the choice between the canvas-transform path and the pixel-mirroring path in
   * drawImageTransformed applies to every instance at once.
   */
  public static boolean useNativeDraw = true;


  /**
   * Mirror bitmap pixels horizontally, row by row.
   */
  private static int[] mirrorPixels(int[] pixels,int width,int height){
    // Output pixel (x, y) takes input pixel (width-1-x, y), so a row a,b,c,d becomes d,c,b,a;
    // pixels must hold width*height entries in row-major order.
    int[] pOut = new int[pixels.length];
    for(int y=0;y<height;++y)
    {
      for(int x=0;x<width;++x)
      {
        pOut[y*width + x] = pixels[y*width + width - x - 1];
      }
    }
    return pOut;
  }


  /**
   * Chars buffer for drawing string.
   */
  private char[] charBuffer;


  /**
   * Paint.
   */
  private Paint paint;


  /**
   * Paint with specified style.
   */
  private Paint getPaint (int style) {
    // The one shared paint is changed on each call, so color and text alignment set elsewhere
    // persist; any style value other than 1 means fill.
    paint.setAntiAlias (true);
    paint.setStyle (style != 1 ? Paint.Style.FILL : Paint.Style.STROKE);
    return paint;
  }


  /**
   * Scratch rect for drawRoundRect
   */
  private RectF scratchRect;


  /**
   * Reusable path.
   */
  private Path path;


  /* Clip information */
  private int clipX, clipY, clipWidth, clipHeight;
  private int translateX = 0, translateY = 0;

  /**
   * Static, so shared by all instances; -1 means no clip save has been made yet, which setClip
   * checks before restoring.
   */
  private static int clipSaveCount = -1;


  /**
   * Get Height of Clip.
   */
  public int getClipHeight() {
    return clipHeight;
  }

  /**
   * Initialize Paint, RectF and others.
   */
  private void initialize () {
    paint = new Paint ();
    paint.setDither (false);
    paint.setStrokeWidth (1.0f);
    // A one-pixel stroke with square caps extends each line end by half a pixel, so the end pixels
    // are covered fully.
    paint.setStrokeCap (Paint.Cap.SQUARE);
    font = FontStyle.getInstance ();
    charBuffer = new char[1];
    scratchRect = new RectF ();
    path = new Path ();
  }


  /**
   * Set color for drawing.
   * alpha is 100% i.e. 0xFF
   */
  public void setColor (int color) {
    // Example: 0x80FF0000 is stored as 0xFF0000 and the paint gets 0xFFFF0000, so any alpha passed
    // in is ignored.
    this.color = 0xffffff & color; // exclude alpha
    paint.setColor (0xff000000 | this.color);
  }


  /**
   * Draw line. Offsetting by 0.5f.
   */
  public void drawLine (int x1, int y1, int x2, int y2) {
    if (x1 == x2 && y1 == y2) {
      // A zero-length line is drawn as a single filled pixel instead of a stroke.
      fillRect (x1, y1, 1, 1);

    } else {
      Paint paint = getPaint (1);
      // Order by y value so the line is drawn from the upper point
      if (y2 < y1) {
        int t = y1; y1 = y2; y2 = t;
        t = x1; x1 = x2; x2 = t;
      }
      // Adding 0.5 puts the one-pixel stroke on pixel centers so it covers whole pixels rather
      // than straddling two.
      canvas.drawLine (x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
    }
  }

  /**
   * Draw arc.
   */
  public void drawArc(int x, int y, int width, int height,
               int startAngle, int arcAngle) {
    Paint paint = getPaint(1);
    RectF arcRect = new RectF(x, y, x + width, y + height);
    // Angles are given counter-clockwise from three o'clock while Canvas measures clockwise, so
    // the start is mirrored and the sweep negated: start 90, arc 90 becomes start 270, sweep -90,
    // tracing from the top to the left; false draws no lines to the center.
    canvas.drawArc(arcRect, 360 - startAngle, -arcAngle, false, paint);
  }

  /**
   * Set Android Canvas instance.
   */
  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
    // The clip size resets to the whole canvas; clipX and clipY are left unchanged.
    this.clipWidth = canvas.getWidth();
    this.clipHeight = canvas.getHeight();
    this.canvasWidth = canvas.getWidth();
    this.canvasHeight = canvas.getHeight();
  }

  /**
   * Draw Image.
   */
  public void drawImage (Surface source, int x, int y, int anchor) {
    Paint paint = getPaint(0);
    int drawWidth = source.getWidth();
    int drawHeight = source.getHeight();
    // Left (4) and top (0x10) need no shift. Example: a 32x16 image with anchor 1|2 moves x by 16
    // and y by 8 so (x, y) becomes its center; flags are tested independently, so setting both 8
    // and 1 applies both shifts.
    if ((anchor & 8) != 0) {
      x -= drawWidth;
    }
    if ((anchor & 0x20) != 0) {
      y -= drawHeight;
    }
    if ((anchor & 2) != 0) {
      y -= (drawHeight >> 1);
    }
    if ((anchor & 1) != 0) {
      x -= (drawWidth >> 1);
    }
    canvas.drawBitmap(source.bitmap, x, y, paint);
  }

  /**
   * Draw Transformed Image with sign transformation.
   * transformType 0 draws as is, 1..7 are flip/rotate variants.
   */
  public void drawImageTransformed(Surface sourceImage,
                            int x_src, int y_src, int width, int height,
                            int transformType, int x_dest, int y_dest,
                            int anchor) {
    // Empty regions return before any canvas save, so no save is left unrestored.
    if (width <= 0 || height <= 0) {
      return;
    }
    if (useNativeDraw) {
      // Undone by the matching restore at the end of this branch, so the scale or rotation below
      // affects only this image.
      if (transformType != 0) {
        canvas.save();
      }
      // Types 0 to 3 keep the region's orientation; types 4 to 7 turn it a quarter, so anchoring
      // uses height as the horizontal extent and width as the vertical one: width 20, height 10,
      // type 5 with anchor 1 moves x_dest left by 5.
      if (transformType <= 3) {
        if ((anchor & 1) != 0) {
          x_dest -= (width >> 1);
        } else if ((anchor & 8) != 0) {
          x_dest -= width;

        }
        if ((anchor & 2) != 0) {
          y_dest -= (height >> 1);
        } else if ((anchor & 0x20) != 0) {
          y_dest -= height;

        }
      } else {
        if ((anchor & 1) != 0) {
          x_dest -= (height >> 1);
        } else if ((anchor & 8) != 0) {
          x_dest -= height;

        }
        if ((anchor & 2) != 0) {
          y_dest -= (width >> 1);
        } else if ((anchor & 0x20) != 0) {
          y_dest -= width;

        }
      }
      // Each case transforms the canvas about a corner of the anchored box and moves the drawing
      // origin to that corner, so the transformed image still fills the box; in case 2, mirroring
      // about x_dest + width and drawing from there makes the image extend leftward back to
      // x_dest.
      switch (transformType) {
        case 1: {
          canvas.scale(1f, -1f, x_dest, y_dest + height);
          y_dest = y_dest + height;
          break;
        }
        case 2: {
          canvas.scale(-1f, 1f, x_dest + width, y_dest);
          x_dest = x_dest + width;
          break;
        }
        case 3: {
          canvas.rotate(180, x_dest + width, y_dest + height);
          y_dest = y_dest + height;
          x_dest = x_dest + width;
          break;
        }
        // The scale is applied to points before the rotation, mapping a source offset (a, b) to
        // (b, a), a transpose filling a box height wide and width tall from (x_dest, y_dest).
        case 4: {
          canvas.rotate(-90, x_dest, y_dest);
          canvas.scale(-1f, 1f, x_dest, y_dest);
          break;
        }
        case 5: {
          canvas.rotate(90, x_dest + height, y_dest);
          x_dest = x_dest + height;
          break;
        }
        case 6: {
          canvas.rotate(-90, x_dest, y_dest + width);
          y_dest = y_dest + width;
          break;
        }
        case 7: {
          canvas.rotate(90, x_dest + height, y_dest + width);
          canvas.scale(-1f, 1f, x_dest + height, y_dest + width);
          y_dest = y_dest + width;
          x_dest = x_dest + height;
          break;
        }
      }
      // A sub-region is drawn by clipping to the box at x_dest, y_dest intersected with the
      // current clip bounds, then placing the whole bitmap so the region's corner lands on the box
      // corner: x_src 16 and x_dest 100 draw the bitmap from x 84.
      if (width != sourceImage.width || height != sourceImage.height) {
        Rect oldClip = canvas.getClipBounds();
        // Paired with the restore right after the draw, dropping the temporary clip before the
        // outer transform is restored.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        int clipLeft = x_dest < oldClip.left ? oldClip.left : x_dest,
                clipTop = y_dest < oldClip.top ? oldClip.top : y_dest,
                clipRight = (x_dest + width) > oldClip.right ? oldClip.right
                        : (x_dest + width),
                clipBottom = (y_dest + height) > oldClip.bottom ? oldClip.bottom
                        : (y_dest + height);
        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom,
                Region.Op.REPLACE);
        canvas.drawBitmap(sourceImage.bitmap, x_dest - x_src, y_dest - y_src,
                null);
        canvas.restore();
      } else {
        canvas.drawBitmap(sourceImage.bitmap, x_dest, y_dest, null);
      }
      if (transformType != 0) {
        canvas.restore();
      }
    }else {
      // Draw through source/destination rectangles, mirroring pixels in place when needed
      if ((anchor & 8) != 0) {
        x_dest -= width;
      }
      if ((anchor & 0x20) != 0) {
        y_dest -= height;
      }
      if ((anchor & 2) != 0) {
        y_dest -= (height >> 1);
      }
      if ((anchor & 1) != 0) {
        x_dest -= (width >> 1);
      }
      if (transformType != 0) {
        canvas.save();
      }
      Paint paint = getPaint(0);
      int[] oldPixels = null;
      // Always made and restored after drawing; with the save above, transformed draws push two
      // states and pop two.
      canvas.save();
      int srcWidth = width;
      int srcHeight = height;
      int desWidth = width;
      int desHeight = height;
      boolean isMirror = false;// Whether the pixels were mirrored.
      // In this path the whole image is mirrored in the source bitmap itself (a mutable copy of an
      // immutable one), then written back after drawing.
      if (transformType == 2 || transformType == 1
              || transformType == 4 || transformType == 7) {
        //Convert pixels horizontally
        oldPixels = new int[sourceImage.width * sourceImage.height];
        // The original pixels are kept in oldPixels so they can be written back after drawing.
        sourceImage.bitmap.getPixels(oldPixels, 0, sourceImage.width, 0, 0, sourceImage.width, sourceImage.height);
        if (!sourceImage.isMutable()) {
          // setPixels needs a mutable bitmap, so an immutable one is replaced by a mutable copy
          // that stays in sourceImage afterwards.
          sourceImage.bitmap = sourceImage.bitmap.copy(sourceImage.bitmap.getConfig(), true);
        }
        int[] pOut = mirrorPixels(oldPixels, sourceImage.width, sourceImage.height);
        sourceImage.bitmap.setPixels(pOut, 0, sourceImage.width, 0, 0, sourceImage.width, sourceImage.height);
        isMirror = true;
      }
      // srcWidth and srcHeight end up as the left and top of the source rectangle, desWidth and
      // desHeight as the left and top of the destination one; rotations go onto the canvas state
      // saved above.
      switch (transformType) {
        case 2: {
          // The whole image was mirrored, so the region's columns moved: with an image 64 wide,
          // x_src 16 and width 16, columns 16..31 now sit at 47..32, so the source left becomes 64
          // - 16 - 16 = 32.
          srcWidth = sourceImage.width - srcWidth - x_src;
          srcHeight = y_src;
          desWidth = x_dest;
          desHeight = y_dest;
          break;
        }
        case 0: {
          srcWidth = x_src;
          srcHeight = y_src;
          desWidth = x_dest;
          desHeight = y_dest;
          break;
        }
        case 1: {
          srcWidth = sourceImage.width - srcWidth - x_src;
          srcHeight = y_src;
          desWidth = x_dest - desWidth;
          desHeight = y_dest + desHeight;
          // The mirror plus a 180-degree turn gives a vertical flip: the rectangle at x_dest -
          // width, y_dest + height rotates about (x_dest, y_dest + height) onto
          // x_dest..x_dest+width, y_dest..y_dest+height.
          canvas.rotate(180, x_dest, desHeight);
          break;
        }
        case 3: {
          srcWidth = x_src;
          srcHeight = y_src;
          desWidth = x_dest - desWidth;
          desHeight = y_dest + desHeight;
          canvas.rotate(180, x_dest, desHeight);
          break;
        }
        case 6: {
          srcWidth = x_src;
          srcHeight = y_src;
          desWidth = x_dest - desWidth;
          desHeight = y_dest;
          // Rotating the rectangle ending at x_dest by -90 about (x_dest, y_dest) turns it onto a
          // box height wide and width tall starting at (x_dest, y_dest).
          canvas.rotate(-90, x_dest, y_dest);
          break;
        }
        case 5: {
          srcWidth = x_src;
          srcHeight = y_src;
          desWidth = x_dest - desHeight;
          desHeight = y_dest;
          canvas.rotate(90, x_dest, y_dest + height);
          break;
        }
        case 4: {
          srcWidth = sourceImage.width - srcWidth - x_src;
          srcHeight = y_src;
          desWidth = x_dest - desWidth;
          desHeight = y_dest;
          canvas.rotate(-90, x_dest, y_dest);
          break;
        }
        case 7: {
          srcWidth = sourceImage.width - srcWidth - x_src;
          srcHeight = y_src;
          desWidth = x_dest - desHeight;
          desHeight = y_dest;
          canvas.rotate(90, x_dest, y_dest + height);
          break;
        }
        // Any value outside 0 to 7 draws like type 0, untransformed.
        default: {
          srcWidth = x_src;
          srcHeight = y_src;
          desWidth = x_dest;
          desHeight = y_dest;
        }
      }
      Rect srcRect = new Rect(srcWidth, srcHeight, srcWidth + width,
              srcHeight + height);
      Rect dstRect = new Rect(desWidth, desHeight, desWidth + width,
              desHeight + height);
      canvas.drawBitmap(sourceImage.bitmap, srcRect, dstRect, paint);
      // Writing oldPixels back restores the bitmap's original content, so the mirror shows only in
      // this draw.
      if (isMirror) {
        sourceImage.bitmap.setPixels(oldPixels, 0, sourceImage.width, 0, 0, sourceImage.width, sourceImage.height);
      }
      canvas.restore();
      if (transformType != 0) {
        canvas.restore();
      }
    }
  }


  /**
   * Draw String.
   */
  public void drawString (String text, int x, int y, int anchor) {
    // Draws the whole string; anchor handling is in drawStringAligned.
    drawStringAligned (text, 0, text.length (), x, y, anchor);
  }


  /**
   * Draw String.
   */
  public void drawStringAligned (String text, int startingCharOffset,
                          int endPosition, int x, int y, int anchorBitMask) {
    if ((anchorBitMask & 0x10) == 0
            && (anchorBitMask & 0x20) == 0
            && (anchorBitMask & 2) == 0) {
      // if no vertical specified set as top
      anchorBitMask |= 0x10;
    }
    if ((anchorBitMask & 4) == 0 &&
            (anchorBitMask & 1) == 0 &&
            (anchorBitMask & 8) == 0) {
      // if no horizontal specified set as left
      anchorBitMask |= 4;
    }

    // When several horizontal bits are set, left wins over right and right over center; the
    // alignment stays on the shared paint for later text draws.
    if ((anchorBitMask & 4) != 0) {
      paint.setTextAlign (Paint.Align.LEFT);
    }
    else if ((anchorBitMask & 8) != 0) {
      paint.setTextAlign (Paint.Align.RIGHT);
    }
    else if ((anchorBitMask & 1) != 0) {
      paint.setTextAlign (Paint.Align.CENTER);
    }
    if ((anchorBitMask & 0x10) != 0) {
      // ascent is negative, so y moves down from the top edge to the baseline: ascent -12 and y 10
      // give a baseline of 22, or 16 for vertical center; bottom (0x20) uses y as the baseline
      // itself.
      y -= paint.ascent ();
    }
    else if ((anchorBitMask & 2) != 0) {
      y -= paint.ascent () / 2;
    }

    // endPosition is an end index, not a count, which is why drawString passes text.length().
    canvas.drawText (text, startingCharOffset, endPosition, x, y, getPaint(0));
  }


  /**
   * Get X value of Clip.
   */
  public int getClipX () {
    return clipX;
  }


  /**
   * Get Y value of Clip.
   */
  public int getClipY () {
    return clipY;
  }


  /**
   * Get Width of Clip.
   */
  public int getClipWidth () {
    return clipWidth;
  }


  /**
   * Draw rectangle.
   */
  public void drawRect (int x, int y, int width, int height) {
    // The OR of two ints is negative when either has its sign bit set, so a negative width or
    // height draws nothing; it is zero only when both are zero, which draws one pixel.
    if ((width | height) < 0) {
      return;
    }
    if ((width | height) == 0) {
      fillRect (x, y, 1, 1);

    } else if (width == 0) {
      // Example: width 0 and height 5 draw a vertical line from y to y+5.
      drawLine (x, y, x, y + height);

    } else if (height == 0) {
      drawLine (x, y, x + width, y);

    } else {
      Paint paint = getPaint(1);
      canvas.drawRect (x + 0.5f, y + 0.5f,
              x + width + 0.5f, y + height + 0.5f, paint);
    }
  }


  /**
   * Fill arc.
   */
  public void fillArc (int x, int y, int width, int height,
                int startAngle, int arcAngle) {
    Paint paint = getPaint(0);
    RectF arcRect = new RectF (x, y, x + width, y + height);
    // useCenter true closes the shape through the center, filling a pie wedge; the angle
    // conversion matches drawArc.
    canvas.drawArc (arcRect, 360 - startAngle, -arcAngle, true, paint);
  }


  /**
   * Fill rectangle.
   */
  public void fillRect (int x, int y, int width, int height) {
    Paint paint = getPaint(0);
    // No half-pixel offset is used here, so the fill covers exactly width by height pixels.
    canvas.drawRect (x, y, x + width, y + height, paint);
  }


  /**
   * Draw round-rectangle.
   */
  public void drawRoundRect (int x, int y, int width, int height,
                      int arcWidth, int arcHeight) {
    // Reusing scratchRect avoids allocating a RectF on each call.
    RectF rectF = scratchRect;
    rectF.set (x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
    Paint paint = getPaint(1);
    // arcWidth and arcHeight are full arc diameters while Canvas takes corner radii, hence the
    // halving: arcWidth 10 gives a radius of 5.
    canvas.drawRoundRect (rectF, arcWidth * 0.5f, arcHeight * 0.5f, paint);
  }


  /**
   * Fill round-rectangle.
   */
  public void fillRoundRect (int x, int y, int width, int height,
                             int arcWidth, int arcHeight) {
    RectF rectF = scratchRect;
    rectF.set (x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
    Paint paint = getPaint(0);
    canvas.drawRoundRect (rectF, arcWidth * 0.5f, arcHeight * 0.5f, paint);
  }


  /**
   * Set rectangular clip.
   */
  public void setClip (int x, int y, int width, int height) {
    try {
      // Example: x -10 with width 50 becomes x 0 with width 40, keeping the right edge.
      if (x < 0) {
        width = width + x;
        x = 0;
      }

      if (y < 0) {
        height = height + y;
        y = 0;
      }

      this.clipX = x;
      this.clipY = y;
      // Example: canvasWidth 240, x 200, width 100 gives a clip width of 40.
      this.clipWidth = x + width >= this.canvasWidth ? this.canvasWidth - x : width;
      this.clipHeight = y + height >= this.canvasHeight ? this.canvasHeight - y : height;

      // Flushing canvas status
      try {
        // Restoring to the previous clip save drops the earlier clip before the new one is saved,
        // so repeated calls don't stack canvas states; a restore error is logged and ignored.
        if (clipSaveCount > 0) {
          canvas.restoreToCount(clipSaveCount);
        }
      } catch (Exception ee) {
        Log.e("SetClip ERROR", "SetClip() canvas.restore Exception!!!");
      }
      clipSaveCount = canvas.save();

      // REPLACE sets the clip to this rectangle instead of intersecting it with the current one as
      // clipRect does.
      canvas.clipRect(this.clipX, this.clipY, this.clipX + this.clipWidth,
              this.clipY + this.clipHeight, Region.Op.REPLACE);

    } catch (Exception error) {
      Log.e("SetClip ERROR", error.getMessage());
    }
  }


  /**
   * Intersect the clip with a rectangle and update the clip bounds.
   */
  public void clipRect(int x, int y, int width, int height) {
    // A negative width or height collapses the rectangle to empty, so nothing is drawable
    // afterwards.
    if ((width | height) < 0) {
      width = height = 0;
    }
    // The default clip operation intersects with the current clip.
    this.canvas.clipRect(x, y, (x + width), (y + height));

    // The fields are read back from the canvas so they hold the intersection rather than the
    // arguments.
    this.clipX = canvas.getClipBounds().left;
    this.clipY = canvas.getClipBounds().top;

    this.clipWidth = canvas.getClipBounds().right - canvas.getClipBounds().left;
    this.clipHeight = canvas.getClipBounds().bottom - canvas.getClipBounds().top;
  }

  // ///////// Device Screen Graphics Wrapper /////////
  public Graphics(){
    // No canvas is set here; setCanvas must be called before drawing.
    initialize();
  }

  public Graphics(Canvas canvas) {
    // setCanvas touches only the canvas and size fields, so it does not depend on the paint
    // created in initialize.
    setCanvas(canvas);

    initialize();
  }
}
