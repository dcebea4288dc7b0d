/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.data.SuggestionAdapter): the suggestion list's rows,
 * each bound through the assist-item data binding of the given layout to its row and to the search screen. */
package com.yahoo.search.yhssdk.data;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.search.yhssdk.YssdkAssistItemBinding;
import com.yahoo.search.yhssdk.ui.view.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.Holder> {

    private final Context context;
    private final int layoutId;
    private final List<SearchAssistData> items = new ArrayList<>();

    public SuggestionAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setItems(List<SearchAssistData> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(List<SearchAssistData> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public SearchAssistData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SearchAssistData data = items.get(position);
        data.setAdapterPosition(position);
        if (holder.binding instanceof YssdkAssistItemBinding) {
            YssdkAssistItemBinding binding = (YssdkAssistItemBinding) holder.binding;
            binding.setAssist(data);
            if (context instanceof SearchActivity) {
                binding.setHandler((SearchActivity) context);
            }
        }
        holder.binding.executePendingBindings();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        Holder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
