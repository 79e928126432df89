package com.dalsaria.services;

/**
 * Callback class to delegate to show overlay.
 * 
 */
class ShowOverlayRunnable implements Runnable {
	final ForegroundCheckTask task;

	ShowOverlayRunnable(final ForegroundCheckTask task) {
		this.task = task;		
	}

	@Override
	public void run() {	
		// Uses the height computed once in onCreate.
		task.service.showOverlay(task.service.initialHeight);
	}
}
