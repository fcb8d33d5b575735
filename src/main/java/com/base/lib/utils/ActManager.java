/*
 * Keeps a process-wide stack of live activities so they can all be finished at once. Activities
 * are pushed with register and removed with unRegister. clear finishes each one that is not
 * already finishing and empties the stack, while destroy also drops the stack, which the next
 * register recreates.
 */
package com.base.lib.utils;

import android.app.Activity;

import java.util.Stack;

public final class ActManager {
    private Stack<Activity> acts;

    public static ActManager instance;

    private ActManager() {
        acts = new Stack<>();
    }

    public static ActManager getInstance() {
        if (instance == null) {
            synchronized (ActManager.class) {
                if (instance == null) {
                    instance = new ActManager();
                }
            }
        }
        return instance;
    }

    public void register(Activity act) {
        if (acts == null) {
            acts = new Stack<>();
        }
        acts.add(act);
    }

    public void unRegister(Activity act) {
        // Removes only the first matching entry, so an activity registered twice stays in the
        // stack once.
        if (acts != null && acts.contains(act)) {
            acts.remove(act);
        }
    }

    public void clear() {
        if (acts != null) {
            for (Activity act : acts) {
                if (!act.isFinishing()) {
                    act.finish();
                }
            }
            acts.clear();
        }
    }

    public boolean isNull(){
        if (instance == null || acts == null || acts.size() == 0){
            return true;
        }
        return false;
    }

    public void destroy(){
        clear();
        acts = null;
    }


}
