/*
 * Static helpers for the update flow: checking the unknown-sources setting, opening the package
 * installer on a downloaded APK, and driving one progress notification. The notification methods
 * share the static manager and builder, so initializeDownloadNotification must run first.
 * setNotificationProgress and cancelNotification then rebuild and repost the same notification
 * under id 0.
 */
package net.tornerel.apkupdater;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import net.tornerel.tools.Logger;

public class UpdateTools {
	private static NotificationManager mNotifyManager;
	private static NotificationCompat.Builder mBuilder;
	
	/**
	 * The context is cast to Activity for the dialog, so passing any other Context throws
	 * ClassCastException. When the setting is missing, the exception is only printed and no dialog
	 * is shown.
	 */
	public static void checkUnknownSourcesEnabled(final Context context, DialogInterface.OnClickListener onCancelUpdate, int type){
		try {
			// The setting holds 1 when installs from outside the store are allowed; any other
			// value counts as disabled.
			boolean enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
			if(!enabled){
                Logger.popupDialog((Activity) context, "Oops!", "'Unknown sources' is not checked from your Security Settings. Kindly enable to install this update.",
                		"Go to Security Settings", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
							}
						}, "Close", onCancelUpdate, type);
			}
		} catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
		}
	}
	
	public static void installDownloadedApk(Context context, String filename){
		File sdcard = Environment.getExternalStorageDirectory();
		// This rebuilds the path UpdateDownloader wrote to, so the filename must match the one
		// given to the downloader.
		File file = new File(sdcard, filename);
		Intent promptInstall = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		context.startActivity(promptInstall);
	}
	
	public static void initializeDownloadNotification(Context context, String title,
			String contentText, int appIconResourceId){
		mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(title).setContentText(contentText)
		    .setSmallIcon(appIconResourceId).setOngoing(true);
		// Zero max and zero progress with indeterminate set to true show an animated bar until the
		// real length is known.
		mBuilder.setProgress(0, 0, true);
		mNotifyManager.notify(0, mBuilder.build());
	}
	
	public static void setNotificationProgress(int current, int max){
		// The builder takes max first, so the parameters are swapped here. For example, current
		// 512 and max 2048 show a quarter-full bar.
		mBuilder.setProgress(max, current, false);
	    mNotifyManager.notify(0, mBuilder.build());
	}
	
	/**
	 * The notification is not removed here. It is reposted with the bar cleared, new text, and
	 * auto-cancel on, so it stays until the user taps or swipes it.
	 */
	public static void cancelNotification(Context context, String contentText){
		 
		// The empty Intent gives the notification a tap target, and with auto-cancel on, a tap
		// only dismisses it.
		PendingIntent notifyPIntent = PendingIntent.getActivity(context.getApplicationContext(),0, new Intent(), 0);
				      
		mBuilder.setContentText(contentText).setProgress(0, 0, false)
		        .setAutoCancel(true).setOngoing(false).setContentIntent(notifyPIntent);
		mNotifyManager.notify(0, mBuilder.build());
	}
}
