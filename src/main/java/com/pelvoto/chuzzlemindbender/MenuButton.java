/*
 * Describes one menu button as a rectangle, a label and a state, and draws it from the label
 * alone. draw compares the upper-cased label with fixed names to choose the text, a bar frame of
 * GameAssets.menuSprites[0] and an optional icon frame. It then draws either the icon or the
 * centred text at the button's origin. It reads Game.soundOn, musicOn, vibrateOn and animFrame,
 * and changes the line height of fonts[1] only until the end of the call.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

public class MenuButton
{
	int x;
	int y;
	int width;
	int height;
	String label;
	/**
	 * When 1, draw uses the bar frame after the normal one.
	 */
	int state;

	/**
	 * width and height stay 0, so Game.hitButton never matches this button.
	 */
	MenuButton()
	{
		this.x = 0;
		this.y = 0;
		this.label = "null";
		this.state = 0;
	}

	MenuButton(int x, int y, int width, int height, String label)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		System.out.println("FFFFFFFFFFf__"+y+"__"+height );
		this.label = label;
		this.state = 0;
	}

	public void draw(Graphics g)
	{
		int barType = 2;
		String lbl = label;
		boolean needNewLabel = false;
		// fonts[1] is shared, so its line height is saved here and restored at the end of draw.
		int lineHeightBackup = GameAssets.fonts[1].getLineHeight();

		// Toggle labels show their setting and keep their own case. "Sound" with soundOn false
		// becomes "Sound:\nOff" on two lines, while "Vibrate" stays on one line, such as "Vibrate:
		// On".
		if (label.toUpperCase().compareTo("SOUND") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			if (Game.soundOn) {
				lbl = new StringBuilder(lbl).append(":\n").append("On").toString();
			} else {
				lbl = new StringBuilder(lbl).append(":\n").append("Off").toString();
			}
			needNewLabel = true;
		}

		if (label.toUpperCase().compareTo("MUSIC") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			if (Game.musicOn) {
				lbl = new StringBuilder(lbl).append(":\n").append("On").toString();
			} else {
				lbl = new StringBuilder(lbl).append(":\n").append("Off").toString();
			}
			needNewLabel = true;
		}
		if (label.toUpperCase().compareTo("VIBRATE") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			if (Game.vibrateOn) {
				lbl = new StringBuilder(lbl).append(": ").append("On").toString();
			} else {
				lbl = new StringBuilder(lbl).append(": ").append("Off").toString();
			}
			needNewLabel = true;
		}
		// These two-word labels are split onto two lines with line height 4. RATE ME and MORE GAME
		// also get icons below, so their text is never drawn.
		if (label.toUpperCase().compareTo("RATE ME") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			lbl = "Rate\nMe";
			needNewLabel = true;
		}
		if (label.toUpperCase().compareTo("MORE GAME") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			lbl = "More\nGame";
			needNewLabel = true;
		}
		if (label.toUpperCase().compareTo("MAIN MENU") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			lbl = "Main\nMenu";
			needNewLabel = true;
		}
		if (label.toUpperCase().compareTo("CLASSIC CHUZZLE") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			lbl = "Classic\nChuzzle";
			needNewLabel = true;
		}
		if (label.toUpperCase().compareTo("SPEED CHUZZLE") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			lbl = "Speed\nChuzzle";
			needNewLabel = true;
		}
		if (label.toUpperCase().compareTo("ZEN CHUZZLE") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			lbl = "Zen\nChuzzle";
			needNewLabel = true;
		}
		if (label.toUpperCase().compareTo("MIND BENDER") == 0) {
			GameAssets.fonts[1].setLineHeight(4);
			lbl = "Mind\nBender";
			needNewLabel = true;
		}

		GameAssets.menuSprites[0].setOriginX(this.x);
		GameAssets.menuSprites[0].setOriginY(this.y);

		// bar type used by buttons without an icon
		int textBarType = 0;
		if (label.toUpperCase().compareTo("YES") == 0 || 
			label.toUpperCase().compareTo("NO") == 0 || 
			label.toUpperCase().compareTo("OK") == 0 || 
			label.toUpperCase().compareTo("CANCEL") == 0 ||
			label.toUpperCase().compareTo("CLOSE") == 0)
			textBarType = 2;

		int iconFrame = 0;
		// Icon labels set iconFrame, and all but EXIT and BACK also switch to bar 4; those two
		// keep bar 2. Example: "Exit" in state 1 draws bar 3 and then icon 11, while "OK" in state
		// 0 draws bar 2 and its text.
		if (label.toUpperCase().compareTo("EXIT") == 0) {
			iconFrame = 11;
		} else if (label.toUpperCase().compareTo("RATE ME") == 0) {
			iconFrame = 9;
			barType = 4;
		} else if (label.toUpperCase().compareTo("OPTION") == 0) {
			iconFrame = 8;
			barType = 4;
		} else if (label.toUpperCase().compareTo("MORE GAME") == 0) {
			iconFrame = Game.animFrame;
			barType = 4;
		} else if (label.toUpperCase().compareTo("BACK") == 0) {
			System.out.println("TTTTTTTTTTTTTTTTTTTTTTT");
			iconFrame = 10;
		} else if (label.toUpperCase().compareTo("RESET") == 0) {
			iconFrame = 13;
			barType = 4;
		} else if (label.toUpperCase().compareTo("TROPPY") == 0) {
			iconFrame = 12;
			barType = 4;
		} else {
			barType = textBarType;
		}

		if (this.state == 1) {
			barType++;
		}

		GameAssets.menuSprites[0].drawSequenceAt(g, barType);
		if (iconFrame == 0) {
			// Wrapped text starts half the height of 'A', plus 2, above the centre and may span
			// width+200 before wrapping. Single-line text is drawn at the centre point with anchor
			// 3.
			if (needNewLabel) {
				GameAssets.fonts[1].drawWrapped(g, lbl, this.x + (this.width >> 1),
					this.y + (this.height >> 1) - (GameAssets.fonts[1].getCharHeight('A') >> 1) - 2,
					this.width + 200, -1, 3);
			} else {
				GameAssets.fonts[1].drawString(g, lbl, this.x + (this.width >> 1),
					this.y + (this.height >> 1), 3);
			}
		} else {
			GameAssets.menuSprites[0].drawSequenceAt(g, iconFrame);
		}

		GameAssets.fonts[1].setLineHeight(lineHeightBackup);
	}
}
