/*
 * Event posted on the EventBus; type stays -1 until set.
 */
package com.ss.android.application.subscribe;

public class SubscribeEvent {
    public int type = -1;
}
