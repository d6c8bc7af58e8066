/*
 * Response holder that carries only a status code and no data payload.
 */
package com.bramenia.community.bean;

public class EmptyBean {

    /**
     * code : 200
     **/

    public int code;
}
