/*
 * Service stub that accepts no bindings, because onBind always returns null.
 */
package net.tornerel.apkupdater;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateDownloaderService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
