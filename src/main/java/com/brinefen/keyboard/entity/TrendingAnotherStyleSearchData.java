/*
 * Trending search payload with a display style, search text and URL, and groups of detailed
 * keyword items.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class TrendingAnotherStyleSearchData {
   public String displaystyle;
   public List<TrendingAnotherStyleSearchSingleData> keylist;
   public String search;
   public String searchurl;
}
