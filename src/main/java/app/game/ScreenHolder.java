package app.game;

import app.activity.GameActivity;
import com.game.core.util.AppUtils;

public class ScreenHolder {

	static Screen current;

	private static ScreenHolder pointer = null;

	public static boolean active = false;
	
	public static Runnable pendingTask = null;

	GameActivity view;

	/**
	 * One shared holder. Each call rebinds it to the given activity, so the latest caller wins.
	 */
	public static ScreenHolder getInstance(GameActivity a) {
		if (pointer == null) {
			pointer = new ScreenHolder();
		}
		pointer.view = a;
		return pointer;
	};

	public Screen getScreen() {
		return current;
	}

	/**
	 * A null screen leaves the current one unchanged. The activity is updated on the UI thread.
	 */
	public void setScreen(Screen s) {
		Screen pointer = current;
		if (s != null) {
			current = s;
			view.runOnUiThread(new ScreenUpdater(this));
		}
		if (pointer != null) {
			((GameActivity) AppUtils.getContext()).closeOptionsMenu();
		}
	}

}
