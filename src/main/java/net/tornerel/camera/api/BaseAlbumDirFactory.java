/*
 * Builds the path by joining strings. For album "Shots" it is the external storage root followed
 * by /dcim/Shots; the directory is not created here.
 */
package net.tornerel.camera.api;

import android.os.Environment;

import java.io.File;

/**
 * Album directory for systems before Froyo: a folder of the camera directory on external storage.
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
	}
}
