/*
 * Shows six images from consecutive drawable ids starting at grid0, passes each tap's position to
 * the adapter's select, and starts the overlay service whenever the activity is created.
 * onSelectionChanged redraws every grid cell through the gridView field, so it must not run before
 * onCreate has assigned that field.
 */
package com.dalsaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalsaria.grid.ImageGridAdapter;
import com.dalsaria.services.MessengerShortcutService;

/**
 * Shows the image grid and starts the overlay service.
 *
 */
public class MainActivity extends Activity {
	/**
	 * Number of grid images, drawables grid0 to grid5 with consecutive ids.
	 */
	private static final int GRID_IMAGE_COUNT = 6;
	private GridView gridView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final ImageGridAdapter adapter = new ImageGridAdapter(GRID_IMAGE_COUNT, R.drawable.grid0, this);
		gridView = findViewById(R.id.grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				adapter.select(position);
			}
		});

		// This runs on every creation, including recreation; starting a service that is already
		// running sends it another start command rather than making a second instance.
		startService(new Intent(this, MessengerShortcutService.class));
	}

	/**
	 * Redraws the grid so the highlight follows the selection.
	 */
	public void onSelectionChanged() {
		gridView.invalidateViews();
	}
}
