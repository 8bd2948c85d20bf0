/*
 * Strategy that maps an album name to its storage directory; CameraEngine chooses the subclass by
 * API level.
 */
package net.tornerel.camera.api;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
