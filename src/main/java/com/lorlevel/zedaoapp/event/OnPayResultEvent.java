/*
 * Event carrying a payment result code; GeneralWebActivity treats 0 as success, -1 as failure and
 * -2 as cancellation.
 */
package com.lorlevel.zedaoapp.event;

public class OnPayResultEvent {
   public int resultCode;

    public OnPayResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
