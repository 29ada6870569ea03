/*
 * Supplies cells for a list of GameItem entries. Each cell shows a one-based index, an image
 * loaded from the app's assets, a title and a page count. getView reuses a recycled cell when one
 * is given and forces every cell to the cell size held on UnityGuideApplication. It then binds the
 * fields of the item at that position. getCount and isEmpty treat a null list as empty, while
 * getItem and getView assume it is non-null.
 */
package com.unity3d.player.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.player.UnityGuideApplication;
import com.unity3d.player.book.GameItem;

import java.util.List;

public class SurvivalListAdapter extends BaseAdapter {
    private Context context;
    private List<GameItem> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;

    public SurvivalListAdapter(Context context, List<GameItem> items) {
        this.context = context;
        this.items = items;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order rather than item
        // identity.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        View v = reuseView;
        // Inflates only when no recycled view is offered. Passing parent with attachToRoot false
        // gives the new view layout params from the parent without adding it to the parent.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_main_one_item, parent, false);
        }

        // The size is set on every call, for reused and new views alike, so each cell matches the
        // application's current cell width and height.
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = (UnityGuideApplication.cellWidth);
        layoutParams.height = (UnityGuideApplication.cellHeight);
        v.setLayoutParams(layoutParams);

        TextView txtCount = (TextView) v.findViewById(R.id.scanner_count);
        if (txtCount != null) {
            // The shown index is one-based, so position 0 displays 1. The layout may lack this
            // view, hence the null check.
            txtCount.setText((position + 1) + "");
        }

        String path = items.get(position).imagePath;
        ImageView imageView = (ImageView) v.findViewById(R.id.scanner_media_photo_image);
        if (path != null) {
            imageLoader.displayImage("assets://" + path, imageView, displayOptions);
        } else {
            imageView.setImageResource(R.drawable.nophotos);
        }

        TextView titleText = (TextView) v.findViewById(R.id.survival_title);
        titleText.setText(items.get(position).title);

        TextView pageCountText = (TextView) v.findViewById(R.id.survival_page_count);

        // A page count of zero is shown as an ad entry
        if (items.get(position).pageCount == 0) {
            pageCountText.setText("AD");
        } else {
            pageCountText.setText(items.get(position).pageCount + "");
        }

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }
}
