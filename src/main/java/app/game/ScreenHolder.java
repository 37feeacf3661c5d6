/*
 * Keeps the current screen in a static field and publishes it to the activity on the UI thread;
 * getInstance rebinds the single holder to the latest activity on each call.
 */
package app.game;

import app.activity.GameActivity;
import com.game.core.util.AppUtils;

public class ScreenHolder {

	static Screen current;

	private static ScreenHolder instance = null;

	public static boolean active = false;
	
	public static Runnable pendingTask = null;

	GameActivity activity;

	public static ScreenHolder getInstance(GameActivity a) {
		if (instance == null) {
			instance = new ScreenHolder();
		}
		instance.activity = a;
		return instance;
	};

	public Screen getScreen() {
		return current;
	}

	public void setScreen(Screen s) {
		Screen previous = current;
		if (s != null) {
			current = s;
			activity.runOnUiThread(new ScreenUpdater(this));
		}
		// Any call after the first screen closes the activity's options menu; a null screen still
		// closes it but keeps current.
		if (previous != null) {
			((GameActivity) AppUtils.getContext()).closeOptionsMenu();
		}
	}

}
