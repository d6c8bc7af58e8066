package com.bramenia.community.event;

/**
 * 结束来电弹出页
 */
public class FinishInComing {

    //name 为当前来电弹出页 className
    public FinishInComing(String name) {
        this.name = name;
    }

    /**
     * Holds the constructor argument unchanged; null is not rejected.
     */
    public String name;
}
