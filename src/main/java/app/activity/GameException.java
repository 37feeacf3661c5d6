/*
 * A checked exception type that carries no message or cause.
 */
package app.activity;

@SuppressWarnings("serial")
public class GameException extends Exception {

	public GameException() {
		super();
	}
}
