/*
 * Plays and draws frame-based sprite animations from a SpriteData: a sequence selects a contiguous
 * range of frames, and each frame points at a group of draw commands and carries a tick duration
 * and a movement delta. setSequence fixes frameCount and the current command group, and advance
 * then steps frames once per call, moving the owner through moveBy and reporting the end through
 * onSequenceEnd. drawSequence walks the current group's four-short records and sends each to a
 * tile, line, arc, rectangle or rounded-rectangle draw, offset by the subclass's origin and
 * mirrored by its flip value. findAnchor reads records with code 15 as anchor boxes instead of
 * drawing them.
 */
package app.tilemap;

import app.game.Graphics;
import app.game.Surface;

public abstract class SpriteAnimator {
	private int sequenceIndex;
	private int frameIndex;
	/**
	 * Number of frames in the current sequence, counted from its inclusive start and end frame
	 * numbers.
	 */
	private int frameCount;
	/**
	 * Frame to jump back to after the last frame. A negative value ends the sequence instead, and
	 * the default 0 restarts it.
	 */
	private int loopFrame;
	/**
	 * Calls spent on the current frame, compared with the frame's duration in advance.
	 */
	private int frameTick;
	/**
	 * Index of the current frame's command group in commandRanges, read from the first short of
	 * its frame record.
	 */
	private int frameEntry;
	private final byte typeZero = 0;
	private final byte typeTwo = 2;
	private final byte typeFour = 4;
	private final byte typeOne = 1;
	private final byte typeThree = 3;
	private final byte typeFive = 5;
	private final byte typeSeven = 7;
	private final byte typeNine = 9;
	private final byte typeEleven = 11;
	private final byte typeThirteen = 13;
	private final byte typeFifteen = 15;
	private SpriteData spriteData;

	public SpriteAnimator(SpriteData spriteData) {
		this.spriteData = spriteData;
	}

	public SpriteData getSpriteData() {
		return spriteData;
	}

	/**
	 * Range start and end are both inclusive, so a sequence spanning frames 4 to 7 gets frameCount
	 * 4. The first frame is selected before onSequenceStart runs.
	 */
	public void setSequence(int sequence) {
		sequenceIndex = sequence;
		int rangePos = sequenceIndex << 1;
		frameCount = spriteData.sequenceRanges[rangePos + 1] - spriteData.sequenceRanges[rangePos] + 1;
		setFrame(0);
		onSequenceStart();
	}

	/**
	 * Records are four shorts: index, x, y and a flags byte. The stored end is the group's last
	 * slot, so pos < end still visits each record start; a range of 0..7 draws the records at 0
	 * and 4. The clip is restored after every part because a tile draw narrows it.
	 */
	public void drawSequence(Graphics graphics) {
		int pos = spriteData.commandRanges[frameEntry << 1];
		short end = spriteData.commandRanges[(frameEntry << 1) + 1];
		int savedX = graphics.getClipX();
		int savedY = graphics.getClipY();
		int savedWidth = graphics.getClipWidth();
		int savedHeight = graphics.getClipHeight();
		int flagsPos;
		for (; pos < end; pos = flagsPos + 1) {
			short[] cmds1 = spriteData.commands;
			int xPos = pos + 1;
			short index = cmds1[pos];
			short[] cmds2 = spriteData.commands;
			int yPos = xPos + 1;
			short x = cmds2[xPos];
			short[] cmds3 = spriteData.commands;
			flagsPos = yPos + 1;
			drawPart(graphics, x, cmds3[yPos], index, (byte) spriteData.commands[flagsPos]);
			graphics.setClip(savedX, savedY, savedWidth, savedHeight);
		}
	}

	/**
	 * Same walk as drawSequence, but it first switches to the given frame. That frame stays
	 * current afterwards, with its tick count reset.
	 */
	public void drawSequenceAt(Graphics graphics, int frame) {
		setFrame(frame);
		int pos = spriteData.commandRanges[frameEntry << 1];
		short end = spriteData.commandRanges[(frameEntry << 1) + 1];
		int savedX = graphics.getClipX();
		int savedY = graphics.getClipY();
		int savedWidth = graphics.getClipWidth();
		int savedHeight = graphics.getClipHeight();
		int flagsPos;
		for (; pos < end; pos = flagsPos + 1) {
			short[] cmds1 = spriteData.commands;
			int xPos = pos + 1;
			short index = cmds1[pos];
			short[] cmds2 = spriteData.commands;
			int yPos = xPos + 1;
			short x = cmds2[xPos];
			short[] cmds3 = spriteData.commands;
			flagsPos = yPos + 1;
			drawPart(graphics, x, cmds3[yPos], index, (byte) spriteData.commands[flagsPos]);
			graphics.setClip(savedX, savedY, savedWidth, savedHeight);
		}
	}

	/**
	 * Tile records hold four shorts each: source x, source y, width and height within the type's
	 * image.
	 */
	protected void drawTile(Graphics graphics, int x, int y, byte type, int tileIndex, byte flip) {
		int base = tileIndex * 4;
		short[] tiles1 = spriteData.tileData;
		int yPos = base + 1;
		int srcX = tiles1[base];
		short[] tiles2 = spriteData.tileData;
		int widthPos = yPos + 1;
		int srcY = tiles2[yPos];
		short[] tiles3 = spriteData.tileData;
		int heightPos = widthPos + 1;
		short width = tiles3[widthPos];
		short[] tiles4 = spriteData.tileData;
		int endPos = heightPos + 1;
		short height = tiles4[heightPos];
		// If the command's flip equals the animator's flip, the two cancel out. If one of them is
		// 0, the other becomes the transform. Flips 1 and 2 together can't be combined, so the
		// tile is skipped.
		byte flipBase = getFlip();
		byte transform;
		if (flip == flipBase) {
			transform = 0;
		} else {
			if (flip != 0 && flipBase != 0) {
				System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
				return;
			}
			transform = (byte) (flip + flipBase);
		}
		// Mirroring the offset around the origin also moves the tile's far edge; for example, x 3
		// with width 8 under flip 1 becomes -11.
		if (flipBase == 1) {
			x = -x - width;
		} else if (flipBase == 2) {
			y = -y - height;
		}
		// Per-tile mode keeps one surface per tile variant and transform, indexed by the tile's
		// position within its type.
		if (spriteData.perTileFlip) {
			graphics.drawImage(((Surface[][]) spriteData.tileGroups.elementAt(type))[tileIndex - spriteData.typeStarts[type]][transform], getOriginX() + x, getOriginY() + y, 20);
		} else {
			// Sheet mode draws the whole type image, clipped to the tile. Under transform 1 the
			// source x is mirrored within the image: an image 64 wide with srcX 16 and tile width
			// 8 gives 40. The image is then shifted so that region lands at the draw point.
			Surface[] surfaces = (Surface[]) spriteData.tileGroups.elementAt(type);
			if (transform == 1) {
				srcX = surfaces[0].getWidth() - width - srcX;
			} else if (transform == 2) {
				srcY = surfaces[0].getHeight() - height - srcY;
			}
			int drawX = getOriginX() + x;
			int drawY = getOriginY() + y;
			graphics.clipRect(drawX, drawY, width, height);
			graphics.drawImage(surfaces[transform], drawX - srcX, drawY - srcY, 20);
		}
	}

	/**
	 * Odd codes pick a primitive, and the larger code of each pair is filled: 1 and 3 draw an arc
	 * from shapeData, 5 a line from lineData, 7 and 9 a rectangle from circleData, and 11 and 13 a
	 * rounded rectangle from boxData. Code 15 and any other odd code draw nothing.
	 */
	protected void drawPart(Graphics graphics, int x, int y, int index, byte cmd) {
		// Low bit clear: image tile with type in bits 3-7 and flip in bits 1-2; otherwise a primitive shape
		if ((cmd & 1) == 0) {
			drawTile(graphics, x, y, (byte) ((cmd & 248) >> 3), index, (byte) ((byte) (cmd & 7) >> 1));
		} else if (cmd != 1 && cmd != 3) {
			if (cmd == 5) {
				int base = index * 3;
				drawBox(graphics, x, y, spriteData.lineData[base], spriteData.lineData[base + 1], spriteData.lineData[base + 2]);
			} else if (cmd != 7 && cmd != 9) {
				if (cmd == 11 || cmd == 13) {
					int base = index * 5;
					drawRegionFilled(graphics, x, y, spriteData.boxData[base], spriteData.boxData[base + 1], spriteData.boxData[base + 2], spriteData.boxData[base + 3], spriteData.boxData[base + 4], cmd == 13);
				}
			} else {
				int base = index * 3;
				drawOutline(graphics, x, y, spriteData.circleData[base], spriteData.circleData[base + 1], spriteData.circleData[base + 2], cmd == 9);
			}
		} else {
			int base = index * 5;
			drawRegion(graphics, x, y, spriteData.shapeData[base], spriteData.shapeData[base + 1], spriteData.shapeData[base + 2], spriteData.shapeData[base + 3], spriteData.shapeData[base + 4], cmd == 3);
		}
	}

	/**
	 * Draws a line between two offsets from the origin. Flip 1 negates both x values and flip 2
	 * negates both y values.
	 */
	protected void drawBox(Graphics graphics, int x, int y, int x2, int y2, int color) {
		byte flip = getFlip();
		if (flip == 1) {
			x = -x;
			x2 = -x2;
		} else if (flip == 2) {
			y = -y;
			y2 = -y2;
		}
		int left = getOriginX() + x;
		int right = getOriginX() + x2;
		int top = getOriginY() + y;
		int bottom = getOriginY() + y2;
		graphics.setColor(color);
		graphics.drawLine(left, top, right, bottom);
	}

	/**
	 * Draws an arc whose bounding box is mirrored the same way a tile is; the two values before
	 * the color are the start and arc angles.
	 */
	protected void drawRegion(Graphics graphics, int x, int y, int w, int h, int startAngle, int arcAngle, int color, boolean filled) {
		byte flip = getFlip();
		if (flip == 1) {
			x = -x - w;
		} else if (flip == 2) {
			y = -y - h;
		}
		int drawX = x + getOriginX();
		int drawY = y + getOriginY();
		graphics.setColor(color);
		if (filled) {
			graphics.fillArc(drawX, drawY, w, h, startAngle, arcAngle);
		} else {
			graphics.drawArc(drawX, drawY, w, h, startAngle, arcAngle);
		}
	}

	/**
	 * Rectangle counterpart of drawRegion, mirrored the same way.
	 */
	protected void drawOutline(Graphics graphics, int x, int y, int w, int h, int color, boolean filled) {
		graphics.setColor(color);
		byte flip = getFlip();
		if (flip == 1) {
			x = -x - w;
		} else if (flip == 2) {
			y = -y - h;
		}
		int drawX = getOriginX() + x;
		int drawY = getOriginY() + y;
		if (filled) {
			graphics.fillRect(drawX, drawY, w, h);
		} else {
			graphics.drawRect(drawX, drawY, w, h);
		}
	}

	/**
	 * Returns {x, y, width, height} for the anchorIndex-th code-15 record of the given frame, or
	 * null when the frame has fewer. The size comes from anchors and the position is mirrored by
	 * flip. Restoring the previous frame through setFrame also resets its tick count.
	 */
	public int[] findAnchor(int frame, int anchorIndex) {
		int savedFrame = getFrame();
		setFrame(frame);
		int[] result = new int[4];
		int pos = spriteData.commandRanges[frameEntry << 1];
		short end = spriteData.commandRanges[(frameEntry << 1) + 1];
		int matchCount = -1;
		while (pos < end) {
			short[] cmds1 = spriteData.commands;
			int xPos = pos + 1;
			short anchorId = cmds1[pos];
			short[] cmds2 = spriteData.commands;
			int yPos = xPos + 1;
			int x = cmds2[xPos];
			short[] cmds3 = spriteData.commands;
			int flagsPos = yPos + 1;
			int y = cmds3[yPos];
			short[] cmds4 = spriteData.commands;
			pos = flagsPos + 1;
			// The counter moves only on code-15 records, because || skips the increment otherwise,
			// so anchorIndex 0 means the first anchor.
			if ((byte) cmds4[flagsPos] != 15 || ++matchCount != anchorIndex) {
				continue;
			}
			int anchorPos = anchorId << 1;
			result[2] = spriteData.anchors[anchorPos];
			result[3] = spriteData.anchors[anchorPos + 1];
			byte flip = getFlip();
			if (flip == 1) {
				x = -x - result[2];
			} else if (flip == 2) {
				y = -y - result[3];
			}
			result[0] = x;
			result[1] = y;
			setFrame(savedFrame);
			return result;
		}
		setFrame(savedFrame);
		result = null;
		return result;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Resets the tick count. The global frame number is the sequence start plus frame, and the
	 * first short of that frame's four-short record picks the command group.
	 */
	public void setFrame(int frame) {
		frameIndex = frame;
		frameTick = 0;
		int entry = spriteData.sequenceRanges[sequenceIndex << 1] + frame;
		frameEntry = spriteData.frameData[entry << 2];
	}

	/**
	 * Rounded-rectangle draw, mirrored like drawRegion; its startAngle and arcAngle are passed as
	 * the corner arc width and height.
	 */
	protected void drawRegionFilled(Graphics graphics, int x, int y, int w, int h, int startAngle, int arcAngle, int color, boolean filled) {
		byte flip = getFlip();
		if (flip == 1) {
			x = -x - w;
		} else if (flip == 2) {
			y = -y - h;
		}
		int drawX = x + getOriginX();
		int drawY = y + getOriginY();
		graphics.setColor(color);
		if (filled) {
			graphics.fillRoundRect(drawX, drawY, w, h, startAngle, arcAngle);
		} else {
			graphics.drawRoundRect(drawX, drawY, w, h, startAngle, arcAngle);
		}
	}

	public int getFrame() {
		return frameIndex;
	}

	public void setLoopFrame(int loop) {
		this.loopFrame = loop;
	}

	/**
	 * Called once per tick. With duration 2, a freshly entered frame has tick 1, the next call
	 * reaches 2, and the call after that moves on. After setSequence, the first frame starts at
	 * tick 0, so it lasts one call longer.
	 */
	public void advance() {
		// Wait until the current frame's tick count is reached
		int frameBase =  spriteData.sequenceRanges[sequenceIndex << 1] + frameIndex;
		if (frameTick < spriteData.frameData[(frameBase << 2) + 1]) {
			frameTick++;
		} else {
			if (frameIndex >= frameCount - 1) {
				// End of sequence: handle looping or stop animation
				if (loopFrame < 0) {
					// frameIndex stays on the last frame, so every later call repeats
					// onSequenceEnd.
					onSequenceEnd();
					return;
				}
				// Setting one below loopFrame lets the shared step below land on it; loopFrame 0
				// gives -1 and then frame 0.
				frameIndex = loopFrame - 1;
			}
			// Advance to next frame
			setFrame(frameIndex + 1);

			// Get delta X/Y for movement
			short start = spriteData.sequenceRanges[sequenceIndex << 1];
			int entry = frameIndex + start;
			// Entering a frame here applies its delta, but setSequence selects frame 0 without
			// applying one.
			int dx = spriteData.frameData[(entry << 2) + 2];
			int dy = spriteData.frameData[(entry << 2) + 3];

			// Apply flip if needed
			moveBy(getFlip() == 1 ? -dx : dx, getFlip() == 2 ? -dy : dy);

			// Start next frame's tick counter
			frameTick++;
		}
	}

	/**
	 * Subclasses supply the position, the mirroring and the sequence events; flip 1 mirrors
	 * horizontally around the origin and flip 2 mirrors vertically.
	 */
	protected abstract void moveBy(int dx, int dy);

	protected abstract int getOriginX();

	protected abstract int getOriginY();

	protected abstract byte getFlip();

	protected abstract void onSequenceStart();

	protected abstract void onSequenceEnd();
}
