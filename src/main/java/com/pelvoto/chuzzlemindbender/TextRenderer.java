package com.pelvoto.chuzzlemindbender;

import app.game.Graphics;
import app.tilemap.MovingAnimator;
import app.tilemap.SpriteData;
import app.tilemap.SpriteDataLoader;

/**
 * This is a bitmap font. The glyph for character c is sequence c - ' ', and anchor 0 of that
 * sequence gives the advance at [2] and the height at [3].
 */
public class TextRenderer {
	MovingAnimator font;
	
	private int lineGap=10;

	private int lineHeight=20;
	
	TextRenderer(String fileName)
	{
		loadFont(fileName);
	}
	
	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * A character below space gives a negative sequence index.
	 */
	public int getCharAdvance(char c)
	{
		return font.findAnchor(c-' ', 0)[2];
	}
	
	public int drawWrapped(Graphics g,String str, int textX, int textY, int width, int maxRows, int justification)
	{
		return wrapText(g,str, textX, textY, width, maxRows,justification,false);
	}
	
	/**
	 * Returns the total height. With measureOnly set or a null g it measures without drawing.
	 * Every line is sized by the height of 'A'. An explicit newline adds lineHeight and a width
	 * overflow adds lineGap, while the last line adds neither. For example, with 'A' 16 high, one
	 * wrap, then a newline, then a last line: (16+10)+(16+20)+16 = 78.
	 */
	public int wrapText(Graphics g,String message, int textX, int textY, int pageWidth, int maxRows, int justify,boolean measureOnly)
	{
		
			int width = 0, pageHeight=0;
			int cutOffAt = 0, cutOffPointAt = 0;
			boolean hasNext = true;
			String remainText=message;

			
			while(hasNext)
			{
				
				width = 0;
				cutOffAt = 0;
				cutOffPointAt = -1;
				int i = 0;
				
				boolean isLineBreak=false;
				for(i = 0; i < remainText.length(); i++)
				{
					if(remainText.charAt(i) == '\n')
					{
						if(!measureOnly && g != null)
							drawString(g,remainText.substring(0, cutOffAt), textX, textY, justify);
						
						textY += getCharHeight('A') + lineHeight;
						remainText = remainText.substring(cutOffAt + 1);
						cutOffAt = 0;
						isLineBreak=true;
						pageHeight+=getCharHeight('A') + lineHeight;
						break;
					}
					else if(remainText.charAt(i) == ' ')
					{
						// A wrap breaks at the last space seen, and that space is consumed.
						cutOffPointAt = i;
					}
					
					width += getCharAdvance(remainText.charAt(i));
					cutOffAt++;
					if(width>pageWidth)
					{
						// Without a space before it, the line breaks before the character that
						// overflows (after one character at least), and nothing is consumed.
						int skip = 1;
						if(cutOffPointAt < 0)
						{
							cutOffPointAt = Math.max(i, 1);
							skip = 0;
						}
						if(!measureOnly && g != null)
							drawString(g,remainText.substring(0, cutOffPointAt), textX, textY, justify);
						textY += getCharHeight('A') + lineGap;
						remainText = remainText.substring(cutOffPointAt + skip);
						cutOffAt = 0;
						isLineBreak=true;
						pageHeight+=getCharHeight('A') + lineGap;
						break;
					}
				}

				if(!isLineBreak)
				{
					if(!measureOnly && g != null)
						drawString(g,remainText.substring(0, cutOffAt), textX, textY, justify);
					
					hasNext=false;
					pageHeight+=getCharHeight('A');
				}
				
				// Ends once the text is used up, so a trailing newline adds no further line.
				if(remainText.length()<=0)
				{
					hasNext=false;
					continue;
				}
			}
			return pageHeight;
	}
	
	public void setLineHeight(int h)
	{
		lineHeight=h;
	}
	
	/**
	 * Draws a string positioned by an anchor value: 3 centres it on (x, y), 6 centres it
	 * vertically, 10 centres it vertically and right-aligns it, 17 centres it horizontally,
	 * 24 right-aligns it; any other value uses (x, y) as its top-left corner.
	 * 
	 * @param g The graphics which the string is drawn on
	 * @param str The string which will be drawn on the graphics
	 * @param x The x value of the position of the item
	 * @param y The y value of the position of the item
	 * @param alignment The anchor value of the item
	 * 
	 */	
	public void drawString(Graphics g,String str, int x, int y, int alignment)
	{
		switch(alignment)
		{
		case 24:
			x-=getStringWidth(str);
			break;
		case 3:
			y-=getStringHeight(str)>>1;
			x-=getStringWidth(str)>>1;
			break;
		case 6:
			y-=getStringHeight(str)>>1;
			break;
		case 10:
			y-=getStringHeight(str)>>1;
			x-=getStringWidth(str);
			break;
		case 17:
			x-=getStringWidth(str)>>1;
			break;
		}


		// y arrives as the top of the text, and glyphs are placed from a point one 'A' height
		// lower.
		y+=getCharHeight('A');
		for(int i=0; i<str.length(); i++)
		{			
			drawChar(g,str.charAt(i), x, y);
			x+=font.findAnchor(str.charAt(i)-' ',0)[2];
		}
	}

	/**
	 * If loading fails, font stays null and every later measure or draw throws.
	 */
	public void loadFont(String fileName)
	{
		try {
			SpriteData data = SpriteDataLoader.load(fileName, false, ImageLoader.getInstance());
			font=new MovingAnimator(data,0,0);
			font.setSequence(0);
			font.setFrame(0);
			font.setLoopFrame(-1);			
		} catch (Exception e) {
			System.out .println ("ERROR LOAD FONT...");
		}
	}
	
	public int getCharHeight(char c)
	{
			return font.findAnchor(c-' ', 0)[3];
	}
	
	public int getStringWidth(String text)
	{
		int w=0;
		for(int i=0; i<text.length(); i++)
		{
			w+=font.findAnchor(((int)text.charAt(i))-' ', 0)[2];
		}
		return w;
	}
	
	public int getStringHeight(String text)
	{
		int h=0;
		for(int i=0; i<text.length(); i++)
		{
			// Newlines have no glyph and are left out of the height.
			if(text.charAt(i)=='\n')
				continue;
			int height=font.findAnchor(((int)text.charAt(i))-' ', 0)[3];
			if(height>h)
				h=height;
		}
		return h;
	}
	
	/**
 * Draws a single character at the given position.
 * @param g The graphics which the character is drawn on
 * @param c The character which will be drawn 
 * @param x The x value of the position of the item
 * @param y The y value of the position of the item
 * 
 */	
	public void drawChar(Graphics g,char c, int x, int y)
	{
		font.setOriginX(x);
		font.setOriginY(y);
		font.drawSequenceAt(g, c-' ');
	} 
   
}
