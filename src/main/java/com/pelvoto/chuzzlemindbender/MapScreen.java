/*
 * Runs the level-selection screen for one month and map: a vertically scrollable grid of level
 * cells, arrows to move between maps, and a confirmation dialog. setupMap must run first, because
 * its initLayout call creates the dialog and the cell list that every other method uses. Cell
 * positions are kept in map-local coordinates, and both painting and hit testing shift them by
 * scrollOffset plus dragDelta. A tap on an unlocked cell stores selectedLevel and opens the
 * dialog, and onTick later reads the dialog's answer and starts the level.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;
import java.util.Vector;

public class MapScreen {
	
	/**
	 * Buttons in map-local coordinates; element i is level i+1 of the current map.
	 */
	static Vector cells;
	
	static Dialog dialog;
	
	static int mapX=0;
	static int mapY=0;
	static int mapWidth=0;
	static int mapHeight=0;
	static int topMargin=0;
	static int bottomMargin=0;
	/**
	 * dragDelta is the offset of the drag in progress and scrollOffset the committed offset; on
	 * release the first is added into the second.
	 */
	private static int dragDelta=0;
	private static int scrollOffset=0;
	private static boolean dragging=false;
	private static int currentMap=1;
	private static int currentMonth=0;

	/**
	 * 1-based cell index, or -1 for none; it drives the highlight and is passed to startLevel.
	 */
	static int selectedLevel=-1;
	private static int hoverSide=-1;
	private static Button leftArrow=new Button();
	private static Button rightArrow=new Button();

	private static long lastTapTime=0;


	/**
	 * Selected slot 1 is the InputHandler button with id 1, and its release switches to state 3.
	 */
	public static void onTick(){

		if (dialog.visible)
	     {
	          dialog.updateSubItems();
	        handleDialogResult();
	     }
		
		if(InputHandler.selectedSlot==1){
			Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
			Game.changeState(3);		
		}
	}
	
	public static void setupMap(int row,int grid)
	{
		
		currentMonth=row;
		currentMap=grid;
		
		
		initLayout();
		
		int b_size=GameAssets.chuzzleLevelSprites[0].findAnchor(0, 0)[2];
		// Cells are square slots of sizeSection pixels with startingBalls columns, which must be
		// non-zero. Example: mapWidth 420, 5 columns and a 60-pixel sprite give sizeSection 84, so
		// cell 7 sits in column 2, row 1, at x 2*84+42-30=180 and y 84+42-30=96.
		int sizeSection=mapWidth/GameText.startingBalls[Game.layoutIndex];
	
		Button[] r=new Button[GameText.cellLimits[currentMonth][currentMap]];
		for(int i=0;i<GameText.cellLimits[currentMonth][currentMap];i++){
			
			r[i]=new Button();
			r[i].x=(i%GameText.startingBalls[Game.layoutIndex])*sizeSection+(sizeSection>>1)-(b_size>>1);
			r[i].y=(i/GameText.startingBalls[Game.layoutIndex])*sizeSection +(sizeSection>>1)-(b_size>>1);
			r[i].width=r[i].height=b_size;
			
			cells.addElement(r[i]);
		}
	}
	
	public static void onPointer(int x, int y, int event)
	{
		// While the dialog is visible it takes every pointer event, and neither the grid nor
		// InputHandler sees them.
		if (dialog.visible)
		{
			dialog.onTouch(x, y, event);
		}else{
		
			InputHandler.onEvent(x, y, event);
			switch(event)
			{
			
			case 0:
			{
				// Arrow bounds come from the last paintMap call, where a hidden arrow has its
				// width set to -1.
				if (leftArrow.contains(x, y))
			    {
			        hoverSide = 0;
			    }
			    else if (rightArrow.contains(x, y))
			    {
			        hoverSide = 1;
			    }
			    else
			    {
			        hoverSide = -1;
			    }
				
				selectedLevel = findCellAt(x, y, dragDelta + scrollOffset);
			}
			break;
			
			case 1:
			{
				if (leftArrow.contains(x, y))
			    {
					Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
					// setupMap rebuilds the cells and resets scrolling for the new map; paintMap
					// shows an arrow only when the neighbouring map exists.
					setupMap(currentMonth,currentMap-1);
			    }
			    else if (rightArrow.contains(x, y))
			    {
			    	Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
			    	setupMap(currentMonth,currentMap+1);
			   }
				
				hoverSide = -1;
				selectedLevel = -1;
				int selected;
				// A release counts as a tap only if the drag never went past 20 pixels.
				if (!dragging)
		        {
		            selected = findCellAt(x, y, dragDelta + scrollOffset);
		        // Maps before maxStage are fully open, and on maxStage only cells up to maxStep
		        // are open. Example: maxStage 2 and maxStep 4 open all of map 1 and cells 1 to 4
		        // of map 2.
		        if (selected > 0 && ((currentMap ==Game.levelScreen.maxStage 
		        		&& selected <= Game.levelScreen.maxStep)||(currentMap <Game.levelScreen.maxStage )))
		        {
		        	if(currentMonth==3){
		        		// The global level number counts map 1's cell total per map. Example: 20
		        		// cells per map, map 3 and cell 11 give 51, which shows the info dialog
		        		// instead of the level prompt.
		        		if(GameText.cellLimits[currentMonth][1]*(currentMap-1)+selected>50){
		        			dialog.showInfo("CONGRATULATION\nYou Are Finish All Level In This Month. Check update new version with more Level in this last month!","Ok");
		        		}else{
		        			selectedLevel=selected;
		        			dialog.showOptions("Do You Want Play This Level?", "Yes", "No");
		        		}
		        	}else{
			        	selectedLevel=selected;
			        	dialog.showOptions("Do You Want Play This Level?", "Yes", "No");
		        	}
			        }
		       }
				dragging=false;
				
				// The drag is committed first and then clamped against the content bounds.
				scrollOffset += dragDelta;
                dragDelta = 0;
                
                Button firstCell = (Button)cells.elementAt(0);
                Button lastCell = (Button)cells.elementAt(GameText.cellLimits[currentMonth][currentMap] - 1);
                // Clamping applies only when the last cell starts below the viewport height, and
                // shorter content always snaps back to 0.
                if (lastCell.y>mapHeight)
                {
                    if ((firstCell.y + mapY - scrollOffset) < mapY)
                    {
                        scrollOffset =0;
                    }
                    else if ((lastCell.y + mapY + scrollOffset) < (mapY + mapHeight) - lastCell.height)
                    {
                        scrollOffset = -(lastCell.y - mapHeight + lastCell.height);
                        
                        System.out.println("GGGGG__"+scrollOffset);
                    }
                }
                else
                {
                    scrollOffset = 0;
                }
	
			}break;
			
			case 2:
			{

				 if (leftArrow.contains(x, y))
		            {
		                hoverSide = 0;
		            }
		            else if (rightArrow.contains(x, y))
		            {
		                hoverSide = 1;
		            }
		            else
		            {
		                hoverSide = -1;
		            }
		            // Drags are tracked only inside the viewport, and dragDelta is measured from
		            // Game.pressY, positive when the pointer moves down.
		            if (!isOutside(x,y))
		            {
		                dragDelta = -(Game.pressY - y);
		                if (Math.abs(dragDelta) > 20 )
		                {
		                    dragging = true;
		                }
		                selectedLevel = findCellAt(x, y, dragDelta + scrollOffset);
		            }
			}break;
			
			}
		
		}
	}
	
	/**
	 * Draw order is the title texts, the clipped cells, the full-screen background sprite, the map
	 * counter, the arrows, the dialog and then the InputHandler button. The arrow bounds that
	 * onPointer tests are also set here.
	 */
	public static void paintMap(Graphics g)
	{	

		int[] rect;
		
		rect= GameAssets.backgroundSprites[5].findAnchor(0,2);
		GameAssets.fonts[0].drawString(g, GameText.gameTitles[currentMonth], rect[0]+(rect[2]>>1), rect[1]+(rect[3]>>1),3);

		rect= GameAssets.backgroundSprites[5].findAnchor(0,3);
		GameAssets.fonts[1].drawString(g, GameText.countryNames[currentMonth][currentMap], rect[0]+(rect[2]>>1), rect[1]+(rect[3]>>1),3);

		///////////////////////////////////////////////////////////////////////////
        g.setClip(mapX,mapY,mapWidth,mapHeight);	
		
		for(int i = 0; i<cells.size(); i++)
		{
		    Button cell =(Button)cells.elementAt(i);
		    // A cell is drawn when any part of it falls vertically inside the viewport, and the
		    // clip trims the rest.
		    if (cell.y + mapY + dragDelta+scrollOffset + cell.height >= mapY && cell.y + mapY + dragDelta+scrollOffset<=mapY+mapHeight)
		    {
		    	// Locked cells use sprite 1. On maxStage, i is 0-based, so cells from maxStep+1 on
		    	// are locked, which matches the tap rule in onPointer.
		    	if(currentMap>Game.levelScreen.maxStage){
		    		GameAssets.chuzzleLevelSprites[1].setOriginX(cell.x+mapX);
		    		GameAssets.chuzzleLevelSprites[1].setOriginY(cell.y+mapY+dragDelta+scrollOffset);
		    		GameAssets.chuzzleLevelSprites[1].drawSequence(g);
		    		

		    	}
		    	else if(currentMap ==Game.levelScreen.maxStage && Game.levelScreen.maxStep<=i){
		    		GameAssets.chuzzleLevelSprites[1].setOriginX(cell.x+mapX);
		    		GameAssets.chuzzleLevelSprites[1].setOriginY(cell.y+mapY+dragDelta+scrollOffset);
		    		GameAssets.chuzzleLevelSprites[1].drawSequence(g);
		    		

		    	}
		    	else
		    	{
		    	
		    		// The selected cell gets frame 0 drawn beneath its normal frame, whose index
		    		// is the map number.
		    		if(selectedLevel-1==i){
		    			GameAssets.chuzzleLevelSprites[0].setOriginX(cell.x+mapX);
		    			GameAssets.chuzzleLevelSprites[0].setOriginY(cell.y+mapY+dragDelta+scrollOffset);
		    			GameAssets.chuzzleLevelSprites[0].drawSequenceAt(g,0);
		    			

		    		}
		    		
		    		GameAssets.chuzzleLevelSprites[0].setOriginX(cell.x+mapX);
		    		GameAssets.chuzzleLevelSprites[0].setOriginY(cell.y+mapY+dragDelta+scrollOffset);
		    		GameAssets.chuzzleLevelSprites[0].drawSequenceAt(g,currentMap);
		    		

		    		// Example: 20 cells per map, map 2 and i 4 give level 25.
		    		String levelNo=""+(i+1+(GameText.cellLimits[currentMonth][1]*(currentMap-1)));
		    		int x=cell.x+mapX+(cell.width>>1);
		    		int y=cell.y+(cell.height>>1)+mapY+dragDelta;
		    		
		    		GameAssets.fonts[1].drawString(g,levelNo,x,y+scrollOffset,3);
		    	}
		    }
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

		/////////////////////////////////////////////////////////////////////////////////		
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		GameAssets.backgroundSprites[5].setOriginX(0);
		GameAssets.backgroundSprites[5].setOriginY(0);
		GameAssets.backgroundSprites[5].drawSequenceAt(g,0);

		rect= GameAssets.backgroundSprites[5].findAnchor(0,6);
		String s=currentMap+"/"+GameText.categoryCounts[currentMonth];	

		GameAssets.fonts[1].drawString(g,"Map "+s,rect[0]+(rect[2]>>1), rect[1]+(rect[3]>>1),3);
		
		// Width -1 marks an arrow that is not shown in this frame; it is set again only when a
		// neighbouring map exists.
		leftArrow.width=rightArrow.width=-1;
        if (currentMap >1)
        {	
            rect= GameAssets.backgroundSprites[5].findAnchor(0,5);
            
            int[] bound=GameAssets.menuSprites[4].findAnchor(0, 0);
            leftArrow.setBounds(rect[0],rect[1], bound[2], bound[3]);
            
            GameAssets.menuSprites[4].setOriginX(leftArrow.x);
            GameAssets.menuSprites[4].setOriginY(leftArrow.y);
            GameAssets.menuSprites[4].drawSequenceAt(g,(hoverSide==0)?1:0);
                
            
        	
        }
        
        if (currentMap<GameText.categoryCounts[currentMonth] )
        {	
            rect= GameAssets.backgroundSprites[5].findAnchor(0,7);
            
            int[] bound=GameAssets.menuSprites[5].findAnchor(0, 0);
            rightArrow.setBounds(rect[0],rect[1], bound[2], bound[3]);
            
            GameAssets.menuSprites[5].setOriginX(rightArrow.x);
            GameAssets.menuSprites[5].setOriginY(rightArrow.y);
            GameAssets.menuSprites[5].drawSequenceAt(g,(hoverSide==1)?1:0);
                      
        }
		
		
		if (dialog!= null)dialog.paint(g);
	

		InputHandler.paint(g);
	}
	
	/**
	 * Returns the 1-based index of the first cell that holds the point, or -1 when the point is
	 * outside the viewport or between cells. The parameter is the full scroll offset, which
	 * callers pass as dragDelta plus scrollOffset.
	 */
	private static int findCellAt(int x, int y, int dragDelta) 
	{
		// Ensure coordinates are not outside the grid
		if (isOutside(x, y)) return -1;

		// Transform coordinates to map space
        x -= mapX;
        y -= dragDelta + mapY;
        
		// Check cell under point
        for (int i = 0; i < cells.size(); i++)
        {
            Button cell = (Button)cells.elementAt(i);
            if (cell.contains(x, y))
            {
                return i + 1;
            }
        }
		return -1;
	}

	public static void handleDialogResult()
	{
		// Yes starts level selectedLevel of the current map and month and switches to state 2,
		// while No and Ok only close the dialog.
		if (dialog.result=="Yes")
		{
			Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
			// reset dialog
			dialog.reset();
			Game.levelScreen.startLevel(selectedLevel,currentMap,currentMonth);
			Game.changeState(2);
		}
		if (dialog.result=="No"||dialog.result=="Ok")
		{
			Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
			// reset dialog
			dialog.reset();
		}
	}

	public static void onKey(int keyCode, int action)
	{		
		if (dialog.visible)
		{
			dialog.onKey(keyCode,action);
		}else{
			
			switch(action)
			{
			case 1:
			{
				// Key code 4 on action 1 plays the click sound and returns to state 3, the same
				// state that the button with id 1 leads to.
				if (keyCode == 4)
				{
					Game.soundManager.playSound(8, SoundManager.channelSfx2, 1);
					Game.changeState(3);
				}
			}
			}
		}
	}
	

	
	private static void initLayout() {	
		
		hoverSide=-1;
		// dialog and cells are created on the first call and reused afterwards, with the old cells
		// cleared.
		if (dialog==null)dialog=new Dialog();
		if (cells==null) cells = new Vector();
        else cells.removeAllElements();

        int [] rof =GameAssets.backgroundSprites[5].findAnchor(0,4);
		// The viewport is anchor 4 of background sprite 5, moved down by topMargin and shortened
		// by bottomMargin.
		mapX=rof[0];mapY=rof[1]+topMargin;mapWidth=rof[2];mapHeight=rof[3]-bottomMargin;
		scrollOffset=0;
        dragDelta    = 0;

	}
	private static boolean isOutside(int x, int y)
	{
	    boolean outside = false;
		// Points on the viewport edges count as inside.
		if (x < mapX || y < mapY || x > mapX + mapWidth|| y >mapY+ mapHeight )
			outside = true;
		if(outside)
			System.out.println("IS OUT SIZE...");
		return outside;
	}
}
