package com.dalsaria.services;

import java.util.TimerTask;

/**
 * Shows the overlay while WhatsApp is in the foreground and hides it otherwise.
 * 
 */
class ForegroundCheckTask extends TimerTask {
	final MessengerShortcutService service;
		
	/**
	 * Creates the task for the given service.
	 */
	ForegroundCheckTask(final MessengerShortcutService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		// Runs on the Timer thread. Posting to handler moves the overlay change to the service's
		// thread, ahead of queued work.
		if (!MessengerShortcutService.isOtherAppInForeground(service.getBaseContext(), "com.whatsapp")) { 
			service.handler.postAtFrontOfQueue(new ShowOverlayRunnable(this));
		} else {
			service.handler.postAtFrontOfQueue(new HideOverlayRunnable(this));
		} 
	}	
	
}
