package com.pelvoto.chuzzlemindbender;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the game in its host (Robolectric) and replays input steps:
 * mvn test -Dtest=Play -Dsteps="wait:3000 tap:380,700 drag:x1,y1,x2,y2 back"
 * After the start and after each step it writes target/play/NN.png and prints Game.state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w380dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/**
	 * Tells Robolectric's MediaPlayer that every data source is a short sound, so sounds play. A
	 * looping player (the music) stops its playback events just before the end and counts as
	 * playing until stopped: Robolectric's restart at each loop would double its pending events.
	 */
	static void knowAllMedia() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(300, 0);
			info.scheduleEventAtOffset(299, (player, shadow) -> {
				if (player.isLooping()) {
					shadow.doStop();
				}
			});
			return info;
		});
	}

	static ChuzzleMindBenderActivity activity;
	static Bitmap screen;

	/** Draws the activity's window, as the display does for each redraw the game posts. */
	static void draw() {
		if (screen == null) {
			screen = Bitmap.createBitmap(Game.screenWidth, Game.screenHeight, Bitmap.Config.ARGB_8888);
		}
		activity.getWindow().getDecorView().draw(new Canvas(screen));
	}

	/**
	 * Lets the game's own loop run for ms milliseconds: runs what it posts to the main looper and
	 * draws the window about every 60-100 ms, as a display redraws.
	 */
	static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			draw();
			Thread.sleep(60);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * The game ends the process when it exits: until exit is given null, the host turns that into a
	 * SecurityException.
	 */
	@SuppressWarnings("removal")
	static void catchExit(boolean on) {
		System.setSecurityManager(!on ? null : new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	/** Starts the activity as the launcher does: the game's own loop runs unless Game.stopped. */
	static ChuzzleMindBenderActivity start() {
		knowAllMedia();
		activity = Robolectric.buildActivity(ChuzzleMindBenderActivity.class).setup().get();
		return activity;
	}

	static void touch(ChuzzleMindBenderActivity a, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
	}

	static void step(ChuzzleMindBenderActivity a, String s) throws InterruptedException {
		String[] p = s.split(":");
		String[] n = p.length > 1 ? p[1].split(",") : new String[0];
		switch (p[0]) {
		case "tap":
			touch(a, MotionEvent.ACTION_DOWN, Integer.parseInt(n[0]), Integer.parseInt(n[1]));
			run(150);
			touch(a, MotionEvent.ACTION_UP, Integer.parseInt(n[0]), Integer.parseInt(n[1]));
			break;
		case "drag":
			int x1 = Integer.parseInt(n[0]), y1 = Integer.parseInt(n[1]);
			int x2 = Integer.parseInt(n[2]), y2 = Integer.parseInt(n[3]);
			touch(a, MotionEvent.ACTION_DOWN, x1, y1);
			for (int i = 1; i <= 10; i++) {
				run(30);
				touch(a, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			}
			touch(a, MotionEvent.ACTION_UP, x2, y2);
			break;
		case "back":
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			run(150);
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "wait":
			run(Long.parseLong(n[0]));
			return;
		default:
			throw new IllegalArgumentException("Unknown step " + s);
		}
		run(1500);
	}

	static void snapshot(int index) throws Exception {
		draw();
		File dir = new File("target/play");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d.png", index));
		try (FileOutputStream out = new FileOutputStream(f)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PLAY " + f + " Game.state=" + Game.state);
	}

	@Test
	public void launch() throws Exception {
		catchExit(true);
		try {
			play(start());
		} finally {
			catchExit(false);
		}
	}

	static void play(ChuzzleMindBenderActivity a) throws Exception {
		run(3000);
		snapshot(0);
		String steps = System.getProperty("steps", "").trim();
		int i = 1;
		for (String s : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			step(a, s);
			if (a.isFinishing()) {
				System.out.println("PLAY the game exited");
				break;
			}
			snapshot(i++);
		}
		Game.stopped = true;
	}
}
