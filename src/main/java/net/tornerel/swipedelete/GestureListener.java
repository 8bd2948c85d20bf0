package net.tornerel.swipedelete;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener extends GestureDetector.SimpleOnGestureListener{
	/**
	 * Distances are in pixels and velocity is in pixels per second, as GestureDetector reports
	 * them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 150;
    private static final int SWIPE_MAX_OFF_PATH = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	private MotionEvent mLastOnDownEvent = null;
    
	@Override
	public boolean onDown(MotionEvent e) {
		// Kept as a fallback because onFling can receive a null first event.
		mLastOnDownEvent = e;
		return super.onDown(e);
	}
	
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The first event is null when the detector missed the down event, as onFling allows for.
		if (e1 != null)
			Log.e("MotionEvent 1", "("+e1.getX()+", "+e1.getY()+")");
		Log.e("MotionEvent 2", "("+e2.getX()+", "+e2.getY()+")");
		Log.e("distanceX", distanceX+"");
		return super.onScroll(e1, e2, distanceX, distanceY);
	}



	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        
        if (e1 == null){
        	e1 = mLastOnDownEvent;
        }
        
        if (e1 == null || e2 == null){
        	result = false;
        } 
        
        else{
        
	        // diffX holds horizontal travel, positive to the right, and diffY holds vertical
	        // travel, positive upward.
	        float diffX = e2.getX() - e1.getX();
	        float diffY = e1.getY() - e2.getY();
	        
	        // Horizontal fling: vertical drift under 100, speed at least 100, travel at least 150.
	        // Example: x 50→250 and y 300→260 give diffX 200 and diffY 40, a right swipe.
	        if (Math.abs(diffY) < SWIPE_MAX_OFF_PATH && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(diffX)>= SWIPE_MIN_DISTANCE) {
	            if (diffX > 0) {
	                Log.e("GestureListener", "--- Right Swipe");
	            } else {
	                Log.e("GestureListener", "--- Left Swipe");
	            }
	            result = true;
	        } else if (Math.abs(diffX) < SWIPE_MAX_OFF_PATH && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(diffY) >= SWIPE_MIN_DISTANCE) {
	            if (diffY > 0) {
	            	Log.e("GestureListener", "--- Up Swipe");
	            } else {
	            	Log.e("GestureListener", "--- Down Swipe");
	            }
	            result = true;
	        }
        }
        
        // True only when the fling is classified in one of the four directions.
        return result;
    }
}
