/*
 * A title paired with its list of image URL strings.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class TrendingSearchSingleImageUrlData {

    public String title;
    public List<String> imgUrl;
}
