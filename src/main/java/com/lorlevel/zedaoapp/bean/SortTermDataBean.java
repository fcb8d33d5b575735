/*
 * Declares no members, so it only gives BaseBean another distinct type.
 */
package com.lorlevel.zedaoapp.bean;

public class SortTermDataBean extends BaseBean {

}
