/*
 * Event carrying filter settings: an isReset flag and a start/end time pair, stored exactly as
 * given with no checks.
 */
package com.lorlevel.zedaoapp.event;

public class OnFilterEvent {
    public boolean isReset;
    public long startTime;
    public long endTime;

    public OnFilterEvent(boolean isReset, long startTime, long endTime) {
        this.isReset = isReset;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
