/*
 * Loads image surfaces from asset paths and builds tile image groups for the tile map, through one
 * lazily created shared instance. createTileGroup turns the data path into a .png path, loads that
 * image, and adds whole-image crops chosen by the flip value.
 */
package com.pelvoto.chuzzlemindbender;

import app.game.Surface;

public class ImageLoader implements app.tilemap.ImageLoader{

    private ImageLoader() {}
    /**
     * Returns the loaded surface, or prints the path and returns null when loading throws.
     */
    public static Surface loadImage(String resource)
    {
        try
        {
            return Surface.fromAsset(resource);
        }
        catch (Exception e)
        {
           System.out.println("Error loading Image "+resource);
        }
        return null;
    }
    private static ImageLoader instance;
    public static ImageLoader getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoader();
        }
        return instance;
    }
    

	@Override
	public Surface[] createTileGroup(String dataPath, int typeIndex, int flip) {
	
		Surface[] img=new Surface[3];
		
		// dataPath must contain "anu.", otherwise indexOf gives -1 and substring throws. Example:
		// "tiles/grassanu.tmx" gives "tiles/grass.png".
		String s=dataPath.substring(0, dataPath.indexOf("anu."));String path=s+".png";
		System.out.println("_________"+path);
		img[0] = loadImage(path);
		
		// Slot 1 is filled for flip 1 or 3 and slot 2 for flip 2 or 3, so flip 0 returns only slot
		// 0 and flip 3 fills all three slots.
		if (flip == 1 || flip == 3) {
			img[1] = Surface.crop(img[0], 0, 0, img[0].getWidth(), img[0].getHeight(), 0x02);
			
		}

		if (flip == 2 || flip== 3) {
			
			img[2] = Surface.crop(img[0], 0, 0, img[0].getWidth(), img[0].getHeight(), 0x01);
			
		}

		return img;
	}
	@Override
	public Surface[] createTileVariant(String path, int typeIndex, int x,
			int y, int width, int height, int flip) {
		return null;
	}
}
