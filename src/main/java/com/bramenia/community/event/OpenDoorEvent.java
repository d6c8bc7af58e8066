/*
 * Event that carries one content string, which the constructor sets.
 */
package com.bramenia.community.event;

public class OpenDoorEvent {

    public OpenDoorEvent(String content) {
        this.content = content;
    }

    public String content;
}
