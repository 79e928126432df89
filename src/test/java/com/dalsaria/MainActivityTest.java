/*
 * Robolectric tests that launch the app the way a launcher does, then check the grid and the
 * service start. The first test compares each shown image with its decoded drawable, scaled down
 * by the scale_down_grid integer. It also checks that the overlay service was started. The second
 * test taps two positions in turn and checks that only the last tapped cell carries the selection
 * colour.
 */
package com.dalsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalsaria.grid.ImageGridAdapter;
import com.dalsaria.services.MessengerShortcutService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app as Android's launcher does: the package's launch intent. */
	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws if the manifest's launcher entry names a class that is not an
		// Activity, so a wrong launcher entry fails the test here.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start, resume and visible, so the grid is laid out and its child
		// views exist before the assertions read them.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void launchShowsGridOfScaledDownImagesAndStartsService() throws Exception {
		Activity activity = launch();
		Resources resources = activity.getResources();
		int scale = resources.getInteger(R.integer.scale_down_grid);
		GridView grid = activity.findViewById(R.id.grid);

		assertEquals(6, grid.getChildCount());
		for (int n = 0; n < grid.getChildCount(); n++) {
			Bitmap file = BitmapFactory.decodeResource(resources, R.drawable.grid0 + n);
			ImageView imageView1 = grid.getChildAt(n).findViewById(R.id.imageView1);
			Bitmap shown = ((BitmapDrawable) imageView1.getDrawable()).getBitmap();
			// Integer division: a file 100 pixels wide with scale 4 must be shown 25 pixels wide.
			// Of the pixels, only the top-left one's colour is compared.
			assertEquals(file.getWidth() / scale, shown.getWidth());
			assertEquals(file.getHeight() / scale, shown.getHeight());
			assertEquals(file.getPixel(0, 0), shown.getPixel(0, 0));
		}
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(MessengerShortcutService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void tapSelectsThatItemAloneAndAnotherTapMovesIt() throws Exception {
		GridView grid = launch().findViewById(R.id.grid);
		ImageGridAdapter adapter = (ImageGridAdapter) grid.getAdapter();
		int blue = grid.getResources().getColor(R.color.blue_selected);

		// Tapping 2 and then 4 checks that the second tap also clears the highlight left on cell
		// 2.
		for (int position : new int[] {2, 4}) {
			grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
			// Drains the main looper so the grid's pending redraw runs before the backgrounds are
			// read.
			shadowOf(Looper.getMainLooper()).idle();

			// The adapter reports the selection as a drawable id, not a position: a tap on
			// position 2 must give grid0 + 2.
			assertEquals(R.drawable.grid0 + position, adapter.getSelectedPosition());
			for (int n = 0; n < grid.getChildCount(); n++) {
				if (n == position) {
					assertEquals(blue, ((ColorDrawable) grid.getChildAt(n).getBackground()).getColor());
				} else {
					assertNull(grid.getChildAt(n).getBackground());
				}
			}
		}
	}
}
