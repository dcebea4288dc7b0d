package com.brinefen.keyboard.entity;

/**
 * One tip of the tips server: {"title": ..., "description": ..., "image": ...}.
 */
public class TipsInfo {
    /**
     * The field names match the JSON keys title, description and image.
     */
    public String title;
    public String description;
    public String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
