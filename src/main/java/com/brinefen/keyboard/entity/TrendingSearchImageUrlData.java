/*
 * Display style plus groups that each pair a title with image URL strings.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class TrendingSearchImageUrlData {
    public String displaystyle;
    public List<TrendingSearchSingleImageUrlData> keylist;
}
