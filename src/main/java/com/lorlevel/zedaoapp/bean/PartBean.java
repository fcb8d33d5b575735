/*
 * Holds one record of ids, a name, extra text and two image entries with their sizes. Each is a
 * private field with a getter and setter and no checks. The class is Serializable, so a whole
 * instance can go through Java serialization, provided whatever sits in its Object fields is
 * serializable too.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class PartBean implements Serializable {

    /**
     * The int fields default to 0 and the String fields to null until their setters run.
     */
    private int id;
    private String name;
    private int pid;
    private int ctype;
    /**
     * Typed Object, so it keeps any value assigned and callers must check its type before use.
     */
    private Object params;
    private String extend;
    private String bimgobject;
    /**
     * bi_width and bi_height are ints, so an unset size reads 0 rather than null.
     */
    private int bi_width;
    private int bi_height;
    private String simgobject;
    /**
     * Unlike bi_width and bi_height, the si sizes are Object. They can be null or hold a
     * non-integer value, so read them with an instanceof check.
     */
    private Object si_width;
    private Object si_height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getBimgobject() {
        return bimgobject;
    }

    public void setBimgobject(String bimgobject) {
        this.bimgobject = bimgobject;
    }

    public int getBi_width() {
        return bi_width;
    }

    public void setBi_width(int bi_width) {
        this.bi_width = bi_width;
    }

    public int getBi_height() {
        return bi_height;
    }

    public void setBi_height(int bi_height) {
        this.bi_height = bi_height;
    }

    public String getSimgobject() {
        return simgobject;
    }

    public void setSimgobject(String simgobject) {
        this.simgobject = simgobject;
    }

    public Object getSi_width() {
        return si_width;
    }

    public void setSi_width(Object si_width) {
        this.si_width = si_width;
    }

    public Object getSi_height() {
        return si_height;
    }

    public void setSi_height(Object si_height) {
        this.si_height = si_height;
    }
}
