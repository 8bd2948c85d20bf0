/*
 * Passes each touch on a view to a GestureDetector and reports the touch consumed only when the
 * detector handled it, so unhandled touches reach the view's own handling.
 */
package net.tornerel.swipedelete;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchListener implements View.OnTouchListener{

	private GestureDetector gestureDetector;
	
	/**
	 * onTouch uses the detector directly, so it must be set before any touch arrives.
	 */
	public TouchListener(GestureDetector gDetector){
		setGestureDetector(gDetector);
	}
	
	public void setGestureDetector(GestureDetector gDetector){
		this.gestureDetector = gDetector;
	}
	
	public GestureDetector getGestureDetector(){
		return gestureDetector;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled;
		if (gestureDetector.onTouchEvent(event)){
			Log.e("onTouch", "YES");
			handled = true;
		} else {
			handled = false;
			Log.e("onTouch", "NO");
		}
		return handled;
	}

}
