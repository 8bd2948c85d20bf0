/*
 * Reads screen facts for an activity: display metrics, the action bar height in pixels, and an
 * orientation chosen by whether the current layout holds a given view.
 */
package net.tornerel.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenTools {
	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics;
	}
	
	public static void setDisplayOrientation(Activity activity, int resourceId) {
		// A layout variant holding the view yields portrait; without it, landscape is requested.
		if (activity.findViewById(resourceId) == null) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public static int getActionBarHeight(Activity activity) {
		TypedValue tv = new TypedValue();
		// Fallback in raw pixels, kept when the theme has no actionBarSize attribute.
		int actionBarHeight = 50;
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		    activity.getActionBar();
		    // Converts the theme dimension to pixels, e.g. 56dp at density 2.0 gives 112.
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,activity.getResources().getDisplayMetrics());
		}
		
		return actionBarHeight;
	}
}
