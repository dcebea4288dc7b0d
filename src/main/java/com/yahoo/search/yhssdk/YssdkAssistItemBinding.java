/*
 * Data-binding class for the yssdk_assist_item layout: it exposes five views from that layout as
 * final fields and carries two binding variables, a SearchAssistData assist and a SearchActivity
 * handler, whose setters are left abstract for a subclass to implement. The static inflate and
 * bind overloads all go through DataBindingUtil with that layout id and cast the result to this
 * type. The overloads without a DataBindingComponent use DataBindingUtil.getDefaultComponent().
 */
package com.yahoo.search.yhssdk;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.search.yhssdk.data.SearchAssistData;
import com.yahoo.search.yhssdk.ui.view.SearchActivity;

public abstract class YssdkAssistItemBinding extends ViewDataBinding {


    public final TextView yssdkAdd;
    public final TextView yssdkAssistLabel;
    public final LinearLayout yssdkAssistLl;
    public final ImageView yssdkContactIcon;
    public final TextView yssdkTrendingIcon;

    /**
     * getAssist and getHandler return these fields directly; they are null until a subclass
     * assigns them.
     */
    protected SearchAssistData assist;
    protected SearchActivity handler;

    protected YssdkAssistItemBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, TextView yssdkAdd, TextView yssdkAssistLabel, LinearLayout yssdkAssistLl, ImageView yssdkContactIcon, TextView yssdkTrendingIcon) {
        super(bindingComponent, root_, localFieldCount);
        this.yssdkAdd = yssdkAdd;
        this.yssdkAssistLabel = yssdkAssistLabel;
        this.yssdkAssistLl = yssdkAssistLl;
        this.yssdkContactIcon = yssdkContactIcon;
        this.yssdkTrendingIcon = yssdkTrendingIcon;
    }

    public abstract void setAssist(SearchAssistData assist);
    public SearchAssistData getAssist() {
        return assist;
    }

    public abstract void setHandler(SearchActivity handler);
    public SearchActivity getHandler() {
        return handler;
    }

    public static YssdkAssistItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true, the inflated layout is added to root; with false, root only supplies
     * layout parameters.
     */
    public static YssdkAssistItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (YssdkAssistItemBinding)DataBindingUtil.inflate(inflater, com.torlato.emoji.keyboard.R.layout.yssdk_assist_item, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and attachToRoot false, so the caller must attach the returned
     * binding's root view itself.
     */
    public static YssdkAssistItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static YssdkAssistItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return (YssdkAssistItemBinding)DataBindingUtil.inflate(inflater, com.torlato.emoji.keyboard.R.layout.yssdk_assist_item, null, false, bindingComponent);
    }
    public static YssdkAssistItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view of this layout that is already inflated, instead of inflating a new one.
     */
    public static YssdkAssistItemBinding bind(View view, DataBindingComponent bindingComponent) {
        return (YssdkAssistItemBinding)bind(bindingComponent, view, com.torlato.emoji.keyboard.R.layout.yssdk_assist_item);
    }
}
