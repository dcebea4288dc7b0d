/*
 * Holds a list of CategoryInfo entries under the field category.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class ThemeCategory {

    public List<CategoryInfo> category;

}
