/*
 * A GridView that, when its layout height is WRAP_CONTENT, measures itself tall enough for all its
 * rows instead of keeping a scrollable height.
 */
package net.tornerel.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

public class WrappedGridView extends GridView {
	
	public WrappedGridView(Context context) {
		super(context);
	}

	public WrappedGridView(Context context, AttributeSet attr){
		super(context, attr);
	}
	
	public WrappedGridView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int expandSpec = heightMeasureSpec;
		if(getLayoutParams().height == LinearLayout.LayoutParams.WRAP_CONTENT) {
			// An AT_MOST spec with a very large limit lets the grid take the full height of its
			// rows; the value is shifted right by two because a measure spec keeps its mode in the
			// top two bits.
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		} 
		
		
		
        super.onMeasure(widthMeasureSpec, expandSpec);
	
	}
		
	
}
