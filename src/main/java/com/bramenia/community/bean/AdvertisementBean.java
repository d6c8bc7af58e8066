/*
 * Response holder for an advertisement list: status code, message, success flag, timestamp, and
 * entries that each hold a picture URL, a type and a link URL.
 */
package com.bramenia.community.bean;

import java.util.List;

public class AdvertisementBean {

    /**
     * code : 200
     * message : 处理成功
     * success : true
     * timestamp : 1581125667971
     */

    public int code;
    public String message;
    public boolean success;
    public long timestamp;
    public List<DataBean> data;

    public static class DataBean {

        /**
         * type : 0
         */

        public String picUrl;
        public int type;
        public String url;
    }
}
