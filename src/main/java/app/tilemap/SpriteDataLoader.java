/*
 * Builds a SpriteData from a binary asset read in one fixed order: a skipped header, sequence
 * ranges, frame records, command groups, tiles by type, four shape sections and anchor sizes.
 * Commands come before tiles because surfaces are created while tiles are read, using flip bits
 * gathered from the tile commands already loaded. The stream is closed on every path, and any
 * failure, checked ones included, leaves load as an unchecked throw.
 */
package app.tilemap;

import app.game.Surface;
import com.game.core.util.AppUtils;

import java.io.DataInputStream;

public class SpriteDataLoader {
	public static SpriteData load(String path, boolean perTileFlip, ImageLoader imageLoader) {
		try {
			// Checked before the asset is opened, so a missing loader fails without reading
			// anything.
			if (imageLoader == null) {
				throw new IllegalArgumentException("Image Loader cannot be null");
			}
			SpriteData result = new SpriteData(perTileFlip);
			DataInputStream stream = new DataInputStream(AppUtils.openAsset(path));
			short[] commandRanges;
			short[] sequenceRanges;
			short[] frameData;
			short[] commands;
			short[] tileData;
			int[] shapeData;
			int[] lineData;
			int[] circleData;
			int[] boxData;
			short[] anchors;
			short[] typeStarts;
			try {
				stream.readShort();
				stream.readUTF();
				// The count is a signed byte, so a sequence count over 127 turns negative and the
				// array allocation throws.
				byte sequenceCount = stream.readByte();
				sequenceRanges = new short[sequenceCount << 1];
				for (int seqIndex = 0; seqIndex < sequenceCount; seqIndex++) {
					sequenceRanges[seqIndex * 2] = stream.readShort();
					sequenceRanges[seqIndex * 2 + 1] = stream.readShort();
				}
				short frameCount = stream.readShort();
				frameData = new short[frameCount * 4];
				for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
					// Frame record: command group index, duration in ticks as a byte, then x and y
					// movement.
					frameData[frameIndex * 4] = stream.readShort();
					frameData[frameIndex * 4 + 1] = stream.readByte();
					frameData[frameIndex * 4 + 2] = stream.readShort();
					frameData[frameIndex * 4 + 3] = stream.readShort();
				}
				// The count is in shorts, four per record, so 40 shorts make 10 records.
				short commandCount = stream.readShort();
				int recordCount = commandCount >> 2;
				commands = new short[commandCount];
				short rangeCount = stream.readShort();
				short commandPos = 0;
				commandRanges = new short[rangeCount << 1];
				// Each group stores its first slot and its last slot, commandPos - 1. Two records
				// starting at 0 give 0..7, and an empty group gives one less than its start.
				for (int groupIndex = 0; groupIndex < rangeCount; groupIndex++) {
					commandRanges[groupIndex * 2] = commandPos;
					short entryCount = stream.readShort();
					for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
						short next1 = (short) (commandPos + 1);
						commands[commandPos] = stream.readShort();
						short next2 = (short) (next1 + 1);
						commands[next1] = stream.readShort();
						short next3 = (short) (next2 + 1);
						commands[next2] = stream.readShort();
						commandPos = (short) (next3 + 1);
						commands[next3] = stream.readByte();
					}
					commandRanges[groupIndex * 2 + 1] = (short) (commandPos - 1);
				}
				short tileCount = stream.readShort();
				byte typeCount = stream.readByte();
				tileData = new short[tileCount << 2];
				short tilePos = 0;
				typeStarts = new short[typeCount];
				short typeStart = 0;
				// Tiles of one type are stored next to each other, and typeStarts keeps each
				// type's first global tile number so that a command's tile index becomes a
				// position within its type.
				for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
					typeStarts[typeIndex] = typeStart;
					short variantCount = stream.readShort();
					Surface[][] variants = new Surface[variantCount][];
					for (int variantIndex = 0; variantIndex < variantCount; variantIndex++) {
						short pos1 = (short) (tilePos + 1);
						short tileX = tileData[tilePos] = stream.readShort();
						short pos2 = (short) (pos1 + 1);
						short tileY = tileData[pos1] = stream.readShort();
						short pos3 = (short) (pos2 + 1);
						short tileWidth = tileData[pos2] = stream.readShort();
						tilePos = (short) (pos3 + 1);
						short tileHeight = tileData[pos3] = stream.readShort();
						// Per-tile mode ORs the flip bits of every tile command naming this type
						// and variant. The typeStarts lookup only runs once flipCode equals
						// typeIndex, whose start is already set. Shifting right drops the tile
						// bit, so flags 2 and 4 give mask 6 and flip 3.
						if (perTileFlip) {
							byte flipMask = 0;
							for (int cmdIndex = 0; cmdIndex < recordCount; cmdIndex++) {
								int cmdBase = cmdIndex << 2;
								short cmdStart = commands[cmdBase];
								short cmdFlags = commands[cmdBase + 3];
								byte flipCode = (byte) ((cmdFlags & 248) >> 3);
								if ((cmdFlags & 1) == 0 && flipCode == typeIndex && cmdStart - typeStarts[flipCode] == variantIndex) {
									flipMask |= (byte) (cmdFlags & 7);
								}
							}
							variants[variantIndex] = imageLoader.createTileVariant(path, typeIndex, tileX, tileY, tileWidth, tileHeight, (byte) (flipMask >> 1));
						}
					}
					typeStart += variantCount;
					// Sheet mode gathers the flips of all tile commands of the type and requests
					// one group for the whole type.
					if (!perTileFlip) {
						byte flipMask = 0;
						for (int recIndex = 0; recIndex < recordCount; recIndex++) {
							short cmdFlags = commands[(recIndex << 2) + 3];
							if ((cmdFlags & 1) == 0 && (byte) ((cmdFlags & 248) >> 3) == typeIndex) {
								flipMask |= (byte) (cmdFlags & 7);
							}
						}
						// tileGroups gets one element per type, in type order: Surface[] here and
						// Surface[][] in per-tile mode, matching the casts in
						// SpriteAnimator.drawTile.
						result.tileGroups.addElement(imageLoader.createTileGroup(path, typeIndex, (byte) (flipMask >> 1)));
					} else {
						result.tileGroups.addElement(variants);
					}
				}
				// Each shape section is a short count followed by records of shorts that end in an
				// int color: arcs and rounded rectangles have four shorts, lines and rectangles
				// two.
				short shapeCount = stream.readShort();
				shapeData = new int[shapeCount * 5];
				for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
					shapeData[shapeIndex * 5] = stream.readShort();
					shapeData[shapeIndex * 5 + 1] = stream.readShort();
					shapeData[shapeIndex * 5 + 2] = stream.readShort();
					shapeData[shapeIndex * 5 + 3] = stream.readShort();
					shapeData[shapeIndex * 5 + 4] = stream.readInt();
				}
				short lineCount = stream.readShort();
				lineData = new int[lineCount * 3];
				for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
					lineData[lineIndex * 3] = stream.readShort();
					lineData[lineIndex * 3 + 1] = stream.readShort();
					lineData[lineIndex * 3 + 2] = stream.readInt();
				}
				short circleCount = stream.readShort();
				circleData = new int[circleCount * 3];
				for (int circleIndex = 0; circleIndex < circleCount; circleIndex++) {
					circleData[circleIndex * 3] = stream.readShort();
					circleData[circleIndex * 3 + 1] = stream.readShort();
					circleData[circleIndex * 3 + 2] = stream.readInt();
				}
				short boxCount = stream.readShort();
				boxData = new int[boxCount * 5];
				for (int boxIndex = 0; boxIndex < boxCount; boxIndex++) {
					boxData[boxIndex * 5] = stream.readShort();
					boxData[boxIndex * 5 + 1] = stream.readShort();
					boxData[boxIndex * 5 + 2] = stream.readShort();
					boxData[boxIndex * 5 + 3] = stream.readShort();
					boxData[boxIndex * 5 + 4] = stream.readInt();
				}
				short anchorCount = stream.readShort();
				anchors = new short[anchorCount * 2];
				for (int anchorIndex = 0; anchorIndex < anchorCount; anchorIndex++) {
					anchors[anchorIndex * 2] = stream.readShort();
					anchors[anchorIndex * 2 + 1] = stream.readShort();
				}
			} catch (Exception ex) {
				throw ex;
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
			// Fields are set only after the whole asset has been read, so a failure returns no
			// partly filled object.
			result.sequenceRanges = sequenceRanges;
			result.frameData = frameData;
			result.commandRanges = commandRanges;
			result.commands = commands;
			result.tileData = tileData;
			result.shapeData = shapeData;
			result.lineData = lineData;
			result.circleData = circleData;
			result.boxData = boxData;
			result.anchors = anchors;
			result.typeStarts = typeStarts;
			return result;
		} catch (Throwable thrown) {
			// rethrow always throws, so this throw only lets the method end without a return
			// value.
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
