/*
 * Holds one PushData reference that starts null. setData replaces it and getData returns it
 * unchanged.
 */
package com.brinefen.keyboard.push;

import com.brinefen.keyboard.entity.PushData;

public class PushDataHolder {
    private PushData data;

    public PushData getData() {
        return data;
    }

    public void setData(PushData data) {
        this.data = data;
    }
}
