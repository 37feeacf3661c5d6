/*
 * Drives the whole game as one screen. A thread started by start calls update about every 100 ms;
 * update advances whatever the static state selects and requests a redraw, which paints through
 * drawContent. Key and touch callbacks are routed by state to the same handlers, but pointer
 * events go to the virtual keyboard instead while it is active. changeState sets up each state
 * before switching and reads the old state first. Loading, in state 1, builds the level screen,
 * assets, sounds and menu, one step per tick.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.BackbufferScreen;
import app.game.Graphics;
import java.util.Random;

public class Game extends BackbufferScreen implements Runnable {

	/**
	 * Each state sends input and drawing to one handler: 1 loading steps, 2 levelScreen, 3-5
	 * currentScreen, 6 HelpScreen, 7 MapScreen, 8 ScoreScreen, 9 TrophyScreen, 10 SoundPrompt.
	 */
	public static int state;
	static LevelScreen levelScreen;
	static MenuScreen currentScreen;
	static SoundManager soundManager;
	/**
	 * Latest pointer coordinates, where -1 means no such event is current. A press or a release
	 * clears the fields of the other kinds, while a drag only sets the move fields.
	 */
	static int pressX = -1;
	static int pressY = -1;
	static int releaseX = -1;
	static int releaseY = -1;
	static int moveX = -1;
	static int moveY = -1;
	/**
	 * The default of 760x1280 selects layoutIndex 2 unless these values are changed before Game is
	 * built.
	 */
	public static int screenWidth = 760;
	public static int screenHeight = 1280;
	/**
	 * Indexes GameAssets.splashSprites for the backdrop.
	 */
	static int layoutIndex = 0;
	static boolean interstitialShown = false;
	static int frameDelay = 100;
	static boolean soundOn = false;
	static boolean musicOn = false;
	static boolean vibrateOn = false;
	static volatile boolean paused = false;
	static int loadStep = 0;
	/**
	 * run cycles this through 14, 15 and 16 every 3 seconds, and MenuButton uses it as the icon
	 * frame of its "MORE GAME" button.
	 */
	static int animFrame = 14;
	/**
	 * Once set, this ends the run loop; exitGame sets it.
	 */
	public static volatile boolean stopped = false;
	static Random random = new Random();
	Graphics canvas;
	long lastAnimTime = 0L;
	long lastFrameTime = 0L;

	Game() {
		// -1 has no case in any switch, so updates and input go nowhere until changeState(1)
		// below.
		state = -1;
		setVisible(true);

		// Screen sizes other than these leave layoutIndex as it was, which is 0 in a fresh
		// process.
		if (screenWidth == 480 && screenHeight == 800) {
			layoutIndex = 0;
		} else if (screenWidth == 720 && screenHeight == 1280) {
			layoutIndex = 1;
		} else if ((screenWidth == 760 || screenWidth == 768) && screenHeight == 1280) {
			layoutIndex = 2;
		}

		fitScale((float) screenWidth, (float) screenHeight);
		GameAssets.loadMenuAssets();
		// A new activity in the same process loads everything again.
		loadStep = 0;
		changeState(1);
	}

	/**
	 * This is a quadratic ease-out over the range start to start+change across duration. For
	 * example, with start=0, change=100 and duration=10, time 5 gives 75 and time 10 gives 100.
	 */
	public static float ease(float time, float start, float change, float duration) {
		time /= duration;
		return -change * time * (time - 2.0F) + start;
	}

	/**
	 * Returns the first button whose rectangle strictly contains the point, or -1 if none does.
	 * Points on a border miss, and a button of width or height 0 never matches.
	 */
	public static int hitButton(int x, int y, MenuButton[] buttons) {
		for (int i = 0; i < buttons.length; i++) {
			if (isInsideRect(x, y, buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Bit 1 of centre centres the panel horizontally and bit 2 centres it vertically. filled turns
	 * on the inner fill. The panel is built from 20-pixel tiles of screen image 0: x=0 for corners,
	 * 20 for edges, 40 for fill. Clipping trims the last tile. For example, width 100 places top
	 * tiles at left+20, left+40 and left+60.
	 */
	public static void drawPanel(Graphics g, int x, int y, int width, int height, boolean filled, int centre) {
		int left = x;
		int top = y;
		if ((centre & 1) != 0) {
			left = x - (width >> 1);
		}

		if ((centre & 2) != 0) {
			top = y - (height >> 1);
		}
		
		// corners
		g.setClip(left, top, width, height);
		// Corners are drawn under a clip of the whole panel. The edge and fill loops below each
		// narrow the clip so that a tile running past the inner edge is cut.
		g.drawImageTransformed(GameAssets.getScreenImage(0), 0, 0, 20, 20, 0, left, top, 20);
		g.drawImageTransformed(GameAssets.getScreenImage(0), 0, 0, 20, 20, 2, left + width, top, 24);
		g.drawImageTransformed(GameAssets.getScreenImage(0), 0, 0, 20, 20, 1, left, top + height, 36);
		g.drawImageTransformed(GameAssets.getScreenImage(0), 0, 0, 20, 20, 7, left + width, top + height, 40);
			
		// top and bottom edges
		for (int k = left + 20; k < left + width - 20; k += 20) {
			g.setClip(left + 20, top, width - 40, 20);
			g.drawImageTransformed(GameAssets.getScreenImage(0), 20, 0, 20, 20, 0, k, top, 20);
			g.setClip(left + 20, top + height - 20, width - 40, 20);
			g.drawImageTransformed(GameAssets.getScreenImage(0), 20, 0, 20, 20, 1, k, top + height, 36);
		}

		// left and right edges
		for (int m = top + 20; m < top + height - 20; m += 20) {
			g.setClip(left, top + 20, 20, height - 40);
			g.drawImageTransformed(GameAssets.getScreenImage(0), 20, 0, 20, 20, 4, left, m, 20);
			g.setClip(left + width - 20, top + 20, 20, height - 40);
			g.drawImageTransformed(GameAssets.getScreenImage(0), 20, 0, 20, 20, 7, left + width, m, 24);
		}

		// inner fill
		if (filled) {
			int fillX = left + 20;
			int fillY = top + 20;
			g.setClip(fillX, fillY, width - 40, height - 40);
			// Example with width 100 and height 80: rows at top+20 and top+40 get tiles at
			// left+20, 40 and 60. After the wrap to top+60, one more tile is drawn, and the clip,
			// which ends at top+60, hides it.
			while (fillY < top + height - 20) {
				// When fillX reaches the right edge, it wraps back to the left column and moves down
				// one row.
				if (fillX >= left + width - 20) {
					fillX = left + 20;
					fillY += 20;
				}
				g.drawImageTransformed(GameAssets.getScreenImage(0), 40, 0, 20, 20, 0, fillX, fillY, 20);
				fillX += 20;
			}
		}

		// Restores the full-screen clip so that later drawing is not cut to the panel.
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * The bounds are strict: for x=10 and width=20, px from 11 to 29 hits, while 10 and 30 miss.
	 */
	public static boolean isInsideRect(int px, int py, int x, int y, int width, int height) {
		return px > x && py > y && px < x + width && py < y + height;
	}

	public static void resetTouch() {
		releaseX = -1;
		releaseY = -1;
		pressX = -1;
		pressY = -1;
		moveY = -1;
		moveX = -1;
	}

	/**
	 * Each case reads state before it is overwritten at the end, so the return screens recorded
	 * for 4, 6, 8 and 9 are the screen being left. Cases 2 and 3 use soundManager, and case 2 also
	 * uses levelScreen, so these cases need loading steps 0 and 2 to have run.
	 */
	public static void changeState(int newState) {
		switch(newState)
	    {
	        case 2:
	        	InputHandler.init(-1,2);
	        	int[] bounds = GameAssets.backgroundSprites[4].findAnchor(0,10);
	        	if(levelScreen.levelType == 3)
	        		bounds = GameAssets.backgroundSprites[4].findAnchor(1,3);
	        	InputHandler.setBounds(bounds[0],bounds[1],bounds[2],bounds[3]);
        		soundManager.stopMusic();
        		// Plays the level's music track: getLevelIndex maps levelType 1 to 3, 2 to 4, 3 to
        		// 5, and any other value to 2.
        		soundManager.playSound(getLevelIndex(),SoundManager.channelMusic,0);
	        	break;
	        case 3:
	        	soundManager.stopMusic();
        		soundManager.playSound(0,SoundManager.channelMusic,0);
        		currentScreen = new MenuScreen(GameText.menuItems, -1, -1, 5, 3);
	        	break;
	        case 4:
	        	// Help, scores and trophies leave currentScreen unchanged, so coming from them the
	        	// options menu takes its back target from that menu rather than from state.
	        	if(state == 6 || state == 8 || state == 9)
	        		currentScreen = new MenuScreen(GameText.optionItems,currentScreen.backScreen,-1,1,4);
	        	else
	        		currentScreen = new MenuScreen(GameText.optionItems,state,-1,1,4);
	        	break;
	        case 5:
	        	// The interstitial is requested only when the menu opens from gameplay, including
	        	// onShow's return to a level.
	        	if(state == 2)
					AdManager.getInstance().showInterstitial();
	        	soundManager.stopMusic();
        		currentScreen = new MenuScreen(GameText.inGameMenuItems,2,-1,1,5);
	        	break;
	        case 6:
	        	HelpScreen.returnScreen = state;
				HelpScreen.resetPage();
	        	break;
	        case 7:
	        	InputHandler.init(-1, 1);
	        	break;
	        case 8:
	        	ScoreScreen.returnScreen = state;
	        	break;
	        case 9:
	        	TrophyScreen.returnScreen = state;
	        	break;
    	}

		state = newState;
	}

	public static int sizeForLevel(int levelType) {
			// Below 4 gives 18, levelType 4, 5 and 6 give 19, 20 and 21, and 7 or more gives 22.
			return levelType < 4?18:(levelType < 5?19:(levelType < 6?20:(levelType < 7?21:22)));
		}


	public static void exitGame() {
		// Setting stopped first makes the run loop exit at its next check; then the activity's
		// exitDemo is called.
		stopped = true;
		ChuzzleMindBenderActivity.instance.showFullScreenAd(true);
	}

public static void onStart()
{
	
}
	public static int getLevelIndex() {
		int i = 2;
		switch(levelScreen.levelType) {
		case 1:
			i = 3;
			break;
		case 2:
			i = 4;
			break;
		case 3:
			i = 5;
			break;
		}
		return i;
	}



	public static int randomTile() {
		// nextInt(6) gives 0 to 5, so the result ranges from 23 to 28.
		return random.nextInt(6) + 23;
	}
	
	public static int getScreenIndex() {
		int i = 0;
		// States without a case, such as 1 and 10, give 0.
		switch (state) {
		  case 2: i = 4; break;
		  case 3: i = 1; break;
		  case 4: i = 2; break;
		  case 5: i = 3; break;
		  case 6:
		  case 7: i = 5; break;
		  case 8: i = 6; break;
		  case 9: i = 10; break;
		}
		return i;
	}
	
	public void start() 
	{
		// run loops on this new thread until stopped is set.
		new Thread(this).start();
	}
	
	@Override
	public void onKeyPressed(int keyCode) 
	{
		dispatchKey(keyCode, 0);
	}
	
	/**
	 * action 0 is a press and 1 is a release. States -1 and 1 have no case, so keys are ignored
	 * until loading ends.
	 */
	public void dispatchKey(int keyCode, int action) {
		switch (state) {
		  	case 2: levelScreen.onKey(keyCode, action); break;
		  	case 3: currentScreen.onKey(keyCode, action); break;
		  	case 4: currentScreen.onKey(keyCode, action); break;
		  	case 5: currentScreen.onKey(keyCode, action); break;
		  	case 6: HelpScreen.onKey(keyCode, action); break;
		  	case 7: MapScreen.onKey(keyCode, action); break;
		  	case 8: ScoreScreen.onKey(keyCode, action); break;
		  	case 9: TrophyScreen.handleKey(keyCode, action); break;
		  	case 10: SoundPrompt.handleKey(keyCode, action); break;
		}
	}
	
	/**
	 * eventType is 0 for a press, 1 for a release and 2 for a drag, as the callbacks below pass
	 * it.
	 */
	public void dispatchPointer(int x, int y, int eventType) {
		if (VirtualKeyboard.isActive()) {
			VirtualKeyboard.onTouch(x, y, eventType);
		} else {
			switch (state) {
			  	case 2: levelScreen.onTouch(x, y, eventType); break;
			  	case 3: currentScreen.onTouch(x, y, eventType); break;
			  	case 4: currentScreen.onTouch(x, y, eventType); break;
			  	case 5: currentScreen.onTouch(x, y, eventType); break;
			  	case 6: HelpScreen.onTouch(x, y, eventType); break;
			  	case 7: MapScreen.onPointer(x, y, eventType); break;
			  	case 8: ScoreScreen.onPointer(x, y, eventType); break;
			  	case 9: TrophyScreen.handlePointer(x, y, eventType); break;
			  	case 10: SoundPrompt.handlePointer(x, y, eventType); break;
			}
		}
	}
	
	@Override

	protected void drawContent(Graphics g) {
		if (!paused) {
			// canvas keeps the first Graphics passed in. drawLoading and drawScreen draw to it,
			// while the other branches draw to g. Nothing is drawn while paused.
			if(canvas == null)
				canvas = g;

		canvas.setClip(0, 0, screenWidth, screenHeight);
		drawBackdrop(canvas);

		if (VirtualKeyboard.isActive()) {
			VirtualKeyboard.draw(g);
		} else {
			switch (state) {
			  case 1: drawLoading(); break;
			  case 2: levelScreen.render(g); break;
			  case 3: drawScreen(); break;
			  case 4: drawScreen(); break;
			  case 5: drawScreen(); break;
			  case 6: HelpScreen.draw(g); break;
			  case 7: MapScreen.paintMap(g); break;
			  case 8: ScoreScreen.paintScores(g); break;
			  case 9: TrophyScreen.paint(g); break;
			  case 10: SoundPrompt.paint(g); break;
			}
		}
	}
	}
	
	public void update() 
	{
	      // While the virtual keyboard is active, only it is updated, so the current state's
	      // screen does not advance.
	      if (!VirtualKeyboard.isActive()) 
	      {
		        switch (state) {
		          case 1: advanceLoad(); break;
		          case 2: levelScreen.update(); break;
		          case 3: currentScreen.update(); break;
		          case 4: currentScreen.update(); break;
		          case 5: currentScreen.update(); break;
		          case 6: HelpScreen.onBack(); break;
		          case 7: MapScreen.onTick(); break;
		          case 8: ScoreScreen.onBack(); break;
		          case 9: TrophyScreen.onBack(); break;
		          case 10: SoundPrompt.update(); break;
		        }
	      } else {
	    	  	VirtualKeyboard.update();
	      }

	      redraw();
	}
	@Override
	public void onKeyReleased(int keyCode) 
	{
		dispatchKey(keyCode, 1);
	}
	@Override
	public void onPress(int x, int y) 
	{
		if (!paused) 
		{
			// Clearing the move and release fields makes the press the only current event for code
			// that reads them.
			pressX = x;
			pressY = y;
			moveY = -1;
			moveX = -1;
			releaseY = -1;
			releaseX = -1;
			dispatchPointer(pressX, pressY, 0);
		}
	}
	@Override
	public void onRelease(int x, int y) 
	{
		if (!paused) {
			pressX = -1;
			pressY = -1;
			moveY = -1;
			moveX = -1;
			releaseX = x;
			releaseY = y;
			dispatchPointer(releaseX, releaseY, 1);
		}
	}
	
	public void drawBackdrop(Graphics g) {
		GameAssets.splashSprites[layoutIndex].setOriginX(0);
		GameAssets.splashSprites[layoutIndex].setOriginY(0);
		GameAssets.splashSprites[layoutIndex].drawSequence(g);
	}
	public void drawScreen() {
		  currentScreen.paint(canvas);
	}
	
	@Override
	public void onDrag(int x, int y) 
	{
		if (!paused) {
			moveX = x;
			moveY = y;
			dispatchPointer(moveX, moveY, 2);
		}
	}
	
	public void drawLoading()
	{
		canvas.setClip(0, 0, screenWidth, screenHeight);
		// r gives the x, y, width and height of the revealed area. The clip's top starts r[3]
		// below r[1] at step 0 and rises by r[3]/6 per step: with r[3]=60, step 3 starts it at
		// r[1]+30 and step 6 at r[1]. With r[3]=64, integer division gives 10, so step 0 starts it
		// at r[1]+60.
		int[] r = GameAssets.backgroundSprites[0].findAnchor(0,2);
		GameAssets.backgroundSprites[0].setOriginX(0);
		GameAssets.backgroundSprites[0].setOriginY(0);
		GameAssets.backgroundSprites[0].drawSequenceAt(canvas, 0);
		canvas.setClip(r[0], r[1] + ((6 - loadStep)*(r[3]/6)), r[2], r[3]);
		GameAssets.backgroundSprites[0].drawSequenceAt(canvas, 1);
		canvas.setClip(0, 0, screenWidth, screenHeight);
		GameAssets.backgroundSprites[0].drawSequenceAt(canvas, 2);
	}
	
	/** Initialization. */

public void advanceLoad()
{
	// Only one step runs per tick, so the loading screen repaints between steps. soundManager
	// must exist before changeState is called, because the cases use it. Step 6 leaves state 1.
	switch (loadStep) {
	case 0: levelScreen = new LevelScreen(); loadStep++; break;
	case 1: GameAssets.loadAllAssets(); VirtualKeyboard.layoutKeys(); loadStep++; break;
	case 2: soundManager = new SoundManager(); soundManager.loadSounds(); loadStep++; break;
	case 3: currentScreen = new MenuScreen(GameText.menuItems, -1, -1, -1, 3); loadStep++; break;
	case 4: loadStep++; break;
	case 5: loadStep = 6; 
	System.out.println("___________AA____" +levelScreen.step);
	System.out.println("___________BB____"+levelScreen.maxStep);
	break;
	case 6: SoundPrompt.showPrompt(); changeState(10);break;
	}
}

	@Override
	public void onHide() {
		paused = true;
		// The sound manager is made at loading step 2, so a leave before it has no music.
		if (soundManager != null)
			soundManager.stopMusic();
	}
	@Override
	public void onShow() {
		// Returning during a level opens the in-game menu, which also requests an interstitial
		// because state is still 2 inside changeState.
		paused = false;
		if ((state == 2) && (!interstitialShown))
		{
			changeState(5);
		}
		// After that switch, state is 5, so music resumes here for a level only when
		// interstitialShown is set, and otherwise only for the main menu. Both states come after
		// loading step 2, so soundManager exists.
		if (state == 2 || state == 3)
		{
		soundManager.playSound(soundManager.currentSoundId,SoundManager.channelMusic,1);
		}
	}
	
	@Override
	public void run() 
	{
		// Updates are kept at least 100 ms apart: lastFrameTime records the time of the update,
		// after any sleep.
		while(!stopped)
		{
			if(!paused)
		      {
				// currentTime is taken before the sleep, so the 3-second animation check uses the
				// time before sleeping. lastFrameTime starts at 0, so the first tick does not
				// wait.
				long currentTime = System.currentTimeMillis();
		        long elapsed = currentTime - lastFrameTime;
		        if (elapsed < 100L) {
		        	try
		        	{
		        		Thread.sleep(100L - elapsed);
		        	} catch (Exception e) {}
		        }

		        if (currentTime - lastAnimTime > 3000L) {
		          animFrame += 1;
		          if (animFrame > 16)
		            animFrame = 14;
		          lastAnimTime = currentTime;
		        }

		        update();
		        lastFrameTime = System.currentTimeMillis();
		      }
		}
	}
}
