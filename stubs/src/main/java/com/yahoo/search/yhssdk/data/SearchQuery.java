/*
 * Stand-in for the Yahoo search SDK's query (com.yahoo.search.yhssdk.data.SearchQuery): the query text and, for a
 * suggestion that is a link, its URL. Parcelable, as the SDK's is.
 */
package com.yahoo.search.yhssdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchQuery implements Parcelable {

    private final String text;
    private String url;

    public SearchQuery(String text) {
        this.text = text == null ? "" : text;
    }

    public SearchQuery(String text, String url) {
        this(text);
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(url);
    }

    public static final Creator<SearchQuery> CREATOR = new Creator<SearchQuery>() {
        @Override
        public SearchQuery createFromParcel(Parcel in) {
            return new SearchQuery(in.readString(), in.readString());
        }

        @Override
        public SearchQuery[] newArray(int size) {
            return new SearchQuery[size];
        }
    };
}
