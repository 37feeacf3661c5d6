/*
 * Holds a loaded sprite as flat arrays with fixed strides (sequences 2, frames 4, commands 4,
 * tiles 4, shapes 3 or 5, anchors 2), plus one tile-surface element per type.
 */
package app.tilemap;

import java.util.Vector;

public class SpriteData {
	public short[] sequenceRanges;
	public short[] frameData;
	public short[] commands;
	public short[] tileData;
	public int[] shapeData;
	public int[] lineData;
	public int[] circleData;
	public int[] boxData;
	public short[] anchors;
	public short[] typeStarts;
	short[] commandRanges;
	Vector tileGroups = new Vector();
	boolean perTileFlip;

	protected SpriteData(boolean perTileFlip) {
		this.perTileFlip = perTileFlip;
	}
}
