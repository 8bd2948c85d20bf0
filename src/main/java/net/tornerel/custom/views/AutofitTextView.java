/*
 * Keeps two sizes: maxTextSize, the size a caller asks for, and the fitted size actually applied
 * to the view. Every text change, width change or setTextSize call reruns refitText. refitText
 * measures the text with a scratch Paint copied from the view's own paint and steps down from the
 * maximum until the text fits.
 */
package net.tornerel.custom.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text shrinks, one pixel at a time from the size set on it, until it fits the
 * view's width; it never goes below 8sp.
 */
public class AutofitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	/**
	 * Null while TextView's own constructor runs, so refits wait until init() has run.
	 */
	private Paint testPaint;
	/**
	 * The caller's requested size in pixels. refitText always starts from it, so the text grows
	 * back once a shorter text is set.
	 */
	private float maxTextSize;
	/**
	 * This is 8sp converted to pixels for this display; for example, a scaled density of 2.0 gives
	 * 16px.
	 */
	private float minTextSize;

	public AutofitTextView(Context context) {
		super(context);
		init();
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		testPaint = new Paint();
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
	}

	/**
	 * Sets the largest size the text may take; the shown size is fitted from it.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// The size is read back after super so that it is in pixels, whatever unit was passed in.
		maxTextSize = getTextSize();
		refitText(getText().toString(), getWidth());
	}

	/**
	 * Picks the largest size up to maxTextSize at which text fits viewWidth less the padding.
	 */
	private void refitText(String text, int viewWidth) {
		if (testPaint == null || viewWidth <= 0)
			return;
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		float size = maxTextSize;
		// Copying the view's paint gives the same typeface and settings as drawing uses; only the
		// size is then varied.
		testPaint.set(getPaint());
		testPaint.setTextSize(size);
		while (size > minTextSize && testPaint.measureText(text) > available) {
			// The clamp makes the last step land exactly on minTextSize. With a max of 20px and a
			// min of 16px, text still too wide at 17 goes to 16, and the loop stops there even if
			// it still overflows.
			size = Math.max(size - 1, minTextSize);
			testPaint.setTextSize(size);
		}
		// super is called so that applying the fitted size does not overwrite maxTextSize through
		// the override above.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A change in height alone leaves the available width the same, so no refit is needed.
		if (w != oldw)
			refitText(getText().toString(), w);
	}
}
