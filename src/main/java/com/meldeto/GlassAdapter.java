/*
 * Supplies the thumbnail cells for a strip of glass-effect images kept under the Glass_Thumb asset
 * folder, one cell per file name in the array given to the constructor. getView inflates a cell
 * once, makes its image square to the parent's height, and reuses it through a ViewHolder stored
 * as the row view's tag. Each call tints the cell at selectedPosition and loads its thumbnail
 * through the shared Universal Image Loader instance with the caching options below. setSel only
 * stores a position, so the highlight moves when cells are next drawn.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rennero.android.R;

/**
 * Adapter class for glass effect thumbnails
 */

public class GlassAdapter extends BaseAdapter {

    private String[] items;
    private LayoutInflater inflater;
    static Activity context;
    /**
     * Starts at 0, so the first thumbnail is highlighted until setSel is called.
     */
    int selectedPosition;

    /**
     * ImageLoader init
     */
    private ImageLoader imageLoader;

    /**
     * Display image options for image loading
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).
                    cacheInMemory(true).cacheOnDisk(true).
                    considerExifParams(true).
                    imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
                    bitmapConfig(Bitmap.Config.ARGB_4444).build();

    /**
     * Constructor for glass adapter initialization
     */
    public GlassAdapter(Activity context, String[] items) {
        this.context = context;
        this.selectedPosition = 0;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Universal Image Loader's process-wide instance; the library requires it to be
        // initialised with a configuration before displayImage is called.
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Get menu item count
     *
     * @return No of items
     */
    @Override
    public int getCount() {
        return this.items.length;
    }

    /**
     * Get particular item at position
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Get id of item
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not refresh any view; the new highlight appears once getView runs again for the
     * affected cells.
     */
    public void setSel(int pos) {
        selectedPosition = pos;

    }

    /**
     * Get particular item view.
     *
     * @param position    item position
     * @param convertView converted view
     * @param parent      parent view
     * @return converted view
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        View view = convertView;

        // check view is null
        if (view == null) {
            view = inflater.inflate(R.layout.glass_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);

            try {
                // Sizing runs only when a cell is first inflated, so recycled cells keep their
                // first size; a parent height of 120 gives a 120 by 120 image, and a parent not
                // yet laid out gives 0.
                int height = parent.getHeight();
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(height, height);
                holder.image.setLayoutParams(imgParam);
            } catch (Exception e) {
                Log.e("COLOR ERROR", e.toString());
            }
        }

        final ViewHolder holder = (ViewHolder) view.getTag();

        // Both branches set a colour because a recycled cell may still carry the highlight from
        // another position.
        if (selectedPosition == position) {
            holder.image.setBackgroundColor(ContextCompat.getColor(context, R.color.thumb_back_color));
        } else {
            holder.image.setBackgroundColor(Color.TRANSPARENT);
        }
        // Display image
        this.imageLoader.displayImage("assets://Glass_Thumb/" + this.items[position], holder.image, this.options);

        // The image's own tag holds the file name, separate from the row view's tag that holds the
        // ViewHolder.
        holder.image.setTag(this.items[position]);

        return view;
    }

    static class ViewHolder {
        public ImageView image;
    }

}
