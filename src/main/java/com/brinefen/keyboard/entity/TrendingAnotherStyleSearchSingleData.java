/*
 * A titled group of keyword items, each carrying image, flag and source.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class TrendingAnotherStyleSearchSingleData {
    public String title;
    public List<TrendingAnotherStyleSearchKeywordItem> keywords;
}
