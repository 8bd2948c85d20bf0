package net.tornerel.tools;

import android.view.View;

public class EffectsTools {
	/**
	 * The purpose of this function is to get absolute x relative to the rootview
	 * @param myView
	 * @return
	 */
	public static int getRelativeLeft(View myView) {
		// Adds each ancestor's left offset, stopping once the parent is the root, so the root's
		// own offset is excluded. For example, left 10 inside a parent at 30 gives 40.
		if (myView.getParent() == myView.getRootView())
			return myView.getLeft();
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	/**
	 * Same walk as getRelativeLeft, using top offsets.
	 */
	public static int getRelativeTop(View myView) {
		if (myView.getParent() == myView.getRootView())
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent());
	}
}
