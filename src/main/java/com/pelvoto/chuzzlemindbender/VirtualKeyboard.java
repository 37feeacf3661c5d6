/*
 * Provides an on-screen keyboard. show activates it, draw paints the text box at the top and a
 * ten-by-four key grid at the bottom, and onTouch maps a release to a key through keyAt and edits
 * text. setLimits picks the mode: 0 accepts any key, 1 accepts only digits up to maxValue, and 2
 * accepts only keys from index 10 on, each capped by maxChars. A limit of -1 means no limit. A
 * refused key opens a one-button Dialog, which then takes all touches until update resets it.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

public class VirtualKeyboard
{
	static Dialog dialog ;
	
	static int inputMode = 0 ;
	static int maxChars = -1 ;
	static int maxValue = -1 ;
	
	/**
	 * There are forty keys in four rows of ten. Indexes 0 to 9 are the digits, and modes 1 and 2
	 * test these index ranges. Moving a key therefore changes which mode accepts it.
	 */
	final static String[] keys =        {"1","2","3","4","5","6","7","8","9","0",
										 "Q","W","E","R","T","Y","U","I","O","P",
										 "A","S","D","F","G","H","J","K","L","BACK",	
										 "Z","X","C","V","B","N","M",":"," ","ENTER"} ;
	static int keyWidth = 64 ;
	static int keyHeight = 64 ;
	static int pressedKey = -1 ;
	
	/**
	 * Walks the same grid as draw, so a hit matches the drawn key. The comparisons are strict, so
	 * a touch on a key's edge or in a gap returns -1.
	 */
	public static int keyAt( int x, int y )
	{
		// The 20 covers the 2-pixel gaps. With screenWidth 480 and layoutKeys giving keyWidth 45,
		// tx = (480 - 470) >> 1 = 5.
		int tx = (Game.screenWidth -  ( ( keyWidth * 10 ) + 20 ) ) >> 1 ;
		int ty = Game.screenHeight - ( (keyHeight * 4) + 8) ;
		
		for ( int i = 0 ; i < keys.length ; i ++ )
		{
			// Every tenth key starts a new row, back at the left edge and one key height plus 2
			// pixels lower.
			if ( ( i % 10 == 0 ) && ( i > 0 ) )
			{
				tx = ( Game.screenWidth -  ( ( keyWidth * 10 ) + 20 ) ) >> 1 ;
				ty += keyHeight + 2 ;
			}
			if ( ( x > tx ) && ( x < ( tx + keyWidth ) ) && ( y > ty ) && ( y < ( ty + keyHeight ) ) )
			{
				return i ;
			}
			tx += keyWidth + 2 ;
		}
		return -1 ;
	}
	
	static void layoutKeys()
	{
		// Call before keyAt and draw so the keys fit the screen, otherwise the 64-pixel defaults
		// are used.
		keyWidth = ( Game.screenWidth - 22 ) / 10 ;
		// Leaves 100 pixels at the top for the text box. With screenHeight 800, keyHeight = 694 /
		// 4 = 173, and the grid starts at y = 800 - 700 = 100.
		keyHeight = ( Game.screenHeight - 100 - 8 + 2 ) / 4 ;
	}
	
	/**
	 * hide restores all three values to their defaults, mode 0 and no limits.
	 */
	public static void setLimits(int mode, int chars, int value)
	{
		inputMode = mode ;
		maxChars = chars ;
		maxValue = value ;
	}
	
	static void draw( Graphics g )
	{
	g.setClip(0, 0, Game.screenWidth, Game.screenHeight) ;
		int tx = ( Game.screenWidth -  ( ( keyWidth * 10 ) + 20 ) ) >> 1 ;
		int ty = Game.screenHeight - ( (keyHeight * 4) + 8) ;

		g.setColor(0x000000) ;
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight) ;
		
		g.setColor(0xffffff) ;
		// The white text box is 94 pixels high, inside the 100 pixels that layoutKeys leaves above
		// the grid.
		g.fillRect(3, 3, Game.screenWidth - 6, 94) ;

		for ( int i = 0 ; i < keys.length ; i ++ )
		{
			if ( ( i % 10 == 0 ) && ( i > 0 ) )
			{
				tx = ( Game.screenWidth -  ( ( keyWidth * 10 ) + 20 ) ) >> 1 ;
				ty += keyHeight + 2 ;
			}
			
			g.setColor(0xdadada) ;
			if ( pressedKey == i )
			{
				g.setColor(0x00ff00) ;
			}
			
			g.fillRect(tx, ty, keyWidth, keyHeight) ;
			
			g.setColor(0x747474) ;
			g.drawRect(tx, ty, keyWidth, keyHeight) ;
			g.drawRect(tx + 1, ty + 1, keyWidth - 2, keyHeight - 2) ;
			
			// special keys are drawn with a single-letter label
			String s = keys[i] ;			
			// == compares references. It matches here because keys[i] and the literal refer to the
			// same interned string constant.
			if ( keys[i] == " " )
			{
				s = "s" ;
			}
			else if ( keys[i] == "BACK" )
			{
				s = "b" ;
			}
			else if ( keys[i] == "ENTER" )
			{
				s = "e" ;
			}
			GameAssets.fonts[1].drawString(g, s, tx + (keyWidth >> 1), ty + (keyHeight >> 1), 3); 
			
			tx += keyWidth + 2 ;
		}
		
		// blink the cursor every 500 ms
		String s = text;
		if ( System.currentTimeMillis() - lastBlinkTime > 500 )
		{
			cursorVisible = !cursorVisible ;
			lastBlinkTime = System.currentTimeMillis() ;
		}
		if ( cursorVisible )
		{
			s = text + "|";
		}
		GameAssets.fonts[1].drawString(g, s, 5, 5, 20) ;
		
		// The dialog is painted last, over the keyboard.
		if ( dialog != null )
		{
			dialog.paint(g) ;
		}
	}

	/**
	 * hide does not clear this, so the typed text stays readable through getText until setText
	 * replaces it.
	 */
	private static String text = "";
	private static boolean active = false;
	static long lastBlinkTime = 0;
	static boolean cursorVisible = false;

	public static void setText(String txt)
	{
		text = txt;
	}
	
	public static void show()
	{
		active = true;
		// Each call replaces any existing dialog with a new one.
		dialog = new Dialog() ;
	}

	public static void onTouch(int screenX, int screenY, int touchAction)
	{
		// While a dialog is visible, every touch goes to it and no key is pressed.
		if ( ( dialog != null ) && dialog.visible )
		{
			dialog.onTouch(screenX, screenY, touchAction) ;
		}
		else
		{
			switch ( touchAction )
			{
			// press or drag
			case 0:
			case 2:
				pressedKey = keyAt(screenX, screenY) ;
				break ;
				
			// release
			case 1:
				pressedKey = keyAt(screenX, screenY) ;
				if ( pressedKey != -1 )
				{
					if ( keys[pressedKey] == "BACK" )
					{
						// BACK on empty text does nothing. Otherwise it drops the last character.
						if ( text.compareTo("") != 0 )
							text = text.substring(0, text.length() - 1);
					}
					else if ( keys[pressedKey] == "ENTER" )
					{
						// ENTER only hides the keyboard, and the text is kept.
						hide();
					}
					else
					{
						switch ( inputMode )
						{
						case 0:
							// With maxChars 3 and text "ABC", a fourth key is refused and the
							// dialog is shown instead.
							if ( text.length() >= maxChars && maxChars >= 0 )
		    				{
		    					System.out.println("Max Char IS:" + maxChars);
		    					if ( dialog == null )
		    					{
		    						dialog = new Dialog() ;
		    					}
		    					dialog.showSingleButton("MAX CHARACTERS IS " + maxChars, "OK");
		    				}
							else
							{
								text += keys[pressedKey];
							}
							break ;
							
						case 1:
							// Indexes 0 to 9 are the digit keys. Mode 1 does not check maxChars.
							if ( pressedKey < 10 )
							{
								// The text must hold only digits here. Any other text makes parseLong
								// throw. Without a limit the value is not read. With maxValue 99 and
								// text "9", pressing 5 gives 95 and is accepted. Pressing 3 after
								// that gives 953 and is refused.
								long value = maxValue >= 0 ? Long.parseLong(text + keys[pressedKey]) : 0 ;
			    				if ( value > maxValue && maxValue >= 0 )
			    				{
			    					System.out.println("Max Value IS:" + maxValue);
			    					if ( dialog == null )
			    					{
			    						dialog = new Dialog() ;
			    					}
			    					dialog.showSingleButton("MAX VALUE IS " + maxValue, "OK");
			    				}
			    				else
			    				{
			    					text += keys[pressedKey];
			    				}
							}
							else
							{
								System.out.println("Just Input Number...");
								if ( dialog == null )
		    					{
		    						dialog = new Dialog() ;
		    					}
		    					dialog.showSingleButton("YOU JUST CAN INPUT NUMBER", "OK");
							}
							break ;
							
						case 2:
							// Indexes 10 and up include the letters, ":" and space.
							if ( pressedKey > 9 )
							{
								if ( text.length() >= maxChars && maxChars >= 0 )
			    				{
			    					System.out.println("Max Char IS:" + maxChars);
			    					if ( dialog == null )
			    					{
			    						dialog = new Dialog() ;
			    					}
			    					dialog.showSingleButton("MAX CHARACTERS IS " + maxChars, "OK");
			    				}
								else
								{
									text += keys[pressedKey];
								}
							}
							else
							{
								System.out.println("Just Input Characters...");
								if ( dialog == null )
		    					{
		    						dialog = new Dialog() ;
		    					}
		    					dialog.showSingleButton("YOU JUST CAN INPUT CHARACTERS", "OK");
							}
							break ;
						
						}
					}
				}
				// Cleared after every release so no key stays highlighted.
				pressedKey = -1 ;
				break ;
			}
		}
	}

	public static void hide()
	{
		resetInput() ;
		active = false;
		dialog = null ;
	}

	public static boolean isActive()
	{
		return active;
	}
	
	public static String getText()
	{
	    return text;
	}

	public static void update()
	{
		// Runs only while a dialog is visible, and passes it a frame update before checking its
		// result.
		if ( ( dialog != null ) && dialog.visible )
		{
			dialog.updateSubItems() ;
			onDialogClosed() ;
		}
	}
	
	private static void resetInput()
	{
		inputMode = 0 ;
		maxChars = -1 ;
		maxValue = -1 ;
	}
	
	private static void onDialogClosed()
	{
		// == compares references, so this matches only when result refers to the same "OK" string
		// instance as this literal.
		if ( dialog.result == "OK" )
		{
			dialog.reset();
		}
	}
}
