/*
 * Field-less event type; receivers can tell it apart only by its class.
 */
package com.lorlevel.zedaoapp.event;

public class OnAfterSaleApplyEvent {

    public OnAfterSaleApplyEvent() {
    }
}
