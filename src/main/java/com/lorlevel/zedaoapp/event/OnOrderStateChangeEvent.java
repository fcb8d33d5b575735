/*
 * Empty event class with the implicit default constructor; its type is the whole message.
 */
package com.lorlevel.zedaoapp.event;

public class OnOrderStateChangeEvent {
}
