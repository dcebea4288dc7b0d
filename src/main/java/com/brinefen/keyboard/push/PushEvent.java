package com.brinefen.keyboard.push;

import com.brinefen.keyboard.entity.PushData;

/**
 * EventBus event carrying the push read from the launch intent to the splash screen.
 */
public class PushEvent {
    /**
     * Stays null until setPushData is called.
     */
    private PushData pushData;

    public void setPushData(PushData pushData) {
        this.pushData = pushData;
    }

    public PushData getPushData() {
        return pushData;
    }
}
