/*
 * Feeds a Gallery one ImageView per added drawable id, in the order added, each given the size
 * from setImageSize.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery's pictures, given as drawable ids.
 */
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final List<Integer> images = new ArrayList<>();
	/**
	 * Zero until setImageSize is called, which gives zero-size views.
	 */
	private int width;
	private int height;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public void addImage(int drawableId) {
		images.add(drawableId);
	}

	/** The size of each picture, in pixels. */
	public void setImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		return images.get(position);
	}

	public long getItemId(int position) {
		// The drawable id itself serves as the item id, so a drawable added twice gives two items
		// with one id.
		return images.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused when it is an ImageView; otherwise a new one is made.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setImageResource(images.get(position));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setLayoutParams(new Gallery.LayoutParams(width, height));
		return view;
	}
}
