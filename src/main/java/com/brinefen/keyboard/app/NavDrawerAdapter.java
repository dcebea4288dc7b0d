/*
 * Backs a navigation drawer list of NavDrawerItem rows. setItems copies the caller's list into the
 * adapter's own list and notifies the view. getView binds each row's title, optional version tip,
 * optional detail text and icon through a ViewHolder cached in the view's tag. The icon is either
 * a bundled drawable or, when the item has an icon URI, a Glide load that uses that drawable as
 * placeholder and error image. setSelectedPosition only stores the index without notifying, so the
 * highlight moves on the next bind of the rows.
 */
package com.brinefen.keyboard.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.brinefen.keyboard.entity.NavDrawerItem;
import com.brinefen.keyboard.R;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerAdapter extends BaseAdapter
{
	private Context context;
	private List<NavDrawerItem> items;
	private LayoutInflater inflater;
	/**
	 * Row index that getView paints with the highlight colors; starts at the first row.
	 */
	private int selectedPosition = 0;

	public NavDrawerAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		items = new ArrayList<>();
	}

	/**
	 * Leaves items null, so every later getCount returns 0 until setItems is called with a
	 * non-null list.
	 */
	public void clearItems()
	{
		if (items != null)
		{
			items.clear();
		}
		this.items = null;
	}
	
	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the elements are copied in, so
	 * later changes to the caller's list do not reach the adapter until setItems is called again.
	 */
	public void setItems(List<NavDrawerItem> list)
	{
		if (list == null) return;

		// Recreates the list that clearItems set to null.
		if (items == null) items = new ArrayList<>();
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids come from the item itself, or -1 when no list is set.
		return items != null ? (items.get(position)).getId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
 
        // Holder lookups run only when a view is inflated; recycled views reuse the holder stored
        // in their tag.
        if (convertView == null) 
        {
        	convertView = inflater.inflate(2131558618, parent, false);
			holder = new ViewHolder();
			holder.icon = convertView.findViewById(R.id.image);
			holder.title = convertView.findViewById(R.id.title);
			holder.versionTip = convertView.findViewById(2131362572);
			holder.detail = convertView.findViewById(2131362941);
			convertView.findViewById(2131362128);
			convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        NavDrawerItem item = (NavDrawerItem)getItem(position);
        
        holder.title.setText(item.getTitle());

		if (item.isShowVersionTips())
		{
			holder.versionTip.setText(context.getResources().getString(2131886753));
			holder.versionTip.setVisibility(View.VISIBLE);
		} else
		{
			// The tip is hidden with cleared text and INVISIBLE, which keeps its space, while the
			// detail view below is removed with GONE.
			holder.versionTip.setText("");
			holder.versionTip.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(item.getDetail()))
		{
			holder.detail.setText(item.getDetail());
			holder.detail.setVisibility(View.VISIBLE);
		} else
		{
			holder.detail.setVisibility(View.GONE);
		}

		// An image id of -1 marks an item with no icon.
		if (item.getImgId() == -1)
		{
			holder.icon.setVisibility(View.GONE);
		} else
		{
        	if(TextUtils.isEmpty(item.getIconUri()))
        	{        		
        		holder.icon.setImageResource(item.getImgId());
        	}
        	else
        	{
        		// Placeholder and error cover a slow or failed load. If building the Glide request
        		// throws, the bundled drawable is set directly instead.
        		try
        		{		
		   			DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(item.getIconUri());
					requestBuilder.placeholder(item.getImgId());
    				requestBuilder.error(item.getImgId());
    				requestBuilder.into(holder.icon);
        		}
    			catch(Exception e)
    			{
    				holder.icon.setImageResource(item.getImgId());
    			}   
        	}
        }

        // Icon tint and title color use the same test. For example, with selectedPosition 2, row 2
        // gets the first color and every other row gets the second.
        holder.icon.setColorFilter(context.getResources().getColor(selectedPosition == position ? 2131100093 : 2131100206));
		
        holder.title.setTextColor(context.getResources().getColor(selectedPosition == position ? 2131100093 : 2131100206));

		// Items whose id is -1 get a non-clickable row view.
		if (item.getId() == -1)
		{
			convertView.setClickable(false);
		}

		return convertView;
	}
	
	static class ViewHolder
	{
		TextView title;
		TextView versionTip;
		ImageView icon;
		TextView detail;
	}
}
