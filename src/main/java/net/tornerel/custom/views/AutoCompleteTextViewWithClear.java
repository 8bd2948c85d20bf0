/*
 * An AutoCompleteTextView that shows a clear icon at its right edge only while it holds text;
 * tapping the icon empties the field. Every constructor calls init, which attaches the icon and a
 * touch listener. clrButtonHandler shows or hides the icon and runs from init, after a clear, and
 * on every text change, so the icon always follows the text.
 */
package net.tornerel.custom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import net.tornerel.nuecalibrary.R;

public class AutoCompleteTextViewWithClear extends AutoCompleteTextView {

    /**
     * Set to true after a tap on the icon clears the text, for other code to read; this class only
     * ever sets it to true.
     */
    public boolean justCleared = false;
    /**
     * Kept separately so the touch hit test can use its intrinsic width even while the icon is
     * hidden.
     */
    public Drawable imgCloseButton = getResources().getDrawable(R.drawable.actv_close_button);

    public AutoCompleteTextViewWithClear(Context context) {
        super(context);
        init();
    }

    public AutoCompleteTextViewWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteTextViewWithClear(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {

        setCompoundDrawablesWithIntrinsicBounds(null, null, imgCloseButton,
                null);

        clrButtonHandler();

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AutoCompleteTextViewWithClear et = AutoCompleteTextViewWithClear.this;

                // Index 2 is the right drawable; when clrButtonHandler has hidden it because the
                // text is empty, taps fall through untouched.
                if (et.getCompoundDrawables()[2] == null)
                    return false;

                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // The hit area is the icon's strip inside the right padding: with width 300, right
                // padding 10 and a 40-pixel icon, only x above 250 clears.
                if (event.getX() > et.getWidth()
                        - et.getPaddingRight()
                        - imgCloseButton
                        .getIntrinsicWidth()) {

                    // The input is
                    // cleared by the
                    // following line.
                    et.setText("");

                    clrButtonHandler();

                    // The following
                    // boolean tells the
                    // receiving
                    // component that this
                    // event has been
                    // handled. No further
                    // operations is
                    // required to perform.
                    justCleared = true;
                }
                // Returning false lets the view's own touch handling still run.
                return false;
            }
        });
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Typing shows the icon again; the drawable is still null while TextView's constructor runs.
        if (imgCloseButton != null)
            clrButtonHandler();
    }

    // Show/Hide the clear button
    public void clrButtonHandler() {

        if (this != null && !getText().toString().equals("")
                && getText().toString().length() != 0) {

            setCompoundDrawablesWithIntrinsicBounds(null, null,
                    imgCloseButton, null);

        } else {

            // Removing all drawables makes the touch listener's first check return early, so an
            // empty field has no tap target.
            setCompoundDrawables(null, null, null, null);

        }
    }
}
