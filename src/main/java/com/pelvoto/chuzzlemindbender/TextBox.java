/*
 * A tappable text field: pointer event 1 inside its bounds opens VirtualKeyboard seeded with
 * label. refreshLabel, which the owner must keep calling, copies the keyboard text back into label
 * once the keyboard is no longer active. paint draws the box, a highlight border and the labels.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;

public class TextBox
{
	public int width;			
	public int height;
	private int posX;			
	private int posY;
	
	private int buttonState;   // DEFAULT_STATE, HIGHLIGHTED_STATE, PRESSED_STATE	
	public String label;
	
	private boolean labelPending;
	
	private int labelAlignment;
	
	public String leftLabel;

	private int soundIdPress;
    private int soundIdHover;
    private int soundIdRelease;

	
	public void refreshLabel()
	{
		// labelPending limits the copy to the keyboard session this box opened, so other boxes
		// keep their own text.
		if(labelPending)
		{
			if(!VirtualKeyboard.isActive())
			{
				label=VirtualKeyboard.getText();
				labelPending=false;
			}
		}
	}
	
	public void setPosition(int x, int y)
	{
		posX=x;
		posY=y;
	}
	
	public void handleMouse(int x, int y, int pointerEvent)
	{
		// The bounds are strict: a point on the left or top edge (x equal to posX) counts as
		// outside and resets the state.
		if(x>posX && x<posX+width && y>posY && y<posY+height)
		{
			switch(pointerEvent)
			{
			case 0:
				buttonState=HIGHLIGHTED_STATE;
				break;
			case 2:
				buttonState=HIGHLIGHTED_STATE;
				break;
			case 1:
				buttonState=DEFAULT_STATE;
				
				VirtualKeyboard.setText(label);
				VirtualKeyboard.setLimits(soundIdPress, soundIdHover, soundIdRelease);
				labelPending=true;
				VirtualKeyboard.show();
				break;
			}
		}
		else
		{
			buttonState=DEFAULT_STATE;
		}
	}
	
	public void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(posX, posY,width,height);
		g.setColor(0xffffff);
		// This leaves a 3-pixel black frame around a white fill; width 100 gives an inner fill 94
		// wide.
		g.fillRect(posX+3, posY+3,width-3*2,height-3*2);
		
		switch(buttonState)
		{
		case HIGHLIGHTED_STATE:
			g.setColor(0xfedd41);
			g.drawRect(posX, posY,width,height);
			g.drawRect(posX-1, posY-1,width+2,height+2);
			break;
		case PRESSED_STATE:
			g.setColor(0xffffff);
			g.drawRect(posX, posY,width,height);
			break;
		}
		
		int textX	= posX+6;
		int textY	= posY+(height>>1);
		if(leftLabel!=null && leftLabel.length()>0)
			GameAssets.fonts[1].drawString(g, leftLabel, posX-3, textY, 10);

		switch(labelAlignment)
		{
		case 0:
			GameAssets.fonts[1].drawString(g, label, textX, textY, 6);
			break;
		case 1:
			GameAssets.fonts[1].drawString(g, label, width+textX-4, textY, 10);
			break;
		case 2:
			GameAssets.fonts[1].drawString(g, label, textX+(width>>1), textY, 3);
			break;
		}

	}

	private static final int DEFAULT_STATE 		= 0;
	private static final int HIGHLIGHTED_STATE 	= 1;
	private static final int PRESSED_STATE 		= 2;

}
