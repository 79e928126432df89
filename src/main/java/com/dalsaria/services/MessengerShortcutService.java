package com.dalsaria.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dalsaria.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * To show and hide the overlay and open the Activity.
 * 
 */
public class MessengerShortcutService extends Service {
	View bubbleView;
	View imageView;
	
	private WindowManager windowManager;
	/**
	 * True while bubbleView is attached, so the timer's show and hide posts every 500 ms add or
	 * remove it only once per cycle.
	 */
	private boolean alreadyShown;
	Handler handler;
	int initialHeight;
	private int layoutWidth;
	private DisplayMetrics displayMetrics;
	private Timer timer;
	
	public MessengerShortcutService() {
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Stops the checks, drops their pending posts and takes the bubble down.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		hideOverlay();
		super.onDestroy();
	}

	/**
	 * Build view stub and get measures.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// used to run the overlay changes on the service's thread
		handler = new Handler();
		
		// the overlay view and its clickable image
	    bubbleView = View.inflate(this, R.layout.service_layout, null);	    
	    imageView = bubbleView.findViewById(R.id.image);
	    bubbleView.setOnTouchListener(new ServiceTouchListener(this));
		
		// total hack: take measurements to perform the correct positioning
		displayMetrics = getResources().getDisplayMetrics();
		
		// 26 dp in pixels, e.g. 52 px at density 2.0.
		initialHeight = (int) (26 * displayMetrics.density); 
		layoutWidth = (int) (26 * displayMetrics.density); 		
		
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);		
		TimerTask task = new ForegroundCheckTask(this);
		// Starts at once and checks every 500 ms on the Timer's own thread. The task posts overlay
		// changes back to handler.
		timer = new Timer();
		timer.schedule(task,  0, 500);
	}
	
	/**
	 * Runs on the handler's thread. With RIGHT | TOP gravity, x and y are offsets from the
	 * top-right corner. For example, 98 dp at density 1.5 is 147 px.
	 */
	final void showOverlay(final int launcherImageViewHeight) {
		if (!alreadyShown) {			
			// drawn on top of other apps
			try {
				// total hack: take measurements to perform the correct positioning
				int x = (int) (98 * displayMetrics.density); 
				int y = (int) (10 * displayMetrics.density); 					
				
				// Not focusable and not touch-modal, so touches outside the bubble still reach the
				// app below.
				final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						layoutWidth, launcherImageViewHeight,
						x, y, 
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.RIGHT | Gravity.TOP;								
				windowManager.addView(bubbleView, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set even when addView throws. No further add is tried until hideOverlay clears it.
			alreadyShown = true;				
		}
	}

	final void hideOverlay() {
		if (alreadyShown) {		
			try {
				// Errors from removal are ignored, and the flag is cleared either way.
				windowManager.removeViewImmediate(bubbleView);
			} catch (Exception e) {}			
			alreadyShown = false;			
		}	
	}

	/**
	 * Returns true when the top task belongs to a package other than the given one.
	 */
	public static boolean isOtherAppInForeground(final Context context, final String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		if (!taskInfo.isEmpty()) {
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (!componentInfo.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}	
}
