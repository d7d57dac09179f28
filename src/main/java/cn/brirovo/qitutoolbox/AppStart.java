/*
 * Splash activity that shows the start_up layout, starts the loading image's frame animation,
 * initialises AppContext and starts a ModelSyncThread. When that thread finishes, it posts to
 * splashHandler, which ends the splash.
 */
package cn.brirovo.qitutoolbox;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brirovo.qitutoolbox.ui.base.BaseActivity;

public class AppStart extends BaseActivity {
	
	RelativeLayout loadingContainer;
	ImageView loadingImage;
	/**
	 * The handler is created while the activity is being built, so the thread's message is
	 * delivered on the main thread.
	 */
	Handler splashHandler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_up);
		loadingContainer = (RelativeLayout) findViewById(R.id.load_container);
		loadingImage = (ImageView) findViewById(R.id.load_img);
		if (loadingImage != null) {
			AnimationDrawable ad = (AnimationDrawable) loadingImage
					.getBackground();
			ad.start();
		}
		AppContext.init(this);
		new ModelSyncThread(this).start();
	}
}
