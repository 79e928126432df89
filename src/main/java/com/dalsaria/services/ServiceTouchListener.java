package com.dalsaria.services;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.dalsaria.MainActivity;

/**
 * The listener to perform the intent open.
 *
 */
class ServiceTouchListener implements View.OnTouchListener {
	final MessengerShortcutService service;

	/**
	 * Creates the listener for the given service.
	 */
	ServiceTouchListener(final MessengerShortcutService service) {
		super();
		this.service = service;
	}

	/**
	 * Started in bubble coordinates.
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// True consumes the event. A down inside the image returns false.
		boolean result = true;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Strict comparisons, so a touch exactly on the image's edge does not open the
			// activity.
			float x = event.getX();
			float y = event.getY();	
			
			// only works when the contained child is touched
			if ((x > service.imageView.getLeft()) && (x < service.imageView.getRight()) &&
					(y > service.imageView.getTop()) && (y < service.imageView.getBottom())) {
				
				result = false;
				
				Intent intent = new Intent(service.getBaseContext(), MainActivity.class);
				intent.putExtra("com.dalsaria.extraFromService", true);
				// NEW_TASK is needed to start an activity from a service. NO_HISTORY drops it from
				// the back stack once left.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				service.startActivity(intent);
			}
			break;				
		default:
			break;
		}
		
		return result;		
	}
}
