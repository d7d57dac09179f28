/*
 * GridView measured with a very large AT_MOST height, so it takes the full height of all its rows
 * instead of the height its parent offers.
 */
package cn.brirovo.qitutoolbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NewGridview extends GridView {

	public NewGridview(Context context) {
		super(context);
	}

	public NewGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }
}
