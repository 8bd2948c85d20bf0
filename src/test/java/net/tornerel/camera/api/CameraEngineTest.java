/*
 * Drives CameraEngine through one capture round trip under Robolectric. It fires the capture
 * intent, writes a turned JPEG where that intent points, and then expects handleBigCameraPhoto to
 * show the photo upright, record its path and ask the media scanner for the file. The calls must
 * come in this order, because handleBigCameraPhoto reads the file that the capture intent named.
 * openGallery is checked last and on its own.
 */
package net.tornerel.camera.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraEngineTest {

	/**
	 * What a camera app leaves behind: a JPEG of width × height whose EXIF orientation is 6
	 * (turn 90° to view).
	 */
	private static void writeTurnedJpeg(File file, int width, int height) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// ImageIO encodes a plain image of the requested size on the JVM, outside Android; only
		// its width and height matter to the test.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] image = jpeg.toByteArray();
		byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
				'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
		FileOutputStream out = new FileOutputStream(file);
		// The exif bytes are written right after the encoded image's first two bytes, and the rest
		// of the image follows unchanged, so the file is still read as the same JPEG.
		out.write(image, 0, 2);
		out.write(exif);
		out.write(image, 2, image.length - 2);
		out.close();
	}

	@Test
	public void photoGoesToTheAlbumAndIsShownTurnedByItsExif() throws Exception {
		// External storage must report mounted before the engine builds its album path under the
		// public pictures directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.setupActivity(Activity.class);
		ImageView ivPhoto = new ImageView(activity);
		CameraEngine engine = new CameraEngine(activity, activity, ivPhoto);

		engine.dispatchTakePictureIntent();
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The photo's file is recovered from the output Uri that the engine put on the intent; the
		// engine has not written anything to it at this point.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YumHere"),
				photo.getParentFile());
		assertTrue(photo.getName().startsWith("IMG_") && photo.getName().endsWith(".jpg"));

		// The camera app's part is played here: the file named by the intent receives a 40 × 20
		// turned JPEG before the result is handled.
		writeTurnedJpeg(photo, 40, 20);
		engine.handleBigCameraPhoto();
		Bitmap shown = ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap();
		// The 40 × 20 source comes out 20 wide and 40 tall, which shows that the engine applied
		// the quarter turn read from the EXIF orientation.
		assertEquals(20, shown.getWidth());
		assertEquals(40, shown.getHeight());
		assertEquals(photo.getAbsolutePath(), engine.getPhotoFinal());
		// The application's first broadcast must be the scan request, and its data path is the new
		// file's absolute path.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(photo.getAbsolutePath(), scan.getData().getPath());

		// openGallery does not depend on the capture; it only has to start a get-content intent
		// for any image type.
		engine.openGallery();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
	}
}
