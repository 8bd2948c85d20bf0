/*
 * Gestures are handled in onTouch. On ACTION_DOWN it finds the touched row and asks canDismiss. On
 * ACTION_MOVE it decides whether the drag is horizontal enough to count as a swipe, then moves and
 * fades the row. On ACTION_UP it either slides the row out or animates it back. A non-null
 * velocityTracker also marks that a dismissable row is being tracked, and reset clears all gesture
 * state after each up or cancel. Rows that slid out are collected until every running animation
 * has ended, and are then reported together in one onDismiss call.
 */
package net.tornerel.swipedelete;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Touch listener for a ListView: a row dragged sideways past half its width, or flung sideways,
 * slides out and is handed to DismissCallbacks.onDismiss; other rows slide back. Set it as the
 * list's touch listener and makeScrollListener() as its scroll listener.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	/**
	 * Decides which rows may go and removes them from the adapter.
	 */
	public interface DismissCallbacks {
		/**
		 * Called on ACTION_DOWN. Returning false means the row is never tracked or moved.
		 */
		boolean canDismiss(int position);

		/**
		 * Positions of the rows that slid out, highest first.
		 */
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView listView;
	private final DismissCallbacks callbacks;
	/**
	 * The distance in pixels the finger must travel sideways before a swipe can start.
	 */
	private final int slop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final long animationTime;

	private boolean enabled = true;
	private float downX;
	private float downY;
	private boolean swiping = false;
	private VelocityTracker velocityTracker;
	private View downView;
	/**
	 * The position from getPositionForView. It is passed to canDismiss and later, if the row is
	 * dismissed, to onDismiss.
	 */
	private int downPosition = ListView.INVALID_POSITION;

	/**
	 * Rows slid out whose animations are still running; all are handed on together when the last
	 * one ends.
	 */
	private final List<Integer> pendingPositions = new ArrayList<Integer>();
	private final List<View> pendingViews = new ArrayList<View>();
	/**
	 * The number of slide-outs started but not yet finished. When it falls back to zero, the
	 * pending rows are handed on.
	 */
	private int runningDismissals = 0;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		this.slop = vc.getScaledTouchSlop();
		// Sixteen times the system minimum, so only a fast fling dismisses a row that was not
		// dragged past half its width.
		this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		// The duration of both the slide-out and the slide-back animations.
		this.animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callbacks = callbacks;
	}

	/**
	 * While disabled, touches are left to the list.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * A scroll listener that turns swiping off while the user scrolls the list by touch.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Down always returns false, so the list still receives the touch for taps and
			// scrolls.
			if (!enabled)
				return false;
			// Uses view-local coordinates to match the children's hit rectangles. downX and downY
			// use raw screen coordinates, so moving the row does not shift the reference point.
			downView = findChildAt((int) event.getX(), (int) event.getY());
			if (downView != null) {
				downPosition = listView.getPositionForView(downView);
				if (callbacks.canDismiss(downPosition)) {
					downX = event.getRawX();
					downY = event.getRawY();
					// A tracker is created only when a dismissable row was touched, so later
					// events without one are ignored.
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				} else {
					downView = null;
				}
			}
			return false;

		case MotionEvent.ACTION_MOVE:
			if (velocityTracker == null || !enabled)
				break;
			velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - downX;
			float deltaY = event.getRawY() - downY;
			// For example, with a slop of 8, a move of 20 right and 9 down starts a swipe because
			// 9 < 10, but 20 right and 11 down does not.
			if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				swiping = true;
				// Asks the list and its ancestors not to intercept the rest of this gesture.
				listView.requestDisallowInterceptTouchEvent(true);
				// The list stops its own handling of this gesture, e.g. the row's pressed state.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				downView.setTranslationX(deltaX);
				// Fades in proportion to distance. On a 400-pixel row, a 100-pixel drag gives
				// alpha 0.75, and from the full width onward alpha stays at 0.
				downView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / downView.getWidth()));
				// Consumed while swiping, so the list does not also scroll.
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (velocityTracker == null)
				break;
			velocityTracker.addMovement(event);
			// Computes velocities in pixels per second, capped at the system maximum.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float totalX = event.getRawX() - downX;
			float velocityX = velocityTracker.getXVelocity();
			boolean dismiss = false;
			boolean toRight = totalX > 0;
			// For example, on a 400-pixel row a drag of more than 200 pixels dismisses the row
			// whatever its speed. The half width uses integer division.
			if (swiping && Math.abs(totalX) > downView.getWidth() / 2) {
				dismiss = true;
			} else if (swiping && Math.abs(velocityX) >= minFlingVelocity
					&& Math.abs(velocityX) > Math.abs(velocityTracker.getYVelocity())
					&& (velocityX > 0) == toRight) {
				// A fling counts only in the direction the row was dragged.
				dismiss = true;
				toRight = velocityX > 0;
			}
			if (dismiss)
				slideOut(downView, downPosition, toRight);
			else if (swiping)
				downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
			// Runs after every up, whether or not the row was dismissed. slideOut has already
			// captured the row and its position, so clearing them here is harmless.
			reset();
			break;

		case MotionEvent.ACTION_CANCEL:
			if (velocityTracker == null)
				break;
			// A cancelled swipe puts the row back. A cancel before a swipe began has nothing to
			// undo.
			if (downView != null && swiping)
				downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
			reset();
			break;
		}
		// Returns false except for moves during a swipe, so the list still handles everything
		// else.
		return false;
	}

	private void reset() {
		if (velocityTracker != null)
			velocityTracker.recycle();
		velocityTracker = null;
		downView = null;
		downPosition = ListView.INVALID_POSITION;
		swiping = false;
	}

	/**
	 * Returns the first child whose hit rectangle contains the point, or null where no child lies,
	 * such as below the last row.
	 */
	private View findChildAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y))
				return child;
		}
		return null;
	}

	private void slideOut(final View row, final int position, boolean toRight) {
		// Counted before the animation starts, so a second slide-out begun while the first is
		// running delays the report until both have ended.
		runningDismissals++;
		// Moves the row a full width in the swipe direction while fading it out. setListener(null)
		// clears any listener left by an earlier animation on the same view.
		row.animate().translationX(toRight ? row.getWidth() : -row.getWidth()).alpha(0)
				.setDuration(animationTime).setListener(null)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						pendingPositions.add(position);
						pendingViews.add(row);
						if (--runningDismissals == 0)
							dismissPending();
					}
				});
	}

	private void dismissPending() {
		// Sorted highest first, so the callback can remove positions one by one without shifting
		// those still to come; for example, 2 and 5 arrive as 5, 2.
		Collections.sort(pendingPositions, Collections.reverseOrder());
		int[] positions = new int[pendingPositions.size()];
		for (int i = 0; i < positions.length; i++)
			positions[i] = pendingPositions.get(i);
		callbacks.onDismiss(listView, positions);
		// The adapter recycles these views for other rows, so they are put back in place.
		for (View row : pendingViews) {
			row.setTranslationX(0);
			row.setAlpha(1);
		}
		// Emptied so the next batch starts with no leftovers.
		pendingPositions.clear();
		pendingViews.clear();
	}
}
