/*
 * Holds static state for up to two on-screen buttons, a first target and an active target, each
 * named by an int id. init records the ids, reads the button size from a menu sprite and places
 * the active button at the bottom right through layout. onEvent hit-tests each pointer event to
 * update hoverTarget, and a release over a button copies its id into selectedSlot, which screens
 * poll. paint draws the active button, using frame 1 while it is hovered.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

public class InputHandler {
	
	
	private static int firstTarget=-1;
	private static int activeTarget=-1;
	private static int hoverTarget=-1;
	
	private static int	primaryRegion=0;
	private static int	primaryOffset=0;

	public static  int drawX=0;
	private static int drawY=0;
	
	public static int buttonWidth=140;
	public static int buttonHeight=140;
	
	public static int selectedSlot=-1;

	public static void reset()
	{
		firstTarget=-1;
		hoverTarget=-1;
		selectedSlot=-1;
	}
	
	public static void init(int first,int active)
	{
		// firstTarget is kept across repeated init calls until reset sets it back to -1, while
		// activeTarget is replaced on every call.
		if(firstTarget==-1)firstTarget=first;
		activeTarget=active;
		hoverTarget=-1;
		selectedSlot=-1;
		buttonWidth=getButtonWidth();
		buttonHeight=getButtonHeight();
		
		layout();
	}
	
	public static void onEvent(int x, int y, int event)
	{
		switch(event)
		{
		//pressed
		case 0:
		{	
			hoverTarget=hitTest(x,y);
		}
		break;	
		//released
		case 1:
		{
			hoverTarget=hitTest(x,y);
			// Only a release over a button selects it, and selectedSlot then stays set until reset
			// or init clears it.
			if(hoverTarget!=-1)
			select();
		}
		break;
		
		case 2:
		{
			hoverTarget=hitTest(x,y);
		}
		break;
		}
	}
	
	public static void setBounds(int x, int y, int w, int h)
	{		
		drawX=x;
		drawY=y;
		buttonWidth=w;
		buttonHeight=h;
	}
	
	public static void paint(Graphics g)
	{
		if (firstTarget!=-1)
		{
			int fSlot=(hoverTarget==firstTarget)?1:0;
			if(firstTarget==4){
				
			}else{
				
			}
		}
		
		if(activeTarget!=-1){
			int frame=0;
			
			if(hoverTarget==activeTarget)
				frame=1;
			
			// Ids 1, 5 and 2 map to menu sprites 2, 3 and 1, and any other id draws nothing.
			switch(activeTarget)
			{
			case 1:GameAssets.menuSprites[2].setOriginX(drawX);GameAssets.menuSprites[2].setOriginY(drawY);GameAssets.menuSprites[2].drawSequenceAt(g,frame);break;
			case 5:GameAssets.menuSprites[3].setOriginX(drawX);GameAssets.menuSprites[3].setOriginY(drawY);GameAssets.menuSprites[3].drawSequenceAt(g,frame);break;
			case 2:GameAssets.menuSprites[1].setOriginX(drawX);GameAssets.menuSprites[1].setOriginY(drawY);GameAssets.menuSprites[1].drawSequenceAt(g,frame);break;
			}	
		}
	}
	
	public static int getButtonWidth(){
        
		return GameAssets.menuSprites[2].findAnchor(0,0)[2];
	}
	
	private static int getButtonHeight()
	{
        return GameAssets.menuSprites[2].findAnchor(0,0)[3];
	}
	
	private static int hitTest(int x, int y)
	{	
		int hit=-1;
		// The first target is tested before the active one, so where both rectangles hold the
		// point the first target wins.
		if (firstTarget!=-1&&Game.isInsideRect(x, y, primaryRegion, primaryOffset, buttonWidth, buttonHeight))
			hit=firstTarget;
		else if(activeTarget!=-1&&Game.isInsideRect(x, y, drawX, drawY, buttonWidth, buttonHeight))
			hit=activeTarget;
		
		return hit;
	}
	private static void layout()
	{
		int rightMargin=6;
		int bottomMargin=30;
		
		// Example: screen height 800, width 480 and a 140x140 button give drawX 480-140-5=335 and
		// drawY 800-70-40=690.
		if (Game.screenHeight==800){
			bottomMargin=40;
			rightMargin=5;
		}
		if(Game.screenHeight==1280){
			bottomMargin=60;
			rightMargin=38;
		}
		
		if (activeTarget!=-1)
		{
			drawX=Game.screenWidth-buttonWidth-rightMargin;
			drawY=Game.screenHeight-(buttonHeight>>1)-bottomMargin;
		}	
	}
	
	private static void select()
	{
		selectedSlot=hoverTarget;
	}
}
