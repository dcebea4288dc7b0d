/*
 * Trending search payload whose keyword groups hold plain strings, alongside search text, URL and
 * display style.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class TrendingSearchData {
    public String search;
    public String searchurl;
    public String displaystyle;
    public List<TrendingSearchSingleData> keylist;
}
