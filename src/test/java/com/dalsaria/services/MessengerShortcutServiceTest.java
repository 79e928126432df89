/*
 * Robolectric tests for the overlay service. A faked running-task list decides which package is on
 * top, and real time passes while the main looper is drained. The window manager shadow then
 * reports how often the service's bubble view is attached. The tests cover the bubble's placement
 * and lifetime, which touch points open the main activity, and the foreground check on its own.
 */
package com.dalsaria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalsaria.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MessengerShortcutServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Puts a task of the given package on top, or none. */
	private void setTopPackage(final String... packageNames) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		for (String packageName : packageNames) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			// The class part of the name is made up. Tasks keep the order given, and the last test
			// treats the first one as the top task.
			task.topActivity = new ComponentName(packageName, packageName + ".Main");
			tasks.add(task);
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	/**
	 * Lets the service's timer run for the given time, running what it posts, and counts the service's
	 * bubbles in the window manager (timers of earlier tests' services run on).
	 */
	private int bubblesAfter(final MessengerShortcutService service, final long millis) throws InterruptedException {
		// Sleeps in 50 ms steps until the wall-clock deadline, draining the main looper on each
		// pass so anything posted there runs. A 1600 ms wait gives about 32 passes.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		// Counts occurrences rather than presence, so a bubble added twice gives 2 and fails the
		// checks that expect 1. Bubbles of other service instances are not counted.
		return Collections.frequency(((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews(), service.bubbleView);
	}

	private MessengerShortcutService messengerOnTop() {
		setTopPackage("com.whatsapp");
		return Robolectric.setupService(MessengerShortcutService.class);
	}

	@Test
	public void bubbleIsAddedOnceWhileMessengerIsOnTopAndRemovedAfterAndOnDestroy() throws Exception {
		MessengerShortcutService service = messengerOnTop();
		float density = service.getResources().getDisplayMetrics().density;

		// The expected sizes are dp values scaled by density and truncated: at density 1.5, 26 dp
		// is 39 px and 98 dp is 147 px.
		assertEquals(1, bubblesAfter(service, 1600));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.bubbleView.getLayoutParams();
		assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
		assertEquals((int) (26 * density), params.width);
		assertEquals((int) (26 * density), params.height);
		assertEquals((int) (98 * density), params.x);
		assertEquals((int) (10 * density), params.y);

		setTopPackage("com.other");
		assertEquals(0, bubblesAfter(service, 1200));

		setTopPackage("com.whatsapp");
		assertEquals(1, bubblesAfter(service, 1200));
		// onDestroy is called directly, and the next wait checks that the bubble is gone and is
		// not added back.
		service.onDestroy();
		assertEquals(0, bubblesAfter(service, 1200));
	}

	private static boolean touchDown(final MessengerShortcutService service, final float x, final float y) {
		// A single DOWN event with downTime 0 and no meta state. The peek only reports whether any
		// activity start was recorded and leaves that record in place.
		MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
		service.bubbleView.dispatchTouchEvent(down);
		return shadowOf(service).peekNextStartedActivity() != null;
	}

	@Test
	public void touchDownInsideImageOpensGridOutsideOrOnEdgeNothing() throws Exception {
		MessengerShortcutService service = messengerOnTop();
		bubblesAfter(service, 300);
		View image = service.imageView;
		float middleY = (image.getTop() + image.getBottom()) / 2f;

		// A point one pixel right of the image, and a point exactly on its left edge, must open
		// nothing; only the centre point opens the grid.
		assertFalse(touchDown(service, image.getRight() + 1, middleY));
		assertFalse(touchDown(service, image.getLeft(), middleY));
		assertTrue(touchDown(service, (image.getLeft() + image.getRight()) / 2f, middleY));

		// This consumes the start recorded by the centre tap. It is the only one, because the two
		// earlier touches started nothing.
		Intent intent = shadowOf(service).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, intent.getFlags());
		assertTrue(intent.getBooleanExtra("com.dalsaria.extraFromService", false));
	}

	@Test
	public void otherAppInForegroundOnlyWhenAnotherPackageIsOnTop() {
		// With the messenger package first it is the top task and not another app; an empty task
		// list also counts as no other app.
		setTopPackage("com.whatsapp", "com.other");
		assertFalse(MessengerShortcutService.isOtherAppInForeground(context, "com.whatsapp"));
		setTopPackage("com.other", "com.whatsapp");
		assertTrue(MessengerShortcutService.isOtherAppInForeground(context, "com.whatsapp"));
		setTopPackage();
		assertFalse(MessengerShortcutService.isOtherAppInForeground(context, "com.whatsapp"));
	}
}
