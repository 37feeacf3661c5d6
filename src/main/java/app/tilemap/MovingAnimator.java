/*
 * Concrete animator that keeps its draw origin as a mutable point, shifted by each frame's
 * movement delta, and records whether a sequence is running: set when a sequence starts, cleared
 * when a sequence without a loop frame ends.
 */
package app.tilemap;

public class MovingAnimator extends SpriteAnimator {
	/**
	 * Read by getFlip; this class never assigns it, so it stays 0 and drawing is not mirrored.
	 */
	private byte flip;
	private boolean active;
	private int originX;
	private int originY;

	public MovingAnimator(SpriteData spriteData, int originX, int originY) {
		super(spriteData);
		this.originX = originX;
		this.originY = originY;
	}

	@Override
	public void moveBy(int dx, int dy) {
		originX += dx;
		originY += dy;
	}

	public void setOriginX(int originX) {
		this.originX = originX;
	}

	@Override
	public int getOriginX() {
		return originX;
	}

	public void setOriginY(int originY) {
		this.originY = originY;
	}

	@Override
	public int getOriginY() {
		return originY;
	}

	@Override
	public byte getFlip() {
		return flip;
	}

	@Override
	public void onSequenceStart() {
		active = true;
	}

	@Override
	public void onSequenceEnd() {
		active = false;
	}

	public boolean isActive() {
		return active;
	}
}
