package com.beldenix.amazingathens;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;

import java.io.InputStream;

/**
 * Tile source over the app's assets: the tile at zoom z, column x, row y is
 * assets/<name>/<z>/<x>/<y><ending>.
 */
public class AssetsTileSource extends BitmapTileSourceBase {

	private final AssetManager mAssetManager;

	public AssetsTileSource(AssetManager assetManager, String aName, ResourceProxy.string aResourceId,
			int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding) {
		super(aName, aResourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding);
		mAssetManager = assetManager;
	}

	/**
	 * Reads the tile at this asset path; null when the assets hold no such tile.
	 */
	@Override
	public Drawable getDrawable(String aFilePath) {
		// Any failure, such as a missing asset or an undecodable image, ends in null, meaning
		// there is no tile for that path.
		try {
			InputStream is = mAssetManager.open(aFilePath);
			try {
				return getDrawable(is);
			} finally {
				// Closing in finally also closes the stream when decoding throws.
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
