/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.data.SearchAssistData): one row of the suggestion list.
 * Types: 1 app (info: its component), 2 contact (info: its lookup key), 3 web suggestion, 4 history entry,
 * 5 trending word, 6 the history row, 7 the trending row. */
package com.yahoo.search.yhssdk.data;

public class SearchAssistData {

    public static final int TYPE_APP = 1;
    public static final int TYPE_CONTACT = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_HISTORY_ITEM = 4;
    public static final int TYPE_TRENDING_ITEM = 5;
    public static final int TYPE_HISTORY = 6;
    public static final int TYPE_TRENDING = 7;

    private final int type;
    private final String text;
    private final String info;
    private int adapterPosition = -1;

    public SearchAssistData(int type, String text, String info) {
        this.type = type;
        this.text = text;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getInfo() {
        return info;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    void setAdapterPosition(int position) {
        adapterPosition = position;
    }
}
