/*
 * Drives the help screen. resetPage rewinds the help animation and reads its anchor, draw paints
 * the title and the page-1 text and animation each frame, and onTouch, onKey and onBack handle
 * input. Leaving goes through Game.changeState(returnScreen). page is clamped to the range minPage
 * to maxPage, 1 to 2, and only page 1 draws content.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

public class HelpScreen
{
	/**
	 * Offset of the help animation inside its box, set by resetPage. It starts null, so resetPage
	 * must run before draw shows page 1.
	 */
	static int[] origin ;
	static public int returnScreen = -1 ;
	static int page = 1 ;
	static int maxPage = 2 ;
	static int minPage = 1 ;
	
	/**
	 * 0 while the left button is held, 1 for the right, and -1 for neither.
	 */
	private static int pressedButton = -1 ;
	private static Button leftButton = new Button() ;
	private static Button rightButton = new Button() ;
	
	public static void resetPage()
	{
		pressedButton = -1 ;
		page = minPage ;
		GameAssets.helpSprites[0].setLoopFrame(0) ;
		GameAssets.helpSprites[0].setFrame(0) ;
		origin = GameAssets.helpSprites[0].findAnchor(0, 0) ;
	}
	
	/**
	 * Key code 4 on action 1 returns to returnScreen. Callers must set returnScreen first, since
	 * it starts at -1.
	 */
	public static void onKey(int keyCode, int action)
	{
		switch ( action )
		{
			case 1:
				if ( keyCode == 4 ){
					Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
					Game.changeState(returnScreen);
			}
				break ;
		}
	}

	public static void onTouch(int screenX, int screenY, int touchAction)
	{
		// Every touch is passed to InputHandler before the buttons are checked.
		InputHandler.onEvent(screenX, screenY, touchAction) ;
		
		switch ( touchAction )
		{
		// press or drag
		case 0:
		case 2:
			if ( leftButton.contains(screenX, screenY) )
			{
				pressedButton = 0 ;
			}
			else if ( rightButton.contains(screenX, screenY) )
			{
				pressedButton = 1 ;
			}
			else
			{
				pressedButton = -1 ;
			}
			break ;
			
		// release
		case 1:
			if ( leftButton.contains(screenX, screenY) )
			{
				// resetPage sets page to minPage before the decrement, so from page 2 the page
				// goes to 1, then 0, and is clamped back to 1. A left release always lands on page
				// 1.
				resetPage() ;
				Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
				page -- ;
				if ( page < minPage )
				{
					page = minPage ;
				}
			}
			else if ( rightButton.contains(screenX, screenY) )
			{
				Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
				page ++ ;
				if ( page > maxPage )
				{
					page = maxPage ;
				}
			}
			pressedButton = -1 ;
		}
	}
	
	public static void draw(Graphics g)
	{
		// Anchors are read as x, y, width and height. The title is centred, since rect[2] >> 1 is
		// half the width.
		int[] rect = GameAssets.backgroundSprites[6].findAnchor(0, 2) ;
		GameAssets.fonts[0].drawString(g, "HOW TO PLAY", rect[0] + (rect[2] >> 1), rect[1] + (rect[3] >> 1), 3) ;
		
		if ( page == 1 )
		{
			rect = GameAssets.backgroundSprites[6].findAnchor(0, 3) ;
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight) ;
			GameAssets.fonts[1].drawWrapped(g, "Touch and move chuzzles. Chuzzles destroy when have 3 more chuzzle the same color put together.", rect[0], rect[1], rect[2], 0xffffffff, 20) ;
			
			rect = GameAssets.backgroundSprites[6].findAnchor(0, 4) ;
			// Clipping to anchor 4 keeps the help animation inside its box. The clip is reset to
			// the full screen before the frame of backgroundSprites[6] is drawn over it.
			g.setClip(rect[0], rect[1], rect[2], rect[3]) ;
			
			GameAssets.helpSprites[0].setOriginX(rect[0] + origin[0]) ;
			GameAssets.helpSprites[0].setOriginY(rect[1] + origin[1]) ;
			GameAssets.helpSprites[0].advance() ;
			GameAssets.helpSprites[0].drawSequence(g) ;
			
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight) ;
			GameAssets.backgroundSprites[6].setOriginX(0) ;
			GameAssets.backgroundSprites[6].setOriginY(0) ;
			GameAssets.backgroundSprites[6].drawSequenceAt(g, 0) ;
		}
		
		InputHandler.paint(g);
	}
	
	public static void onBack()
	{
		// Acts only when InputHandler reports slot 1 as selected.
		if (InputHandler.selectedSlot == 1)
		{
			Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
			Game.changeState(returnScreen);
		}
	}
}
