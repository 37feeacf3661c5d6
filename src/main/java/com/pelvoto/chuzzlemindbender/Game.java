package com.pelvoto.chuzzlemindbender;

import app.game.BackbufferScreen;
import app.game.Graphics;
import java.util.Random;

public class Game extends BackbufferScreen implements Runnable {

	/**
	 * Each state sends input and drawing to one handler: 1 loading steps, 2 splashScreen, 3-5
	 * currentScreen, 6 HelpScreen, 7 MapScreen, 8 ScoreScreen, 9 OptionsScreen, 10 SoundPrompt.
	 */
	public static int state;
	static LevelScreen splashScreen;
	static Menu2 currentScreen;
	static SoundManager loadingScreen;
	/**
	 * A value of -1 means no press, release or move has been recorded.
	 */
	static int pressX = -1;
	static int pressY = -1;
	static int releaseX = -1;
	static int releaseY = -1;
	static int moveX = -1;
	static int moveY = -1;
	public static int screenWidth2 = 760;
	public static int screenHeight2 = 1280;
	static int layoutIndex = 0;
	static boolean interstitialShown = false;
	static int frameDelay = 100;
	static boolean soundOn = false;
	static boolean musicOn = false;
	static boolean vibrateOn = false;
	static volatile boolean paused = false;
	static int loadStep = 0;
	static int animFrame = 14;
	public static volatile boolean stopped = false;
	static Random random = new Random();
	Graphics canvas;
	long lastAnimTime = 0L;
	long lastFrameTime = 0L;

	Game() {
		state = -1;
		setVisible(true);

		// 480x800 maps to 0, 720x1280 to 1, and 760 or 768 by 1280 to 2. Any other size keeps the
		// current layoutIndex.
		if (screenWidth2 == 480 && screenHeight2 == 800) {
			layoutIndex = 0;
		} else if (screenWidth2 == 720 && screenHeight2 == 1280) {
			layoutIndex = 1;
		} else if ((screenWidth2 == 760 || screenWidth2 == 768) && screenHeight2 == 1280) {
			layoutIndex = 2;
		}

		fitScale((float) screenWidth2, (float) screenHeight2);
		GameAssets.loadMenuAssets();
		// A new activity in the same process loads everything again.
		loadStep = 0;
		changeState(1);
	}

	/**
	 * This is a quadratic ease-out over the range arg1 to arg1+arg2 across arg3. For example, with
	 * arg1=0, arg2=100 and arg3=10, input 5 gives 75 and input 10 gives 100.
	 */
	public static float ease(float currentGameState, float arg1, float arg2, float arg3) {
		currentGameState /= arg3;
		return -arg2 * currentGameState * (currentGameState - 2.0F) + arg1;
	}

	/**
	 * The first matching button wins, so array order matters. The method returns -1 when no button
	 * matches.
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
	 * Bit 1 of arg6 centres the panel horizontally and bit 2 centres it vertically. arg5 turns on
	 * the inner fill. The panel is built from 20-pixel tiles of screen image 0: x=0 for corners,
	 * 20 for edges, 40 for fill. Clipping trims the last tile. For example, width 100 places top
	 * tiles at i+20, i+40 and i+60.
	 */
	public static void drawPanel(Graphics arg0, int arg1, int arg2, int arg3, int arg4, boolean arg5, int arg6) {
		int i = arg1;
		int j = arg2;
		if ((arg6 & 1) != 0) {
			i = arg1 - (arg3 >> 1);
		}

		if ((arg6 & 2) != 0) {
			j = arg2 - (arg4 >> 1);
		}
		
		// corners
		arg0.setClip(i, j, arg3, arg4);
		arg0.drawImageTransformed(GameAssets.getScreenImage(0), 0, 0, 20, 20, 0, i, j, 20);
		arg0.drawImageTransformed(GameAssets.getScreenImage(0), 0, 0, 20, 20, 2, i + arg3, j, 24);
		arg0.drawImageTransformed(GameAssets.getScreenImage(0), 0, 0, 20, 20, 1, i, j + arg4, 36);
		arg0.drawImageTransformed(GameAssets.getScreenImage(0), 0, 0, 20, 20, 7, i + arg3, j + arg4, 40);
			
		// top and bottom edges
		for (int k = i + 20; k < i + arg3 - 20; k += 20) {
			arg0.setClip(i + 20, j, arg3 - 40, 20);
			arg0.drawImageTransformed(GameAssets.getScreenImage(0), 20, 0, 20, 20, 0, k, j, 20);
			arg0.setClip(i + 20, j + arg4 - 20, arg3 - 40, 20);
			arg0.drawImageTransformed(GameAssets.getScreenImage(0), 20, 0, 20, 20, 1, k, j + arg4, 36);
		}

		// left and right edges
		for (int m = j + 20; m < j + arg4 - 20; m += 20) {
			arg0.setClip(i, j + 20, 20, arg4 - 40);
			arg0.drawImageTransformed(GameAssets.getScreenImage(0), 20, 0, 20, 20, 4, i, m, 20);
			arg0.setClip(i + arg3 - 20, j + 20, 20, arg4 - 40);
			arg0.drawImageTransformed(GameAssets.getScreenImage(0), 20, 0, 20, 20, 7, i + arg3, m, 24);
		}

		// inner fill
		if (arg5) {
			int n = i + 20;
			int i1 = j + 20;
			arg0.setClip(n, i1, arg3 - 40, arg4 - 40);
			while (i1 < j + arg4 - 20) {
				// When n reaches the right edge, it wraps back to the left column and moves down
				// one row.
				if (n >= i + arg3 - 20) {
					n = i + 20;
					i1 += 20;
				}
				arg0.drawImageTransformed(GameAssets.getScreenImage(0), 40, 0, 20, 20, 0, n, i1, 20);
				n += 20;
			}
		}

		// The clip is reset to the full screen so later drawing is not clipped to this panel.
		arg0.setClip(0, 0, screenWidth2, screenHeight2);
	}

	public static boolean isInsideRect(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		// The inequalities are strict, so a point on the rectangle's border does not count as
		// inside.
		return arg0 > arg2 && arg1 > arg3 && arg0 < arg2 + arg4 && arg1 < arg3 + arg5;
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
	 * The cases run before state is assigned, so they still read the previous state.
	 */
	public static void changeState(int newState) {
		switch(newState)
	    {
	        case 2:
	        	InputHandler.init(-1,2);
	        	int[] b2 = GameAssets.backgroundSprites[4].findAnchor(0,10);
	        	if(splashScreen.levelType == 3)
	        		b2 = GameAssets.backgroundSprites[4].findAnchor(1,3);
	        	InputHandler.setBounds(b2[0],b2[1],b2[2],b2[3]);
        		loadingScreen.stopMusic();
        		loadingScreen.playSound(getLevelIndex(),SoundManager.channelMusic,0);
	        	break;
	        case 3:
	        	loadingScreen.stopMusic();
        		loadingScreen.playSound(0,SoundManager.channelMusic,0);
        		currentScreen = new Menu2(GameText.menuItems, -1, -1, 5, 3);
	        	break;
	        case 4:
	        	// When opened from states 6, 8 or 9, the options menu returns to the current
	        	// menu's backScreen instead of the calling state.
	        	if(state == 6 || state == 8 || state == 9)
	        		currentScreen = new Menu2(GameText.optionItems,currentScreen.backScreen,-1,1,4);
	        	else
	        		currentScreen = new Menu2(GameText.optionItems,state,-1,1,4);
	        	break;
	        case 5:
	        	if(state == 2)
					AdManager.getInstance().showInterstitial();
	        	loadingScreen.stopMusic();
        		currentScreen = new Menu2(GameText.inGameMenuItems,2,-1,1,5);
	        	break;
	        case 6:
	        	HelpScreen.pendingScene = state;
				HelpScreen.resetPage();
	        	break;
	        case 7:
	        	InputHandler.init(-1, 1);
	        	break;
	        case 8:
	        	ScoreScreen.returnScreen = state;
	        	break;
	        case 9:
	        	OptionsScreen.nextScreen = state;
	        	break;
    	}

		state = newState;
	}

	public static int sizeForLevel(int levelType) {
			// Results: levelType below 4 gives 18, 4 gives 19, 5 gives 20, 6 gives 21, and 7 or
			// more gives 22.
			return levelType < 4?18:(levelType < 5?19:(levelType < 6?20:(levelType < 7?21:22)));
		}


	public static void exitGame() {
		// This ends the run loop before the activity is called.
		stopped = true;
		ChuzzleMindBenderActivity.instance.showFullScreenAd(true);
	}

public static void onStart()
{
	
}
	public static int getLevelIndex() {
		// levelType 1, 2 and 3 give 3, 4 and 5. Any other value gives 2.
		int i = 2;
		switch(splashScreen.levelType) {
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
		// The result is in the range 23 to 28 inclusive.
		return random.nextInt(6) + 23;
	}
	
	public static int getScreenIndex() {
		int i = 0;
		// States 6 and 7 share index 5. Unlisted states give 0.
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
	
	public void measureScreen() 
	{
		// update and redraw run on this thread, not on the caller's.
		new Thread(this).start();
	}
	
	@Override
	public void onKeyPressed(int keyCode) 
	{
		dispatchTap(keyCode, 0);
	}
	
	public void dispatchTap(int keyCode, int flags) {
		switch (state) {
		  	case 2: splashScreen.onKey(keyCode, flags); break;
		  	case 3: currentScreen.onKey(keyCode, flags); break;
		  	case 4: currentScreen.onKey(keyCode, flags); break;
		  	case 5: currentScreen.onKey(keyCode, flags); break;
		  	case 6: HelpScreen.onKey(keyCode, flags); break;
		  	case 7: MapScreen.onKey(keyCode, flags); break;
		  	case 8: ScoreScreen.onKey(keyCode, flags); break;
		  	case 9: OptionsScreen.handleKey(keyCode, flags); break;
		  	case 10: SoundPrompt.handleInput(keyCode, flags); break;
		}
	}
	
	public void dispatchPointer(int keyCode, int pointerId, int eventType) {
		// While the virtual keyboard is active, it receives all pointer input.
		if (VirtualKeyboard.isActive()) {
			VirtualKeyboard.onTouch(keyCode, pointerId, eventType);
		} else {
			switch (state) {
			  	case 2: splashScreen.onTouch(keyCode, pointerId, eventType); break;
			  	case 3: currentScreen.onTouch(keyCode, pointerId, eventType); break;
			  	case 4: currentScreen.onTouch(keyCode, pointerId, eventType); break;
			  	case 5: currentScreen.onTouch(keyCode, pointerId, eventType); break;
			  	case 6: HelpScreen.onTouch(keyCode, pointerId, eventType); break;
			  	case 7: MapScreen.onPointer(keyCode, pointerId, eventType); break;
			  	case 8: ScoreScreen.onPointer(keyCode, pointerId, eventType); break;
			  	case 9: OptionsScreen.handlePointer(keyCode, pointerId, eventType); break;
			  	case 10: SoundPrompt.handleCommand(keyCode, pointerId, eventType); break;
			}
		}
	}
	
	@Override

	protected void drawContent(Graphics g) {
		if (!paused) {
			// The first Graphics is kept. drawLoading and drawScreen draw through canvas, while
			// the other branches use g.
			if(canvas == null)
				canvas = g;

		canvas.setClip(0, 0, screenWidth2, screenHeight2);
		// The splash sprite is drawn first on every frame as the backdrop.
		drawCursor(canvas);

		if (VirtualKeyboard.isActive()) {
			VirtualKeyboard.draw(g);
		} else {
			switch (state) {
			  case 1: drawLoading(); break;
			  case 2: splashScreen.render(g); break;
			  case 3: drawScreen(); break;
			  case 4: drawScreen(); break;
			  case 5: drawScreen(); break;
			  case 6: HelpScreen.draw(g); break;
			  case 7: MapScreen.paintMap(g); break;
			  case 8: ScoreScreen.paintScores(g); break;
			  case 9: OptionsScreen.paint(g); break;
			  case 10: SoundPrompt.paint(g); break;
			}
		}
	}
	}
	
	public void update() 
	{
	      if (!VirtualKeyboard.isActive()) 
	      {
		        switch (state) {
		          case 1: advanceLoad(); break;
		          case 2: splashScreen.update(); break;
		          case 3: currentScreen.update(); break;
		          case 4: currentScreen.update(); break;
		          case 5: currentScreen.update(); break;
		          case 6: HelpScreen.onBack(); break;
		          case 7: MapScreen.onTick(); break;
		          case 8: ScoreScreen.onBack(); break;
		          case 9: OptionsScreen.onBack(); break;
		          case 10: SoundPrompt.dismiss(); break;
		        }
	      } else {
	    	  	VirtualKeyboard.update();
	      }

	      redraw();
	}
	@Override
	public void onKeyReleased(int keyCode) 
	{
		dispatchTap(keyCode, 1);
	}
	@Override
	public void onPress(int x, int y) 
	{
		if (!paused) 
		{
			// A press clears any move and release, and a release clears any press and move, so
			// only the latest phase holds coordinates.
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
	
	public void drawCursor(Graphics g) {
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
		canvas.setClip(0, 0, screenWidth2, screenHeight2);
		int[] r = GameAssets.backgroundSprites[0].findAnchor(0,2);
		GameAssets.backgroundSprites[0].setOriginX(0);
		GameAssets.backgroundSprites[0].setOriginY(0);
		GameAssets.backgroundSprites[0].drawSequenceAt(canvas, 0);
		// Each loadStep moves the clip top up by one sixth of the bar. For example, with r[3]=300,
		// step 3 shows the lower half and step 6 shows all of it. With r[3]=100, integer division
		// leaves 4 pixels hidden at step 6.
		canvas.setClip(r[0], r[1] + ((6 - loadStep)*(r[3]/6)), r[2], r[3]);
		GameAssets.backgroundSprites[0].drawSequenceAt(canvas, 1);
		canvas.setClip(0, 0, screenWidth2, screenHeight2);
		GameAssets.backgroundSprites[0].drawSequenceAt(canvas, 2);
	}
	
	/** Initialization. */

public void advanceLoad()
{
	// Only one step runs per tick, so the loading screen repaints between steps. loadingScreen
	// must exist before changeState is called, because the cases use it. Step 6 leaves state 1.
	switch (loadStep) {
	case 0: splashScreen = new LevelScreen(); loadStep++; break;
	case 1: GameAssets.loadAllAssets(); VirtualKeyboard.layoutKeys(); loadStep++; break;
	case 2: loadingScreen = new SoundManager(); loadingScreen.loadSounds(); loadStep++; break;
	case 3: currentScreen = new Menu2(GameText.menuItems, -1, -1, -1, 3); loadStep++; break;
	case 4: loadStep++; break;
	case 5: loadStep = 6; 
	System.out.println("___________AA____" +splashScreen.step);
	System.out.println("___________BB____"+splashScreen.maxStep);
	break;
	case 6: SoundPrompt.showPrompt(); changeState(10);break;
	}
}

	@Override
	public void onHide() {
		paused = true;
		// The sound manager is made at loading step 2, so a leave before it has no music.
		if (loadingScreen != null)
			loadingScreen.stopMusic();
	}
	@Override
	public void onShow() {
		paused = false;
		// Returning during play opens the in-game menu, which requests the interstitial.
		if ((state == 2) && (!interstitialShown))
		{
			changeState(5);
		}
		if (state == 2 || state == 3)
		{
		loadingScreen.playSound(loadingScreen.currentSoundId,SoundManager.channelMusic,1);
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
				long currentTime = System.currentTimeMillis();
		        long pushDelay = currentTime - lastFrameTime;
		        if (pushDelay < 100L) {
		        	try
		        	{
		        		Thread.sleep(100L - pushDelay);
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
