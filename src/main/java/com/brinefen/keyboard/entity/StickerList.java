/*
 * Groups three parsed lists: top stickers, regular stickers and sticker tabs. Each list has a
 * getter and setter that pass the same list reference through unchanged.
 */
package com.brinefen.keyboard.entity;

import java.util.List;

public class StickerList {

    private List<StickerInfo> top_sticker_list;
    private List<StickerInfo> sticker_list;
    private List<StickerTabInFo> sticker_tab_list;

    public List<StickerInfo> getTop_sticker_list() {
        return top_sticker_list;
    }

    public void setTop_sticker_list(List<StickerInfo> top_sticker_list) {
        this.top_sticker_list = top_sticker_list;
    }

    public List<StickerInfo> getSticker_list() {
        return sticker_list;
    }

    public void setSticker_list(List<StickerInfo> sticker_list) {
        this.sticker_list = sticker_list;
    }

    public List<StickerTabInFo> getSticker_tab_list() {
        return sticker_tab_list;
    }

    public void setSticker_tab_list(List<StickerTabInFo> sticker_tab_list) {
        this.sticker_tab_list = sticker_tab_list;
    }

    @Override
    public String toString() {
        return "StickerList{" +
                "top_sticker_list=" + top_sticker_list +
                ", sticker_list=" + sticker_list +
                ", sticker_tab_list=" + sticker_tab_list +
                '}';
    }
}
