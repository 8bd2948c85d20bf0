/*
 * Exercises the library's static helpers under Robolectric: Logger's dialogs, ContentLoader's
 * request-state views, NavigationFunctions' action bar and up navigation, FileManager's string
 * files, ScreenTools' orientation choice, ActionBarTools' SearchView changes and EffectsTools'
 * offsets. Each test builds its own activity and views, calls the helpers and asserts on the state
 * they leave behind. TitleActivity is the only custom activity: it gives the support action bar a
 * theme and title and keeps the up intent.
 */
package net.tornerel.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.tornerel.enums.RequestStatus;
import net.tornerel.nuecalibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/**
	 * The AppCompat theme is set before super.onCreate because the support action bar needs an
	 * AppCompat theme in place when the window is built; the title "Products" is what the custom
	 * title view is later expected to show.
	 */
	public static class TitleActivity extends ActionBarActivity {
		Intent upIntent;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			setTitle("Products");
		}

		/** The platform's part of going up is not run here: the intent is only kept. */
		@Override
		public boolean navigateUpTo(Intent upIntent) {
			this.upIntent = upIntent;
			return true;
		}
	}

	@Test
	public void loggerDialogsRunTheChosenButtonAndProgressCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// A one-element array lets the anonymous listener report back, since a captured local
		// cannot be reassigned.
		final String[] clicked = {null};
		AlertDialog dialog = Logger.popupDialog(activity, "Concessio", "No data to be saved.", null, null, "Okay",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clicked[0] = "Okay";
					}
				});
		assertTrue(dialog.isShowing());
		// With the two nulls the positive button is expected to be hidden, while the negative
		// button runs the given listener.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button's click handling goes through the main looper, so it is idled before the
		// listener's effect and the dismissal are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Okay", clicked[0]);
		assertFalse(dialog.isShowing());

		AlertDialog error = Logger.popupErrorDialog(activity, "Login", "Connection Timedout. Try again.", "Close", null);
		assertEquals("Close", error.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

		ProgressDialog first = Logger.progressDialog(activity, "Fetching updated products...");
		// Opening a second progress dialog is expected to close the first, so at most one shows,
		// and closeProgressDialog closes the current one.
		ProgressDialog second = Logger.progressDialog(activity, "Fetching updated products...");
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		Logger.closeProgressDialog();
		assertFalse(second.isShowing());
		// A second close with nothing open must not throw.
		Logger.closeProgressDialog();
	}

	@Test
	public void contentLoaderShowsEachRequestState() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout flError = new FrameLayout(activity);
		flError.setId(R.id.flError);
		ProgressBar pbLoader = new ProgressBar(activity);
		pbLoader.setId(R.id.pbLoader);
		LinearLayout llError = new LinearLayout(activity);
		llError.setId(R.id.llError);
		Button btnRetry = new Button(activity);
		btnRetry.setId(R.id.btnRetry);
		llError.addView(btnRetry);
		flError.addView(pbLoader);
		flError.addView(llError);
		// ContentLoader finds its views by these ids in the activity's content, so the tree is set
		// as content before the loader is made; btnRetry sits in llError, and both pbLoader and
		// llError sit in flError.
		activity.setContentView(flError);

		ContentLoader loader = new ContentLoader(activity);
		assertSame(btnRetry, loader.getBtnRetry());
		// REQUESTING shows the progress bar alone, FAILED the error layout alone, and SUCCESS
		// hides the whole flError frame.
		loader.requestStatus(RequestStatus.REQUESTING);
		assertEquals(View.VISIBLE, pbLoader.getVisibility());
		assertEquals(View.GONE, llError.getVisibility());
		loader.requestStatus(RequestStatus.FAILED);
		assertEquals(View.GONE, pbLoader.getVisibility());
		assertEquals(View.VISIBLE, llError.getVisibility());
		loader.requestStatus(RequestStatus.SUCCESS);
		assertEquals(View.GONE, flError.getVisibility());
	}

	@Test
	public void supportActionBarGetsTheCustomTitleAndUpGoesToTheParent() {
		TitleActivity activity = Robolectric.setupActivity(TitleActivity.class);
		// Given null as the action bar, the helper is expected to use the activity's own support
		// action bar: a custom view from simple_list_item_1 whose text1 shows the title in
		// holo_red_dark, with home-as-up on.
		NavigationFunctions.initializeActionBar(activity, android.R.layout.simple_list_item_1, android.R.id.text1,
				(android.support.v7.app.ActionBar) null, true, android.R.color.holo_red_dark, Typeface.BOLD);
		android.support.v7.app.ActionBar ab = activity.getSupportActionBar();
		TextView title = (TextView) ab.getCustomView().findViewById(android.R.id.text1);
		assertEquals("Products", title.getText().toString());
		assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), title.getCurrentTextColor());
		assertTrue((ab.getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
		assertTrue((ab.getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

		NavigationFunctions.navigateUp(activity, Activity.class);
		// The up intent is expected to target the given parent class.
		assertEquals(Activity.class.getName(), activity.upIntent.getComponent().getClassName());
	}

	@Test
	public void fileManagerReadsBackOnlyStrings() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FileManager.writeStringFile(activity, "cache", "{\"account_id\":\"shop\"}");
		assertTrue(FileManager.checkIfFileExists(activity, "cache"));
		assertEquals("{\"account_id\":\"shop\"}", FileManager.readStringFile(activity, "cache"));
		FileManager.writeStringFileOnSDCard(activity, "Concessio", "count", "count 12");
		assertEquals("count 12", FileManager.readStringFileOnSDCard(activity, "Concessio", "count"));

		// Overwrites the same internal file with a serialized ArrayList; since that is not a
		// string, readStringFile is expected to answer null.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(activity.getFilesDir() + "/cache"));
		oos.writeObject(new ArrayList<String>());
		oos.close();
		assertNull(FileManager.readStringFile(activity, "cache"));
		// deleteStringFile reports true for a file that existed, and the file is then gone.
		assertTrue(FileManager.deleteStringFile(activity, "cache"));
		assertFalse(FileManager.checkIfFileExists(activity, "cache"));
	}

	@Test
	public void screenToolsPickOrientationFromTheLayout() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout root = new LinearLayout(activity);
		TextView child = new TextView(activity);
		child.setId(R.id.tvErrorMessage);
		root.addView(child);
		activity.setContentView(root);
		// The orientation follows whether the id is in the current layout: tvErrorMessage is
		// there, giving portrait; btnRetry is absent, giving landscape.
		ScreenTools.setDisplayOrientation(activity, R.id.tvErrorMessage);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		ScreenTools.setDisplayOrientation(activity, R.id.btnRetry);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void searchViewPartsChangeAndOffsetsAddUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SearchView search = new SearchView(activity);
		ActionBarTools.changeSearchViewCloseButton(activity, search, R.drawable.actv_close_button);
		ActionBarTools.changeSearchViewTextColor(activity, search, android.R.color.holo_red_dark);
		// The SearchView's inner parts have no public R ids, so they are found by name through
		// getIdentifier.
		ImageView close = (ImageView) search.findViewById(activity.getResources().getIdentifier("android:id/search_close_btn", null, null));
		TextView text = (TextView) search.findViewById(activity.getResources().getIdentifier("android:id/search_src_text", null, null));
		// Robolectric's drawable shadow records the resource the drawable was loaded from, which
		// shows the close button took the given one.
		assertEquals(R.drawable.actv_close_button, shadowOf(close.getDrawable()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), text.getCurrentTextColor());

		LinearLayout outer = new LinearLayout(activity);
		LinearLayout inner = new LinearLayout(activity);
		TextView view = new TextView(activity);
		inner.addView(view);
		outer.addView(inner);
		// layout is called by hand to place each view inside its parent without a layout pass;
		// outer, having no parent, is the root.
		outer.layout(5, 7, 300, 300);
		inner.layout(30, 20, 200, 200);
		view.layout(10, 4, 50, 50);
		// Offsets inside the root view, whose own offset is left out.
		assertEquals(10 + 30, EffectsTools.getRelativeLeft(view));
		assertEquals(4 + 20, EffectsTools.getRelativeTop(view));
	}
}
