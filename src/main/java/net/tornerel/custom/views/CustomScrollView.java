/*
 * A ScrollView that reports each change in scroll position to an optional OnScrollViewScrolled
 * callback. It can also be told to stop taking gestures away from its children. When
 * enableScrolling is false, onInterceptTouchEvent never intercepts, so touches reach the child
 * views instead of starting a scroll.
 */
package net.tornerel.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	public static final int SCROLLED_Y_THRESHOLD = 30;
	
	private boolean enableScrolling = true;
	private OnScrollViewScrolled onScrollViewScrolled = null;
	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class handles the change first, and then the callback gets the new and old
		// offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(onScrollViewScrolled != null) {
			onScrollViewScrolled.onScroll(l, t, oldl, oldt);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(enableScrolling) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}

	public OnScrollViewScrolled getOnScrollViewScrolled() {
		return onScrollViewScrolled;
	}

	public void setOnScrollViewScrolled(OnScrollViewScrolled onScrollViewScrolled) {
		this.onScrollViewScrolled = onScrollViewScrolled;
	}
	
	

	public boolean isEnableScrolling() {
		return enableScrolling;
	}

	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}

	
	/**
	 * The callback receives the new left and top scroll offsets, followed by the previous ones.
	 */
	public interface OnScrollViewScrolled {
		public void onScroll(int l, int t, int oldl, int oldt);
	}
}
