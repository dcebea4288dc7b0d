/*
 * Shows online themes two per row in a list. getCount folds the theme list into rows, getItem
 * builds a two-slot list for one row in the shared displayItems buffer, and getView2 fills both
 * slots with titles and Glide-loaded icons. Tapping a slot opens ThemeDetailNewActivity with that
 * theme's title, url, package name and icon as the preview. On an odd-sized list the last row's
 * right slot is padded with null, hidden and ignores taps.
 */
package com.brinefen.keyboard.app.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.ThemeDetailNewActivity;
import com.brinefen.keyboard.R;
import com.bumptech.glide.Glide;
import com.brinefen.keyboard.entity.OnlineThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线主题适配器
 */

public class OnlineThemeAdapter extends BaseThemeAdapter<OnlineThemeInfo> {
    /**
     * These hold the same context and list references handed to the base class, so changes to the
     * list show through both, but reassigning one field leaves the other on the old object.
     */
    public Context context2;
    public List<OnlineThemeInfo> items2;


    public OnlineThemeAdapter(Context context, List<OnlineThemeInfo> items) {
        super(context, items);
        this.context2 = context;
        this.items2 = items;
    }

    /**
     * Counts rows, not themes: an odd count rounds up, so 5 themes give 5/2+1 = 3 rows and 1 theme
     * gives 1; an even count halves, so 4 give 2; null or empty gives 0.
     */
    @Override
    public int getCount() {
        if (items != null && !items.isEmpty() && items.size() % 2 == 1) {
            return items.size() / 2 + 1;
        } else if (items != null && !items.isEmpty() && items.size() == 1) {
            return items.size();
        } else if (items != null && !items.isEmpty() && items.size() % 2 == 0) {
            return items.size() / 2;
        }
        return 0;
    }

    /**
     * Returns the shared displayItems list itself, refilled on every call, so a caller must read
     * it before the next getItem. Row r takes themes 2r and 2r+1; with 5 themes, row 2 gets theme
     * 4 plus a null.
     */
    @Override
    public Object getItem(int position) {
        // Each row holds two themes; the right one is null when missing
        displayItems.clear();
        displayItems.add(items.get(position * 2));
        if (items.size() % 2 == 1 && position == getCount() - 1) {
            displayItems.add(null);
        }else if(items.size() == 1){
            displayItems.add(null);
        } else {
            displayItems.add(items.get(position * 2 + 1));
        }
        return displayItems;
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        // The holder cached in the view's tag is reused when the list recycles a row, so
        // findViewById runs only for newly inflated views.
        ThemeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_online_theme, parent, false);
            holder = new ThemeViewHolder();
            holder.titleLeft = (TextView) convertView.findViewById(R.id.title_left);
            holder.iconLeft = (ImageView) convertView.findViewById(R.id.icon_left);
            holder.titleRight = (TextView) convertView.findViewById(R.id.title_right);
            holder.iconRight = (ImageView) convertView.findViewById(R.id.icon_right);

            holder.itemLeft = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.itemRight = (RelativeLayout) convertView.findViewById(R.id.item_right);

            convertView.setTag(holder);
        } else {
            holder = (ThemeViewHolder) convertView.getTag();
        }
        List<OnlineThemeInfo> themeInfoList = (ArrayList<OnlineThemeInfo>) getItem(position);

        final OnlineThemeInfo leftTheme = themeInfoList.get(0);
        if (leftTheme != null && holder.titleLeft != null && holder.iconLeft != null) {
            holder.titleLeft.setText(leftTheme.title);
            Glide.with(context2).load(Uri.parse(leftTheme.icon))
                    .placeholder(R.drawable.bg_photo_placeholder)
                    .error(R.drawable.bg_photo_placeholder)
                    .into(holder.iconLeft);
        }

        // rightTheme is null on the padded last row; the right views then keep whatever a recycled
        // row left there, and they are hidden below.
        final OnlineThemeInfo rightTheme = themeInfoList.get(1);
        if (rightTheme != null && holder.titleRight != null && holder.iconRight != null) {
            holder.titleRight.setText(rightTheme.title);
            Glide.with(context2).load(Uri.parse(rightTheme.icon))
                    .placeholder(R.drawable.bg_photo_placeholder)
                    .error(R.drawable.bg_photo_placeholder)
                    .into(holder.iconRight);
        }
        // Visibility is set on every bind because a recycled view may come from the padded last
        // row; INVISIBLE keeps the slot's space in the layout.
        if (items2.size() % 2 == 1 && position == getCount() - 1) {
            holder.titleRight.setVisibility(View.INVISIBLE);
            holder.iconRight.setVisibility(View.INVISIBLE);
        } else {
            holder.titleRight.setVisibility(View.VISIBLE);
            holder.iconRight.setVisibility(View.VISIBLE);
        }
        if(items2.size() == 1){
            holder.titleRight.setVisibility(View.INVISIBLE);
            holder.iconRight.setVisibility(View.INVISIBLE);
        }

        //点击左边条目
        holder.itemLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are replaced on every bind so they capture this row's themes;
                // leftTheme is never null because index 2r is always below the theme count.
                Intent intent = new Intent(context2, ThemeDetailNewActivity.class);
                intent.putExtra("title", leftTheme.title);
                intent.putExtra("url", leftTheme.url);
                intent.putExtra("package_name", leftTheme.package_name);
                intent.putExtra("preview", leftTheme.icon);
                context2.startActivity(intent);
            }
        });
        //点击右边条目
        holder.itemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the padded slot rightTheme is null, so the tap returns before any of its
                // fields are read.
                if (items2.size() % 2 == 1 && position == getCount() - 1) {
                    return;
                }
                if(items2.size() == 1){
                    return;
                }
                Intent intent = new Intent(context2, ThemeDetailNewActivity.class);
                intent.putExtra("title", rightTheme.title);
                intent.putExtra("url", rightTheme.url);
                intent.putExtra("package_name", rightTheme.package_name);
                intent.putExtra("preview", rightTheme.icon);
                context2.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ThemeViewHolder {
        TextView titleLeft;
        ImageView iconLeft;
        TextView titleRight;
        ImageView iconRight;
        RelativeLayout itemLeft;
        RelativeLayout itemRight;
    }
}
