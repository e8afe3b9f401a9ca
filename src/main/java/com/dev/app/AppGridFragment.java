/*
 * Shows one category's apps as a four-column grid of name and icon cells, plus a banner ad.
 * newInstance stores the main title and category in arguments, onCreate copies them into fields,
 * and setupList asks AppRepository for the matching items, so AppRepository.init must have run
 * first or the grid stays empty. Tapping a cell opens WebActivity with that item's website link.
 */
package com.dev.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdManager;

import com.android.app.R;

import java.util.List;

public class AppGridFragment extends Fragment {
    private String mainTitle;
    private String tabTitle;
    private ViewGroup adBannerContainer;

    public static AppGridFragment newInstance(String mainTitle, String tabTitle) {
        AppGridFragment f = new AppGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("main_title", mainTitle);
        bundle.putString("tab_title", tabTitle);
        f.setArguments(bundle);
        return f;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps mainTitle and tabTitle in their fields across configuration
        // changes.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mainTitle = getArguments().getString("main_title");
            tabTitle = getArguments().getString("tab_title");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is given, so the layout root's own layout_ attributes are ignored.
        View rootView = inflater.inflate(R.layout.fragment_content, null, false);
        setupList(rootView.findViewById(R.id.recyclerView));
        adBannerContainer = rootView.findViewById(R.id.adbanner_container);
        return rootView;
    }

    private void setupList(RecyclerView listView) {
        listView.setBackgroundColor(Color.GRAY);
        listView.setLayoutManager(new GridLayoutManager(listView.getContext(), 4));
        // Empty when the config could not be read or has no object for this main title or no array
        // for this category.
        List<AppInfo> appItems = AppRepository.getInstance().getAppItems(mainTitle, tabTitle);
        listView.setAdapter(new AppGridAdapter(appItems));
    }

    @Override public void onResume() {
        super.onResume();
        // The child-count check keeps a later resume from adding a second banner to a container
        // that already holds one.
        if (adBannerContainer != null && adBannerContainer.getChildCount() == 0) {
            AdManager.getInstance().showBanner(adBannerContainer);
        }
    }

    /**
     * Holds one cell's title and icon views; the context is kept to look up icons by drawable name
     * in this app's package.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;
        private final Context context;

        public AppViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = itemView.findViewById(R.id.tv);
            iconView = itemView.findViewById(R.id.iv);
        }

        public void bind(final AppInfo appInfo) {
            titleView.setText(appInfo.getAppName());
            // The icon link is a drawable resource name, not a URL: an image value of "shop" looks
            // up R.drawable.shop in this package.
            int resId = context.getResources().getIdentifier(appInfo.getIconLink(), "drawable", context.getPackageName());
            // 0 means no drawable of that name, and the image is then cleared.
            if (resId == 0) {
                iconView.setImageDrawable(null);
                return;
            }
            iconView.setImageResource(resId);
        }
    }

    /**
     * Adapter over a fixed list; the overridden methods delegate to typed helpers, and the cast in
     * onBindViewHolder holds because every holder comes from inflateViewHolder.
     */
    public static class AppGridAdapter extends RecyclerView.Adapter {
        private final List<AppInfo> items;

        public AppGridAdapter(List<AppInfo> items) {
            this.items = items;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((AppViewHolder) holder, position);
        }

        public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_image, null);
            return new AppViewHolder(view);
        }

        public void bindViewHolder(AppViewHolder holder, int position) {
            final AppInfo item = items.get(position);
            // A new listener is set on each bind so a recycled cell opens the link of the item now
            // at its position, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Context context = v.getContext();
                    WebActivity.start(context, item.getWebLink());
                }
            });
            holder.bind(item);
        }

        @Override public int getItemCount() {
            // items is never null, since getAppItems always returns a list.
            return items.size();
        }

    }
}
