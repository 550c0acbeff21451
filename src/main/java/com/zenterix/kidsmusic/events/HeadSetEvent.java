/*
 * Carries three integers, flag, state and microphone, set once in the constructor and exposed only
 * through getters, so an instance cannot change.
 */
package com.zenterix.kidsmusic.events;

public class HeadSetEvent {
    private int flag;
    private int state;
    private int microphone;

    public HeadSetEvent(int flag,int state,int microphone) {
        this.flag = flag;
        this.state = state;
        this.microphone = microphone;
    }

    public int getFlag() {
        return flag;
    }

    public int getState() {
        return state;
    }

    public int getMicrophone() {
        return microphone;
    }
}
