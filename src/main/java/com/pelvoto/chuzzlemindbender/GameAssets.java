/*
 * Loads the game's sprite sheets, fonts and one screen image into static fields that the screens
 * read directly. Each loader reads one sheet through SpriteDataLoader and builds one
 * MovingAnimator per array slot, so slot i plays sequence i from frame 0, and gives each slot a
 * loop frame of -1 or 0. Game.layoutIndex chooses the sheet: 1 and 2 read the "x1280" files, and
 * any other value reads the "x800" files. loadMenuAssets allocates screenImages, and loadAllAssets
 * later stores into slot 0. If loadAllAssets runs first, that store throws into its catch and the
 * screen image stays unset.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Surface;
import app.tilemap.MovingAnimator;
import app.tilemap.SpriteData;
import app.tilemap.SpriteDataLoader;

public class GameAssets
{
	/**
	 * Each of the twelve chuzzle arrays gets four animators, sequences 0 to 3 of the sheet with
	 * the same number, filled by loadChuzzleSprites.
	 */
	static MovingAnimator[] chuzzle1Sprites ;
	static MovingAnimator[] chuzzle2Sprites ;
	static MovingAnimator[] chuzzle3Sprites ;
	static MovingAnimator[] chuzzle4Sprites ;
	static MovingAnimator[] chuzzle5Sprites ;
	static MovingAnimator[] chuzzle6Sprites ;
	static MovingAnimator[] chuzzle7Sprites ;
	
	static MovingAnimator[] chuzzle8Sprites ;
	static MovingAnimator[] chuzzle9Sprites ;
	static MovingAnimator[] chuzzle10Sprites ; 
	static MovingAnimator[] chuzzle11Sprites ; 
	static MovingAnimator[] chuzzle12Sprites ; 
	
	static MovingAnimator[] menuSprites ;
	static MovingAnimator[] helpSprites ;
	static MovingAnimator[] chuzzleLevelSprites ;
	static MovingAnimator[] splashSprites ;
static MovingAnimator[] backgroundSprites ;
static MovingAnimator[] textSprites ;
static MovingAnimator[] toolsSprites ;
static MovingAnimator[] trophySprites ;
	/**
	 * Both animators share the "leveldesignanu.anu" sheet and are created only on the first
	 * setLevelDesignFrame call, while levelDesignSprite is still null.
	 */
	static MovingAnimator levelDesignSprite ;
	static MovingAnimator levelDesignSpriteSelected ;
	/**
	 * Filled by loadFonts: slot 0 from "fontmainanu.anu", slot 1 from "fontsmallanu.anu". Callers
	 * such as HelpScreen and VirtualKeyboard index it directly, so it must be loaded before they
	 * draw.
	 */
	static TextRenderer[] fonts ;
	/**
	 * A single slot, allocated by loadMenuAssets and filled by loadAllAssets, and read through
	 * getScreenImage.
	 */
	static Surface[] screenImages ;
	
	/**
	 * Any exception ends all loading here and is only printed. Arrays assigned before the failure
	 * stay partly filled, and those after it keep their earlier value or null.
	 */
	static void loadMenuAssets()
	{
		try{
		String bgName = "background480x800anu.anu" ;
		String menuName = "menux800anu.anu" ;
		
		// Layouts 1 and 2 share the same menu sheet but read different background sheets.
		if ( Game.layoutIndex == 1 )
		{
			bgName = "backgroundx1280anu.720x.anu" ;
			menuName = "menux1280anu.anu" ;
		}
		else if ( Game.layoutIndex == 2 )
		{
			bgName = "backgroundx1280anu.760x.anu" ;
			menuName = "menux1280anu.anu" ;
		}
		//ui
		menuSprites = new MovingAnimator[9] ;
		SpriteData spriteData = SpriteDataLoader.load(menuName, false, ImageLoader.getInstance()) ;
		for ( int i = 0 ; i < menuSprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			// Only sequence 8 gets loop frame 0, and sequences 0 to 7 get -1.
			if ( i == 8 )
			{
				sprite.setLoopFrame(0);
			}
			else
			{
				sprite.setLoopFrame(-1);
			}
			menuSprites[i] = sprite ;
		}
		// Allocated here and not in loadAllAssets, which stores into slot 0 and so depends on this
		// call having run.
		screenImages = new Surface[1] ;
		//splash
		splashSprites = new MovingAnimator[3] ;
		SpriteData spriteData2 = SpriteDataLoader.load("splashanu.anu", false, ImageLoader.getInstance()) ;
		for ( int i = 0 ; i < splashSprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData2, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			splashSprites[i] = sprite ;
		}
		
		backgroundSprites = new MovingAnimator[13] ;
		SpriteData spriteData3 = SpriteDataLoader.load(bgName, false, ImageLoader.getInstance()) ;
		for ( int i = 0 ; i < backgroundSprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData3, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			// Sequences 11 and 12 get loop frame 0, and the other eleven get -1.
			if ( i != 11 && i != 12 )
			{
				sprite.setLoopFrame(-1);
			}
			else
			{
				sprite.setLoopFrame(0);
			}
			backgroundSprites[i] = sprite ;
		}
		}catch ( Exception e )
		{
			System.out.println("ERROR LOAD SPLASH...");
		}
	}
	
	/**
	 * Animator sequences 0 and 1 serve the selected state, and levels start at sequence 2. The
	 * sheet is loaded on every call but used to build animators only while levelDesignSprite is
	 * null.
	 */
	static void setLevelDesignFrame(int level)
	{
		SpriteData spriteData = SpriteDataLoader.load("leveldesignanu.anu", false, ImageLoader.getInstance());
		if ( levelDesignSprite == null )
		{
			levelDesignSprite = new MovingAnimator(spriteData, 0, 0);
			levelDesignSpriteSelected = new MovingAnimator(spriteData, 0, 0);
			// Layouts 1 and 2 use selection sequence 1, and any other layout uses sequence 0.
			if ( Game.layoutIndex == 1 || Game.layoutIndex == 2 )
			{
				levelDesignSpriteSelected.setSequence(1);
			}
			else
			{
				levelDesignSpriteSelected.setSequence(0);
			}
			levelDesignSpriteSelected.setFrame(0);
			levelDesignSpriteSelected.setLoopFrame(-1);
		}
		// The level maps to sequence level + 1, so level 1 shows sequence 2 and level 3 shows
		// sequence 4.
		levelDesignSprite.setSequence((level - 1) + 2);
		levelDesignSprite.setFrame(0);
		levelDesignSprite.setLoopFrame(-1);
	}
	
	/**
	 * Only index 0 yields an image. Any other index returns null. Case 0 needs screenImages to be
	 * allocated.
	 */
	static Surface getScreenImage(int index)
	{
		Surface image = null ;
		
		switch ( index )
		{
			
			case 0:
				image = screenImages[0] ;
				break ;
		}
		
		return image ;
	}
	
	static void loadFonts()
	{
		// Each call builds a new array, replacing any fonts loaded before.
		fonts = new TextRenderer[2] ;
		fonts[0] = new TextRenderer("fontmainanu.anu") ;
		fonts[1] = new TextRenderer("fontsmallanu.anu") ;
	}
	
	/**
	 * Each of the twelve sheets is named "chuzzle" + number + suffix. With layoutIndex 1, sheet 5
	 * is read from "chuzzle5x1280anu.anu". An exception stops the remaining sheets. It is only
	 * printed, so later arrays keep their earlier value or null.
	 */
	static void loadChuzzleSprites()
	{
		String suff = "x800anu.anu" ;
		if ( Game.layoutIndex == 1 || Game.layoutIndex == 2 )
		{
			suff = "x1280anu.anu" ;
		}
		try{
		chuzzle1Sprites = new MovingAnimator[4] ;
		SpriteData spriteData1 = SpriteDataLoader.load("chuzzle1" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle1Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData1, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle1Sprites[i] = sprite ;
		}
		
		chuzzle2Sprites = new MovingAnimator[4] ;
		SpriteData spriteData2 = SpriteDataLoader.load("chuzzle2" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle2Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData2, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle2Sprites[i] = sprite ;
		}
		
		chuzzle3Sprites = new MovingAnimator[4] ;
		SpriteData spriteData3 = SpriteDataLoader.load("chuzzle3" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle3Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData3, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle3Sprites[i] = sprite ;
		}
		
		chuzzle4Sprites = new MovingAnimator[4] ;
		SpriteData spriteData4 = SpriteDataLoader.load("chuzzle4" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle4Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData4, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle4Sprites[i] = sprite ;
		}
		
		chuzzle5Sprites = new MovingAnimator[4] ;
		SpriteData spriteData5 = SpriteDataLoader.load("chuzzle5" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle5Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData5, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle5Sprites[i] = sprite ;
		}
		
		chuzzle6Sprites = new MovingAnimator[4] ;
		SpriteData spriteData6 = SpriteDataLoader.load("chuzzle6" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle6Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData6, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle6Sprites[i] = sprite ;
		}
		
		chuzzle7Sprites = new MovingAnimator[4] ;
		SpriteData spriteData7 = SpriteDataLoader.load("chuzzle7" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle7Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData7, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle7Sprites[i] = sprite ;
		}
		
		chuzzle8Sprites = new MovingAnimator[4] ;
		SpriteData spriteData8 = SpriteDataLoader.load("chuzzle8" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle8Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData8, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle8Sprites[i] = sprite ;
		}
		
		chuzzle9Sprites = new MovingAnimator[4] ;
		SpriteData spriteData9 = SpriteDataLoader.load("chuzzle9" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle9Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData9, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle9Sprites[i] = sprite ;
		}
		
		chuzzle10Sprites = new MovingAnimator[4] ;
		SpriteData spriteData10 = SpriteDataLoader.load("chuzzle10" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle10Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData10, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle10Sprites[i] = sprite ;
		}
		
		chuzzle11Sprites = new MovingAnimator[4] ;
		SpriteData spriteData11 = SpriteDataLoader.load("chuzzle11" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle11Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData11, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle11Sprites[i] = sprite ;
		}
		
		chuzzle12Sprites = new MovingAnimator[4] ;
		SpriteData spriteData12 = SpriteDataLoader.load("chuzzle12" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzle12Sprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData12, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzle12Sprites[i] = sprite ;
		}
		}catch ( Exception e )
		{
			System.out.println("DDDDDDDDDDDDDDDDD__ " + e);
		}
	}
	
	static void loadLevelSprites()
	{
		String suff = "x800anu.anu" ;
		if ( Game.layoutIndex == 1 || Game.layoutIndex == 2 )
		{
			suff = "x1280anu.anu" ;
		}
		// Two animators, sequences 0 and 1 of the "chuzzlelevel" sheet.
		chuzzleLevelSprites = new MovingAnimator[2] ;
		SpriteData spriteData1 = SpriteDataLoader.load("chuzzlelevel" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < chuzzleLevelSprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData1, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			chuzzleLevelSprites[i] = sprite ;
		}
	}
	
	/**
	 * The "x800" text sheet is read whatever Game.layoutIndex holds.
	 */
	static void loadTextSprites()
	{
		textSprites = new MovingAnimator[16] ;
		SpriteData spriteData = SpriteDataLoader.load("textx800anu.anu", false, ImageLoader.getInstance());
		for ( int i = 0 ; i < textSprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			textSprites[i] = sprite ;
		}
	}
	
	static void loadHelpSprites()
	{
		String suff = "x800anu.anu" ;
		if ( Game.layoutIndex == 1 || Game.layoutIndex == 2 )
		{
			suff = "x1280anu.anu" ;
		}
		// A single animator, sequence 0. HelpScreen.resetPage later sets its loop frame to 0 and
		// reads its anchor.
		helpSprites = new MovingAnimator[1] ;
		SpriteData spriteData = SpriteDataLoader.load("help" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < helpSprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			helpSprites[i] = sprite ;
		}
	}
	
	static void loadToolsSprites()
	{
		String suff = "x800anu.anu" ;
		if ( Game.layoutIndex == 1 || Game.layoutIndex == 2 )
		{
			suff = "x1280anu.anu" ;
		}
		toolsSprites = new MovingAnimator[3] ;
		SpriteData spriteData = SpriteDataLoader.load("tools" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < toolsSprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			// Sequence 1 gets loop frame -1, and sequences 0 and 2 get 0.
			if ( i == 1 )
			{
				sprite.setLoopFrame(-1);
			}
			else
			{
				sprite.setLoopFrame(0);
			}
			toolsSprites[i] = sprite ;
		}
	}
	
	static void loadTrophySprites()
	{
		String suff = "x800anu.anu" ;
		if ( Game.layoutIndex == 1 || Game.layoutIndex == 2 )
		{
			suff = "x1280anu.anu" ;
		}
		// Ten animators, one per sequence 0 to 9 of the "trophy" sheet.
		trophySprites = new MovingAnimator[10] ;
		SpriteData spriteData = SpriteDataLoader.load("trophy" + suff, false, ImageLoader.getInstance());
		for ( int i = 0 ; i < trophySprites.length ; i ++ )
		{
			MovingAnimator sprite = new MovingAnimator(spriteData, 0, 0);
			sprite.setSequence(i);
			sprite.setFrame(0);
			sprite.setLoopFrame(-1);
			trophySprites[i] = sprite ;
		}
	}

	/**
	 * Runs the loaders in a fixed order inside one try. The first exception skips every later
	 * loader and the screen image, and only prints a message. loadMenuAssets is not called here
	 * and must run first.
	 */
	static void loadAllAssets()
	{
		try{
		loadFonts() ;
		loadChuzzleSprites() ;
		loadTextSprites() ;
		loadHelpSprites() ;
		loadToolsSprites() ;
loadTrophySprites() ;
loadLevelSprites() ;
		
			// Needs screenImages allocated by loadMenuAssets. Otherwise this store throws into the
			// catch below.
			screenImages[0] = Surface.fromAsset("dialogtrans.png") ;
		
		}catch ( Exception e ){
			System.out.println("CAN NOT LOAD IMAGE");
		}
	}
}
