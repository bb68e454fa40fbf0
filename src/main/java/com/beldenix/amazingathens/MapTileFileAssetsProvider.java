/*
 * Plugs the asset tile source into the map library's module-provider pipeline. The base class
 * queues tile requests on its worker threads, and the loader turns each requested tile into its
 * relative file name and reads it through AssetsTileSource. The zoom limits come from that source,
 * and the provider reports no use of a data connection.
 */
package com.beldenix.amazingathens;

import android.graphics.drawable.Drawable;

import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Loads map tiles from the app's assets through an AssetsTileSource, without network.
 */
public class MapTileFileAssetsProvider extends MapTileModuleProviderBase {

	private final AssetsTileSource mTileSource;

	public MapTileFileAssetsProvider(AssetsTileSource tileSource) {
		// The thread count and queue size reuse the library's constants for filesystem providers.
		super(NUMBER_OF_TILE_FILESYSTEM_THREADS, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
		mTileSource = tileSource;
	}

	@Override
	public boolean getUsesDataConnection() {
		return false;
	}

	@Override
	protected String getName() {
		return "Assets Provider";
	}

	@Override
	protected String getThreadGroupName() {
		return "assets";
	}

	@Override
	protected Runnable getTileLoader() {
		return new TileLoader() {
			@Override
			protected Drawable loadTile(MapTileRequestState aState) {
				// The source's own file-name rule builds the asset path, so the provider and the
				// source always agree on where tiles are stored.
				return mTileSource.getDrawable(mTileSource.getTileRelativeFilenameString(aState.getMapTile()));
			}
		};
	}

	@Override
	public int getMinimumZoomLevel() {
		return mTileSource.getMinimumZoomLevel();
	}

	@Override
	public int getMaximumZoomLevel() {
		return mTileSource.getMaximumZoomLevel();
	}

	/**
	 * The tiles come only from the assets source given at construction.
	 */
	@Override
	public void setTileSource(ITileSource tileSource) {
	}
}
