/*
 * Restyles the standard child views of a SearchView: each method looks up a framework view id by
 * its "android:id/..." name, finds that child inside the given SearchView and swaps its image or
 * text color for the caller's resource.
 */
package net.tornerel.tools;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

public class ActionBarTools {
	
	public static void changeSearchViewCloseButton(Context context, SearchView searchView, int resID) {
	    // getIdentifier with a fully qualified name and null type and package resolves the
	    // platform id; it returns 0 when no resource by that name exists.
	    int closeButtonId = context.getResources().getIdentifier("android:id/search_close_btn", null, null);
	    ImageView closeButtonImage = (ImageView) searchView.findViewById(closeButtonId);
	    closeButtonImage.setImageResource(resID);
	}
	
	public static void changeSearchViewTextColor(Context context, SearchView searchView, int resID){
	    // The id is resolved through the SearchView's own context, while the color at resID is
	    // read from the caller's context.
	    int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
	    TextView textView = (TextView) searchView.findViewById(id);
	    textView.setTextColor(context.getResources().getColor(resID));
	}
	
	/**
	 * Changes the default search icon of the search view.
	 * @param context
	 * @param searchView
	 * @param resID
	 */
	public static void changeSearchViewSearchButtonIcon(Context context, SearchView searchView, int resID) {
		int searchImgId = context.getResources().getIdentifier("android:id/search_button", null, null);
		ImageView searchViewIcon = (ImageView) searchView.findViewById(searchImgId);
		searchViewIcon.setImageResource(resID);
	}

	/**
	 * Changes the default search icon in the search view box
	 * @param context
	 * @param searchView
	 * @param resID
	 */
	public static void changeSearchViewSearchHintIcon(Context context, SearchView searchView, int resID) {
		int searchImgId = context.getResources().getIdentifier("android:id/search_mag_icon", null, null);
		ImageView searchViewIcon = (ImageView) searchView.findViewById(searchImgId);
		searchViewIcon.setImageResource(resID);
	}
}
