/*
 * Supplies grid cells that each show a bitmap decoded from the resource id baseIndex plus the cell
 * position, scaled down by a sample size read from resources. The adapter keeps one selection as a
 * resource id: the cell whose id matches gets a highlight background and a visible second image.
 * select records a new choice and asks the activity to refresh.
 */
package com.dalsaria.grid;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalsaria.MainActivity;
import com.dalsaria.R;

/**
 * To contain the bitmaps.
 *
 */
public class ImageGridAdapter extends BaseAdapter {
	/**
	 * Stores a resource id, not a grid position, so getView compares it with baseIndex plus
	 * position.
	 */
	private int selectedPosition = 0;
	private int count;
	private int baseIndex;
	private MainActivity activity;
	private int sampleSize;

	/**
	 * Creates the adapter.
	 * @param count number of items
	 * @param baseIndex resource id of the first item
	 * @param activity owning activity
	 */
	public ImageGridAdapter(final int count, final int baseIndex, final MainActivity activity) {
		super();
		this.count = count;
		this.baseIndex = baseIndex;
		this.activity = activity;
		// A value of 2 decodes at half width and height, a quarter of the pixels.
		sampleSize = activity.getResources().getInteger(R.integer.scale_down_grid);		
	}

	/**
	 * Count getter.
	 */
	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Not used.
	 */
	@Override
	public Object getItem(final int position) {
		return null;
	}

	/**
	 * Not used.
	 */
	@Override
	public long getItemId(final int position) {
		return 0;
	}

	/**
	 * Generate view.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {
			view = View.inflate(activity, R.layout.view_grid, null);
		}
		
		ImageView imageView1 = view.findViewById(R.id.imageView1);
		ImageView imageView2 = view.findViewById(R.id.imageView2);
		
		int positionGlobal = baseIndex+position;		
		if (positionGlobal == selectedPosition){
			view.setBackgroundResource(R.color.blue_selected);
			imageView2.setVisibility(View.VISIBLE);
		} else{
			// Resetting both states is needed because a recycled convertView may still carry an
			// earlier highlight.
			view.setBackgroundResource(0);
			imageView2.setVisibility(View.GONE);
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;			
		imageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), baseIndex+position, options));

		return view;
	}

	/**
	 * Set selection and redraw activity.
	 */
	public void select(final int position) {
		// With baseIndex 100 and position 3, this stores 103, which matches only that cell.
		selectedPosition = baseIndex + position;
		activity.onSelectionChanged();		
	}

	/**
	 * Selection getter.
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}
}
