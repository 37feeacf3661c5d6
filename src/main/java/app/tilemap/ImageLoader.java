/*
 * Supplies tile surfaces per type or per tile region, prepared for the flips that sprite commands
 * request.
 */
package app.tilemap;

import app.game.Surface;

public interface ImageLoader {
	Surface[] createTileGroup(String path, int typeIndex, int flip);

	Surface[] createTileVariant(String path, int typeIndex, int x, int y, int width, int height, int flip);
}
