/*
 * Shows the saved score of each of the four game modes and then returns to the state in
 * returnScreen. loadScores must run before painting, because it fills modeScores from ScoreRecords
 * and sets up InputHandler with active target 1. onBack turns a release over that button into the
 * state change.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

public class ScoreScreen 
{

	static long[] modeScores=new long[4];
	/**
	 * State passed to Game.changeState when leaving; it is -1 until set.
	 */
	public static int returnScreen=-1;
	
	/**
	 * Each loadLevel call overwrites Game.levelScreen.totalScore, so the score is copied right after
	 * each load. Afterwards levelScreen holds mode 3's values.
	 */
	public static void loadScores()
	{
			ScoreRecords.loadLevel(0);
			modeScores[0] = Game.levelScreen.totalScore;
			ScoreRecords.loadLevel(1);
			modeScores[1] = Game.levelScreen.totalScore;
			ScoreRecords.loadLevel(2);
			modeScores[2] = Game.levelScreen.totalScore;
			ScoreRecords.loadLevel(3);
			modeScores[3] = Game.levelScreen.totalScore;
			
			InputHandler.init(-1, 1);
	}	
	
	public static void onKey(int keyCode, int action)
	{	
		switch(action)
		{
		case 1:
		{
			// Key 4 in action 1 does the same as onBack.
			if (keyCode == 4)
			{
				Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
				Game.soundManager.stopMusic();
				Game.soundManager.playSound(0, SoundManager.channelMusic, 0);
				Game.changeState(returnScreen);
			}
		}				
		}
	}

	
	public static void onPointer(int x,int y,int event)
	{
		// Only InputHandler handles pointer events here, and a release over its button sets
		// selectedSlot, which onBack checks.
		InputHandler.onEvent(x, y, event);
		switch(event)
		{
		case 1:
		{
		}
		break;		
		}
	}
		
	public static void paintScores(Graphics g)
	{			

		// draw background
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		GameAssets.backgroundSprites[9].setOriginX(0);
		GameAssets.backgroundSprites[9].setOriginY(0);
		GameAssets.backgroundSprites[9].drawSequenceAt(g,0);
		
		int[] boundRect=GameAssets.backgroundSprites[9].findAnchor(0, 2);
		
		// Lines alternate a mode name and its score, in mode order 0 to 3.
		String str="Classic Chuzzle\n"+modeScores[0]+"\n";
		str+="Speed Chuzzle\n"+modeScores[1]+"\n";
		str+="Zen Chuzzle\n"+modeScores[2]+"\n";
		str+="Mind Bender\n"+modeScores[3];
		
		GameAssets.fonts[1].drawWrapped(g, str, boundRect[0]+(boundRect[2]>>1), boundRect[1],boundRect[2]+200,-1,3);
	
		InputHandler.paint(g);
	}
	
	public static void onBack() {
		
		// Slot 1 is the active target set in loadScores.
		if (InputHandler.selectedSlot==1)
		{
			Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
			Game.soundManager.stopMusic();
			Game.soundManager.playSound(0, SoundManager.channelMusic, 0);
			Game.changeState(returnScreen);	
		}
	}	
}
