/*
 * Event type with no fields, so only its class carries any meaning.
 */
package com.lorlevel.zedaoapp.event;

public class OnAddCartEvent {

    public OnAddCartEvent() {
    }
}
