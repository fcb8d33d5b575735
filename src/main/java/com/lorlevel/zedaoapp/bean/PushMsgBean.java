/*
 * Holds a Serializable record of an int type and a String value, read only through getters, with
 * nothing here setting them.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class PushMsgBean implements Serializable {

    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
