/*
 * Binds one search-assist row. The setters store the assist and the handler and mark the binding
 * dirty. executeBindings then reads both once to fill the label, choose which of the contact,
 * trending and add views show, and attach the click listeners. The dirty flag is the only pending
 * state the binding keeps, so any setter or invalidateAll makes the next executeBindings redo
 * every view. A null assist gives no text and type 0, and a null handler clears both listeners.
 */
package com.yahoo.search.yhssdk;

import android.databinding.DataBindingComponent;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.search.yhssdk.data.SearchAssistData;
import com.yahoo.search.yhssdk.ui.view.SearchActivity;

/**
 * The binding of the yssdk_assist_item layout (the generated YssdkAssistItemBindingImpl): the row shows the
 * assist's text, the contact icon for a contact and the trending mark for trending rows; a tap hands the assist
 * to the handler's onClickAssistItem, the add button copies the text into the search bar.
 */
public class YssdkAssistItemBindingImpl extends YssdkAssistItemBinding {

    /**
     * Starts true so the first pass binds the views. Nothing observable is tracked, so only the
     * setters and invalidateAll set it again.
     */
    private boolean dirty = true;

    public YssdkAssistItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Passes 0 observed local fields, which matches onFieldChange never reporting a change.
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.yssdk_add),
                (TextView) root.findViewById(R.id.yssdk_assist_label),
                (LinearLayout) root.findViewById(R.id.yssdk_assist_ll),
                (ImageView) root.findViewById(R.id.yssdk_contact_icon),
                (TextView) root.findViewById(R.id.yssdk_trending_icon));
        root.setTag(null);
    }

    @Override
    public void setAssist(SearchAssistData assist) {
        this.assist = assist;
        dirty = true;
    }

    @Override
    public void setHandler(SearchActivity handler) {
        this.handler = handler;
        dirty = true;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The variable id is ignored and the value's class alone picks the setter, so a value of
        // any other type is refused with false.
        if (value instanceof SearchAssistData) {
            setAssist((SearchAssistData) value);
            return true;
        }
        if (value instanceof SearchActivity) {
            setHandler((SearchActivity) value);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // Copied into finals so the listeners created below keep this pass's row and handler, even
        // if a setter changes the fields before a tap.
        final SearchAssistData row = assist;
        final SearchActivity target = handler;
        String text = row == null ? null : row.getText();
        int type = row == null ? 0 : row.getType();
        yssdkAssistLabel.setText(text);
        yssdkContactIcon.setVisibility(type == SearchAssistData.TYPE_CONTACT ? View.VISIBLE : View.GONE);
        // Either trending type shows the mark.
        yssdkTrendingIcon.setVisibility(type == SearchAssistData.TYPE_TRENDING || type == SearchAssistData.TYPE_TRENDING_ITEM
                ? View.VISIBLE : View.GONE);
        // Only a query (web, history or trending word) can be copied into the search bar.
        yssdkAdd.setVisibility(type == SearchAssistData.TYPE_WEB || type == SearchAssistData.TYPE_HISTORY_ITEM
                || type == SearchAssistData.TYPE_TRENDING_ITEM ? View.VISIBLE : View.GONE);
        // With no handler the row gets no listener, so a tap does nothing.
        yssdkAssistLl.setOnClickListener(target == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClickAssistItem(row);
            }
        });
        yssdkAdd.setOnClickListener(target == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the row's text, captured at bind time, to the handler as a
                // SpannableString.
                target.onAppendSuggestionItem(new SpannableString(row.getText()));
            }
        });
    }
}
