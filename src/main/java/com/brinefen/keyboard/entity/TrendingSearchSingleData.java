/*
 * A title paired with its list of plain keyword strings.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class TrendingSearchSingleData {

    public String title;
    public List<String> keywords;
}
