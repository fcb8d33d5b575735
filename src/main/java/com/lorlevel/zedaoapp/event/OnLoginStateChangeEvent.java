/*
 * Field-less event type with a no-argument constructor; only its class conveys anything.
 */
package com.lorlevel.zedaoapp.event;

public class OnLoginStateChangeEvent {

    public OnLoginStateChangeEvent() {
    }
}
