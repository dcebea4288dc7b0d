/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.data.share.WebSearchResult): a chosen result's URL
 * and title. */
package com.yahoo.search.yhssdk.data.share;

public class WebSearchResult {

    private final String url;
    private String title;

    public WebSearchResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
