package com.brinefen.keyboard.event;

/**
 * EventBus event that asks the home screen to finish.
 */
public class FinishActivityEvent {
}
