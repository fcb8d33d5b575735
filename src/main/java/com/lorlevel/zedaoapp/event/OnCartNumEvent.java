/*
 * Event carrying a single cart count in its public cartNum field.
 */
package com.lorlevel.zedaoapp.event;

public class OnCartNumEvent {
   public int cartNum;

    public OnCartNumEvent(int cartNum) {
        this.cartNum = cartNum;
    }
}
