package com.pelvoto.chuzzlemindbender;

/**
 * A rectangle on the screen, also used by the board for a position with a phase and a text.
 */
public class Button {
	int x;
	int y;
	int width;
	int height;
	int phase;
	String text;

	Button() {
	}

	Button(int x, int y) {
		this.x = x;
		this.y = y;
	}

	Button(int x, int y, String text) {
		this(x, y);
		this.text = text;
	}

	void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The left and top edges count as inside, so an empty rectangle contains nothing.
	 */
	boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}
