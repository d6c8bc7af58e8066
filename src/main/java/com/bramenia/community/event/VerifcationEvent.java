/*
 * Event that carries one int index, which can be read directly or through getIndex.
 */
package com.bramenia.community.event;

public class VerifcationEvent {

    public VerifcationEvent(int index) {
        this.index = index;
    }

    public int index;

    public int getIndex() {
        return index;
    }
}
