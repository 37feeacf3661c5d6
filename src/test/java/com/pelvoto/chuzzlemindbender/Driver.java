package com.pelvoto.chuzzlemindbender;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Test helper: starts the activity with the game thread stopped, so a test drives the game's
 * update and the display's redraw itself, one frame at a time.
 */
class Driver {
	static ChuzzleMindBenderActivity a;

	/** Starts the activity and runs the loading until the sound prompt. */
	static ChuzzleMindBenderActivity start() {
		Game.stopped = true;
		Game.paused = false;
		Game.soundOn = false;
		Game.musicOn = false;
		a = Play.start();
		for (int i = 0; i < 20 && Game.state != 10; i++) {
			frame();
		}
		return a;
	}

	/** One frame: the game's update, what it posts to the main looper, then the display's draw. */
	static void frame() {
		a.game.update();
		shadowOf(Looper.getMainLooper()).idle();
		Play.draw();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	static void touch(int action, int x, int y) {
		Play.touch(a, action, x, y);
		frame();
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 8; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	static void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** Answers the sound question (Yes at the left button, No at the right) and opens the menu. */
	static void answerSound(boolean yes) {
		frames(8);
		tap(yes ? 240 : 520, 835);
		frame();
	}

	// Centres of the controls in the 760 x 1280 layout of the placeholder assets.
	static final int CLASSIC = 345, SPEED = 455, ZEN = 565, MIND_BENDER = 675, OPTION = 785, RATE_ME = 895,
			MORE_GAME = 1005, EXIT = 1115;

	/** Opens the mode at menuY from the main menu, taps level cell 1 and answers Yes. */
	static LevelScreen enterLevel(int menuY) {
		tap(380, menuY);
		frames(8);
		tap(140, 330);
		frames(8);
		tap(240, 835);
		frames(2);
		return Game.levelScreen;
	}

	/** Centre of board cell row r, column c (1..6). */
	static int cellX(int c) {
		return 80 + (c - 1) * 100 + 50;
	}

	static int cellY(int r) {
		return (Game.levelScreen.levelType == 3 ? 440 : 260) + (r - 1) * 100 + 50;
	}

	/** A board with no group and no possible move: (2r + 3c) mod 6. */
	static int[][] noMove() {
		int[][] t = new int[7][7];
		for (int r = 1; r <= 6; r++) {
			for (int c = 1; c <= 6; c++) {
				t[r][c] = (2 * r + 3 * c) % 6;
			}
		}
		return t;
	}

	/** noMove with type 7 at (1,1), (1,2) and (2,3): moving column 3 up one tile makes three. */
	static int[][] oneMove() {
		int[][] t = noMove();
		t[1][1] = t[1][2] = t[2][3] = 7;
		return t;
	}

	/** Puts pieces of these types on the board at rest, border copies included. */
	static void setBoard(GameBoard b, int[][] t) {
		for (int r = 1; r <= 6; r++) {
			for (int c = 1; c <= 6; c++) {
				b.placeTile(new Sprite(0, 0, t[r][c]), r, c);
			}
		}
		b.resetLine(b.tiles[1][1]);
	}

	static int[][] types(GameBoard b) {
		int[][] t = new int[7][7];
		for (int r = 1; r <= 6; r++) {
			for (int c = 1; c <= 6; c++) {
				t[r][c] = b.tiles[r][c].getType();
			}
		}
		return t;
	}

	/** Lets the game run until done, at most 20 s (the level's holds are timed by the clock). */
	static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			frame();
			Thread.sleep(30);
		}
	}
}
