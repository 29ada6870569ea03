/*
 * Shows the books from BinLoader in a grid whose column count and width come from
 * UnityGuideApplication's static fields. Tapping an item joins baseUrl and the item's path and
 * opens the result. A uri with the https or market scheme goes to any app handling ACTION_VIEW;
 * any other uri opens in UnityPdfViewActivity with uri, title and optional password extras. Each
 * opened item also posts ShowAdmobBigEvent(false).
 */
package com.unity3d.player.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.player.UnityApplication;
import com.unity3d.player.UnityGuideApplication;
import com.unity3d.player.UnityPdfViewActivity;
import com.unity3d.player.book.BinLoader;
import com.unity3d.player.book.GameItem;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.gallery.SurvivalListAdapter;

import org.greenrobot.eventbus.EventBus;

import guide.app.R;

public class MainGridFragment extends ContentFragment implements AdapterView.OnItemClickListener {

    public String url;
    private GridView gridView;
    /**
     * Prefixed to each item's path in onItemClick.
     */
    private String baseUrl = "";
    private String pathPrefix = "";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SurvivalListAdapter adapter;

    public void setDescriptionUrl(String descriptionUrl) {
    }

    public void setIconUrl(String iconUrl) {
    }

    /**
     * Has no navigation history, so back presses are always left to the caller.
     */
    public boolean goBack() {
        return false;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    public String getTitle() {
        return getActivity().getResources().getString(R.string.app_name);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        this.gridView = ((GridView) view.findViewById(R.id.main_grid_view));
        this.adapter = new SurvivalListAdapter(getActivity(), BinLoader.getInstance().getBooks());
        this.gridView.setAdapter(this.adapter);
        // Read before the column settings and the data refresh, then restored by setSelection
        // afterwards.
        int firstVisible = this.gridView.getFirstVisiblePosition();
        this.gridView.setNumColumns(UnityGuideApplication.phoneColumns);
        this.gridView.setColumnWidth(UnityGuideApplication.cellWidth);
        this.adapter.notifyDataSetChanged();
        this.gridView.setSelection(firstVisible);
        this.gridView.setOnItemClickListener(this);

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Timing log written only in debug mode.
        if (((UnityApplication) getActivity().getApplicationContext()).isDebugMode()) {
            Log.d("UnityGuideApplication", "Time4: " + System.currentTimeMillis());
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The ShowAdmobBigEvent is posted only when the item exists.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameItem item = (GameItem) this.adapter.getItem(position);
        if (item != null) {
            openItem(this.baseUrl + item.path, item.title, item.password);
            EventBus.getDefault().post(new ShowAdmobBigEvent(false));
        }
    }

    /**
     * Example: a uri with the market scheme gets ACTION_VIEW, while a plain path opens the viewer.
     * Any failure, such as a null uri or no matching activity, is printed and swallowed.
     */
    public void openItem(String uri, String title, String password) {
        try {
            Intent intent = new Intent();
            if ((!uri.startsWith("https://")) && (!uri.startsWith("market://"))) {
                intent.setClass(getActivity(), UnityPdfViewActivity.class);
                intent.putExtra("imageUri", uri);
                intent.putExtra("title", title);
                // The pwd extra is added only for protected items.
                if (password != null) {
                    intent.putExtra("pwd", password);
                }
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
