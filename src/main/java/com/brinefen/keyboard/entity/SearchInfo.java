package com.brinefen.keyboard.entity;

/**
 * The search engine of the remote-config value search_info: {"search": "1".."5", "searchurl": "..."}.
 */
public class SearchInfo {
    /**
     * search holds the engine as a string, "1" to "5", not a number.
     */
    public String search;
    public String searchurl;

    public String getSearch() {
        return search;
    }

    public String getSearchurl() {
        return searchurl;
    }
}
