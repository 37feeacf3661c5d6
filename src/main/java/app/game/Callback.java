/*
 * Listener receiving an ItemKey with a Screen; Screen keeps one in its callback field.
 */
package app.game;

public interface Callback {
	public void onUpdate(ItemKey key, Screen screen);
}
