/*
 * Runs camera capture and gallery picking for one Activity and shows the result in an ImageView.
 * dispatchTakePictureIntent creates an empty timestamped JPEG in the album directory, records its
 * path in the static mCurrentPhotoPath, and starts the capture with request code 1. When the
 * result comes back, the caller invokes handleBigCameraPhoto, which decodes, scales and rotates
 * the file into the view, asks the media scanner to index it, and clears the path. Because the
 * path is static, it is shared by every instance in the process.
 */
package net.tornerel.camera.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// Object to trigger Camera Intent.  
public class CameraEngine {  
	public static final String BITMAP_STORAGE_KEY = "viewbitmap";
	public static final String IMAGEVIEW_VISIBILITY_STORAGE_KEY = "imageviewvisibility";
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";

	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * Set by setUpPhotoFile and read by setPic and galleryAddPic. Null means there is no pending
	 * capture, and handleBigCameraPhoto checks for that.
	 */
	private static String mCurrentPhotoPath;
	/**
	 * bitmapFinal holds what setPic last displayed, or null when decoding failed. bmPhoto is set
	 * only through setBitmap.
	 */
	private Bitmap bitmapFinal = null, bmPhoto;
	private Context context;
	private Activity activity;
	private ImageView ivPhoto;
	private String photoFinal;
	private String app_name;
	private String uriPath;
	
	
	// Default
	public CameraEngine(Context context, Activity activity, ImageView photoContainer) {  
		setContext(context);
		setPhoto(photoContainer);
		setActivity(activity);
		setBitmap(null);
		
		//Initialize album directory factory
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
		
	}  
	
	public void setCurrentPhotoPath(String currentPhotoPath){
		mCurrentPhotoPath = currentPhotoPath;
	}
	
	public String getCurrentPhotoPath(){
		return mCurrentPhotoPath;
	}
	
	public void setPhotoFinal(String pFinal){
		photoFinal = pFinal;
	}
	
	public String getPhotoFinal(){
		return photoFinal;
	}
	
	public void setBitmapFinal(Bitmap bmFinal){
		bitmapFinal = bmFinal;
	}
	
	public Bitmap getBitmapFinal(){
		return bitmapFinal;
	}
	
	public void setBitmap(Bitmap photo){
		bmPhoto = photo;
	}
	
	public Bitmap getBitmap(){
		return bmPhoto;
	}
	
	private void setActivity(Activity act){
		activity = act;
	}
	
	private Activity getActivity(){
		return activity;
	}
	
	private void setPhoto(ImageView iv){
		ivPhoto = iv;
	}
	
	private ImageView getPhoto(){
		return ivPhoto;
	}
	
	private void setContext(Context context){
		this.context = context;
	}
	
	private Context getContext(){
		return context;
	}  
	
	/**
	 * Callers' onActivityResult must compare against these codes: 1 for a camera capture, 2 for a
	 * gallery pick.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_TAKE_GALLERY = 2;
	
	public String getAlbumName() {
		return "YumHere";
	}
	
	public boolean isFrontCameraAvailable(){
		boolean frontCameraAvailable = false;
		Camera.CameraInfo ci = new Camera.CameraInfo();
	    // Scanning stops at the first front-facing camera. A device reporting zero cameras returns
	    // false.
	    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
	        Camera.getCameraInfo(i, ci);
	        if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
	        	frontCameraAvailable = true;
	        	break;
	        }
	    }
	    return frontCameraAvailable;
	}

	/**
	 * Returns null when the directory cannot be created. When storage is not mounted, storageDir
	 * keeps its initial null and is returned as is.
	 */
	public File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			
			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				// mkdirs also returns false when the directory already exists, so exists() tells
				// that harmless case apart from a real failure.
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}
			
		} else {
			Log.v(app_name, "External storage is not mounted READ/WRITE.");
		}
		
		return storageDir;
	}
	
	/**
	 * The name is "IMG_" plus a yyyyMMdd_HHmmss timestamp plus "_", and createTempFile adds unique
	 * digits and ".jpg". If getAlbumDir returned null, the file goes to the system temp directory.
	 */
	public File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
	}

	public File setUpPhotoFile() throws IOException {
		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}
	
	/**
	 * Only the three plain rotation codes map to degrees. Normal, undefined and mirrored
	 * orientations all give 0.
	 */
	public int exifToDegrees(int exifOrientation) {        
	    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) { return 270; }            
	    return 0;    
	} 
	
	// Resizing to smaller images
	public void setPic() {
		/* There isn't enough memory to open up more than a few camera photos so pre-scale the target bitmap into which the file is decoded */
		/* Get the size of the ImageView */
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		uriPath = contentUri.getPath().toString();
		Matrix matrix = new Matrix();
		int rotationInDegrees = 0;
		
		
		if(uriPath != null){
			try {
				ExifInterface	exif = new ExifInterface(uriPath);
			
				int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				rotationInDegrees = exifToDegrees(rotation);
				// The check compares the EXIF code, not degrees, so a normal photo still gets a
				// 0-degree preRotate, which leaves the matrix unchanged.
				if (rotation != 0f) {matrix.preRotate(rotationInDegrees);}
				Log.e("Rotation", rotationInDegrees + " degress");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Both are 0 if the view has not been laid out yet, which makes the fallback factor of 4
		// below apply.
		int targetW = ivPhoto.getWidth();
		int targetH = ivPhoto.getHeight();
		Log.d("setPic", "OK");
		/* Get the size of the image */
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// photo's size is known cheaply.
		bmOptions.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		Log.e("ImageSize", String.valueOf(f.length()));
		
		/* Determine how much to scale down the image */
		int scaleFactor = 1;
		// Files of 500000 bytes or less decode at full size. For larger files with a 3264x2448
		// photo and an 816x612 view, min(4, 4) gives 4. The decoder treats values below 1 as 1 and
		// rounds others down to a power of two.
		if(f.length() > 500000){
			scaleFactor = 4;
			if ((targetW > 0) && (targetH > 0)) {
				scaleFactor = Math.min(photoW/targetW, photoH/targetH);
			}
		}
		/* Decode the image file into a Bitmap sized to fill the view */
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap photoBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		int width;
		int height;
		if(photoBitmap != null){
			width = photoBitmap.getWidth();
			height = photoBitmap.getHeight();
			// The matrix is applied only for a real rotation, so unrotated photos reuse the
			// decoded bitmap without a copy.
			if(rotationInDegrees > 0){
				bitmapFinal = Bitmap.createBitmap(photoBitmap, 0, 0, width, height, matrix, true);
			}else{
				bitmapFinal = photoBitmap;
			}
		}else{
			bitmapFinal = null;
		}
		photoFinal = mCurrentPhotoPath;
		
		Log.e("setPic", "called=path: " + mCurrentPhotoPath);
		
		// A failed decode shows the stock camera icon instead of leaving the previous image.
		if(bitmapFinal == null){
			ivPhoto.setImageResource(android.R.drawable.ic_menu_camera);
		}else{
			ivPhoto.setImageBitmap(bitmapFinal);
		}
	}
	
	
	/**
	 * The broadcast makes the media scanner index the saved photo so it shows up in gallery apps.
	 * It reads mCurrentPhotoPath, so it must run before that is cleared.
	 */
	public void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		uriPath = contentUri.getPath().toString();
		Log.e("UriPath", "Path=>" + uriPath);		
		mediaScanIntent.setData(contentUri);
		this.getContext().sendBroadcast(mediaScanIntent);
	}

	// Triggers the photo shoot
	public void dispatchTakePictureIntent() {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		try {
			File f = setUpPhotoFile();
			mCurrentPhotoPath = f.getAbsolutePath();	
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Directory => ", "null");
			mCurrentPhotoPath = null;
		}

		Log.e("Directory => ", String.valueOf(mCurrentPhotoPath));
		
		this.getActivity().startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
	}
	
	/**
	 * Call this after the capture result. The order matters: setPic and galleryAddPic both read
	 * the path, and clearing it afterwards turns repeat calls into no-ops.
	 */
	public void handleBigCameraPhoto() {
		
		Log.d("Path", mCurrentPhotoPath +  "");
		
		if (mCurrentPhotoPath != null) {
			setPic();
			galleryAddPic();
			mCurrentPhotoPath = null;
			Log.d("handleBigCamera", "OK");
		}

	}

	/**
	 * Only starts the picker. The chosen image comes back to the caller under request code 2, and
	 * nothing here decodes it.
	 */
	public void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoPickerIntent.setType("image/*");
		this.getActivity().startActivityForResult(photoPickerIntent, REQUEST_TAKE_GALLERY);
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
}
