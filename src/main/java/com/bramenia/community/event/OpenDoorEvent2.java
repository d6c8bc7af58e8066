/*
 * Event that carries a content string and an activity string, both set by the constructor.
 */
package com.bramenia.community.event;

public class OpenDoorEvent2 {

    public OpenDoorEvent2(String content, String activity) {
        this.content = content;
        this.activity = activity;
    }

    public String content;
    public String activity;
}
