/*
 * Runnable that copies ScreenHolder's current screen, read when it runs, into the activity.
 */
package app.game;

class ScreenUpdater implements Runnable {

	final ScreenHolder holder;

	ScreenUpdater(ScreenHolder h) {
		holder = h;
	}

	@Override
	public void run() {
		holder.activity.gameScreen = ScreenHolder.current;
	}
}
