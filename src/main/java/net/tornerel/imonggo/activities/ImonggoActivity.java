/*
 * The helper is taken lazily from OpenHelperManager, which counts the components holding it, and
 * this activity's use is given back in onDestroy. Subclasses call getHelper instead of building
 * their own ImonggoDBHelper.
 */
package net.tornerel.imonggo.activities;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tornerel.database.ImonggoDBHelper;

/**
 * An Activity that holds the Imonggo database helper while it lives and sets up the image loader.
 */
public class ImonggoActivity extends Activity {

	private ImonggoDBHelper dbHelper = null;

	/**
	 * The shared database helper, taken on first use and released when the activity is destroyed.
	 */
	public ImonggoDBHelper getHelper() {
		// The helper is taken once per activity, so the manager's count goes up by one however
		// often getHelper is called.
		if (dbHelper == null)
			dbHelper = OpenHelperManager.getHelper(this, ImonggoDBHelper.class);
		return dbHelper;
	}

	/**
	 * Sets up the image loader with its default configuration.
	 */
	public void initImageLoader(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			// Releasing only when the helper was taken matches each acquisition with exactly one
			// release. Setting the field back to null lets a later getHelper take it again.
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}
}
