/*
 * One board piece: its type picks the animation set, posX/posY hold its resting spot, and
 * offsetX/offsetY hold where it is drawn now. tick moves a falling piece's offset down toward posY
 * and passes it to GameBoard.queueTile on landing. draw switches animation sequences for
 * explosions and adds highlight and combo overlays to static pieces. Sequences change only through
 * setImageIndex, so a running sequence keeps playing instead of restarting each frame.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;
import app.tilemap.MovingAnimator;

public class Sprite
{
	private int type;
	
	private MovingAnimator image;

	private int posX;
	private  int posY;
	private int offsetX, offsetY;
	private int state;
	private int highlight;
	
	public int animFrame;
	
	private int comboCount;
	
	public boolean hidden;
	public boolean exploding;
	public int imageIndex = -1;
	
	/**
	 * type must be 0 to 11, since only those values make setType build the animator that draw and
	 * setImageIndex use.
	 */
	public Sprite(int x, int y, int type)
	{
		state =0;
		highlight=0;
		animFrame =0;
		comboCount=0;
		hidden	=false;
		exploding=false;
		imageIndex =-1;
		
		posX=x; 
		posY=y;
		
		this.type=type;
		
		
		setState(STATE_STATIC);
		setType(this.type);
		
		
	}
	/**
	 * The copy shares s's animator object rather than building one, and keeps imageIndex at -1, so
	 * its first setImageIndex call always resets that shared animator; tickCount and lastMoveTime
	 * start at 0.
	 */
	public Sprite(Sprite s)
	{
		this.posX=s.posX; 
		this.posY=s.posY;
		this.offsetX=s.offsetX; 
		this.offsetY=s.offsetY;
		this.type=s.type;
		this.state =s.state;
		this.image=s.image;
		this.hidden=s.hidden;
		this.exploding=s.exploding;
		this.highlight=s.highlight;
		this.comboCount=s.comboCount;
		this.animFrame =s.animFrame;
	}
	
	public int getPosX()
	{
		return posX;
	}

	public int tickCount =0;
	public long lastMoveTime=0;
	
	public void setImageIndex(int imageIndex)
	{	
		// draw calls this every frame during an explosion; without the early return the sequence
		// would restart at frame 0 on every frame.
		if(imageIndex==this.imageIndex)
			return;
		
		this.imageIndex=imageIndex;
		image.setSequence(imageIndex);
		image.setFrame(0);
		image.setLoopFrame(-1);		
	}
	public void setOffset(int x, int y)
	{
		this.offsetX 	= x;
		this.offsetY 	= y;					
	}
	
	public void draw(Graphics g) {
		// While exploding, sequence 2 plays until the animator reports inactive, and then the
		// piece returns to sequence 0 and stays on the board; STATE_EXPLODE instead plays sequence
		// 3 and ends in STATE_HIDDEN.
		if(exploding) {
			setImageIndex(2);
			GameBoard.lastDragTime = System.currentTimeMillis();
			System.out.println("11111111111111");
			if(!image.isActive()) {
				GameBoard.lastDragTime = System.currentTimeMillis();
				exploding=false;
				setImageIndex(0);
			}
		}
		else if(state == STATE_EXPLODE) {
			setImageIndex(3);
			if(!image.isActive()) {
				setState(STATE_HIDDEN);
			}
		}
		image.setOriginX(offsetX);
		image.setOriginY(offsetY);
		image.advance();
		image.drawSequence(g);

		if(state == STATE_STATIC) {

			if(highlight==1) {
				GameAssets.toolsSprites[0].setOriginX(offsetX);
				GameAssets.toolsSprites[0].setOriginY(offsetY);
				GameAssets.toolsSprites[0].advance();
				GameAssets.toolsSprites[0].drawSequence(g);
			}
			// The combo overlay advances one frame per draw and then holds its last frame; with 5
			// frames, animFrame stops at 4.
			if(getComboCount()>0)
			{

				GameAssets.toolsSprites[1].setOriginX(offsetX);
				GameAssets.toolsSprites[1].setOriginY(offsetY);
				GameAssets.toolsSprites[1].advance();
				GameAssets.toolsSprites[1].drawSequenceAt(g, animFrame );
				animFrame++;
				if(animFrame >GameAssets.toolsSprites[1].getFrameCount()-1)
					animFrame = GameAssets.toolsSprites[1].getFrameCount()-1;
			}

		}	
	}

	public int getPosY()
	{
		return posY;
	}
	
	public void setType(int type)
	{
		this.type=type;
		switch(this.type)
		{
		case TYPE_1:
			image=new MovingAnimator(GameAssets.chuzzle1Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_2:
			image=new MovingAnimator(GameAssets.chuzzle2Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_3:
			image=new MovingAnimator(GameAssets.chuzzle3Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_4:
			image=new MovingAnimator(GameAssets.chuzzle4Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_5:
			image=new MovingAnimator(GameAssets.chuzzle5Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_6:
			image=new MovingAnimator(GameAssets.chuzzle6Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_7:
			image=new MovingAnimator(GameAssets.chuzzle7Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_8:
			image=new MovingAnimator(GameAssets.chuzzle8Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_9:
			image=new MovingAnimator(GameAssets.chuzzle9Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_10:
			image=new MovingAnimator(GameAssets.chuzzle10Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_11:
			image=new MovingAnimator(GameAssets.chuzzle11Sprites[0].getSpriteData(),posX,posY);
			break;
		case TYPE_12:
			image=new MovingAnimator(GameAssets.chuzzle12Sprites[0].getSpriteData(),posX,posY);
			break;
		}
	}
	public void setPosition(int x, int y)
	{
		posX=x;
		posY=y;				
	}
	
	public int getOffsetX()
	{
		return offsetX;
	}
	
	public void setState(int state)
	{
		this.state =state;
		tickCount=0;
		
	}
	
	public int getOffsetY()
	{
		return offsetY;
	}
	
	public void setComboCount(int combo)
	{
		// Values above 4 are clamped, so 7 becomes 4; the sound plays on every call, including
		// combo 0.
		if(combo>4)
			this.comboCount=4;
		else
			this.comboCount=combo;
		
		Game.soundManager.playSound(11,SoundManager.channelSfx2,1);
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setHighlight(int value)
	{
		this.highlight=value;
	}
	
	public int getState()
	{		
		return state;
	}
	
	public int getComboCount()
	{		
		return comboCount;
	}
	
	public int getHighlight()
	{		
		return highlight;
	}

	
	static final int TYPE_1	=0;
	static final int TYPE_2	=TYPE_1+1;
	static final int TYPE_3	=TYPE_2+1;
	static final int TYPE_4	=TYPE_3+1;
	static final int TYPE_5	=TYPE_4+1;
	static final int TYPE_6	=TYPE_5+1;
	static final int TYPE_7	=TYPE_6+1;
	static final int TYPE_8	=TYPE_7+1;
	static final int TYPE_9	=TYPE_8+1;
	static final int TYPE_10	=TYPE_9+1;
	static final int TYPE_11	=TYPE_10+1;
	static final int TYPE_12	=TYPE_11+1;
	static final int STATE_STATIC = 0;
	static final int STATE_EXPLODE = 6;
	static final int STATE_HIDDEN  = 7;
	static final int STATE_FALLING =8;
	
	public void tick() {
		if(state == STATE_FALLING) {	
			// falls faster each tick until it reaches its target row
			int cy=offsetY+(GameBoard.tileSize>>2)+tickCount ++*3;

			// Example with tileSize 40 (step 10), offsetY 0 and posY 30: cy is 10, then 23, then
			// 39. Because 39 exceeds 30, the piece snaps to 30, becomes static with tickCount
			// reset, and is queued.
			if(cy>posY)
			{
				offsetY=posY;
				setState(STATE_STATIC);
				GameBoard.queueTile(this);
			}
			else
			{
				offsetY=cy;
			}
		}
	}
}
