/*
 * Holds its own copy of the online art list and binds each row with the title, an installed badge
 * from a package lookup and a Glide-loaded icon. A tap starts ArtDetailsActivity with the pack's
 * icon, package name and title as extras.
 */
package com.android.inputmethod.latin.kkuirearch.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.kkuirearch.fragments.ArtSettingsFragment.OnlineArtInfo;
import com.brinefen.keyboard.app.art.ArtDetailsActivity;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The online text-art packs: icon, title and whether the pack is installed; a tap opens the pack's
 * details with its store link.
 */
public class OnlineArtAdapter extends RecyclerView.Adapter<OnlineArtAdapter.ArtHolder> {

    private final Activity mActivity;
    private final List<OnlineArtInfo> mItems = new ArrayList<>();

    public OnlineArtAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces the copy without notifying; the RecyclerView shows the new items only after the
     * caller calls a notify method.
     */
    public void setItems(ArrayList<OnlineArtInfo> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public ArtHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArtHolder(LayoutInflater.from(mActivity)
                .inflate(R.layout.item_online_art, parent, false));
    }

    @Override
    public void onBindViewHolder(ArtHolder holder, int position) {
        final OnlineArtInfo info = mItems.get(position);
        holder.title.setText(info.title);
        // Checked on every bind, so a pack installed in the meantime shows its badge when its row
        // is bound again.
        holder.installed.setVisibility(isInstalled(info.package_name) ? View.VISIBLE : View.GONE);
        Glide.with(mActivity).load(info.icon).placeholder(R.drawable.image_loaded_by_default)
                .error(R.drawable.image_loaded_by_default).into(holder.icon);
        // A new listener on each bind captures this row's info, so a recycled holder opens the
        // pack it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys "icon", "packageName" and "title" must match what
                // ArtDetailsActivity looks up.
                Intent intent = new Intent(mActivity, ArtDetailsActivity.class);
                intent.putExtra("icon", info.icon);
                intent.putExtra("packageName", info.package_name);
                intent.putExtra("title", info.title);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * The package manager throws NameNotFoundException for a package not on the device, which is
     * taken as not installed.
     */
    private boolean isInstalled(String packageName) {
        try {
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the three views once per inflated row, so binds do not search the layout again.
     */
    static class ArtHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView installed;

        ArtHolder(View itemView) {
            super(itemView);
            installed = (TextView) itemView.findViewById(R.id.art_installed);
            icon = (ImageView) itemView.findViewById(R.id.art_icon);
            title = (TextView) itemView.findViewById(R.id.art_title);
        }
    }
}
