package com.dalsaria.services;

/**
 * Callback class to delegate to hide overlay.
 * 
 */
class HideOverlayRunnable implements Runnable {
	final ForegroundCheckTask task;
	
	HideOverlayRunnable(final ForegroundCheckTask task) {
		this.task = task;		
	}

	@Override
	public void run() {	
		// Does nothing when no overlay is shown, so repeated posts are harmless.
		task.service.hideOverlay();
	}
}
