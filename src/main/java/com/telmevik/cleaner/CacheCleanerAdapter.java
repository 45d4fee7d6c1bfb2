package com.telmevik.cleaner;

import android.content.Context;
import android.content.pm.PackageStats;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mega.cache.cleaner.battery.booster.R;

/**
 * Rows of apps with their icon, label and size, and a checkbox that sets the row's check flag.
 * Junk scan rows show the cache plus the external cache.
 */
public class CacheCleanerAdapter<T extends AppInfo> extends BaseAdapter {
    private final Context context;
    private final List<T> items = new ArrayList<>();

    public CacheCleanerAdapter(Context context) {
        this.context = context;
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    /**
     * A copy, so a caller may remove rows while it walks the list.
     */
    public List<T> getDataSet() {
        return new ArrayList<>(items);
    }

    String getSize(T item) {
        PackageStats stats = item.getPackageStats();
        return InfoDeviceUtils.formatSizeApp(stats.cacheSize + stats.externalCacheSize);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        }
        final T item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(item.getIcon());
        ((TextView) convertView.findViewById(R.id.app_name)).setText(item.getNameApp());
        ((TextView) convertView.findViewById(R.id.app_size)).setText(getSize(item));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.app_check);
        // A recycled row must not write its old item's flag while it is rebound.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.isCheckApp());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                item.setCheckApp(isChecked);
            }
        });
        return convertView;
    }
}
