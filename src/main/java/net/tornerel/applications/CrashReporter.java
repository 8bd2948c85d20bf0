/*
 * Application subclass that starts ACRA crash reporting when the process starts and attaches the
 * manifest's project and reference meta-data to every report as one custom key/value pair.
 */
package net.tornerel.applications;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "",
formUri = "http://reports.example/crash_reports/crash_reporter.php")

public class CrashReporter extends Application {
	/**
	 * Static fields, readable anywhere once onCreate has run, and empty strings until then.
	 */
	public static String PROJECT_NAME = "";
	public static String REFERENCE = "";
	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA
		try {
			super.onCreate();
			ACRA.init(this);
			ApplicationInfo info = CrashReporter.this.getPackageManager().getApplicationInfo(
					CrashReporter.this.getPackageName(), PackageManager.GET_META_DATA);
			
			Bundle bundle = info.metaData;
			PROJECT_NAME = bundle.getString("project");
			REFERENCE = bundle.getString("reference");
			// The project name is used as the key and the reference as its value.
			ACRA.getErrorReporter().putCustomData(PROJECT_NAME, REFERENCE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
