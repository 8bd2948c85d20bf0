/*
 * Resolves an album to a child of the public Pictures directory; the File is only built, and the
 * directory is not created here.
 */
package net.tornerel.camera.api;

import android.os.Environment;

import java.io.File;

/**
 * Album directory from Froyo on: a folder of the shared public pictures directory.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
	}
}
