package com.brinefen.keyboard.entity;

/**
 * One theme category of the category list: its name and its description.
 */
public class CategoryInfo {

    /**
     * There are no setters, so both fields stay null unless set from outside.
     */
    private String name;
    private String des;

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }
}
