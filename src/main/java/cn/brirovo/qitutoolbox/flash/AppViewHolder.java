/*
 * Holds only public fields and no methods, so the code that fills a row and the code that later
 * updates it share these references directly instead of looking the views up again.
 */
package cn.brirovo.qitutoolbox.flash;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The views of one recommended-app row, kept as the row's tag by AppListAdapter.
 */
public final class AppViewHolder {
	public TextView name;
	public TextView size;
	public TextView downCount;
	public ImageView icon;
	public ImageView installImg;
	public LinearLayout progressLayout;
	public ProgressBar progress;
	public TextView speed;
	public TextView percent;
	public RatingBar rating;
	public LinearLayout installBtn;
	public TextView status;
	public AnimationDrawable animation;
	public int appId;
}
