/*
 * Event carrying a single int index in a public field.
 */
package com.lorlevel.zedaoapp.event;

public class OnMainTabChangeEvent {
    public int index;

    public OnMainTabChangeEvent(int index) {
        this.index = index;
    }
}
