/*
 * Game screens draw through one shared off-screen bitmap, or straight onto the canvas when no
 * bitmap can be made, with an optional scale from logical to device pixels. The constructor
 * measures the display and sizes the buffer, then setScale or fitScale sets the scale and may
 * regrow it. draw has the subclass render through drawContent, either into the buffer that is then
 * copied or onto the canvas, and afterwards may run ScreenHolder's pending task. Touch positions
 * are divided by the scale before reaching onPress, onDrag and onRelease. Scale, buffer, touch and
 * focus state are static, so every instance shares them.
 */
package app.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.activity.GameActivity;
import com.game.core.util.AppUtils;

public abstract class BackbufferScreen extends Screen {

	public static boolean debugMode = false; //en false para que la etiqueta DEBUG y la bolita no salgan en pantalla

	/**
	 * Static, so once measureScreen turns it off, later screens also draw directly.
	 */
	public static boolean useBackbuffer = true;

	/**
	 * Logical-to-device factors: the canvas is multiplied by them and touch coordinates are
	 * divided by them.
	 */
	private static float scaleX = 1, scaleY = 1;
	/**
	 * Last touch point in logical coordinates, -1 until the first press.
	 */
	private static float touchX = -1, touchY = -1;

	/**
	 * Last MotionEvent action, kept only to pick drawCursor's colour.
	 */
	private static int lastAction = -1;
	private static int saveCount = -1;

	/**
	 * Set when focus is lost and cleared when onShow runs on regaining it.
	 */
	public static boolean interrupted = false;
	private static boolean needScale = false;
	/**
	 * draw does nothing while this is false; the constructor and fitScale set it, and
	 * onSizeChanged sets it only when the new size matches the measured one.
	 */
	private static boolean sizeStable = false;

	/**
	 * Created at the measured screen size and regrown by setScale for scales below 1.
	 */
	private static Surface backBuffer = null;
	// The buffer's size at the screen's size, before setScale enlarges it.
	private static int bufferWidth, bufferHeight;

	private static Graphics drawer = new Graphics();

	/**
	 * -1 means measuring failed, and the getters then fall back to the view's size.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;

	public BackbufferScreen() {
		
		System.out.println("GGGGGGGGGGGGGGGGGG");
		System.out.println("GGGGGGGGGGGGGGGGGG");
		System.out.println("GGGGGGGGGGGGGGGGGG");
		System.out.println("GGGGGGGGGGGGGGGGGG");
		System.out.println("GGGGGGGGGGGGGGGGGG");
		System.out.println("GGGGGGGGGGGGGGGGGG");
		System.out.println("GGGGGGGGGGGGGGGGGG");
		
		measureScreen();
		sizeStable = true;
	}

	/**
	 * Reads the default display's size through the application context; if the context, window
	 * manager or display is missing, the sizes stay -1 and only an error is logged. The buffer is
	 * then rebuilt whenever its size differs from the measured one.
	 */
	private void measureScreen() {

		Context ctx = AppUtils.getContext();
		if (ctx != null) {
			Log.w("NULL", "context NOT null");

			WindowManager wm = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);

			if (wm != null) {
				Log.w("NULL", "windowManager NOT null");

				Display display = wm.getDefaultDisplay();

				if (display != null) {
					Log.w("NULL", "display NOT null");
					screenWidth = display.getWidth();
					screenHeight = display.getHeight();
					// Rotated by 90 or 270 degrees: make sure width is the longer side
					if ((display.getOrientation() == 1 || display
							.getOrientation() == 3)
							&& screenWidth < screenHeight) {
						screenWidth = display.getHeight();
						screenHeight = display.getWidth();
					}

					Log.d("Canvas", "orientation: " + display.getOrientation());
				} else {
					Log.e("Error: ",
							"Can't detect screen size. display is null!!! Using default: "
									+ screenWidth + "x" + screenHeight);
				}
			} else {
				Log.e("Error: ",
						"Can't detect screen size. windowManager is null!!! Using default: "
								+ screenWidth + "x" + screenHeight);
			}
		} else {
			Log.e("Error: ",
					"Can't detect screen size. context is null!!! Using default: "
							+ screenWidth + "x" + screenHeight);
		}

		// Still here ?? Try to re-create a backbuffer with new value
		if (useBackbuffer
				&& (backBuffer == null || screenWidth != backBuffer.getWidth() || screenHeight != backBuffer
						.getHeight())) {
			// Recreate a new backbuffer instead of relying on old
			if (screenWidth > 0 && screenHeight > 0) {
				Log.d("Canvas", "Creating buffer " + screenWidth + ", "
						+ screenHeight);
				// Replaces any earlier buffer, including one setScale enlarged, so a scale below 1
				// needs setScale again to regrow it.
				backBuffer = Surface.create(screenWidth, screenHeight);
				bufferWidth = screenWidth;
				bufferHeight = screenHeight;
			} else if (backBuffer == null) {
				// Well, look like it is situation. Not be able to detect
				Log.d("Canvas", "Can not Creating buffer " + screenWidth + ", "
						+ screenHeight + " ==> Not USE_BACKBUFFER");
				// Reached only when no buffer exists at all; an existing buffer is kept even when
				// the new size is unknown.
				useBackbuffer = false;
			}
		}
	}

	/**
	 * Subclasses render one frame here in logical coordinates; the Graphics wraps either the
	 * buffer or the live canvas.
	 */
	protected abstract void drawContent(Graphics g);

	protected void onHide() {
	}

	protected void onShow() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.w("Canvas", "onWindowFocusChanged: hasWindowFocus "
				+ hasWindowFocus + " m_isInterrupted " + interrupted
				+ " m_isSizeChangedStable " + sizeStable);
		if (hasWindowFocus) {
			// Resuming needs an earlier loss of focus, a stable size and the activity's own focus
			// flag; otherwise regaining focus does nothing.
			if (interrupted && sizeStable && GameActivity.hasFocus) {
				// just react showNotify event after hideNotify
				Log.w("Canvas", "onWindowFocusChanged: showNotify");
				onShow();
				interrupted = false;
				redraw();
			}
		} else {
			Log.w("Canvas", "onWindowFocusChanged: hideNotify");
			onHide();
			interrupted = true;
		}
	}

	@Override
	public void onSizeChanged(int w, int h) {
		// Only the measured size counts as stable; any other size blocks drawing until a matching
		// size or fitScale arrives.
		if (w == screenWidth && h == screenHeight)
			sizeStable = true;
		else
			sizeStable = false;
		Log.d("Canvas", "onSizeChange: " + w + ", " + h
				+ " m_isSizeChangedStable " + sizeStable);
		onSizeApplied(w, h);

		if (sizeStable) {
			Log.w("Canvas", "onSizeChange ==> onWindowFocusChanged(true)");
			// A stable size is treated like regained focus, so a screen interrupted during a
			// resize resumes here.
			onWindowFocusChanged(true);
		}
	}

	@Override
	protected void onSizeApplied(int w, int h) {
	}

	@Override
	protected void draw(Canvas g) {
		// Nothing is drawn after the demo ends or while the size is unstable; the state is only
		// logged.
		if (!GameActivity.demoEnded && sizeStable) {
				if (!useBackbuffer) {
					if (needScale) {
						// The count lets restoreToCount undo the scale once the frame is drawn, so
						// the rest of the view's drawing is unscaled.
						saveCount = g.save();
						g.scale(scaleX, scaleY);
					}
					drawer.setCanvas(g);
					if (debugMode) {
						drawContent(drawer);
						drawCursor(drawer);
					} else {
						drawContent(drawer);
					}
					if (needScale) {
						if (saveCount > 0)
							g.restoreToCount(saveCount);
					}
				} else { // using backbuffer
					// Put backbuffer to g

				drawContent(backBuffer.getGraphics());

				// Scale?
				if (needScale) {
					// Content went into the buffer unscaled; scaling only the copy maps it to the
					// device, so a 961-pixel-wide buffer at 0.5 covers about 480 pixels.
					g.save();
					g.scale(scaleX, scaleY);
				}

				if (debugMode) {
					drawCursor(backBuffer.getGraphics());
				}
				g.drawBitmap(backBuffer.bitmap, 0, 0, null);

				if (needScale) {
					g.restore();
				}
			} // end use_backbuffer

			// Running a pending task immediately
			if (ScreenHolder.active == false) {
				// The task is not cleared here, so it runs after every drawn frame while it stays
				// set and the holder is inactive.
				if (ScreenHolder.pendingTask != null) {
					ScreenHolder.pendingTask.run();
				}
			}
		} else {
			Log.d("Canvas", "onDraw return m_isFinished "
					+ GameActivity.demoEnded + ", m_isSizeChangedStable "
					+ sizeStable);
		}
	}

	/**
	 * Only schedules a repaint through the view; the frame itself is drawn later in draw.
	 */
	public final void redraw() {
		invalidateView();
	}

	protected void onPress(int x, int y) {
	}

	protected void onRelease(int x, int y) {
	}

	protected void onDrag(int x, int y) {
	}

	protected void onKeyReleased(int keyCode) {
	}

	public boolean hitTest(float x, float y) {
		return false;
	}

	public void setVisible(boolean s) {
	}

	protected void onKeyPressed(int keyCode) {
	}

	public void keyPressed(int keyCode) {
		onKeyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		onKeyReleased(keyCode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Device to logical pixels: at scale 2 a touch at x 300 becomes 150.
		float x = ev.getX() * (1 / scaleX);
		float y = ev.getY() * (1 / scaleY);

		// Recorded before the pointer check, so drawCursor also reflects multi-touch events that
		// no handler sees.
		lastAction = ev.getAction();

		if (ev.getPointerCount() > 1) {
			System.out.println("Multitouch detected!");
		} else {
			switch (lastAction) {
			case MotionEvent.ACTION_DOWN:
				onPress((int) x, (int) y);
				touchX = x;
				touchY = y;
				break;

			case MotionEvent.ACTION_UP:
				// Reports the last press or drag point, not where the finger lifted.
				onRelease((int) touchX, (int) touchY);
				break;

			case MotionEvent.ACTION_MOVE:
				touchX = x;
				touchY = y;
				onDrag((int) x, (int) y);
				break;
			}
		}

		// Always claims the event so the view keeps delivering the rest of the gesture.
		return true;
	}

	/**
	 * When either factor differs from 1 and a buffer exists, the buffer is rebuilt from the
	 * screen-sized dimensions, larger on any axis scaled below 1. Setting both back to 1 leaves
	 * the buffer at whatever size it has.
	 */
	public static void setScale(float scaleX, float scaleY) {
		BackbufferScreen.scaleX = scaleX;
		BackbufferScreen.scaleY = scaleY;

		needScale = (scaleX != 1 || scaleY != 1);
		if (needScale) {
			if (useBackbuffer && backBuffer != null) {
				// Re-create the backbuffer anyway
				// Always need to be expanded to overlap the scaled screen
				float abW = bufferWidth;
				float abH = bufferHeight;
				// A scale below 1 must still cover the screen, so the buffer grows. Width 480 at
				// scale 0.5 gives 961. Sizes start from the screen-sized buffer, so a second call
				// gives the same size.
				abW = (scaleX < 1) ? ((abW / scaleX) + 1) : abW;
				abH = (scaleY < 1) ? ((abH / scaleY) + 1) : abH;
				backBuffer = Surface.create((int) abW, (int) abH);
				Log.d("Canvas", "Re-create backbuffer " + backBuffer.getWidth()
						+ "-" + backBuffer.getHeight());
			}
		}

		Log.d("Canvas", "setScale: " + scaleX + ", " + scaleY
				+ " m_isNeedScale " + needScale);
	}

	/**
	 * Debug overlay: a circle at the last touch point coloured by the last action, then a striped
	 * panel at the top-left with the touch coordinates; the caller's clip is saved first and
	 * restored at the end.
	 */
	private void drawCursor(Graphics g) {
		switch (lastAction) {
		case MotionEvent.ACTION_DOWN:
			g.setColor(0xFF);
			break;

		case MotionEvent.ACTION_UP:
			g.setColor(0xFF0000);
			break;

		case MotionEvent.ACTION_MOVE:
			g.setColor(0x00FF00);
		}

		int pX = g.getClipX();
		int pY = g.getClipY();
		int pW = g.getClipWidth();
		int pH = g.getClipHeight();

		// Clipped just around the 20-pixel circle so it cannot spill over the content.
		g.setClip((int) touchX - 11, (int) touchY - 11, 22, 22);
		g.fillArc((int) touchX - 10, (int) touchY - 10, 20, 20, 0, 360);

		// giao diem giua 2 thanh
		g.setColor(0);
		g.fillRect((int) touchX - 1, (int) touchY - 1, 2, 2);

		g.setClip(0, 0, 101, 31);

		// nen
		for (int i = 0; i < 30; i += 2) {
			// Horizontal lines every 2 pixels, 15 in all from y 0 to 28, in the colour set above.
			g.drawLine(0, i, 100, i);
		}

		g.setColor(0xFFFFFF);

		g.drawString("TSX: " + touchX, 1, 1, 0);
		g.drawString("TSY: " + touchY, 1, 15, 0);

		g.setClip(pX, pY, pW, pH);
	}

	@Override
	public int getScreenWidth() {
		// Falls back to the view's width, which needs setView to have run first.
		return (screenWidth == -1) ? super.getScreenWidth() : screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return (screenHeight == -1) ? super.getScreenHeight() : screenHeight;
	}

	/**
	 * Maps a logical size onto the screen: 800x480 against 400x240 gives scale 2, 2; a 480-wide
	 * screen against 960 gives 0.5 and a regrown buffer.
	 */
	public void fitScale(float width, float height) {
		float scaleX, scaleY;

		scaleX = (float) getScreenWidth() / width;
		scaleY = (float) getScreenHeight() / height;

		setScale(scaleX, scaleY);
		sizeStable = true; // Must be set immediately
	}
}
