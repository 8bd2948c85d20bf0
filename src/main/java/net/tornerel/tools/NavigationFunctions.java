package net.tornerel.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

@SuppressLint("NewApi")
public class NavigationFunctions {	
	/**
	 * Initializes action bar / top bar and setting up its look
	 * @param activity / context
	 * @param layoutResourceId
	 * @param textViewTitleResourceId
	 * @param ab
	 * @param shouldHomeAsUpEnabled
	 */
	public static void initializeActionBar(ActionBarActivity activity,
			int layoutResourceId, int textViewTitleResourceId,
			ActionBar ab, boolean shouldHomeAsUpEnabled, int titleTextColor, int titleStyle) {		
		// The ab argument is overwritten with the activity's support action bar, so the value
		// passed in is ignored.
		ab = activity.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(shouldHomeAsUpEnabled);
		// Resets to the standard title first, so a custom view from an earlier call is turned off
		// unless the branch below re-enables it.
		ab.setDisplayShowCustomEnabled(false);
		ab.setDisplayShowTitleEnabled(true);

		// A negative titleTextColor or titleStyle means "not given". The custom layout is used
		// only when at least one is set.
		if (titleTextColor > -1 || titleStyle > -1) {

			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayShowTitleEnabled(false);

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null root, so layout_ attributes on the layout's root element are
			// not applied.
			View v = inflater.inflate(layoutResourceId, null);

			TextView tvTitlebar = (TextView) v
					.findViewById(textViewTitleResourceId);
			// The title is copied once, so a later change to the activity title does not update
			// this view.
			tvTitlebar.setText(activity.getTitle());
			if (titleTextColor > -1) {
				tvTitlebar.setTextColor(activity.getResources().getColor(
						titleTextColor));
			}

			// Runs whenever the custom view is used, including when only the colour was given.
			// titleStyle is passed as it stands.
			tvTitlebar.setTypeface(tvTitlebar.getTypeface(), titleStyle);

			activity.getSupportActionBar().setCustomView(v);
		}
	}

	/**
	 * Initializes the support action bar (support.v7) with a custom title layout
	 * @param activity
	 * @param layoutResourceId
	 * @param textViewTitleResourceId
	 * @param ab
	 */
	public static void initializeSupportActionBar(Activity activity, int layoutResourceId, int textViewTitleResourceId, ActionBar ab) {
		// ab must be non-null. The title is copied once from the activity and is not kept in sync
		// afterwards.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResourceId, null);

		TextView tvTitlebar = (TextView) v.findViewById(textViewTitleResourceId);
		tvTitlebar.setText(activity.getTitle());	

		ab.setCustomView(v);
		ab.setDisplayShowTitleEnabled(false);
		// Time to use the custom layout for action bar
		ab.setDisplayShowCustomEnabled(true);		
		ab.setDisplayUseLogoEnabled(false);			
		ab.setDisplayShowHomeEnabled(false);
	}

	/**
	 * Initializes action bar / top bar and setting up its look
	 * @param activity / context
	 * @param layoutResourceId
	 * @param textViewTitleResourceId
	 * @param ab
	 */
	public static void initializeActionBar(Activity activity,
			int layoutResourceId, int textViewTitleResourceId,
			android.app.ActionBar ab) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResourceId, null);

		TextView tvTitlebar = (TextView) v
				.findViewById(textViewTitleResourceId);
		tvTitlebar.setText(activity.getTitle());		

		ab.setCustomView(v);
		ab.setDisplayShowTitleEnabled(false);
		// Time to use the custom layout for action bar
		ab.setDisplayShowCustomEnabled(true);		
		ab.setDisplayUseLogoEnabled(false);			
		ab.setDisplayShowHomeEnabled(false);	
	}

	/**
	 * Initializes action bar / top bar and setting up its look
	 * @param activity / context
	 * @param layoutResourceId
	 * @param textViewTitleResourceId
	 * @param ab
	 * @param shouldHomeAsUpEnabled
	 */
	public static TextView initializeActionBar(Activity activity,
			int layoutResourceId, int textViewTitleResourceId,
			android.app.ActionBar ab, boolean shouldHomeAsUpEnabled, int colorResourceId, int titleFontType) {
		// The ab argument is overwritten with activity.getActionBar(), so the value passed in is
		// ignored.
		ab = activity.getActionBar();
		ab.setDisplayHomeAsUpEnabled(shouldHomeAsUpEnabled);
		ab.setDisplayShowCustomEnabled(false);
		ab.setDisplayShowTitleEnabled(true);

		// Stays null when both colorResourceId and titleFontType are negative, and null is what
		// the method then returns.
		TextView tvTitlebar = null;

		// A negative value means "not given", as in the support variant above.
		if (colorResourceId > -1 || titleFontType > -1) {			
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayShowTitleEnabled(false);

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(layoutResourceId, null);

			tvTitlebar = (TextView) v.findViewById(textViewTitleResourceId);
			tvTitlebar.setText(activity.getTitle());			
			if (colorResourceId > -1) {
				tvTitlebar.setTextColor(activity.getResources().getColor(colorResourceId));
			}

			tvTitlebar.setTypeface(tvTitlebar.getTypeface(), titleFontType);

			activity.getActionBar().setCustomView(v);
		}

		return tvTitlebar;
	}

	/**
	 * Only the header view is returned. Its text is not set here, so the caller must fill it.
	 */
	public static TextView initializeActionBar(android.app.ActionBar ab, int layoutResourceId, int resourceId, boolean shouldHomeAsUpEnabled) {
		// The layout is inflated by the action bar itself, and the header is then looked up inside
		// it.
		ab.setCustomView(layoutResourceId);

		TextView tvHeader = (TextView) ab.getCustomView().findViewById(resourceId);

		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(shouldHomeAsUpEnabled);

		return tvHeader;
	}

	/**
	 * Navigates up to the given parent activity.
	 * @param activity
	 * @param parentActivityClass
	 */
	public static void navigateUp(Activity activity, Class<?> parentActivityClass) {
		// The explicit intent names the parent class directly.
		Intent upIntent = new Intent(activity, parentActivityClass);

		if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
			//        This activity is NOT part of this app's task, so create a new task
			//        when navigating up, with a synthesized back stack.
			TaskStackBuilder.from(activity).addNextIntent(upIntent).startActivities();
			// Finish this activity
			activity.finish();
		} else {
			//        This activity is part of this app's task, so simply navigate up to the logical parent activity.
			NavUtils.navigateUpTo(activity, upIntent);
		}
	}	
}
