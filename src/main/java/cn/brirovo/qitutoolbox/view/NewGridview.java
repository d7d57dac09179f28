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

    public void onMeasure(int paramInt1, int paramInt2)
    {
      super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
    }
}
